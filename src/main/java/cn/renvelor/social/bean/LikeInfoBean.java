/*
 * Describes one like: a nested UserLike record, plus display data for the users involved, the
 * liked object's picture URL and status, a relation type and a uid. UserLike holds the raw ids,
 * the category and the time of the like.
 */
package cn.renvelor.social.bean;

public class LikeInfoBean  {

	private UserLike userLike;

	/**
	 * These fields are package-private while userLike and objPicStatus are private, so code in the
	 * same package can skip the accessors only for these.
	 */
	String userNickName;
	String userHeadUrl;
	String objPicUrl;
	String likeUserNickName;
	int userRelationType;
	int uid;
	private int objPicStatus;
	
	
	public UserLike getUserLike() {
		return userLike;
	}
	public void setUserLike(UserLike userLike) {
		this.userLike = userLike;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserHeadUrl() {
		return userHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
	public String getObjPicUrl() {
		return objPicUrl;
	}
	public void setObjPicUrl(String objPicUrl) {
		this.objPicUrl = objPicUrl;
	}
	public String getLikeUserNickName() {
		return likeUserNickName;
	}
	public void setLikeUserNickName(String likeUserNickName) {
		this.likeUserNickName = likeUserNickName;
	}
	public int getUserRelationType() {
		return userRelationType;
	}
	public void setUserRelationType(int userRelationType) {
		this.userRelationType = userRelationType;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getObjPicStatus() {
		return objPicStatus;
	}
	public void setObjPicStatus(int objPicStatus) {
		this.objPicStatus = objPicStatus;
	}
	/**
	 * UserLike is a non-static inner class, so every instance belongs to an enclosing LikeInfoBean
	 * and cannot be created without one. Code that builds it reflectively or by deserialization
	 * has to supply that outer instance.
	 */
	public class UserLike{
	
		int likeId;
		int uid;
		int likeUid;
		int objId;
		int category;
		long likeTime;
		
		public int getLikeId() {
			return likeId;
		}
		public void setLikeId(int likeId) {
			this.likeId = likeId;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public int getLikeUid() {
			return likeUid;
		}
		public void setLikeUid(int likeUid) {
			this.likeUid = likeUid;
		}
		public int getObjId() {
			return objId;
		}
		public void setObjId(int objId) {
			this.objId = objId;
		}
		public int getCategory() {
			return category;
		}
		public void setCategory(int category) {
			this.category = category;
		}
		public long getLikeTime() {
			return likeTime;
		}
		public void setLikeTime(long likeTime) {
			this.likeTime = likeTime;
		}
		
	}
	
	
}
