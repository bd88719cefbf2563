/*
 * Fetches the contact list with one asynchronous POST and hands the parsed ContactList to an
 * IAsyncHttpResultCallback. No fields are added here, so the request carries only what the caller
 * put into requestParams.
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
import cn.renvelor.social.bean.ContactList;
import cn.renvelor.social.utils.LogUtil;

import com.alibaba.fastjson.JSON;

import cz.msebera.android.httpclient.Header;

public class ContactHttpImpl {
    private static final String TAG = "ContactHttpImpl";

    public static void getContactList(final RequestParams requestParams, final IAsyncHttpResultCallback callback) {
        final String URL = AsynHttpUrl.HTTP_CONTACT_LIST;
        final AsyncHttpClient client = new AsyncHttpClient();
        client.post(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogHttp.onStart(TAG, URL, requestParams.toString());
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A reply rejected by AccountManager.checkHttpResult is reported with
                // Constants.StatInfo.HTTP_ERROR_CODE and is never parsed.
                if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                // The raw reply is logged twice before parsing: once through LogHttp and once more
                // through LogUtil.e.
                LogUtil.e(TAG, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    // On success the envelope's content is parsed into a ContactList. On a server
                    // error, the message and stat go to onFailure instead.
                    ContactList contactList = JSON.parseObject(baseBean.content, ContactList.class);
                    callback.onSuccess(contactList);
                } else {
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                // Transport errors and error statuses pass the HTTP status code to the caller with
                // the fixed retry message.
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
}
