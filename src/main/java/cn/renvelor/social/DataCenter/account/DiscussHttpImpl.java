/*
 * Wraps four discussion endpoints as static calls that add their fields to a caller-supplied
 * RequestParams, POST it with a new AsyncHttpClient and report through IAsyncHttpResultCallback.
 * Each handler runs one path: onStart logs and forwards; onSuccess runs
 * AccountManager.checkHttpResult, parses the body into a BaseBean envelope and, when stat equals
 * HTTP_STATUS_SUCCESS, builds the method's own result; other stats go to onFailure with the
 * server's message and stat. The caller's RequestParams object is mutated, so keys added here stay
 * in it if it is reused.
 */
package cn.renvelor.social.DataCenter.account;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.http.AsynHttpUrl;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.http.LogHttp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.renvelor.social.bean.BaseBean;
import cn.renvelor.social.bean.BaseBeanList;
import cn.renvelor.social.bean.BooleanBean;
import cn.renvelor.social.bean.DiscussList;

import com.alibaba.fastjson.JSON;

import cz.msebera.android.httpclient.Header;

public class DiscussHttpImpl {
	/**
	 * TAG labels every LogHttp entry written by these requests.
	 */
	private static final String TAG = "DiscussHttpImp";

	/**
	 * Sends userId as getUserId and begin as the paging start, and on success delivers a
	 * DiscussList.
	 */
	public static void getUserDiscussList(final RequestParams requestParams,
			int userId, int begin,
			final IAsyncHttpResultCallback callback) {
		requestParams.put("getUserId", String.valueOf(userId));
		requestParams.put("begin", String.valueOf(begin));
		final String URL = AsynHttpUrl.HTTP_USER_DISCUSS_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		// post returns at once; the handler methods run later, which is why requestParams and
		// callback are captured as final.
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A rejected result skips parsing and reports Constants.StatInfo.HTTP_ERROR_CODE
				// rather than statusCode, with the same fixed message string used for transport
				// failures.
				if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
					callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
					// Parsing is two-staged: content is itself a JSON string holding the paging
					// wrapper, and its list field is another JSON string holding the discussions.
					BaseBeanList baseBeanList = JSON.parseObject(
							baseBean.content, BaseBeanList.class);
					DiscussList discussList = JSON.parseObject(
							baseBeanList.list, DiscussList.class);
					// isFinish and begin live in the wrapper, not in the list JSON, so they are
					// copied onto the DiscussList for the caller to read paging state from one
					// object.
					discussList.setFinish(baseBeanList.isFinish);
					discussList.setBegin(baseBeanList.begin);
					callback.onSuccess(discussList);
				} else {
					// Server-reported errors pass stat through unchanged as the failure code.
					callback.onFailure(baseBean.message, baseBean.stat);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Only statusCode is logged and forwarded; responseBody and error are dropped.
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", statusCode);
			}
		});
	}

	/**
	 * Same request and parse path as getUserDiscussList, but the list is selected by objId and
	 * category instead of a user.
	 */
	public static void getObjectDiscussList(final RequestParams requestParams,
			int objId, int category, int begin,
			final IAsyncHttpResultCallback callback) {
		requestParams.put("objId", String.valueOf(objId));
		requestParams.put("category", String.valueOf(category));
		requestParams.put("begin", String.valueOf(begin));
		final String URL = AsynHttpUrl.HTTP_OBJECT_DISCUSS_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
					callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
					BaseBeanList baseBeanList = JSON.parseObject(
							baseBean.content, BaseBeanList.class);
					DiscussList discussList = JSON.parseObject(
							baseBeanList.list, DiscussList.class);
					discussList.setFinish(baseBeanList.isFinish);
					discussList.setBegin(baseBeanList.begin);
					callback.onSuccess(discussList);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", statusCode);
			}
		});
	}

	/**
	 * 发表评论
	 */
	public static void discuss(final RequestParams requestParams, long objId,
			int category, String content, long duid,
			final IAsyncHttpResultCallback callback) {
		// objId and duid arrive as longs here, unlike the int objId of getObjectDiscussList; each
		// value is sent as its decimal string.
		requestParams.put("objId", String.valueOf(objId));
		requestParams.put("category", String.valueOf(category));
		requestParams.put("content", content);
		requestParams.put("duid", String.valueOf(duid));
		final String URL = AsynHttpUrl.HTTP_DISCUSS;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
					callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
					// Success delivers Boolean true and ignores content, unlike discussDel, which
					// parses content into a bean.
					callback.onSuccess(true);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", statusCode);
			}
		});
	}

	/**
	 * 删除评论
	 */
	public static void discussDel(final RequestParams requestParams, long discussId,
			final IAsyncHttpResultCallback callback) {
		// The discussId argument is sent under the key "id".
		requestParams.put("id", String.valueOf(discussId));
		// region is sent as 1 on every call, whatever the arguments.
		requestParams.put("region", String.valueOf(1));
		final String URL = AsynHttpUrl.HTTP_DISCUSS_DEL;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
					callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
					// The deletion result is read from content, so the callback receives a
					// BooleanBean rather than a plain Boolean.
					BooleanBean booleanBean = JSON.parseObject(baseBean.content,
							BooleanBean.class);
					callback.onSuccess(booleanBean);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				// As in the other handlers, the caller gets the fixed message string with the raw
				// HTTP status as its code.
				callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", statusCode);
			}
		});
	}
}
