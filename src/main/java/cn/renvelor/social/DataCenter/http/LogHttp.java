/*
 * Formats debug log lines for the start, success and failure of an HTTP request, each including
 * the URL, and writes them through LogUtil.d under the caller's tag.
 */
package cn.renvelor.social.DataCenter.http;

import cn.renvelor.social.utils.LogUtil;

public class LogHttp {

	public static void onStart(String tag, String url, String param) {
		LogUtil.d(tag, "http request onStart url=" + url + ",param="
				+ param);
	}

	public static void onSuccess(String tag, String url, String json) {
		LogUtil.d(tag, "http request onSuccess url=" + url + ",result="
				+ json);
	}

	/**
	 * The status is printed under the same "result=" label as a success body, so only the
	 * onSuccess or onFailure word tells the two lines apart.
	 */
	public static void onFailure(String tag, String url, String statusCode) {
		LogUtil.d(tag, "http request onFailure url=" + url + ",result="
				+ statusCode);
	}

}
