package cn.renvelor.social.DataCenter.http;

import cn.renvelor.social.utils.LogUtil;

public class LogHttp {

	public static void onStart(String tag, String Url, String param) {
		LogUtil.d(tag, "http request onStart url=" + Url + ",param="
				+ param);
	}

	public static void onSuccess(String tag, String Url, String json) {
		LogUtil.d(tag, "http request onSuccess url=" + Url + ",result="
				+ json);
	}

	public static void onFailure(String tag, String Url, String json) {
		LogUtil.d(tag, "http request onFailure url=" + Url + ",result="
				+ json);
	}

}
