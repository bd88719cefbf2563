/*
 * Holds the single userInfo object that wraps the response content. getUserInfo returns null until
 * it is set.
 */
package cn.renvelor.social.bean;

/**
 * The content {"userInfo":{...}} of user/userinfo and user/follow.
 */
public class WrapperUserInfo {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
