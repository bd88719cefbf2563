/*
 * Carries six string fields for one like record: the liker's nickname, an object picture URL, a
 * head URL, a like value, a nickname and a relation type. Every field is a String, even
 * userRelationType, which MyContact keeps as an int, and no parsing is done here.
 */
package cn.renvelor.social.bean;

public class PraiseModel{

	private String likeUserNickName;
	private String objPicUrl;
	private String userHeadUrl;
	private String userLike;
	private String userNickName;
	private String userRelationType;

	/**
	 * Only calls super, so reflective creators get an instance with all fields null.
	 */
	public PraiseModel() {
		super();
	}

	public String getLikeUserNickName() {
		return likeUserNickName;
	}

	public void setLikeUserNickName(String likeUserNickName) {
		this.likeUserNickName = likeUserNickName;
	}

	public String getObjPicUrl() {
		return objPicUrl;
	}

	public void setObjPicUrl(String objPicUrl) {
		this.objPicUrl = objPicUrl;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public String getUserLike() {
		return userLike;
	}

	public void setUserLike(String userLike) {
		this.userLike = userLike;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserRelationType() {
		return userRelationType;
	}

	public void setUserRelationType(String userRelationType) {
		this.userRelationType = userRelationType;
	}
}
