/*
 * Joins a UserInfo with one UserPhoto and orders these pairs by the photo alone, using the rule in
 * UserPhoto.compareTo.
 */
package cn.renvelor.social.bean;

import java.io.Serializable;

public class UserPhotosSingle implements Serializable ,Comparable<UserPhotosSingle>{

	private static final long serialVersionUID = 252053299942073679L;
	
	private UserInfo user;
	
	private UserPhoto userPhoto;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public UserPhoto getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(UserPhoto userPhoto) {
		this.userPhoto = userPhoto;
	}

	// 两者 id 都大于 1 时按上传时间排序，否则按 id 相减
	@Override
	public int compareTo(UserPhotosSingle other) {

		int returnStatus = -1;
		
		// Both userPhoto fields must be set before sorting; a null one makes this line throw
		// NullPointerException.
		if (this.getUserPhoto().getId() > 1 && other.getUserPhoto().getId()>1 ) {
			returnStatus = Long.compare(other.getUserPhoto().getPuploadTime(), this.getUserPhoto().getPuploadTime());

		} else {
			// This is the same int-cast id difference as in UserPhoto: ids 0 and 3 give -3, so id
			// 0 sorts first.
			returnStatus = (int) (this.getUserPhoto().getId() - other.getUserPhoto().getId());
		}
		return returnStatus;
	}
	
	

}
