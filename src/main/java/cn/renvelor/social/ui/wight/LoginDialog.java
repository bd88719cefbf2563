/*
 * Shows a full-screen login chooser that offers phone login and three third-party platforms
 * through ShareSDK. A platform tap logs analytics events, then authorize checks the network,
 * clears any stored account, shows the progress bar and asks the platform for the user. When that
 * completes, login passes the platform's user id and token to AccountManager's thirdLogin, running
 * it on mHandler's thread. A successful login either opens EditingInfoActivity when the profile is
 * incomplete or posts a logged-in event on EventBus; errors, cancels and failures hide the
 * progress bar. mContext must be an Activity, because several paths cast it.
 */
package cn.renvelor.social.ui.wight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.HostUser;
import cn.renvelor.social.ui.activity.EditingInfoActivity;
import cn.renvelor.social.ui.activity.LoginMainActivity;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.LogUtil;
import cn.renvelor.social.utils.UIUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LoginDialog extends Dialog {
    private final String TAG="LoginDialog";
    private ImageView mDialogCloseImg;
    private TextView mDialogLoginWeibo;
    private TextView mDialogLoginWeixin;
    private TextView mDialogLoginQQ;
    private TextView mDialogLoginMobile;
    private Context mContext;
    private LinearLayout mLinear;
    private ProgressBar mProgress;
    private OnCustomDialogListener customDialogListener;

    /**
     * Exposes the bar that authorize shows and that the callbacks and the close taps hide.
     */
    public ProgressBar getProgress() {
        return mProgress;
    }

    public interface OnCustomDialogListener {
        void back(int type);
    }

    public LoginDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContext =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_login);
        initViews();
        initListeners();

    }
    private void initListeners(){
        mDialogCloseImg.setOnClickListener(clickListener);
        mDialogLoginWeibo.setOnClickListener(clickListener);
        mDialogLoginWeixin.setOnClickListener(clickListener);
        mDialogLoginQQ.setOnClickListener(clickListener);
        mDialogLoginMobile.setOnClickListener(clickListener);
        mLinear.setOnClickListener(clickListener);
    }
    private void initViews(){
        mDialogCloseImg = (ImageView) findViewById(R.id.dialog_login_close);
        mDialogLoginWeibo = (TextView) findViewById(R.id.dialog_login_weibo);
        mDialogLoginWeixin = (TextView) findViewById(R.id.dialog_login_weixin);
        mDialogLoginQQ = (TextView) findViewById(R.id.dialog_login_qq);
        mDialogLoginMobile = (TextView) findViewById(R.id.dialog_login_mobile);
        mLinear = (LinearLayout)findViewById(R.id.dialog_login_linear);
        mProgress = (ProgressBar) findViewById(R.id.dialog_login_progress);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // loginType stays 0 for the close, background and phone taps, which keeps authorize
            // from running for them. Each platform case sets a login type and its Platform
            // together, so plat is non-null whenever authorize is called, as long as the
            // TYPE_LOGIN constants are non-zero.
            int loginType=0;
            Platform plat=null;
            switch (view.getId()) {
                case R.id.dialog_login_close:
                    // Close and background taps both dismiss and hide the progress bar, so the bar
                    // starts hidden if the same dialog is shown again.
                    LoginDialog.this.dismiss();
                    getProgress().setVisibility(View.GONE);
                    break;
                case R.id.dialog_login_linear:
                    LoginDialog.this.dismiss();
                    getProgress().setVisibility(View.GONE);
                    break;
                case R.id.dialog_login_mobile:
                    // Phone login leaves the dialog for LoginMainActivity. The event ids go to
                    // MobclickAgent unchanged, and the second id is shared by all four login
                    // choices.
                    LoginDialog.this.dismiss();
                    //umeng
                    MobclickAgent.onEvent(mContext, "0704");
                    //umeng
                    MobclickAgent.onEvent(mContext, "0712");
                    mContext.startActivity(new Intent(mContext, LoginMainActivity.class));
                    break;
                case R.id.dialog_login_weixin:
                    //umeng
                    MobclickAgent.onEvent(mContext, "0701");
                    //umeng
                    MobclickAgent.onEvent(mContext, "0712");
                    loginType=Constants.Account.TYPE_LOGIN_WX;
                    plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                    break;
                case R.id.dialog_login_weibo:
                    //umeng
                    MobclickAgent.onEvent(mContext, "0702");
                    //umeng
                    MobclickAgent.onEvent(mContext, "0712");
                    loginType=Constants.Account.TYPE_LOGIN_WB;
                    plat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                    break;
                case R.id.dialog_login_qq:
                    //umeng
                    MobclickAgent.onEvent(mContext, "0703");
                    //umeng
                    MobclickAgent.onEvent(mContext, "0712");
                    loginType=Constants.Account.TYPE_LOGIN_QQ;
                    plat = ShareSDK.getPlatform(mContext, QQ.NAME);
                    break;
            }
            if (loginType!=0){
                authorize(loginType,plat);
            }
        }
    };


    // 登录授权
    public void authorize(final int loginType,Platform plat) {
        // checkNetWork receives mContext cast to Activity. With no network nothing else happens,
        // so the progress bar is never shown.
        if (UIUtil.checkNetWork((Activity) mContext)){
            // A still-valid stored authorization is removed first, so the request starts without a
            // stored account.
            if (plat.isValid()) {
                plat.removeAccount();
            }
            mProgress.setVisibility(View.VISIBLE);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int action, Throwable t) {
                    // 操作失败的处理代码
                    mHandler.post(hideProgress);
                    // Only the three Wechat exception classes, matched by simple class name, send
                    // message 0, which makes mHandler show the not-installed alert. Other errors
                    // only hide the bar.
                    if (t!=null){
                        String expName =t.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)
                                || "WechatFavoriteNotSupportedException".equals(expName)) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onComplete(Platform platform, int action,
                                       HashMap<String, Object> hashMap) {
                    // 操作成功的处理代码
                    LogUtil.e(TAG, "onComplete()");
                    // The user id, token and icon are read from the platform's stored data at this
                    // point, and login then posts the server call onto mHandler.
                    login(loginType, platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getUserIcon());
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    // 操作取消的处理代码
                    LogUtil.e(TAG, "onCancel()");
                    mHandler.post(hideProgress);
                }
            });
            // SSOSetting(false) and showUser(null) start the user request, whose result arrives
            // through the listener set above. The stored account is removed again right after the
            // request starts.
            plat.SSOSetting(false);
            plat.showUser(null);
            plat.removeAccount();
        }

    }
    /**
     * ShareSDK calls its listener on its own thread, so the progress bar is hidden through mHandler.
     */
    private final Runnable hideProgress = new Runnable() {
        @Override
        public void run() {
            mProgress.setVisibility(View.GONE);
        }
    };
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the dialog. handleMessage shows the alert for any message it receives. Runnables
     * given to post run directly and never reach handleMessage, so only sendEmptyMessage triggers
     * the alert.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppMsgUtils.appMsgAlert((Activity) mContext,
                    "您还没有安装微信，无法使用此功能",
                    AppMsgUtils.styleAlert);
        }
    };
    private void login(final int loginType, final String thirdOpenId, final String thirdToken, final String headUrl) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on mHandler's thread. headUrl is not sent to thirdLogin; it is only
                        // forwarded to EditingInfoActivity.
                        AccountManager.getInstance(mContext).loginHttpImpl.thirdLogin(loginType, thirdOpenId, thirdToken, new IAsyncHttpResultCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                mProgress.setVisibility(View.GONE);
                                LoginDialog.this.dismiss();
                                // obj is cast to HostUser, so a successful thirdLogin must deliver
                                // that type.
                                HostUser hostUser = (HostUser) obj;
                                //if user info is not full load "EditingInfoActivity",else not load
                                if (hostUser.getIsInfoFull() == 0) {
                                    Intent intent = new Intent(mContext, EditingInfoActivity.class);
                                    intent.putExtra("headUrl", headUrl);
                                    intent.putExtra("loginType",loginType);
                                    mContext.startActivity(intent);
                                } else {
                                    // A complete profile notifies subscribers through the default
                                    // EventBus with LoginLogoutEventBus(true).
                                    EventBus.getDefault().post(new LoginLogoutEventBus(true));
                                    LoginDialog.this.dismiss();
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFailure(String msg, int code) {
                                // Failure shows the server message and hides the bar, but leaves
                                // the dialog open so that another platform can be tried.
                                AppMsgUtils.appMsgAlert(mContext, msg, AppMsgUtils.styleAlert);
                                mProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }

}
