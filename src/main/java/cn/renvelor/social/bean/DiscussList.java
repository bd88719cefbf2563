/*
 * A page of DiscussInfoBean entries with a begin value and an isFinish flag; it has the same shape
 * as JoinInfoList and LikeInfoList.
 */
package cn.renvelor.social.bean;

import java.util.ArrayList;

public class DiscussList {

	private int begin;
	private boolean isFinish;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
	 */
	private ArrayList<DiscussInfoBean> userDiscussList;
	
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
	public ArrayList<DiscussInfoBean> getUserDiscussList() {
		return userDiscussList;
	}
	public void setUserDiscussList(ArrayList<DiscussInfoBean> userDiscussList) {
		this.userDiscussList = userDiscussList;
	}
}
