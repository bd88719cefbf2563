/*
 * Holds the result of an app update check: whether an update is required, whether the installed
 * app is newest, and the latest version, download address and release notes.
 */
package cn.renvelor.social.bean;

public class AppUpdateBean {


	private int downLinkMustUpdate; // "0" 可选，1为必须，默认为0
	private int isNewest; //"0" 否，1为是，默认为0
	private String downLinkVersion;//"1.1.0" 最新版本
	private String downLinkUrl;// 安装包下载地址
	private String downLinkRemark;//"1、解决APP已知问题；\n2、提高用户体验。",
	
	/**
	 * Only the value 1 counts as true; 0, which is the default, and any other number give false.
	 * isDownLinkMustUpdate follows the same rule.
	 */
	public boolean isNewest() {
		return isNewest == 1;
	}
	public String getDownLinkVersion() {
		return downLinkVersion;
	}
	public void setDownLinkVersion(String downLinkVersion) {
		this.downLinkVersion = downLinkVersion;
	}
	
	public String getDownLinkUrl() {
		return downLinkUrl;
	}
	public void setDownLinkUrl(String downLinkUrl) {
		this.downLinkUrl = downLinkUrl;
	}
	
	public String getDownLinkRemark() {
		return downLinkRemark;
	}
	public void setDownLinkRemark(String downLinkRemark) {
		this.downLinkRemark = downLinkRemark;
	}

	public boolean isDownLinkMustUpdate() {
		return downLinkMustUpdate == 1;
	}
	public void setIsNewest(int isNewest) {
		this.isNewest = isNewest;
	}
	public void setDownLinkMustUpdate(int downLinkMustUpdate) {
		this.downLinkMustUpdate = downLinkMustUpdate;
	}
	
	
	
}
