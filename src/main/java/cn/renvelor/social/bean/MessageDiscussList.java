/*
 * A page of DiscussModel entries, held as a List, with a begin value and an isFinish flag.
 */
package cn.renvelor.social.bean;

import java.util.List;

public class MessageDiscussList {

	
	private int begin;
	private boolean isFinish;
	/**
	 * Typed as List, unlike DiscussList, which requires an ArrayList, so any List implementation
	 * can be set here.
	 */
	private List<DiscussModel> userDiscussList;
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
	public List<DiscussModel> getUserDiscussList() {
		return userDiscussList;
	}
	public void setUserDiscussList(List<DiscussModel> userDiscussList) {
		this.userDiscussList = userDiscussList;
	}
	
	
	
	
}
