/*
 * Stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK's stored account). The account is made
 * on this machine: the open id and token are stable for each platform name.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final String mName;

	PlatformDb(String name) {
		mName = name;
	}

	public String getUserId() {
		return mName + "-openid-local";
	}

	public String getToken() {
		return mName + "-token-local";
	}

	/**
	 * Always empty here; ShareSDK returns the stored avatar address.
	 */
	public String getUserIcon() {
		return "";
	}
}
