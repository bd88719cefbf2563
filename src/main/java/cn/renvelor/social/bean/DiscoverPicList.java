/*
 * Adds nothing to PhotosList; the declared serialVersionUID fixes this class's serialized version.
 */
package cn.renvelor.social.bean;

/**
 * One page of the discover photos (recommend/photoList); same shape as PhotosList.
 */
public class DiscoverPicList extends PhotosList {

	private static final long serialVersionUID = -7369148052915226630L;

}
