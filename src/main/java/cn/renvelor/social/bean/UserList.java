/*
 * A page of users shaped like PhotosList but not Serializable: begin, an isFinish flag for the
 * last page, and the list of UserInfo, which stays null if never set.
 */
package cn.renvelor.social.bean;

import java.util.List;

/**
 * One page of users (user/follows, user/fans/list).
 */
public class UserList {

	private int begin;

	private boolean isFinish;

	private List<UserInfo> users;

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

}
