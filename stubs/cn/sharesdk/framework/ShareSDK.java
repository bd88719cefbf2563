/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (share and third-party sign-in SDK). The outside
 * service is not rebuilt: it hands out one Platform per name, see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/**
	 * Any name gets a Platform here, even one that is not a known platform, for which ShareSDK
	 * gives null.
	 */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = sPlatforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			sPlatforms.put(name, platform);
		}
		return platform;
	}
}
