/*
 * Wraps profile, photo, follow, block, report and search endpoints as static POST calls that
 * return at once and report later through an IAsyncHttpResultCallback. Most methods add their own
 * fields to a caller-supplied RequestParams, create a fresh AsyncHttpClient and post to a URL
 * constant from AsynHttpUrl. Each anonymous handler logs through LogHttp, forwards onStart, and
 * then passes on at most one onSuccess or onFailure. A successful body is read in two layers:
 * first as a BaseBean whose stat must equal HTTP_STATUS_SUCCESS, then its content string is parsed
 * again into the type that endpoint returns.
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
import cn.renvelor.social.bean.HostUser;
import cn.renvelor.social.bean.PhotosList;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.bean.WrapperUserInfo;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, only static request methods that share TAG, so the class is used
 * without creating it. Because each method writes into the RequestParams it receives, keys from
 * one call stay in that object if the caller reuses it.
 */
class ZoneHttpImpl
{
	/**
	 * Passed to every LogHttp call, so the start, success and failure lines of all these requests
	 * share one log tag.
	 */
	private static final String TAG = "ZoneHttpImpl";
	/**
	 * Sends the target user id and, on success, hands the callback a UserInfo taken out of a
	 * WrapperUserInfo rather than the wrapper itself.
	 */
	public static void getUserInfo(final RequestParams requestParams,
			final long getUserId,
			final IAsyncHttpResultCallback callback)
	{
		// String.valueOf sends the long as decimal text, so an id of 1024 goes out as "1024".
		requestParams.put("getUserId", String.valueOf(getUserId));
		final String URL = AsynHttpUrl.HTTP_USER_GET_USER_INFO;
		// A new client per call means requests share no connection settings or state with each
		// other.
		AsyncHttpClient client = new AsyncHttpClient();
		// post returns immediately; the handler methods below run later, when the library reports
		// progress of this request.
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				// Logs the URL and the full parameter set before the caller hears of the start, so
				// the log shows the request even if the caller's onStart throws.
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				// A response delivered as HTTP success can still be rejected here; the caller then
				// gets Constants.StatInfo.HTTP_ERROR_CODE instead of the real status code, and
				// nothing is logged as a success.
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				// Decodes the body with the platform default charset.
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				// First layer of the envelope: stat carries the server's own result code, message
				// its text and content the payload as a JSON string.
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				// Only an exact match with HTTP_STATUS_SUCCESS counts as success; any other server
				// code goes to the else branch.
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					// content is JSON text inside the envelope, so it is parsed a second time
					// here.
					WrapperUserInfo userInfoWrapper = JSON.parseObject(baseBean.content, WrapperUserInfo.class);
					UserInfo userInfo = userInfoWrapper.getUserInfo();
					callback.onSuccess(userInfo);
				} else {
					// The server's own message and stat are passed on unchanged, so the caller can
					// show the server's reason and branch on its code.
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				// Only the status code is logged; the error and any response body are dropped.
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				// Unlike the rejected-body case above, this path reports the HTTP status itself as
				// the code.
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}

	/**
	 * Requests one page of a user's photos starting at begin, with recommendFlag always sent as 1,
	 * and returns a PhotosList carrying paging state.
	 */
	public static void getPhotoList(final RequestParams requestParams,
			final long getUserId,
			final int begin,
			final IAsyncHttpResultCallback callback)
	{
		// Sets UTF-8 for encoding the form fields.
		requestParams.setContentEncoding("UTF-8");
		requestParams.put("getUserId", String.valueOf(getUserId));
		requestParams.put("begin", String.valueOf(begin));
		requestParams.put("recommendFlag", String.valueOf(1));
		final String URL = AsynHttpUrl.HTTP_USER_GET_PHOTO_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					// Three parse steps: envelope to BaseBeanList, then its list text to
					// PhotosList.
					BaseBeanList baseBeanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
					PhotosList photoList = JSON.parseObject(baseBeanList.list, PhotosList.class);
					// Copies begin and isFinish from the page envelope onto the list, since the
					// list text itself does not carry them; callers read them back to decide
					// whether to ask for another page.
					photoList.setBegin(baseBeanList.begin);
					photoList.setFinish(baseBeanList.isFinish);
					callback.onSuccess(photoList);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}

	/**
	 * Sends six profile fields read from userInfo, which must not be null because each getter is
	 * called before the request starts.
	 */
	public static void updateHostUserInfo(final RequestParams requestParams,
			UserInfo userInfo,
			final IAsyncHttpResultCallback callback)
	{
		// UTF-8 keeps text fields such as the nickname and description intact when they hold
		// non-ASCII characters.
		requestParams.setContentEncoding("UTF-8");
		requestParams.put("nickName", userInfo.getUserNickName());
		// Sex is sent as the decimal text of whatever getUserSex returns.
		requestParams.put("sex", String.valueOf(userInfo.getUserSex()));	
		requestParams.put("uidentity", userInfo.getUidentity());
		requestParams.put("userArea", userInfo.getUserArea());
		requestParams.put("userDescript",userInfo.getUserDescript());
		requestParams.put("userHeadUrl",userInfo.getUserHeadUrl());
		final String URL = AsynHttpUrl.HTTP_USER_UPDATE_USER_INFO;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					// Here content is parsed directly as HostUser, with no wrapper to unwrap as in
					// getUserInfo.
					HostUser hostUser = JSON.parseObject(baseBean.content, HostUser.class);
					callback.onSuccess(hostUser);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}

	/**
	 * Sends a file as a multipart field together with the version value, and on success hands the
	 * callback the content as a JSONObject.
	 */
	public static void uploadPicture(RequestParams requestParams, File headPic,final IAsyncHttpResultCallback callback)
	{
		try
		{
			requestParams.put("ver", AsynHttpUrl.VER);
			// Putting a File can throw FileNotFoundException when the file cannot be opened; the
			// request is then never sent.
			requestParams.put("userFile", headPic);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			// This failure is reported synchronously on the caller's thread, before any onStart,
			// so callers must not assume onStart precedes onFailure.
			callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
			return;
		}
		
		final String URL = AsynHttpUrl.HTTP_USER_UPLOAD_PHOTO;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					try
					{
						// the content must be valid JSON; it is handed on as parsed
						JSONObject jsonObject = new JSONObject(baseBean.content);
						callback.onSuccess(jsonObject);
					} catch (JSONException e)
					{
						e.printStackTrace();
						// A content string that is not valid JSON is reported with the HTTP status
						// as the code, which here is the status of a response that otherwise
						// passed.
						callback.onFailure("网络好像有问题，请重试", statusCode);
					}
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Overload taking a photo id: posts it under the key photoID to HTTP_USER_DELETE_PHOTO and
	 * returns a UserInfo parsed directly from content.
	 */
	public static void uploadPicture(RequestParams requestParams,long photoID,final IAsyncHttpResultCallback callback)
	{
		// The key is spelled photoID here, while deletePhoto sends photoId to the same URL; the
		// server sees them as different fields.
		requestParams.put("photoID", photoID);
		final String URL = AsynHttpUrl.HTTP_USER_DELETE_PHOTO;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					UserInfo userInfo = JSON.parseObject(baseBean.content, UserInfo.class);
					callback.onSuccess(userInfo);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Sends the user to follow and the follow type as decimal text; success is unwrapped the same
	 * way as getUserInfo, giving the caller a UserInfo.
	 */
	public static void follow(final RequestParams requestParams, final long followUserId,int followType,
			final IAsyncHttpResultCallback callback)
	{
		requestParams.put("followUserId", String.valueOf(followUserId));
		requestParams.put("followType", String.valueOf(followType));
		final String URL = AsynHttpUrl.HTTP_USER_FOLLOW;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					// Same two-step unwrap as getUserInfo: WrapperUserInfo first, then its inner
					// UserInfo.
					WrapperUserInfo userInfoWrapper = JSON.parseObject(baseBean.content, WrapperUserInfo.class);
					UserInfo userInfo = userInfoWrapper.getUserInfo();
					callback.onSuccess(userInfo);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	
	/**
	 * Sends the user id and type as decimal text; success carries no parsed payload.
	 */
	public static void defriend(final RequestParams requestParams, final long defriendUserId,int defriendType,
			final IAsyncHttpResultCallback callback)
	{
		requestParams.put("defriendUserId", String.valueOf(defriendUserId));
		requestParams.put("defriendType", String.valueOf(defriendType));
		final String URL = AsynHttpUrl.HTTP_USER_DEFRIEND;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					// Any successful envelope yields Boolean true; the content string is not read.
					callback.onSuccess(true);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Sends who is reported and where from, with reportReason always sent as 1, and reports
	 * success as Boolean true.
	 */
	public static void report(final RequestParams requestParams, final long reportUserId,final int reportFrom, final long reportFromId, 
			final IAsyncHttpResultCallback callback)
	{
		requestParams.put("reportUserId", String.valueOf(reportUserId));
		requestParams.put("reportFrom", String.valueOf(reportFrom));
		requestParams.put("reportFromId", String.valueOf(reportFromId));
		// The reason is a fixed 1 whatever the caller passes, since no reason parameter exists.
		requestParams.put("reportReason", String.valueOf(1));
		final String URL = AsynHttpUrl.HTTP_USER_REPORT;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					callback.onSuccess(true);
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Adds no fields of its own, so the request carries exactly what the caller put into
	 * requestParams.
	 */
	public static void getDefriendList(final RequestParams requestParams, final IAsyncHttpResultCallback callback)
	{
		final String URL = AsynHttpUrl.HTTP_USER_DEFRIEND_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{

				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Sends a search keyword and a paging offset; the keyword is put as given, with no content
	 * encoding set on the params here.
	 */
	public static void getSearchList(RequestParams requestParams,
			final String keyword, 
			final int begin,
			final IAsyncHttpResultCallback callback)
	{
		requestParams.put("keyword", keyword);
		requestParams.put("begin", String.valueOf(begin));
		final String URL = AsynHttpUrl.HTTP_SEARCH_USER;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Looks up one photo by id for a given user and returns it as a UserPhoto.
	 */
	public static void getPhotoObj(RequestParams requestParams,
			final long photoId, 
			final int getUserId,
			final IAsyncHttpResultCallback callback)
	{
		// Uses the numeric put overloads, not String.valueOf as most other methods do; the long
		// and int values still go out as decimal form fields.
		requestParams.put("photoId", photoId);
		requestParams.put("getUserId", getUserId);
		final String URL = AsynHttpUrl.HTTP_SEARCH_PHOTO_BY_ID;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					JSONObject jsonObject;
					try
					{
						// org.json parses the content so one field can be picked out; fastjson
						// then parses that field's text into the bean.
						jsonObject = new JSONObject(baseBean.content);
						// A content object without a photo key makes getString throw
						// JSONException, which the catch turns into onFailure with the HTTP
						// status.
						UserPhoto photo = JSON.parseObject(jsonObject.getString("photo"), UserPhoto.class);
						callback.onSuccess(photo);
					} catch (JSONException e)
					{
						e.printStackTrace();
						callback.onFailure("网络好像有问题，请重试", statusCode);
					}
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Uploads a file with a caller-chosen fileType and on success returns only the fileUrl string
	 * from the content.
	 */
	public static void uploadFile(RequestParams requestParams, File file,String fileType,final IAsyncHttpResultCallback callback)
	{
		try
		{
			// Opening the file can fail here, before any request; the catch reports that at once
			// without onStart, as in uploadPicture.
			requestParams.put("userFile", file);
			requestParams.put("fileType", fileType);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
			return;
		}
		
		final String URL = AsynHttpUrl.HTTP_USER_UPLOAD_FILE;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(baseBean.content);
						// Only the URL string is passed on; any other fields in the content are
						// ignored.
						String fileUrl = jsonObject.getString("fileUrl");
						callback.onSuccess(fileUrl);
					} catch (JSONException e)
					{
						e.printStackTrace();
						callback.onFailure("网络好像有问题，请重试", statusCode);
					}
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Registers an already uploaded photo by URL, album id and remark, posting to the same
	 * HTTP_USER_UPLOAD_PHOTO URL as the file-based uploadPicture, and returns the created
	 * UserPhoto.
	 */
	public static void uploadPhoto(RequestParams requestParams, String photoUrl,int albumId,String remark,final IAsyncHttpResultCallback callback)
	{
		requestParams.put("photoUrl", photoUrl);
		// albumId goes out as decimal text, while photoUrl and remark are put as given.
		requestParams.put("albumId", String.valueOf(albumId));
		requestParams.put("remark",remark);
		
		final String URL = AsynHttpUrl.HTTP_USER_UPLOAD_PHOTO;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					// The catch covers every Exception, so a missing photo key and a fastjson
					// failure on the photo text both end in onFailure with the HTTP status.
					try
					{
						JSONObject jsonObject = new JSONObject(baseBean.content);
						UserPhoto userPhoto = JSON.parseObject(jsonObject.getString("photo"), UserPhoto.class);
						callback.onSuccess(userPhoto);
					} catch (Exception e)
					{
						e.printStackTrace();
						callback.onFailure("网络好像有问题，请重试", statusCode);
					}
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Sends the photo id under photoId and on success returns the UserInfo found under the
	 * userInfo key of the content.
	 */
	public static void deletePhoto(RequestParams requestParams, long photoId,final IAsyncHttpResultCallback callback)
	{
		requestParams.put("photoId", photoId);
		final String URL = AsynHttpUrl.HTTP_USER_DELETE_PHOTO;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					try
					{
						// As in uploadPhoto, the broad catch below turns any parse problem,
						// including a missing userInfo key, into onFailure with the HTTP status.
						JSONObject jsonObject = new JSONObject(baseBean.content);
						UserInfo userInfo = JSON.parseObject(jsonObject.getString("userInfo"), UserInfo.class);
						callback.onSuccess(userInfo);
					} catch (Exception e)
					{
						e.printStackTrace();
						callback.onFailure("网络好像有问题，请重试", statusCode);
					}
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}
	
	/**
	 * Sends an object id and a category as int form fields; success depends on both the envelope
	 * stat and a resultFlag inside the content.
	 */
	public static void plusNum(RequestParams requestParams, int objId,int category,final IAsyncHttpResultCallback callback)
	{
		requestParams.put("objId", objId);
		requestParams.put("category", category);
		final String URL = AsynHttpUrl.HTTP_USER_PLUS;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URL, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody)
			{
				if (!AccountManager.checkHttpResult(statusCode, responseBody))
				{
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
					return;
				}
				String result = new String(responseBody);
				LogHttp.onSuccess(TAG, URL, result);
				BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
				if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(baseBean.content);
						// resultFlag is read as text and converted with Integer.parseInt, so the
						// content must hold it as digits.
						int resultInt = Integer.parseInt(jsonObject.getString("resultFlag"));
						// Only 0 counts as success; for example a resultFlag of "1" inside a
						// stat-success envelope reaches onFailure with the HTTP status, such as
						// 200, not with the flag.
						if(resultInt == 0){
							// The caller receives the flag itself, which on this path is always 0.
							callback.onSuccess(resultInt);
						}else{
							callback.onFailure("网络好像有问题，请重试", statusCode);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						callback.onFailure("网络好像有问题，请重试", statusCode);
					}
				} else {
					callback.onFailure(baseBean.message, baseBean.stat);
				}				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}

		});
	}

}
