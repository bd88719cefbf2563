/*
 * Serializable pairing of one UserInfo with a list of that user's UserPhoto items. Both referenced
 * types must stay Serializable, or serializing a filled object throws NotSerializableException.
 */
package cn.renvelor.social.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user with some of his photos (an item of UserPhotosList.userphotos).
 */
public class UserPhotos implements Serializable {

	private static final long serialVersionUID = -4038217726312287046L;

	private UserInfo user;

	private List<UserPhoto> userPhotos;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public List<UserPhoto> getUserPhotos() {
		return userPhotos;
	}

	public void setUserPhotos(List<UserPhoto> userPhotos) {
		this.userPhotos = userPhotos;
	}

}
