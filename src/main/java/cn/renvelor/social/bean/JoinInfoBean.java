/*
 * Bean for one joined user. The nested ActivityJoin holds the joiner's uid, and the bean also
 * carries the joiner's nickname, head image URL and relation type.
 */
package cn.renvelor.social.bean;

/**
 * One user who joined an activity (JoinInfoList.userJoinList), like LikeInfoBean for likes.
 */
public class JoinInfoBean {

	/**
	 * The nested object follows the JSON shape. It stays null unless set, so check it before
	 * calling getUid.
	 */
	private ActivityJoin activityJoin;
	private String userNickName;
	private String userHeadUrl;
	/**
	 * An int code whose values are not defined in this class.
	 */
	private int userRelationType;

	public ActivityJoin getActivityJoin() {
		return activityJoin;
	}
	public void setActivityJoin(ActivityJoin activityJoin) {
		this.activityJoin = activityJoin;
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
	public int getUserRelationType() {
		return userRelationType;
	}
	public void setUserRelationType(int userRelationType) {
		this.userRelationType = userRelationType;
	}

	/**
	 * Being static, it can be created by a reflection-based JSON mapper without an enclosing
	 * JoinInfoBean instance.
	 */
	public static class ActivityJoin {

		private long uid;

		public long getUid() {
			return uid;
		}
		public void setUid(long uid) {
			this.uid = uid;
		}
	}

}
