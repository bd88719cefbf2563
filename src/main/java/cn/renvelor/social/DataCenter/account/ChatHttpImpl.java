/*
 * Posts one chat message's details to the HTTP_MESSAGE_SEND URL and returns the server's
 * FilterIMContent reply through an IAsyncHttpResultCallback. Fields are added to the caller's
 * RequestParams and sent by a new AsyncHttpClient. onSuccess checks the raw reply, parses the
 * BaseBean envelope, then parses its content a second time.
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
import cn.renvelor.social.bean.FilterIMContent;

import com.alibaba.fastjson.JSON;

import cz.msebera.android.httpclient.Header;

public class ChatHttpImpl {
    private static final String TAG = "ChatHttpImpl";

    /**
     * sendType decides whether any text is sent. The content field is added only for
     * Constants.Xmpp.MSG_TYPE_TXT. For any other type the content argument is ignored, and only
     * sendType and toUserId are added.
     */
    public static void filterAndBackupChatMessage(final RequestParams requestParams, int sendType, long toUserId, String content, final IAsyncHttpResultCallback callback) {

        requestParams.put("sendType", String.valueOf(sendType));
        requestParams.put("toUserId", String.valueOf(toUserId));
        if (sendType == Constants.Xmpp.MSG_TYPE_TXT) {
            requestParams.put("content", content);
        }
        final String URL = AsynHttpUrl.HTTP_MESSAGE_SEND;
        final AsyncHttpClient client = new AsyncHttpClient();
        client.post(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogHttp.onStart(TAG, URL, requestParams.toString());
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
                    // A reply rejected by AccountManager.checkHttpResult is reported with
                    // Constants.StatInfo.HTTP_ERROR_CODE rather than the HTTP status, and is never
                    // parsed.
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    // On success the envelope's content becomes a FilterIMContent, which is passed
                    // to the caller as the server built it.
                    FilterIMContent content = JSON.parseObject(baseBean.content, FilterIMContent.class);
                    callback.onSuccess(content);
                } else {
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                // Transport errors and error statuses pass the HTTP status code to the caller
                // together with the fixed retry message.
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
}
