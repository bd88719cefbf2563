/*
 * Bundles a user, an activity, join and like flags, a list of users who liked it and a relation
 * type into one record with getters and setters.
 */
package cn.renvelor.social.bean;

import java.util.ArrayList;

public class Destinshoot {

	/**
	 * These fields are package-private, so other classes in this package can read and write them
	 * without going through the accessors.
	 */
	UserInfo user;
	ActivityBean activity;
	boolean join;
	boolean like;
	ArrayList<LikeInfoBean> likeUserList;
	int userRelationType;
	
	public ArrayList<LikeInfoBean> getLikeUserList() {
		return likeUserList;
	}

	public void setLikeUserList(ArrayList<LikeInfoBean> likeUserList) {
		this.likeUserList = likeUserList;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public int getUserRelationType() {
		return userRelationType;
	}

	public void setUserRelationType(int userRelationType) {
		this.userRelationType = userRelationType;
	}
	

	public ActivityBean getActivity() {
		return activity;
	}

	public void setActivity(ActivityBean activity) {
		this.activity = activity;
	}

	public boolean isJoin() {
		return join;
	}

	public void setJoin(boolean join) {
		this.join = join;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}
	
}
