/*
 * Holds only the user id of whoever followed or stopped following. It is 0 until set.
 */
package cn.renvelor.social.bean;

/**
 * The "userInfo" of a newFollow / canceledFollow push: who followed or stopped following.
 */
public class FollowInfoBean {

	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
