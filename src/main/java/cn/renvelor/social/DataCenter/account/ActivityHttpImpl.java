/*
 * Sends activity requests to the server as asynchronous form POSTs and hands the decoded beans to
 * an IAsyncHttpResultCallback. Each static method adds its arguments to the caller's
 * RequestParams, picks a URL from AsynHttpUrl and posts with a new AsyncHttpClient. The method
 * returns before any reply arrives. Every handler follows one path: onStart logs the request and
 * forwards the event. onSuccess checks the raw reply, parses the BaseBean envelope, then either
 * builds the result bean from its content or passes on the server's message and stat. onFailure
 * reports a fixed retry message with the HTTP status. The three list calls also copy the paging
 * values begin and isFinish onto the list they return.
 */
package cn.renvelor.social.DataCenter.account;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.http.AsynHttpUrl;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.http.LogHttp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.renvelor.social.bean.ActivityDTOBean;
import cn.renvelor.social.bean.BaseBean;
import cn.renvelor.social.bean.BaseBeanList;
import cn.renvelor.social.bean.BooleanBean;
import cn.renvelor.social.bean.DestinshootList;
import cn.renvelor.social.bean.JoinInfoList;
import cn.renvelor.social.bean.LikeInfoList;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * Holds no state besides the log tag, and every method is static and stands alone, so the methods
 * can be called in any order and from any caller.
 */
public class ActivityHttpImpl {
    /**
     * Log tag passed to every LogHttp call in this class.
     */
    private static final String TAG = "ActivityHttpImp";
    /**
     * Fetches one page of activities. begin is the paging position sent to the server, and the
     * DestinshootList given to onSuccess carries the begin and isFinish values the server sends
     * back, which a caller can feed into the next request.
     */
    public static void getDestinshootList(final RequestParams requestParams, int getUserId, int aType, int category, int begin, final IAsyncHttpResultCallback callback){
        // Fields are added to the caller's own RequestParams object, so anything the caller put
        // there earlier is sent too. Each int goes out as its decimal string, for example a
        // category of 3 is sent as "3".
        requestParams.put("getUserId", String.valueOf(getUserId));
        requestParams.put("aType", String.valueOf(aType));
        requestParams.put("category", String.valueOf(category));
        requestParams.put("begin", String.valueOf(begin));
        final String URL = AsynHttpUrl.HTTP_ACTIVITY_LIST;
        // A fresh client is built for each request, so nothing configured on any other
        // AsyncHttpClient instance applies to this call.
        final AsyncHttpClient client = new AsyncHttpClient();
        // post returns at once, and the handler methods below run later as the library reports the
        // request's progress.
        client.post(URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Logs the URL with every request field, including those the caller added, then
                // tells the caller the request has begun.
                LogHttp.onStart(TAG, URL, requestParams.toString());
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Even a reply the library counts as a success can be rejected by
                // AccountManager.checkHttpResult. In that case nothing is parsed, and the caller
                // gets the fixed retry message with Constants.StatInfo.HTTP_ERROR_CODE in place of
                // the HTTP status.
                if (!AccountManager.checkHttpResult(statusCode, responseBody)) {
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                // Decodes the body with the platform's default charset.
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                // The reply is an envelope. stat says whether the call succeeded, message carries
                // the server's text, and content is itself a JSON string that needs a second
                // parse.
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    // Paged replies nest one level deeper: content parses to a BaseBeanList, whose
                    // list field holds the JSON of the items next to begin and isFinish.
                    BaseBeanList baseBeanList = JSON.parseObject(baseBean.content, BaseBeanList.class);
                    DestinshootList activityList = JSON.parseObject(baseBeanList.list, DestinshootList.class);
                    // The items JSON holds only the items, so the paging values are copied over
                    // from the outer BaseBeanList. A caller then reads, for example, isFinish true
                    // on the last page together with the begin the server returned.
                    activityList.setFinish(baseBeanList.isFinish);
                    activityList.setBegin(baseBeanList.begin);
                    callback.onSuccess(activityList);
                } else {
                    // When stat is not the success value, the server's own message and stat go to
                    // the caller unchanged.
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers transport errors and error statuses. Only the status code is logged, and
                // that same code is passed to the caller with the fixed retry message.
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
    /**
     * Loads a single activity, sending objId and getUserId, and gives the caller an
     * ActivityDTOBean.
     */
    public static void getActivityById(RequestParams requestParams, int objId,int getUserId, final IAsyncHttpResultCallback callback){
        requestParams.put("objId", String.valueOf(objId));
        requestParams.put("getUserId", String.valueOf(getUserId));
        final String URL = AsynHttpUrl.HTTP_ACTIVITY_GET_BY_ID;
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
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    // content is parsed into a generic JSON object only to read its activityDTO
                    // field as a string, which is then parsed into the bean. Any other fields in
                    // content are ignored.
                    ActivityDTOBean activityDTOBean = JSON.parseObject(JSON.parseObject(baseBean.content).getString("activityDTO"), ActivityDTOBean.class);
                    callback.onSuccess(activityDTOBean);
                } else {
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
    /**
     * Creates an activity from the given fields and reports the server's BooleanBean answer. The
     * date, price, address and link strings are sent exactly as the caller passes them.
     */
    public static void addActivity(RequestParams requestParams, int uId, String title, int category, int uidentity, int pCount, String address, String start_date, String end_date,
                                   int pFlag, String price, String pUrl,String remark, ArrayList<String> urlArray, final IAsyncHttpResultCallback callback){
        requestParams.put("uId", String.valueOf(uId));
        requestParams.put("title", title);
        requestParams.put("category", String.valueOf(category));
        requestParams.put("uidentity", String.valueOf(uidentity));
        requestParams.put("pCount", String.valueOf(pCount));
        requestParams.put("address", address);
        requestParams.put("start_date", start_date);
        requestParams.put("end_date", end_date);
        // The flag is sent under the key "pflag", with a lower-case f.
        requestParams.put("pflag", String.valueOf(pFlag));
        requestParams.put("price", price);
        requestParams.put("pUrl", pUrl);
        requestParams.put("remark", remark);
        // Joins urlArray into a single comma-separated field. For ["a.jpg", "b.jpg"] the loop
        // builds "a.jpg,b.jpg," and the step below drops the trailing comma, giving "a.jpg,b.jpg".
        StringBuffer sb=new StringBuffer();
        for(String  str:urlArray){
            sb.append(str).append(",");
        }
        // Without this guard an empty urlArray would call deleteCharAt(-1). With it, an empty list
        // is sent as an empty string.
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        requestParams.put("urlArray", sb.toString());
        final String URL = AsynHttpUrl.HTTP_ACTIVITY_ADD;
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
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    // Here content parses straight to a BooleanBean, with no inner list to unpack,
                    // and goes to the caller as is.
                    BooleanBean booleanBean = JSON.parseObject(baseBean.content, BooleanBean.class);
                    callback.onSuccess(booleanBean);
                } else {
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
    /**
     * Joins the activity identified by objId. Only objId is added here, so every other field sent
     * comes from the caller's requestParams.
     */
    public static void joinActivity(RequestParams requestParams, int objId, final IAsyncHttpResultCallback callback){
        requestParams.put("objId", String.valueOf(objId));
        final String URL = AsynHttpUrl.HTTP_ACTIVITY_JOIN;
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
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    BooleanBean booleanBean = JSON.parseObject(baseBean.content, BooleanBean.class);
                    callback.onSuccess(booleanBean);
                } else {
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
    /**
     * Posts objId and category to the HTTP_ACTIVITY_LIKE URL and hands the server's BooleanBean to
     * the caller.
     */
    public static void activityPlusNum(RequestParams requestParams, int objId,int category, final IAsyncHttpResultCallback callback){
        requestParams.put("objId", String.valueOf(objId));
        requestParams.put("category", String.valueOf(category));
        final String URL = AsynHttpUrl.HTTP_ACTIVITY_LIKE;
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
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                // The test is inverted compared with the other handlers, but the outcome is the
                // same: a non-success stat goes to onFailure, and success content goes to
                // onSuccess as a BooleanBean.
                if (baseBean.stat != AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    callback.onFailure(baseBean.message, baseBean.stat);
                } else {
                    callback.onSuccess(JSON.parseObject(baseBean.content, BooleanBean.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
    /**
     * Deletes the activity given by objId and handles the reply exactly as joinActivity does.
     */
    public static void delActivity(RequestParams requestParams, int objId, final IAsyncHttpResultCallback callback){
        requestParams.put("objId", String.valueOf(objId));
        final String URL = AsynHttpUrl.HTTP_ACTIVITY_DEL;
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
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    BooleanBean booleanBean = JSON.parseObject(baseBean.content, BooleanBean.class);
                    callback.onSuccess(booleanBean);
                } else {
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
    /**
     * Pages through the like records of objId from position begin. The reply is unpacked the same
     * way as the activity list, but into a LikeInfoList.
     */
    public static void getLikeList(RequestParams requestParams, int objId, int begin,final IAsyncHttpResultCallback callback){
        requestParams.put("objId", String.valueOf(objId));
        requestParams.put("begin", String.valueOf(begin));
        final String URL = AsynHttpUrl.HTTP_ACTIVITY_LIKE_LIST;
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
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    BaseBeanList baseBeanList= JSON.parseObject(baseBean.content, BaseBeanList.class);
                    LikeInfoList likeInfoList = JSON.parseObject(baseBeanList.list, LikeInfoList.class);
                    likeInfoList.setFinish(baseBeanList.isFinish);
                    likeInfoList.setBegin(baseBeanList.begin);
                    callback.onSuccess(likeInfoList);
                } else {
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
    /**
     * Pages through the join records of objId from position begin. The reply is unpacked into a
     * JoinInfoList with its begin and isFinish set from the outer BaseBeanList.
     */
    public static void getJoinList(RequestParams requestParams, int objId, int begin,final IAsyncHttpResultCallback callback){
        requestParams.put("objId", String.valueOf(objId));
        requestParams.put("begin", String.valueOf(begin));
        final String URL = AsynHttpUrl.HTTP_ACTIVITY_JOIN_LIST;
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
                    callback.onFailure("网络好像有问题，请重试", Constants.StatInfo.HTTP_ERROR_CODE);
                    return;
                }
                String result = new String(responseBody);
                LogHttp.onSuccess(TAG, URL, result);
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean.stat == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
                    BaseBeanList baseBeanList= JSON.parseObject(baseBean.content, BaseBeanList.class);
                    JoinInfoList joinInfoList = JSON.parseObject(baseBeanList.list, JoinInfoList.class);
                    joinInfoList.setFinish(baseBeanList.isFinish);
                    joinInfoList.setBegin(baseBeanList.begin);
                    callback.onSuccess(joinInfoList);
                } else {
                    callback.onFailure(baseBean.message, baseBean.stat);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogHttp.onFailure(TAG, URL, String.valueOf(statusCode));
                callback.onFailure("网络好像有问题，请重试", statusCode);
            }
        });
    }
}
