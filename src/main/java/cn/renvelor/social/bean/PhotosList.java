/*
 * Serializable page of photos: begin marks where the page starts, isFinish tells whether it is the
 * last page, and photos holds the items. UserPhoto must also be Serializable for a filled page to
 * serialize.
 */
package cn.renvelor.social.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of photos (user/photoList).
 */
public class PhotosList implements Serializable {

	private static final long serialVersionUID = 6251938404710533416L;

	private int begin;

	private boolean isFinish; //true 已经是最后一页了  false 还有下页

	private List<UserPhoto> photos;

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

	public List<UserPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(List<UserPhoto> photos) {
		this.photos = photos;
	}

}
