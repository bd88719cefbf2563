/*
 * Adds one list of photo URL strings to everything Destinshoot holds. The list is stored and
 * returned as the same object, and it is null until set.
 */
package cn.renvelor.social.bean;

import java.util.List;

/**
 * content.activityDTO of activity/getbyid: a Destinshoot with the activity's photo URLs.
 */
public class ActivityDTOBean extends Destinshoot {

	private List<String> activityPhotoList;

	public List<String> getActivityPhotoList() {
		return activityPhotoList;
	}

	public void setActivityPhotoList(List<String> activityPhotoList) {
		this.activityPhotoList = activityPhotoList;
	}

}
