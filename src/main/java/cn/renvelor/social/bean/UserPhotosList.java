/*
 * Holds one page of photo results: begin is stored as set, isFinish is true on the last page and
 * false when more follow, and userphotos holds the page's items.
 */
package cn.renvelor.social.bean;

import java.io.Serializable;
import java.util.List;

public class UserPhotosList implements Serializable {

	private static final long serialVersionUID = -2866513037414134805L;

	private int begin;

	private boolean isFinish; //true 已经是最后一页了  false 还有下页
	
	/**
	 * The element type is UserPhotos, not UserPhoto; toString prints this list through the list's
	 * own toString.
	 */
	private List<UserPhotos> userphotos;
	
	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public boolean isFinish() {
		return isFinish;
	}

	/**
	 * Named setFinish, so bean tools see a property called finish even though the field is
	 * isFinish.
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public List<UserPhotos> getUserphotos() {
		return userphotos;
	}

	public void setUserphotos(List<UserPhotos> userphotos) {
		this.userphotos = userphotos;
	}

	@Override
	public String toString() {
		return "UserPhotosList [begin=" + begin + ", isFinish=" + isFinish
				+ ", userphotos=" + userphotos + "]";
	}

	
	
}
