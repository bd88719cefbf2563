/*
 * Sends three settings requests (feedback, password change and version check), each as one
 * asynchronous POST that adds its fields to the caller's RequestParams, posts with a new
 * AsyncHttpClient and logs through LogHttp. The response passes AccountManager.checkHttpResult and
 * is then parsed with fastjson into a BaseBean envelope whose stat decides the outcome. The
 * payload handed to the callback's onSuccess differs by call: a plain true, the envelope itself,
 * or an AppUpdateBean. Failures report a fixed message with Constants.StatInfo.HTTP_ERROR_CODE,
 * the server's message and stat, or the HTTP status from a transport failure. The class is
 * package-private, so only code in its own package can call it.
 */
package cn.renvelor.social.DataCenter.account;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.http.AsynHttpUrl;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.http.LogHttp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.renvelor.social.bean.AppUpdateBean;
import cn.renvelor.social.bean.BaseBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * explain
 */
class SettingsHttpImpl {

    private static final String TAG = "SettingsHttpImpl";

    /**
     * http 上传意见
     *
     * @param requestParams 请求集合
     * @param callback      回调接口
     */
    public static void feedback(RequestParams requestParams, String feedbackContent, final IAsyncHttpResultCallback callback) {
        // The feedback text is stored in the caller's RequestParams, which keeps it after this
        // method returns.
        requestParams.put("feedbackContent", feedbackContent);
        final String URL = AsynHttpUrl.HTTP_SETUP_FEEDBACK;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // requestParams is captured here without being declared final; this compiles only
                // because the method never reassigns it.
                LogHttp.onStart(TAG, URL, requestParams.toString());
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
                    callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", Constants.StatInfo.HTTP_ERROR_CODE);
                } else {
                    String resultStr = new String(responseBody);
                    LogHttp.onSuccess(TAG, URL, resultStr);// 打印服务器端返回的数据
                    BaseBean baseBean = JSON.parseObject(resultStr, BaseBean.class);
                    if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                        // Only stat matters on this path; content is ignored, and the callback
                        // always gets the Boolean true here.
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(baseBean.message, baseBean.stat);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));// 打印失败信息
                callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", statusCode);
            }
        });
    }

    /**
     * http 重置密码
     *
     * @param requestParams 请求集合
     * @param callback      回调接口
     */
    public static void resetPassword(RequestParams requestParams, String oldPassword, String newPassword, final IAsyncHttpResultCallback callback) {
        // Both passwords are put into the caller's RequestParams and stay in that object after the
        // call returns.
        requestParams.put("oldPassword", oldPassword);
        requestParams.put("newPassword", newPassword);
        final String URL = AsynHttpUrl.HTTP_SETUP_RESET_PASSWORD;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // the parameters carry the passwords, so they are not logged
                LogHttp.onStart(TAG, URL, "");
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
                    callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", Constants.StatInfo.HTTP_ERROR_CODE);
                } else {
                    String resultStr = new String(responseBody);
                    // The server's reply is still logged in full; only the request parameters are
                    // kept out of the log.
                    LogHttp.onSuccess(TAG, URL, resultStr);// 打印服务器端返回的数据
                    BaseBean baseBean = JSON.parseObject(resultStr, BaseBean.class);
                    if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                        // The whole envelope is passed on, so the caller reads its message or
                        // content itself.
                        callback.onSuccess(baseBean);
                    } else {
                        callback.onFailure(baseBean.message, baseBean.stat);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));// 打印失败信息
                callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", statusCode);
            }
        });
    }

    /**
     * http 检查版本
     *
     * @param requestParams 请求集合
     * @param callback      回调接口
     */
    public static void appUpdate(RequestParams requestParams, int pid, String versionName, final IAsyncHttpResultCallback callback) {
        // pid is sent as a decimal string, versionName goes under the key versionCode, and type is
        // fixed to "1"; for example, pid 3 and versionName "2.1.0" send pid=3, versionCode=2.1.0
        // and type=1.
        requestParams.put("pid", String.valueOf(pid));
        requestParams.put("versionCode", versionName);
        requestParams.put("type", "1");
        final String URL = AsynHttpUrl.HTTP_SETUP_APP_UPDATE;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogHttp.onStart(TAG, URL, requestParams.toString());
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
                    callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", Constants.StatInfo.HTTP_ERROR_CODE);
                } else {
                    String resultStr = new String(responseBody);
                    LogHttp.onSuccess(TAG, URL, resultStr);// 打印服务器端返回的数据
                    BaseBean baseBean = JSON.parseObject(resultStr, BaseBean.class);
                    if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                        // Here content is a JSON object rather than the bean itself: its version
                        // field is read back as a JSON string and parsed a second time into
                        // AppUpdateBean, so a content of {"version":{...}} yields the inner
                        // object.
                        JSONObject contentObject = JSON.parseObject(baseBean.content);
                        AppUpdateBean appUpdateBean = JSON.parseObject(contentObject.getString("version"), AppUpdateBean.class);
                        callback.onSuccess(appUpdateBean);
                    } else {
                        callback.onFailure(baseBean.message, baseBean.stat);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A transport failure passes the HTTP status straight to the caller as the failure
                // code, with the same fixed message used when the body is rejected.
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));// 打印失败信息
                callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", statusCode);
            }
        });
    }
}
