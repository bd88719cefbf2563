/*
 * A page of JoinInfoBean entries with a begin value and an isFinish flag.
 */
package cn.renvelor.social.bean;

import java.util.ArrayList;

public class JoinInfoList {

	private int begin;
	private boolean isFinish;
	/**
	 * The getter returns this list as it is, so a caller that modifies it changes this object's
	 * list.
	 */
	private ArrayList<JoinInfoBean> userJoinList;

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

	public ArrayList<JoinInfoBean> getUserJoinList() {
		return userJoinList;
	}

	public void setUserJoinList(ArrayList<JoinInfoBean> userJoinList) {
		this.userJoinList = userJoinList;
	}

}
