/*
 * Carries one Discuss record together with display data: nick names, a head image URL, an object
 * picture URL and that picture's status.
 */
package cn.renvelor.social.bean;

public class DiscussInfoBean  {

	private Discuss userDiscuss;
	private String userNickName;
	private String userHeadUrl;
	private String objPicUrl;
	private String disUserNickName;
	/**
	 * Kept as a plain int; this class gives its values no meaning.
	 */
	private int objPicStatus;


	
	public Discuss getUserDiscuss() {
		return userDiscuss;
	}
	public void setUserDiscuss(Discuss userDiscuss) {
		this.userDiscuss = userDiscuss;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserHeadUrl() {
		return userHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
	public String getObjPicUrl() {
		return objPicUrl;
	}
	public void setObjPicUrl(String objPicUrl) {
		this.objPicUrl = objPicUrl;
	}
	public String getDisUserNickName() {
		return disUserNickName;
	}
	public void setDisUserNickName(String disUserNickName) {
		this.disUserNickName = disUserNickName;
	}

	public int getObjPicStatus() {
		return objPicStatus;
	}
	public void setObjPicStatus(int objPicStatus) {
		this.objPicStatus = objPicStatus;
	}
	/**
	 * The text is labelled DiscussInfo and leaves out objPicStatus, so two beans that differ only
	 * in that field print the same.
	 */
	@Override
	public String toString() {
		return "DiscussInfo [userDiscuss=" + userDiscuss + ", userNickName="
				+ userNickName + ", userHeadUrl=" + userHeadUrl + ", objPicUrl="
				+ objPicUrl + ", disUserNickName=" + disUserNickName + "]";
	}
	
}
