/*
 * Wraps four server calls (an RC token, a discussion list, a like-user list and a like deletion),
 * each as one asynchronous POST to a fixed URL from AsynHttpUrl. Every method builds a fresh
 * AsyncHttpClient, logs the request through LogHttp and reports to the caller's
 * IAsyncHttpResultCallback, with onStart firing before the single outcome callback. A body that
 * passes AccountManager.checkHttpResult is parsed with fastjson into a BaseBean envelope whose
 * stat decides success, and the envelope's content string is then parsed again into the method's
 * own result type. Apart from TAG the class holds no state, so the calls can be made in any order.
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
import cn.renvelor.social.bean.LikeInfoList;
import cn.renvelor.social.bean.RCTokenBean;

import com.alibaba.fastjson.JSON;

import cz.msebera.android.httpclient.Header;

/**
 * explain http impl
 */
public class MessageHttpImpl {
    /**
     * Used as the log tag in every LogHttp call below; it is public and not final, so reassigning
     * it anywhere changes the tag for all four requests.
     */
    public static String TAG = "MessageHttpImpl";

    /**
     * http get rctoken
     *
     * @param requestParams
     * @param callback
     */
    public static void getRCtoken(final RequestParams requestParams, final IAsyncHttpResultCallback callback) {
        // On success the callback receives only the token string taken out of the parsed content,
        // not the bean itself; the caller's parameters are sent unchanged.
        final String URL = AsynHttpUrl.HTTP_GETRCTOKEN;
        // A new client is created on every call and nothing is configured on it before the post,
        // so each request runs with the library defaults.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // The library runs this before the request's outcome handler, so callers always
                // see onStart first; the full parameter set is written to the log here.
                LogHttp.onStart(TAG, URL, requestParams.toString());
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is gated before any parsing; when the check rejects it, the caller gets
                // a fixed message string with Constants.StatInfo.HTTP_ERROR_CODE rather than the
                // HTTP status, which keeps this case apart from the transport failure handled in
                // onFailure.
                if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
                    callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", Constants.StatInfo.HTTP_ERROR_CODE);
                } else {
                    // No charset is passed, so the bytes are decoded with the platform default
                    // charset.
                    String resultStr = new String(responseBody);
                    LogHttp.onSuccess(TAG, URL, resultStr);// 打印服务器端返回的数据
                    BaseBean baseBean = JSON.parseObject(resultStr, BaseBean.class);
                    // The envelope has two levels: the outer JSON carries stat, message and
                    // content, and content is itself a JSON string that gets parsed a second time
                    // into the result type. Any stat other than the success constant goes to the
                    // caller together with the server's own message.
                    if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                        RCTokenBean rcTokenBean = JSON.parseObject(baseBean.content, RCTokenBean.class);
                        String tokenStr = rcTokenBean.getRcloudToken();
                        callback.onSuccess(tokenStr);
                    } else {
                        callback.onFailure(baseBean.message, baseBean.stat);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Only the status code is logged; the error and body are dropped, and that same
                // status code becomes the failure code handed to the caller.
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));// 打印失败信息
                callback.onFailure("\u7f51\u7edc\u597d\u50cf\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u8bd5", statusCode);
            }
        });
    }

    /**
     * 获取评论列表
     *
     * @param requestParams 请求集合
     * @param callback
     */
    public static void getDiscussList(final RequestParams requestParams, final IAsyncHttpResultCallback callback) {
        // Adds nothing to requestParams; the caller's parameters are sent exactly as given.
        final String URL = AsynHttpUrl.HTTP_GETDISCUSSLIST;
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
                        // The content holds a page wrapper whose list field is parsed once more
                        // into DiscussList, and begin and isFinish are copied onto the result so
                        // the paging position and end flag travel with the list. For a content
                        // with begin 20 and isFinish true, the returned DiscussList carries begin
                        // 20 and finish true.
                        BaseBeanList beanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
                        DiscussList disList = JSON.parseObject(beanList.list, DiscussList.class);
                        disList.setBegin(beanList.begin);
                        disList.setFinish(beanList.isFinish);
                        callback.onSuccess(disList);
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
     * 赞列表
     *
     * @param requestParams
     * @param userId        whoid
     * @param begin
     * @param callback
     */
    public static void getLikeUserList(final RequestParams requestParams, final int userId, final int begin, final IAsyncHttpResultCallback callback) {
        // Writes the user id and page start into the caller's RequestParams object, so that object
        // still carries these keys after the call; both are sent as decimal strings, for example
        // userId 42 and begin 0 become "42" and "0".
        requestParams.put("getUserId", String.valueOf(userId));
        requestParams.put("begin", String.valueOf(begin));
        final String URL = AsynHttpUrl.HTTP_GETPRAISELIST;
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
                        BaseBeanList beanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
                        // Unwraps the page exactly as getDiscussList does, except that the list is
                        // parsed into LikeInfoList.
                        LikeInfoList likeInfoList = JSON.parseObject(beanList.list, LikeInfoList.class);
                        likeInfoList.setBegin(beanList.begin);
                        likeInfoList.setFinish(beanList.isFinish);
                        callback.onSuccess(likeInfoList);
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
     * 删除赞
     *
     * @param requestParams
     * @param likeId
     * @param callback
     */
    public static void delLike(final RequestParams requestParams, long likeId, final IAsyncHttpResultCallback callback) {
        // This also writes into the caller's RequestParams: the like id goes under the key id, and
        // region is set to the constant 1 on every call.
        requestParams.put("id", String.valueOf(likeId));
        requestParams.put("region", String.valueOf(1));
        final String URL = AsynHttpUrl.HTTP_LIKE_DEL;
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
                        // The callback receives the whole BooleanBean rather than an unwrapped
                        // value, unlike getRCtoken, which unwraps its token string.
                        BooleanBean booleanBean = JSON.parseObject(baseBean.content, BooleanBean.class);
                        callback.onSuccess(booleanBean);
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
}
