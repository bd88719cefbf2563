/*
 * Static helpers that post paged list requests and deliver parsed results through an
 * IAsyncHttpResultCallback; they cover recommended users, followed users, fans and recommended
 * photos. Each method writes its paging and user parameters into the caller's RequestParams and
 * posts them with a new AsyncHttpClient; the handler logs and calls onStart first. A response that
 * passes AccountManager.checkHttpResult is parsed as a BaseBean envelope. Its content is a
 * BaseBeanList, and that list field is parsed into the method's result type, which also gets
 * isFinish and begin. A failed check, a non-success stat or a transport failure each end in
 * onFailure.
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
import cn.renvelor.social.bean.DiscoverPicList;
import cn.renvelor.social.bean.UserList;
import cn.renvelor.social.bean.UserPhotosList;
import cn.renvelor.social.bean.UserPhotosListSingle;

import com.alibaba.fastjson.JSON;

import cz.msebera.android.httpclient.Header;

/**
 * Holds no state; every call builds its own client, so concurrent requests don't share anything
 * here.
 */
public class ActionHttpImp {
	private static final String TAG = "ActionHttpImp";
	/**
	 * 获取推荐用户
	 * 
	 * @param requestParams
	 * @param begin
	 * @param getUserId
	 * @param callback
	 */
	public static void getRecommendPage(RequestParams requestParams, int begin, int getUserId,
			final IAsyncHttpResultCallback callback) {
		// Both values are written as strings into the caller's own RequestParams object; for
		// example, begin 20 is sent as "20".
		requestParams.put("begin", String.valueOf(begin));
		requestParams.put("getUserId", String.valueOf(getUserId));
		final String URL = AsynHttpUrl.HTTP_DISCOVER_RECOMMEND_USER_PAGE;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// Logs the full parameter set, including the keys added above, before the callback
				// learns the request has started.
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();

			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {

				// A failed result check is reported with the fixed message and
				// Constants.StatInfo.HTTP_ERROR_CODE rather than the HTTP status, so callers can
				// tell it apart from transport failures.
				if (!AccountManager.checkHttpResult(status, response)) {
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				} else {
					String jsonString = new String(response);
					LogHttp.onSuccess(TAG, URL, jsonString);
					// The body is a nested envelope: stat and message at the top, content holding
					// a second JSON document (a BaseBeanList), and that document's list field is
					// itself a JSON string parsed in a third step.
					BaseBean baseBean = JSON.parseObject(jsonString, BaseBean.class);
					// This compares the envelope's stat, which is separate from the HTTP status
					// already checked above.
					if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						BaseBeanList baseBeanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
						UserPhotosListSingle userPhotosList = JSON.parseObject(baseBeanList.list, UserPhotosListSingle.class);
						// The paging values live on the BaseBeanList wrapper, not in the list
						// body, so they are copied onto the object the callback receives.
						userPhotosList.setFinish(baseBeanList.isFinish);
						userPhotosList.setBegin(baseBeanList.begin);
						callback.onSuccess(userPhotosList);
					} else {
						// A server-side rejection passes the server's own message and stat through
						// unchanged.
						callback.onFailure(baseBean.message, baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(status));
				// Transport or HTTP error: the callback gets the fixed message and the HTTP status
				// as its code.
				callback.onFailure("网络好像有问题，请重试", status);
			}
		});
	}

	/**
	 * 获取推荐用户
	 * 
	 * @param requestParams
	 * @param begin
	 * @param getUserId
	 * @param callback
	 */
	public static void getRecommendList(RequestParams requestParams, int begin, long getUserId, final IAsyncHttpResultCallback callback) {
		// Same flow as getRecommendPage, but the user id is a long, the request goes to the
		// recommend-user list URL, and the list is parsed into UserPhotosList instead of
		// UserPhotosListSingle.
		requestParams.put("begin", String.valueOf(begin));
		requestParams.put("getUserId", String.valueOf(getUserId));
		final String URL = AsynHttpUrl.HTTP_DISCOVER_RECOMMEND_USER_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();

			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {

				if (!AccountManager.checkHttpResult(status, response)) {
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				} else {
					String jsonString = new String(response);
					LogHttp.onSuccess(TAG, URL, jsonString);
					BaseBean baseBean = JSON.parseObject(jsonString, BaseBean.class);
					if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						BaseBeanList baseBeanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
						UserPhotosList userPhotosList = JSON.parseObject(baseBeanList.list, UserPhotosList.class);
						userPhotosList.setFinish(baseBeanList.isFinish);
						userPhotosList.setBegin(baseBeanList.begin);
						callback.onSuccess(userPhotosList);
					} else {
						callback.onFailure(baseBean.message, baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(status));
				callback.onFailure("网络好像有问题，请重试", status);
			}
		});
	}

	/**
	 * 获取关注用户列表
	 * 
	 * @param getUserId
	 * @param begin
	 * @param callback
	 */
	public static void getFollowList(RequestParams requestParams, int getUserId, int begin, final IAsyncHttpResultCallback callback) {
		// Unlike the other methods, getUserId is put as an int instead of being turned into a
		// string first.
		requestParams.put("getUserId", getUserId);
		requestParams.put("begin", String.valueOf(begin));

		final String URL = AsynHttpUrl.HTTP_FOLLOW_USER_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();

			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {
				if (!AccountManager.checkHttpResult(status, response)) {
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				} else {
					String jsonString = new String(response);
					LogHttp.onSuccess(TAG, URL, jsonString);
					BaseBean baseBean = JSON.parseObject(jsonString, BaseBean.class);
					if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						BaseBeanList baseBeanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
						// Follow-list results use the same UserPhotosListSingle type as
						// getRecommendPage.
						UserPhotosListSingle userPhotosList = JSON.parseObject(baseBeanList.list, UserPhotosListSingle.class);
						userPhotosList.setFinish(baseBeanList.isFinish);
						userPhotosList.setBegin(baseBeanList.begin);
						callback.onSuccess(userPhotosList);
					} else {

						callback.onFailure(baseBean.message, baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(status));
				callback.onFailure("网络好像有问题，请重试", status);
			}
		});
	}
	
	/**
	 * 获取关注用户列表
	 * userId对应的用户所关注的人
	 * @param begin
	 * @param userId
	 * @param callback
	 */
	public static void getFollows(RequestParams requestParams,int begin,long userId,final IAsyncHttpResultCallback callback){
		// Asks for the users that userId follows; the list body is parsed into a UserList.
		requestParams.put("begin", String.valueOf(begin));
		requestParams.put("getUserId", String.valueOf(userId));
		
		final String URL = AsynHttpUrl.HTTP_FOLLOWS_USER;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {
				if (!AccountManager.checkHttpResult(status, response)) {
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				} else {
					String jsonString = new String(response);
					LogHttp.onSuccess(TAG, URL, jsonString);
					BaseBean baseBean = JSON.parseObject(jsonString, BaseBean.class);
					if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						BaseBeanList baseBeanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
						// The list field is parsed into UserList, the same type getFansList
						// produces.
						UserList userList = JSON.parseObject(baseBeanList.list, UserList.class);
						userList.setFinish(baseBeanList.isFinish);
						userList.setBegin(baseBeanList.begin);
						callback.onSuccess(userList);
					} else {
						callback.onFailure(baseBean.message, baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(status));
				callback.onFailure("网络好像有问题，请重试", status);
			}
		});
	}

	/**
	 * 获取粉丝列表
	 * 
	 * @param getUserId
	 * @param begin
	 * @param callback
	 */
	public static void getFansList(RequestParams requestParams, long getUserId, int begin, final IAsyncHttpResultCallback callback) {
		// Same parameters and envelope handling as getFollows; only the target URL differs.
		requestParams.put("begin", String.valueOf(begin));
		requestParams.put("getUserId", String.valueOf(getUserId));
		
		final String URL = AsynHttpUrl.HTTP_FANS_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();

			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {

				if (!AccountManager.checkHttpResult(status, response)) {
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				} else {
					String jsonString = new String(response);
					LogHttp.onSuccess(TAG, URL, jsonString);
					BaseBean baseBean = JSON.parseObject(jsonString, BaseBean.class);
					if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						BaseBeanList baseBeanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
						UserList userList = JSON.parseObject(baseBeanList.list, UserList.class);
						userList.setFinish(baseBeanList.isFinish);
						userList.setBegin(baseBeanList.begin);
						callback.onSuccess(userList);
					} else {
						callback.onFailure(baseBean.message, baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(status));
				callback.onFailure("网络好像有问题，请重试", status);
			}
		});

	}

	/**
	 * 发现推荐图片
	 * 
	 * @param begin
	 * @param callback
	 */
	public static void getDiscoverPhotosList(RequestParams requestParams, int begin, final IAsyncHttpResultCallback callback) {
		requestParams.put("begin", String.valueOf(begin));
		// recommendFlag is always 3; begin is the only value the caller controls.
		requestParams.put("recommendFlag", String.valueOf(3));
		
		final String URL = AsynHttpUrl.HTTP_DISCOVER_RECOMMEND_PHOTO_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();

			}

			@Override
			public void onSuccess(int status, Header[] headers, byte[] response) {
				if (!AccountManager.checkHttpResult(status, response)) {
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				} else {
					String jsonString = new String(response);
					LogHttp.onSuccess(TAG, URL, jsonString);
					BaseBean baseBean = JSON.parseObject(jsonString, BaseBean.class);
					if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						BaseBeanList baseBeanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
						// The list body becomes a DiscoverPicList, which takes the wrapper's
						// isFinish and begin just like the user lists.
						DiscoverPicList discoverPicList = JSON.parseObject(baseBeanList.list, DiscoverPicList.class);
						discoverPicList.setFinish(baseBeanList.isFinish);
						discoverPicList.setBegin(baseBeanList.begin);
						callback.onSuccess(discoverPicList);

					} else {
						callback.onFailure(baseBean.message, baseBean.stat);
					}

				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(status));
				// As in the other methods, a transport failure reports the HTTP status, not
				// HTTP_ERROR_CODE.
				callback.onFailure("网络好像有问题，请重试", status);

			}
		});
	}

}
