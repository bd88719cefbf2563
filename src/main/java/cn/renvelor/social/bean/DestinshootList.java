/*
 * One page of Destinshoot items with a begin value and an isFinish flag, each exposed through a
 * getter and a setter.
 */
package cn.renvelor.social.bean;

import java.util.List;

public class DestinshootList {


	private int begin;
	private boolean isFinish;
	
	/**
	 * Null until set; the getter returns this same list, not a copy.
	 */
	private List<Destinshoot> destinshoots;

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

	public List<Destinshoot> getDestinshoots() {
		return destinshoots;
	}

	public void setDestinshoots(List<Destinshoot> destinshoots) {
		this.destinshoots = destinshoots;
	}

	
	
}
