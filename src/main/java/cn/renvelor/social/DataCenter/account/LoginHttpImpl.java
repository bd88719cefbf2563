/*
 * Sends the account-related POST requests (mobile login, auto login, auth code, mobile
 * registration, third-party login, chat token fetch, logout and app start) and turns each reply
 * into calls on an IAsyncHttpResultCallback. Every static method adds its fields to a
 * RequestParams object, creates its own AsyncHttpClient and posts to a fixed URL from AsynHttpUrl.
 * Each reply passes through the same three checks in order: AccountManager.checkHttpResult on the
 * status and body, then a BaseBean envelope whose stat must equal HTTP_STATUS_SUCCESS, and finally
 * parsing of the envelope's content into the result type. Calls on the callback always begin with
 * onStart, followed by exactly one onSuccess or onFailure for the request.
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
import cn.renvelor.social.bean.HostUser;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.utils.CommonUtils;

import com.alibaba.fastjson.JSON;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpImpl {
	/**
	 * Log tag passed to every LogHttp call in this class, so all request and reply logs from these
	 * methods share one tag.
	 */
	private static final String TAG = "LoginHttpImpl";
	/**
	 * 根据手机号用户密码登录
	 * @param requestParams
	 * @param mobile
	 * @param password
	 * @param callback
	 */
	public static void loginByMobile(RequestParams requestParams,String mobile,String password,final IAsyncHttpResultCallback callback){
		// The keys are added to the caller's own RequestParams, so that object still holds mobile
		// and password after the call returns.
		requestParams.put("mobile", mobile);
		// Only the MD5 digest from CommonUtils is put into the params; the plain password is never
		// added in this method.
		requestParams.put("password", CommonUtils.MD5(password));
		// Kept final so the anonymous handler below can log the same URL in each callback.
		final String URL = AsynHttpUrl.HTTP_LOGIN_MOBILE_LOGIN;
		// A new client is created for every request, so separate calls share no connection or
		// handler state.
		AsyncHttpClient client = new AsyncHttpClient(); 
		client.post(URL, requestParams, new AsyncHttpResponseHandler() { 

			@Override
			public void onStart() {
				// The params are logged before callback.onStart, and onStart reaches the caller
				// before any success or failure for this request.
				LogHttp.onStart(TAG, URL, requestParams.toString());
				callback.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// An HTTP success can still fail this check; in that case the caller receives
				// HTTP_ERROR_CODE instead of the real status code, and the body is neither logged
				// nor parsed.
				if(!AccountManager.checkHttpResult(statusCode,responseBody)){
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				}else{
					// Decodes the body with the platform's default charset.
					String result = new String(responseBody);
					LogHttp.onSuccess(TAG, URL, result);
					// The envelope carries stat, message and content, and content is itself a JSON
					// string that is parsed a second time below.
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if(baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS){
						HostUser hostUser = JSON.parseObject(baseBean.content, HostUser.class);
						callback.onSuccess(hostUser);
					}else{
						// A server-side rejection passes the server's own message and stat to the
						// caller, rather than the fixed network-error text.
						callback.onFailure(baseBean.message,baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A transport failure reports the HTTP status code as the error code, alongside
				// the same fixed message used for a failed result check.
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试",statusCode);
			}
		});  
	}
	/**
	 * 自动登录
	 * @param requestParams
	 * @param callback
	 */
	public static void loginAuto(RequestParams requestParams,final IAsyncHttpResultCallback callback){
		// No fields are added here, so the caller's RequestParams must already hold everything the
		// auto-login endpoint needs.
		final String URL = AsynHttpUrl.HTTP_LOGIN_AUTO_LOGIN;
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
				if(!AccountManager.checkHttpResult(statusCode,responseBody)){
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				}else{
					String result = new String(responseBody);
					LogHttp.onSuccess(TAG, URL, result);
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if(baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS){
						HostUser hostUser = JSON.parseObject(baseBean.content, HostUser.class);
						callback.onSuccess(hostUser);
					}else{
						callback.onFailure(baseBean.message,baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试",statusCode);
			}
		});  
	}
	/**
	 * 向后台请求发送验证码
	 * @param requestParams
	 * @param mobile
	 * @param operationType
	 * @param callback
	 */
	public static void requestSendAuthcode(RequestParams requestParams,String mobile,int operationType,final IAsyncHttpResultCallback callback){
		requestParams.put("mobile", mobile);
		// operationType is put as an int here, whereas registerByMobile converts it to a String
		// first.
		requestParams.put("operationType",operationType);
		final String URL = AsynHttpUrl.HTTP_LOGIN_GET_AUTH_CODE;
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
				if(!AccountManager.checkHttpResult(statusCode,responseBody)){
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				}else{
					String result = new String(responseBody);
					LogHttp.onSuccess(TAG, URL, result);
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if(baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS){
						// Success carries only Boolean true; the envelope's content is ignored.
						callback.onSuccess(true);
					}else{
						callback.onFailure(baseBean.message,baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试",statusCode);
			}
		});  
	}
	/**
	 * 手机号注册
	 * @param requestParams
	 * @param operationType
	 * @param mobile
	 * @param password
	 * @param authcode
	 * @param callback
	 */
	public static void registerByMobile(RequestParams requestParams,int operationType,String mobile,String password,String authcode,final IAsyncHttpResultCallback callback){
		// The registration request sends operationType, mobile, the MD5 of the password and the
		// auth code the user received.
		requestParams.put("operationType", String.valueOf(operationType));
		requestParams.put("mobile", mobile);
		requestParams.put("password", CommonUtils.MD5(password));
		requestParams.put("authcode",authcode);
		final String URL = AsynHttpUrl.HTTP_LOGIN_MOBILE_REGISTER;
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
				if(!AccountManager.checkHttpResult(statusCode,responseBody)){
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				}else{
					String result = new String(responseBody);
					LogHttp.onSuccess(TAG, URL, result);
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if(baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS){
						try {
							// In this reply the content wraps the user under a "userInfo" key, so
							// org.json first pulls that nested string out, and fastjson then maps
							// it to UserInfo.
							JSONObject contentJsonObject = new JSONObject(baseBean.content);
							UserInfo userinfo = JSON.parseObject(contentJsonObject.getString("userInfo"), UserInfo.class);
							// Unlike the login replies, which map content straight to HostUser,
							// the HostUser here is assembled by hand from the UserInfo fields.
							HostUser hostUser = new HostUser();
							hostUser.setLoginType(userinfo.getUserLastLoginType());
							hostUser.setMobile(userinfo.getUserMobile());
							hostUser.setUserId(userinfo.getUid());
							hostUser.setUserToken(userinfo.getUserToken());
							// A freshly registered account is always marked with isInfoFull set to
							// 0.
							hostUser.setIsInfoFull(0);
							hostUser.setUserInfo(userinfo);
							callback.onSuccess(hostUser);
						} catch (JSONException e) {
							callback.onFailure("数据格式错误",baseBean.stat);
							e.printStackTrace();
						}
					}else{
						callback.onFailure(baseBean.message,baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试",statusCode);
			}
		});  
	}
	/**
	 * 第三方登录
	 * @param requestParams
	 * @param loginType
	 * @param thirdOpenId
	 * @param thirdToken
	 * @param callback
	 */
	public static void thirdLogin(RequestParams requestParams,int loginType,String thirdOpenId,String thirdToken,final IAsyncHttpResultCallback callback){
		// loginType is sent as its decimal string, so a loginType of 2 is sent as "2".
		requestParams.put("loginType", String.valueOf(loginType));
		requestParams.put("thirdOpenId", thirdOpenId);
		requestParams.put("thirdToken",thirdToken);
		// The third-party open id and token are passed to the server exactly as given, without
		// hashing.
		final String URL = AsynHttpUrl.HTTP_LOGIN_THIRD_LOGIN;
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
				if(!AccountManager.checkHttpResult(statusCode,responseBody)){
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				}else{
					String result = new String(responseBody);
					LogHttp.onSuccess(TAG, URL, result);
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if(baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS){
						HostUser hostUser = JSON.parseObject(baseBean.content, HostUser.class);
						callback.onSuccess(hostUser);
					}else{
						callback.onFailure(baseBean.message,baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试",statusCode);
			}
		});  
	}
	/**
	 * 向后台获取融云token
	 * @param requestParams
	 * @param callback
	 */
	public static void getRcloudToken(RequestParams requestParams, final IAsyncHttpResultCallback callback){
		final String URL = AsynHttpUrl.HTTP_BACK_GET_RCLOUD_TOKEN;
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
				if(!AccountManager.checkHttpResult(statusCode,responseBody)){
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				}else{
					String result = new String(responseBody);
					LogHttp.onSuccess(TAG, URL, result);
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if(baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS){
						// The content is expected to be an object with a single rcloudToken field,
						// and the caller receives just that String.
						RcloudTokenWrapper rcloudTokenWrapper = JSON.parseObject(baseBean.content, RcloudTokenWrapper.class);
						callback.onSuccess(rcloudTokenWrapper.rcloudToken);
					}else{
						callback.onFailure(baseBean.message, baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}
		});  
	}
	/**
	 * Holder that fastjson fills from the content's rcloudToken key; it is used only to unwrap
	 * that one value.
	 */
	private static class RcloudTokenWrapper{
		public String rcloudToken;
	}
	/**
	 * 通知后台退出登录
	 * @param requestParams
	 * @param callback
	 */
	public static void logout(RequestParams requestParams, final IAsyncHttpResultCallback callback){
		// Logout sends only what the caller already placed in requestParams.
		final String URL = AsynHttpUrl.HTTP_LOGOUT;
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
				if(!AccountManager.checkHttpResult(statusCode,responseBody)){
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				}else{
					String result = new String(responseBody);
					LogHttp.onSuccess(TAG, URL, result);
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if(baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS){
						// Even for logout, the content is parsed as a HostUser and handed to
						// onSuccess.
						HostUser hostUser = JSON.parseObject(baseBean.content, HostUser.class);
						callback.onSuccess(hostUser);
					}else{
						callback.onFailure(baseBean.message, baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}
		});
	}
	/**
	 * 通知后台应用启动
	 * @param pid
	 * @param f
	 * @param w
	 * @param h
	 * @param userId
	 * @param userToken
	 * @param IMEI
	 * @param IMSI
	 * @param callback
	 */
	public static void startApp(int pid,int f,int w,int h,long userId,String userToken,String IMEI,String IMSI,final IAsyncHttpResultCallback callback){
		// Unlike the other methods, startApp builds its own RequestParams, so no caller object is
		// changed.
		RequestParams requestParams = new RequestParams();
		requestParams.put("pid", String.valueOf(pid));
		// The software version is always taken from AsynHttpUrl.VER, not from the arguments.
		requestParams.put("softVer",AsynHttpUrl.VER);
		requestParams.put("f",String.valueOf(f));
		requestParams.put("w", String.valueOf(w));
		requestParams.put("h", String.valueOf(h));
		requestParams.put("imei", IMEI);
		requestParams.put("imsi",IMSI);
		// userId is a long and is sent as its decimal string, so 10086 goes out as "10086".
		requestParams.put("userId", String.valueOf(userId));
		requestParams.put("userToken",userToken);
		final String URL = AsynHttpUrl.HTTP_APP_START;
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
				// The same result check and fixed error text as the login requests apply here; a
				// successful reply is also parsed as a HostUser.
				if(!AccountManager.checkHttpResult(statusCode,responseBody)){
					callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
				}else{
					String result = new String(responseBody);
					LogHttp.onSuccess(TAG, URL, result);
					BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
					if(baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS){
						HostUser hostUser = JSON.parseObject(baseBean.content, HostUser.class);
						callback.onSuccess(hostUser);
					}else{
						callback.onFailure(baseBean.message, baseBean.stat);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
				callback.onFailure("网络好像有问题，请重试", statusCode);
			}
		});  
	}
	
}
