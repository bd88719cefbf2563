/*
 * A page of LikeInfoBean entries with a begin value and an isFinish flag.
 */
package cn.renvelor.social.bean;

import java.util.ArrayList;

public class LikeInfoList {

	private int begin;
	private boolean isFinish;
	/**
	 * Null until setUserLikeList is called; the getter returns this same list.
	 */
	private ArrayList<LikeInfoBean> userLikeList;
	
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
	public ArrayList<LikeInfoBean> getUserLikeList() {
		return userLikeList;
	}
	public void setUserLikeList(ArrayList<LikeInfoBean> userLikeList) {
		this.userLikeList = userLikeList;
	}
	
	
}
