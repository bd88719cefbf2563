/*
 * Has the same paging shape as UserPhotosList, but its list holds UserPhotosSingle entries. It
 * reuses UserPhotosList's serialVersionUID, which is allowed because the value only has to match
 * within one class.
 */
package cn.renvelor.social.bean;

import java.io.Serializable;
import java.util.List;

public class UserPhotosListSingle implements Serializable {

	private static final long serialVersionUID = -2866513037414134805L;

	private int begin;

	private boolean isFinish; //true 已经是最后一页了  false 还有下页

	/**
	 * No toString is declared here, so printing an instance gives Object's default form.
	 */
	private List<UserPhotosSingle> userphotos;
	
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

	public List<UserPhotosSingle> getUserphotos() {
		return userphotos;
	}

	public void setUserphotos(List<UserPhotosSingle> userphotos) {
		this.userphotos = userphotos;
	}

	
	
}
