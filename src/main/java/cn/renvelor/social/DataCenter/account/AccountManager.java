/*
 * Keeps the signed-in user's ID, token and flags in a private SharedPreferences file, and groups
 * the app's server requests into inner classes that one shared instance creates. Most group
 * methods build common parameters with getDefaultRequestParams (version, IMEI, stored user ID and
 * token) and pass them with their own arguments to a matching ...Impl class. They then relay
 * onStart, onSuccess and onFailure to the caller's callback unchanged. The login group's success
 * handlers also write credentials and the login flag, replace the host-user database row, cache
 * the user in mHostUser and may start an XMPP login; logout() undoes these and drops the shared
 * instance.
 */
package cn.renvelor.social.DataCenter.account;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.database.HostUserDatabaseHelper;
import cn.renvelor.social.DataCenter.http.AsynHttpUrl;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import com.loopj.android.http.RequestParams;
import cn.renvelor.social.DataCenter.im.XmppServiceImpl;
import cn.renvelor.social.DataCenter.system.DeviceInfo;
import cn.renvelor.social.bean.HostUser;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.utils.LogUtil;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;

/**
 * Single instance reached through getInstance. The inner request groups are non-static, so every
 * group method reads this instance's preferences, context and cached user.
 */
public class AccountManager {
    /**
     * Log tag for the missing-credential errors in getDefaultRequestParams and the logout message.
     */
    private static final String TAG = "AccountManager";
    /**
     * Null until the first getInstance call and again after release(). The next getInstance then
     * builds a fresh instance whose mHostUser starts as null.
     */
    private static AccountManager mInstance = null;
    /**
     * The context given when the instance was created. Preferences, the database helper, IMEI
     * lookup and the XMPP service all use it for the instance's whole lifetime.
     */
    private Context mContext;
    /**
     * In-memory copy of the current user, filled only by the login group's success handlers and
     * never loaded from the database. getLoginType, getUserSex and logout() read it.
     */
    private HostUser mHostUser;
    /**
     * Opened once in the constructor and shared by every getter and setter below, so all account
     * keys live in the same preferences file.
     */
    private SharedPreferences mSharedPreferences;

    private AccountManager(Context context) {
        mContext = context;
        // MODE_PRIVATE keeps the file readable only by this app. The name comes from Constants, so
        // any other code using that name sees the same keys.
        mSharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME_ACCOUNT, Context.MODE_PRIVATE);
        // The request groups are built here and exposed as public fields. Because they are inner
        // classes, each group stays bound to this instance even after release() replaces it.
        loginHttpImpl = new LoginHttp();
        zoneHttpImpl = new ZoneHttp();
        actionHttpImpl = new ActionHttp();
        activityHttp = new ActivityHttp();
        discussHttp = new DiscussHttp();
        settingsHttpImpl = new SettingsHttp();
        contactHttp = new ContactHttp();
        messageHttp = new MessageHttp();
        chatHttpImpl = new ChatHttp();
    }

    /**
     * The context argument matters only on the first call, or the first call after release().
     * Later calls return the existing instance whatever context they pass.
     */
    public static AccountManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AccountManager(context);
        }
        return mInstance;
    }

    /**
     * Builds a new RequestParams on every call, so callers such as getDiscussList can add keys
     * without affecting other requests. A missing ID or token drops that key and logs an error,
     * but the params are still returned. Example: before any login getUserId() is -1 and the token
     * is null, so only ver and imei are sent.
     */
    public RequestParams getDefaultRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ver", AsynHttpUrl.VER);
        requestParams.put("imei", DeviceInfo.getIMEI(mContext));
        // getUserId() and getUserToken() are each read twice, and each read goes to preferences,
        // so the values reflect the latest saved credentials.
        if (getUserId() != -1) {
            requestParams.put("userId", getUserId());
        } else {
            LogUtil.e(TAG, "userId is -1!");
        }
        // A null token is the default from getUserToken, meaning no token has been saved or it was
        // removed by logout().
        if (getUserToken() != null) {
            requestParams.put("userToken", getUserToken());
        } else {
            LogUtil.e(TAG, "userToken is null!");
        }
        return requestParams;
    }

    /**
     * Goes to the database on every call and does not touch mHostUser. After a restart this is the
     * only way to reach the stored user.
     */
    public HostUser getHostUser() {
        return HostUserDatabaseHelper.getHelper(mContext).queryHostUser();
    }

    /**
     * Static, so response handlers can use it without an instance. The null check runs before
     * decoding. new String(byte[]) decodes the body with the platform default charset.
     */
    public static boolean checkHttpResult(int statusCode, byte[] responseBody) {
        // A response counts as usable when its body is a JSON object, the envelope that every
        // endpoint answers with. The status code does not change the result.
        if (responseBody != null && JSON.isValidObject(new String(responseBody))) {
            return true;
        }
        return false;
    }

    /**
     * Drops only the static reference. Preferences and the database row stay as they are, and
     * groups already handed out keep pointing at the old instance.
     */
    public static void release() {
        mInstance = null;
    }

    /**
     * 用户已登录接口
     */
    public boolean isLogin() {
        // Defaults to false when the key was never written. onLogin sets it and logout() clears
        // it.
        return mSharedPreferences.getBoolean(Constants.SHARED_PREFERENCES_KEY_IS_LOGIN, false);
    }

    /**
     * 获取登录方式，无用户时返回-1。
     */
    public int getLoginType() {
        // mHostUser is set only when registerByMobile, loginByMobile, loginAuto, thirdLogin or
        // updateHostUserInfo succeeds on this instance. A freshly created instance returns -1 here even when
        // isLogin() is true. Use getHostUser() for the stored record.
        return mHostUser == null ? -1 : mHostUser.getLoginType();
    }

    /**
     * 获取用户ID接口，未保存时返回-1.
     */
    public long getUserId() {
        // -1 is both the default and the sentinel that getDefaultRequestParams tests before adding
        // userId. logout() removes the key, which brings this back to -1.
        return mSharedPreferences.getLong(Constants.SHARED_PREFERENCES_KEY_USER_ID, -1);
    }

    /**
     * 获取用户Token接口.
     * @return Token
     */
    public String getUserToken() {
        // Null is both the default and the sentinel tested by getDefaultRequestParams. It holds
        // until a login or registration handler saves a token.
        return mSharedPreferences.getString(Constants.SHARED_PREFERENCES_KEY_USER_TOKEN, null);
    }

    /**
     * 获取用户性别接口，无用户时返回-1。
     */
    public int getUserSex() {
        // Same rule as getLoginType(): -1 until a registration or login call has succeeded on
        // this instance.
        return mHostUser == null ? -1 : mHostUser.getUserInfo().getUserSex();
    }

    /**
     * 已登录接口
     * @param isLogin true:表示已登录;false:表示未登录.
     */
    private void setIsLogin(boolean isLogin) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // That is why onLogin can read the flag back immediately through isLogin().
        mSharedPreferences.edit().putBoolean(Constants.SHARED_PREFERENCES_KEY_IS_LOGIN, isLogin).apply();
    }

    /**
     * The boxed Long is unboxed for putLong, so passing null throws a NullPointerException instead
     * of storing anything.
     */
    private void saveUserId(Long userId) {
        mSharedPreferences.edit().putLong(Constants.SHARED_PREFERENCES_KEY_USER_ID, userId).apply();
    }
    /**
     * Removing the key rather than writing a value makes getUserId() fall back to its -1 default.
     */
    private void deleteUserId() {
        mSharedPreferences.edit().remove(Constants.SHARED_PREFERENCES_KEY_USER_ID).apply();
    }

    /**
     * 保存Token.
     * @param userToken
     */
    private void saveUserToken(String userToken) {
        // For SharedPreferences, putString with a null value acts like removing the key, so a
        // response without a token leaves getUserToken() returning null.
        mSharedPreferences.edit().putString(Constants.SHARED_PREFERENCES_KEY_USER_TOKEN, userToken).apply();
    }
    /**
     * After removal getUserToken() returns null, and getDefaultRequestParams stops sending
     * userToken.
     */
    private void deleteUserToken() {
        mSharedPreferences.edit().remove(Constants.SHARED_PREFERENCES_KEY_USER_TOKEN).apply();
    }

    /**
     * 信息推送开关接口
     */
    public void setMessageKey(boolean open) {
        // Stores the push-message switch. Reads go through getMessageKey, whose default is true.
        mSharedPreferences.edit().putBoolean(Constants.SHARED_PREFERENCES_KEY_PUSH_MESSAGE_OPEN, open).apply();
    }

    public boolean getMessageKey() {
        // Returns true until setMessageKey(false) has been called, so push messages count as on by
        // default.
        return mSharedPreferences.getBoolean(Constants.SHARED_PREFERENCES_KEY_PUSH_MESSAGE_OPEN, true);
    }

    /**
     * 图片查看接口
     */
    public void setIsPicsBrowserFirst(boolean isFirst) {
        // Marks whether the picture browser has been opened before. Nothing here resets it,
        // including logout().
        mSharedPreferences.edit().putBoolean(Constants.SHARED_PREFERENCES_KEY_PICSBROWSER_IS_FIRST, isFirst).apply();
    }

    public boolean isPicsBrowserFirst() {
        // Defaults to true, so the first check after install reports a first visit until a false
        // value is saved.
        return mSharedPreferences.getBoolean(Constants.SHARED_PREFERENCES_KEY_PICSBROWSER_IS_FIRST, true);
    }

    /**
     * Profile, photo and relationship requests. Every method sends the default params plus its own
     * arguments to ZoneHttpImpl. The private constructor means only AccountManager creates it.
     */
    public class ZoneHttp {
        private ZoneHttp() {}

        /**
         * fileType is turned into its decimal string before the upload call. For example, 2 is
         * sent as "2".
         */
        public void uploadFile(File file, int fileType, final IAsyncHttpResultCallback callback) {
            // The wrapper only forwards, so the caller gets exactly the response object and error
            // values that ZoneHttpImpl produces. No account state changes here.
            ZoneHttpImpl.uploadFile(getDefaultRequestParams(), file, String.valueOf(fileType), new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * photoUrl is passed as given, typically a location returned by an earlier uploadFile; the
         * two calls are not chained here.
         */
        public void uploadPhoto(String photoUrl, int albumId, String remark, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.uploadPhoto(getDefaultRequestParams(), photoUrl, albumId, remark, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * The photo ID is a long here. plusNum takes its object ID as an int.
         */
        public void deletePhoto(long photoId, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.deletePhoto(getDefaultRequestParams(), photoId, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * The order in which the three callbacks are overridden makes no difference; each one is
         * forwarded as is.
         */
        public void follow(long followUserId, int followType, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.follow(getDefaultRequestParams(), followUserId, followType, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * userId picks the profile to fetch. The stored ID of the requester still goes in the
         * default params.
         */
        public void getUserInfo(long userId, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.getUserInfo(getDefaultRequestParams(), userId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * Calls getPhotoObj and passes getUserId separately from the userId already in the default
         * params. The two can differ when viewing as another user.
         */
        public void getPhoto(long photoId, int getUserId, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.getPhotoObj(getDefaultRequestParams(), photoId, getUserId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * begin is the paging offset and is passed to the implementation unchanged.
         */
        public void getPhotoList(long userId, int begin, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.getPhotoList(getDefaultRequestParams(), userId, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * objId and category pass straight through, so category decides what kind of object the
         * count applies to on the server side.
         */
        public void plusNum(int objId, int category, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.plusNum(getDefaultRequestParams(), objId, category, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * defriendType passes through unchanged, as followType does in follow.
         */
        public void defriend(long defriendUserId, int defriendType, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.defriend(getDefaultRequestParams(), defriendUserId, defriendType, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * Sends three identifiers together: the reported user, the kind of place the report came
         * from, and the ID within it.
         */
        public void report(long reportUserId, int reportFrom, long reportFromId, final IAsyncHttpResultCallback callback) {
            ZoneHttpImpl.report(getDefaultRequestParams(), reportUserId, reportFrom, reportFromId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
    }

    /**
     * Created in the constructor and never reassigned, though the field is public and non-final.
     */
    public ZoneHttp zoneHttpImpl; // Zone模块接口实现类

    /**
     * Registration, login and logout requests. Unlike the other groups, its success handlers
     * change shared state: preferences, the host-user row, mHostUser and the XMPP session.
     */
    public class LoginHttp {
        private LoginHttp() {}

        /**
         * 登陆成功后的操作
         * @param hostUser HostUser对象
         */
        private void onLogin(HostUser hostUser) {
            // The flag is written first, so the isLogin() check below sees true.
            AccountManager.this.setIsLogin(true);
            // The ID and token are stored before the XMPP login below.
            saveIdAndToken(hostUser);
            // Reads back the flag written above. apply() has already placed it in memory, so this
            // path requests the XMPP login.
            if(isLogin()) {
                XmppServiceImpl.getInstance(mContext, "com.wee.action.LOGIN").Login();
            }
        }

        /**
         * A user ID of 0 means the response carries its ID and token inside getUserInfo()
         * instead, so both values are taken from there.
         */
        private void saveIdAndToken(HostUser hostUser) {
            // Example: a response with top-level userId 0 and getUserInfo().getUid() 42 stores 42.
            // A response with top-level userId 7 stores 7 and never looks at getUserInfo().
            if (hostUser.getUserId() != 0) {
                AccountManager.this.saveUserId(hostUser.getUserId());
                AccountManager.this.saveUserToken(hostUser.getUserToken());
            } else {
                AccountManager.this.saveUserId(hostUser.getUserInfo().getUid());
                AccountManager.this.saveUserToken(hostUser.getUserInfo().getUserToken());
            }
        }

        /**
         * 启动APP
         */
        public void startApp(int pid, int f, int w, int h, String imei, String imsi, final IAsyncHttpResultCallback callback) {
            // Does not use getDefaultRequestParams. The stored ID and token are passed as plain
            // arguments, so before any login they arrive as -1 and null instead of being left out.
            LoginHttpImpl.startApp(pid, f, w, h, getUserId(), getUserToken(), imei, imsi,  new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * APP注册时，发送手机验证码
         * @param mobile 手机号
         * @param callback 回调接口
         */
        public void requestSendAuthCode(String mobile, int operationType, final IAsyncHttpResultCallback callback) {
            // Only forwards. Nothing from the response is stored, so the code has to be passed
            // back later through registerByMobile's authcode.
            LoginHttpImpl.requestSendAuthcode(getDefaultRequestParams(), mobile, operationType, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 手机注册
         * @param operationType
         * @param mobile 手机号
         * @param password 密码
         * @param authcode 验证码
         */
        public void registerByMobile(int operationType, String mobile, String password, String authcode, final IAsyncHttpResultCallback callback) {
            // operationType is forwarded unchanged; it is the same argument name
            // requestSendAuthCode uses.
            LoginHttpImpl.registerByMobile(getDefaultRequestParams(), operationType, mobile, password, authcode, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    // The registered user becomes the cached one, so getLoginType() and getUserSex()
                    // answer for it. Registration stores the ID, token and database row, but does
                    // not set the login flag or start the XMPP login.
                    mHostUser = (HostUser) response;
                    // Registration always reads the ID and token from getUserInfo(). The
                    // incomplete branches of loginByMobile and thirdLogin read the top-level
                    // fields, and fall back to getUserInfo() when the top-level ID is 0.
                    AccountManager.this.saveUserId(mHostUser.getUserInfo().getUid());
                    // Stored with apply(), so getDefaultRequestParams sees the new token on the
                    // next request even before the disk write ends.
                    AccountManager.this.saveUserToken(mHostUser.getUserInfo().getUserToken());
                    // Delete-then-insert swaps the stored row for the new user; getHostUser() then
                    // returns the registered user.
                    if (HostUserDatabaseHelper.getHelper(mContext).isHostUserExist()) {
                        HostUser hostUserDB = HostUserDatabaseHelper.getHelper(mContext).queryHostUser();
                        HostUserDatabaseHelper.getHelper(mContext).deleteHostUser(hostUserDB);
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(mHostUser);
                    } else {
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(mHostUser);
                    }
                    // The callback gets the cast HostUser, the same object as the raw response.
                    callback.onSuccess(mHostUser);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**手机登陆
         * @param mobile
         * @param password
         */
        public void loginByMobile(String mobile, String password, final IAsyncHttpResultCallback callback) {
            // The request is built from the current default params, so any credentials left from
            // an earlier session are sent with the login.
            LoginHttpImpl.loginByMobile(getDefaultRequestParams(), mobile, password, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    // Only getIsInfoFull() == 1 reaches onLogin. In the other branch the ID and
                    // token are saved, but the login flag stays unset and no XMPP login starts.
                    // isLogin() then still returns false, while getDefaultRequestParams() already
                    // sends the new credentials.
                    HostUser hostUser = (HostUser) response;
                    // 1：完善信息；0：未完善
                    if (hostUser.getIsInfoFull() == 1) {
                        // onLogin saves the ID and token itself, so this branch needs no separate
                        // saveIdAndToken call.
                        onLogin(hostUser);
                    } else {
                        // The ID and token are stored so a profile-completion request can
                        // authenticate. updateHostUserInfo's success later calls onLogin and sets
                        // the flag.
                        saveIdAndToken(hostUser);
                    }
                    // 保存HostUser对象到数据库
                    if (HostUserDatabaseHelper.getHelper(mContext).isHostUserExist()) {
                        // The row is replaced whichever branch ran above, so even a user with an
                        // incomplete profile becomes the stored host user.
                        HostUser hostUserDB = HostUserDatabaseHelper.getHelper(mContext).queryHostUser();
                        HostUserDatabaseHelper.getHelper(mContext).deleteHostUser(hostUserDB);
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(hostUser);
                    } else {
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(hostUser);
                    }
                    // The cache is set only after the database write, right before the callback,
                    // so code running inside the callback sees the new user from both
                    // getHostUser() and getLoginType().
                    mHostUser = hostUser;
                    callback.onSuccess(mHostUser);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 自动登陆接口
         * @param androidId androidId
         */
        public void loginAuto(String androidId, final IAsyncHttpResultCallback callback) {
            // The request carries only the default parameters, so it authenticates with the ID and
            // token saved by an earlier login.
            LoginHttpImpl.loginAuto(getDefaultRequestParams(), new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    HostUser hostUser = (HostUser) response;
                    // No isInfoFull check here: every successful automatic login sets the flag and
                    // requests the XMPP login.
                    onLogin(hostUser);
                    // 保存HostUser对象到数据库
                    if (HostUserDatabaseHelper.getHelper(mContext).isHostUserExist()) {
                        HostUser hostUserDB = HostUserDatabaseHelper.getHelper(mContext).queryHostUser();
                        HostUserDatabaseHelper.getHelper(mContext).deleteHostUser(hostUserDB);
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(hostUser);
                    } else {
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(hostUser);
                    }
                    mHostUser = hostUser;
                    callback.onSuccess(mHostUser);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 第三方登陆接口
         * @param loginType 登录类型
         */
        public void thirdLogin(int loginType, String thirdOpenId, String thirdToken, final IAsyncHttpResultCallback callback) {
            // loginType and the third-party credentials are forwarded as given. After success,
            // getLoginType() reports whatever type the response's HostUser holds.
            LoginHttpImpl.thirdLogin(getDefaultRequestParams(), loginType, thirdOpenId, thirdToken, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    HostUser hostUser = (HostUser) response;
                    // 1：完善信息；0：未完善
                    if (hostUser.getIsInfoFull() != 0) {
                        // This test is != 0, while loginByMobile tests == 1. A value such as 2
                        // therefore logs in fully here but would only save credentials in
                        // loginByMobile.
                        onLogin(hostUser);
                    } else {
                        saveIdAndToken(hostUser);
                    }
                    // 保存HostUser对象到数据库
                    if (HostUserDatabaseHelper.getHelper(mContext).isHostUserExist()) {
                        HostUser hostUserDB = HostUserDatabaseHelper.getHelper(mContext).queryHostUser();
                        HostUserDatabaseHelper.getHelper(mContext).deleteHostUser(hostUserDB);
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(hostUser);
                    } else {
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(hostUser);
                    }
                    // As in the other login paths, the row is replaced before the cache, and the
                    // callback runs last.
                    mHostUser = hostUser;
                    callback.onSuccess(mHostUser);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 退出登陆
         * @param imei  IMEI
         */
        public void logout(String imei, final IAsyncHttpResultCallback callback) {
            // Only sends the request and forwards its outcome. Preferences, the database row and
            // the XMPP session are cleared by logout() with no arguments.
            LoginHttpImpl.logout(getDefaultRequestParams(), new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 更新HostUser信息接口
         */
        public void updateHostUserInfo(UserInfo userInfo, final IAsyncHttpResultCallback callback) {
            // These parameters are built by hand rather than with getDefaultRequestParams().
            // userId and userToken are always put, even when they are -1 or null, and no error is
            // logged for missing values.
            RequestParams requestParams = new RequestParams();
            requestParams.put("ver", AsynHttpUrl.VER);                      // 版本号
            requestParams.put("imei", DeviceInfo.getIMEI(mContext));        // IMEI
            // A stored ID of -1 is sent as -1 rather than being left out as
            // getDefaultRequestParams would do.
            requestParams.put("userId", AccountManager.this.getUserId());
            requestParams.put("userToken", AccountManager.this.getUserToken());

            // The call goes to ZoneHttpImpl even though the method sits in the login group. Its
            // success is treated as a login.
            ZoneHttpImpl.updateHostUserInfo(requestParams, userInfo, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    HostUser hostUserResponse = (HostUser) response;
                    // Calls onLogin with no isInfoFull check. This is the path that sets the login
                    // flag for users whose mobile or third-party login only saved credentials.
                    onLogin(hostUserResponse);
                    if (HostUserDatabaseHelper.getHelper(mContext).isHostUserExist()) {
                        HostUser hostUserDB = HostUserDatabaseHelper.getHelper(mContext).queryHostUser();
                        HostUserDatabaseHelper.getHelper(mContext).deleteHostUser(hostUserDB);
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(hostUserResponse);
                    } else {
                        HostUserDatabaseHelper.getHelper(mContext).insertHostUser(hostUserResponse);
                    }
                    // The cache ends up holding the server's returned user, not the UserInfo the
                    // caller sent.
                    mHostUser = hostUserResponse;
                    callback.onSuccess(hostUserResponse);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 登出
         */
        public void logout() {
            // Teardown order: the database row for the cached user goes first, then the login
            // flag, ID and token, then the XMPP session. If nothing was cached by a login call on
            // this instance (after a restart), the stored row is deleted.
            HostUserDatabaseHelper.getHelper(mContext).deleteHostUser(mHostUser != null ? mHostUser : getHostUser());
            // Cleared before the ID and token, so isLogin() already reports false while the
            // credential keys are being removed.
            setIsLogin(false);
            // With the ID and token gone, getDefaultRequestParams sends only ver and imei and logs
            // two errors until the next login.
            deleteUserId();
            deleteUserToken();
            LogUtil.e(TAG, "退出登录清空数据完成");
            // The XMPP service is looked up with the same action string that onLogin used for its
            // login.
            XmppServiceImpl.getInstance(mContext, "com.wee.action.LOGIN").logout();
            // Runs last, so every step above used this instance. The next getInstance builds a new
            // instance with no cached user.
            AccountManager.release();
        }
    }
    /**
     * The login group, created once per instance in the constructor.
     */
    public LoginHttp loginHttpImpl; // Login模块接口

    /**
     * Feed and follow-list requests. Each method forwards default params plus paging and user
     * arguments to ActionHttpImp and relays the callbacks.
     */
    public class ActionHttp {
        private ActionHttp() {}

        /**
         * 获取推荐页图片列表
         * 传入参数:1.begin 起始位置;2.getUserId 获取用户ID.
         */
        public void getRecommendPage(int begin, int getUserId, final IAsyncHttpResultCallback callback) {
            // The int getUserId argument names whose page to fetch. It is passed alongside the
            // stored userId in the default params.
            ActionHttpImp.getRecommendPage(getDefaultRequestParams(), begin, getUserId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
        
        /**
         * 获取推荐列表
         * @param begin
         * @param callback
         */
        public void getRecommendList(int begin, final IAsyncHttpResultCallback callback) {
            // Passes the stored user ID as its own argument. When logged in, the same value also
            // travels as userId in the default params. Before login it is -1 here while the userId
            // key is left out.
            ActionHttpImp.getRecommendList(getDefaultRequestParams(), begin, getUserId(), new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 获取关注者列表
         * @param getUserId 获取用户ID
         * @param begin begin
         * @param callback callback
         */
        public void getFansList(int begin, long getUserId, final IAsyncHttpResultCallback callback) {
            // The method takes begin first but passes getUserId first, so the argument order
            // changes at this call.
            ActionHttpImp.getFansList(getDefaultRequestParams(), getUserId, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 获取关注用户列表
         * @param begin begin
         * @param userId userId
         * @param callback callback
         */
        public void getFollows(int begin, long userId, final IAsyncHttpResultCallback callback) {
            // Unlike getFansList, begin and userId reach ActionHttpImp in the same order the
            // method receives them.
            ActionHttpImp.getFollows(getDefaultRequestParams(), begin, userId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 获取关注图片列表接口
         * @param userId 被查找的userId
         * @param begin begin
         * @param callback callback
         */
        public void getFollowList(int userId, int begin, final IAsyncHttpResultCallback callback) {
            // userId is an int here, while getFansList and getFollows take a long.
            ActionHttpImp.getFollowList(getDefaultRequestParams(), userId, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 获取发现图片
         * @param callback callback
         */
        public void getDiscoverPhotosList(int begin, final IAsyncHttpResultCallback callback) {
            // Only the paging offset is added; the viewer is identified by the default params.
            ActionHttpImp.getDiscoverPhotosList(getDefaultRequestParams(), begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
    }
    /**
     * The action group, created once per instance in the constructor.
     */
    public ActionHttp actionHttpImpl; // Action模块接口

    /**
     * Activity listing, posting, joining and liking requests through ActivityHttpImpl. It has no
     * private constructor, but as a non-static inner class it still needs an AccountManager
     * instance to be built.
     */
    public class ActivityHttp {

        /**
         * 获取目的地活动列表
         * @param getUserId 获取人的USerId
         * @param aType aType
         * @param category category
         * @param begin begin
         * @param callback callback
         */
        public void getDestinshootList(int getUserId, int aType, int category, int begin, final IAsyncHttpResultCallback callback) {
            // All four numeric filters pass through unchanged. begin pages the list, as in the
            // other list calls.
            ActivityHttpImpl.getDestinshootList(getDefaultRequestParams(), getUserId, aType, category, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 个人中心目的地信息推送获取内容接口
         * @param objId objId
         * @param getUserId getUserId
         * @param callback callback
         */
        public void getActivityById(int objId, int getUserId, final IAsyncHttpResultCallback callback) {
            // objId picks the activity, and getUserId is the viewer passed separately from the
            // stored ID.
            ActivityHttpImpl.getActivityById(getDefaultRequestParams(), objId, getUserId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 发布活动接口
         * @param uId int
         * @param title String
         * @param category int
         * @param uidentity int
         * @param pCount int
         * @param address String
         * @param start_date String
         * @param end_date String
         * @param pFlag int
         * @param price String
         * @param pUrl String
         * @param remark String
         * @param urllist ArrayList<String>
         * @param callback callback
         */
        public void addActivity(int uId, String title, int category, int uidentity, int pCount, String address,
                                      String start_date, String end_date, int pFlag, String price, String pUrl,
                                      String remark, ArrayList<String> urllist,
                                      final IAsyncHttpResultCallback callback) {
            // The thirteen arguments are passed in the same order they are received. urllist is
            // handed over as the same list object.
            ActivityHttpImpl.addActivity(getDefaultRequestParams(), uId, title, category, uidentity, pCount, address, start_date,
                    end_date, pFlag, price, pUrl, remark, urllist,
                    new IAsyncHttpResultCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            callback.onSuccess(response);
                        }

                        @Override
                        public void onStart() {
                            callback.onStart();
                        }

                        @Override
                        public void onFailure(String errMsg, int statusCode) {
                            callback.onFailure(errMsg, statusCode);
                        }
                    });
        }

        /**
         * 参加活动接口
         * @param objId ojbId
         * @param callback callback
         */
        public void joinActivity(int objId, final IAsyncHttpResultCallback callback) {
            // Joining needs only the activity ID, because the joining user is identified by the
            // default params.
            ActivityHttpImpl.joinActivity(getDefaultRequestParams(), objId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 个人中心目的地信息点赞接口
         * @param objId objId
         * @param category category
         * @param callback callback
         */
        public void activityPlusNum(int objId, int category, final IAsyncHttpResultCallback callback) {
            // Same argument shape as ZoneHttp.plusNum, but routed through ActivityHttpImpl.
            ActivityHttpImpl.activityPlusNum(getDefaultRequestParams(), objId, category, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 删除目的地活动
         * @param objId objId
         * @param callback callback
         */
        public void delActivity(int objId, final IAsyncHttpResultCallback callback) {
            // Deletes by activity ID. The requester's identity comes from the default params.
            ActivityHttpImpl.delActivity(getDefaultRequestParams(), objId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 喜欢目的地活动的人的列表
         * @param objId objId
         * @param begin begin
         * @param callback callback
         */
        public void getLikeList(int objId, int begin, final IAsyncHttpResultCallback callback) {
            // Paged with begin like the other list calls. objId names the activity whose likers
            // are listed.
            ActivityHttpImpl.getLikeList(getDefaultRequestParams(), objId, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 参加目的地活动的人员列表
         * @param objId objId
         * @param begin begin
         * @param callback callback
         */
        public void getJoinList(int objId, int begin, final IAsyncHttpResultCallback callback) {
            // Same shape as getLikeList, for the participant list.
            ActivityHttpImpl.getJoinList(getDefaultRequestParams(), objId, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
    }
    /**
     * The activity group, created once per instance in the constructor.
     */
    public ActivityHttp activityHttp; // Activity模块接口

    /**
     * Comment listing, posting and deleting through DiscussHttpImpl. Like ActivityHttp, it has no
     * private constructor.
     */
    public class DiscussHttp {

        /**
         * 获取个人评论信息
         * @param userId userId
         * @param begin begin
         * @param callback callback
         */
        public void getUserDiscussList(int userId, int begin, final IAsyncHttpResultCallback callback) {
            // userId is an int that names whose comments to list, separate from the stored ID in
            // the default params.
            DiscussHttpImpl.getUserDiscussList(getDefaultRequestParams(), userId, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 获取目的地活动评论
         * @param objId objId
         * @param category category
         * @param begin begin
         * @param callback callback
         */
        public void getObjectDiscussList(int objId, int category, int begin, final IAsyncHttpResultCallback callback) {
            // category together with objId identifies the commented object, and begin pages the
            // results.
            DiscussHttpImpl.getObjectDiscussList(getDefaultRequestParams(), objId, category, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 目的地活动评论接口
         * @param objId objId
         * @param category category
         * @param content content
         * @param duid duid
         * @param callback callback
         */
        public void discuss(long objId, int category, String content, long duid, final IAsyncHttpResultCallback callback) {
            // objId and duid are longs here, while the list calls take int IDs. duid is forwarded
            // unchanged.
            DiscussHttpImpl.discuss(getDefaultRequestParams(), objId, category, content, duid, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 目的地活动评论删除接口
         * @param discussId discussId
         * @param callback callback
         */
        public void discussDel(long discussId, final IAsyncHttpResultCallback callback) {
            // Deletes by comment ID. The requester is identified by the default params.
            DiscussHttpImpl.discussDel(getDefaultRequestParams(), discussId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
    }
    /**
     * The discussion group, created once per instance in the constructor.
     */
    public DiscussHttp discussHttp; // Discuss模块接口

    /**
     * Message-centre requests through MessageHttpImpl. getDiscussList adds its own keys to the
     * params instead of passing extra arguments.
     */
    public class MessageHttp {
        private MessageHttp() {}

        /**
         * 获取消息token
         */
        public void getRCtoken(final IAsyncHttpResultCallback callback) {
            // Sends only the default params. The token in the response is forwarded and not stored
            // here.
            MessageHttpImpl.getRCtoken(getDefaultRequestParams(), new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 获取评论信息列表
         * @param begin
         * @param callback
         */
        public void getDiscussList(int begin, final IAsyncHttpResultCallback callback) {
            RequestParams params = getDefaultRequestParams();
            // Uses the stored ID, so the list is always the current user's. Before login this puts
            // -1, even though the userId key itself was left out.
            params.put("getUserId", getUserId());
            // begin is sent as a decimal string. For example, 20 becomes "20".
            params.put("begin", String.valueOf(begin));
            MessageHttpImpl.getDiscussList(params, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 获取点赞列表接口
         * @param userId userId
         * @param begin begin
         * @param callback callback
         */
        public void getLikeUserList(int userId, int begin, final IAsyncHttpResultCallback callback) {
            // userId and begin are passed as separate arguments rather than added as keys, unlike
            // getDiscussList.
            MessageHttpImpl.getLikeUserList(getDefaultRequestParams(), userId, begin, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 删除点赞信息接口
         * @param likeId likeId
         * @param callback callback
         */
        public void delLike(int likeId, final IAsyncHttpResultCallback callback) {
            // likeId is an int and is forwarded unchanged.
            MessageHttpImpl.delLike(getDefaultRequestParams(), likeId, new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
    }
    /**
     * The message group, created once per instance in the constructor.
     */
    public MessageHttp messageHttp;

    /**
     * Settings requests through SettingsHttpImpl. The private constructor limits creation to
     * AccountManager.
     */
    public class SettingsHttp {
        private SettingsHttp() {}

        /**
         * 反馈接口
         * @param requestParams
         * @param feedbackContent
         * @param callback
         */
        public void feedback(RequestParams requestParams, String feedbackContent, final IAsyncHttpResultCallback callback) {
            // Settings calls take caller-built RequestParams and add no version, IMEI, ID or token
            // themselves. Callers typically pass getDefaultRequestParams().
            SettingsHttpImpl.feedback(requestParams, feedbackContent, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * 修改密码接口
         * @param requestParams
         * @param oldPassWord
         * @param newPassWord
         * @param callback
         */
        public void resetPassword(RequestParams requestParams, String oldPassWord, String newPassWord, final IAsyncHttpResultCallback callback) {
            // The old and new passwords are forwarded as given. Stored credentials change only if
            // the caller's params or later calls change them.
            SettingsHttpImpl.resetPassword(requestParams, oldPassWord, newPassWord, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }

        /**
         * app 更新接口
         * @param requestParams
         * @param pid
         * @param verName
         * @param callback
         */
        public void appUpdate(RequestParams requestParams, int pid, String verName, final IAsyncHttpResultCallback callback) {
            // pid and verName are forwarded with the caller's params. The callback receives
            // whatever SettingsHttpImpl returns.
            SettingsHttpImpl.appUpdate(requestParams, pid, verName, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
    }
    /**
     * The settings group, created once per instance in the constructor.
     */
    public SettingsHttp settingsHttpImpl;

    /**
     * Address-book request group, limited by its private constructor to creation by
     * AccountManager.
     */
    public class ContactHttp {
        private ContactHttp() {}

        /**
         * 获取通讯录列表
         * @param callback
         */
        public void getContactList(final IAsyncHttpResultCallback callback) {
            // Sends only the default params, so the list that comes back is tied to the stored
            // user ID and token.
            ContactHttpImpl.getContactList(getDefaultRequestParams(), new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
    }
    /**
     * The contact group, created once per instance in the constructor.
     */
    public ContactHttp contactHttp;

    /**
     * Chat request group, with one call that sends a direct message's content to ChatHttpImpl.
     */
    public class ChatHttp {
        private ChatHttp() {}

        /**
         * 过滤并备份单聊信息
         * @param sendType 发送类型
         * @param toUserId 对方ID
         * @param content  发送内容
         * @param callback
         */
        public void filterAndBackupChatMessage(int sendType, long toUserId, String content, final IAsyncHttpResultCallback callback) {
            // sendType, toUserId and content are forwarded unchanged. The sender is identified by
            // the default params.
            ChatHttpImpl.filterAndBackupChatMessage(getDefaultRequestParams(), sendType, toUserId, content, new IAsyncHttpResultCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Object response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {
                    callback.onFailure(errMsg, statusCode);
                }
            });
        }
    }
    /**
     * The chat group, created once per instance in the constructor.
     */
    public ChatHttp chatHttpImpl;

}
