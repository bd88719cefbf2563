/*
 * Offers a share panel for a photo, a shoot invitation or an activity, which the caller describes
 * through one of the setShare*Info methods before the user taps an icon. A click logs an analytics
 * event and then either posts to WeChat Moments through shareWXFriend, posts to WeChat, QQ or
 * QZone through share, or hands the same data to a ShareWBDialog for Weibo. Every click ends by
 * dismissing the panel. The dialog itself is the ShareSDK listener, and its callbacks send
 * messages to a Handler that shows the success toast or the missing-WeChat alert. Each shared link
 * is the server base chosen in onCreate plus the id and category as query parameters.
 */
package cn.renvelor.social.ui.wight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.renvelor.social.DataCenter.Config;
import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.R;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.LogUtil;
import cn.renvelor.social.utils.UIUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShareDialog extends Dialog implements PlatformActionListener{
    private final String TAG = "ShareDialog";
    private Context mContext;
	ImageView imgShareFriends, imgShareWXFriend, imgShareQQ ,imgShareQZone, imgShareWeibo;
	TextView tvCancel;
	private RelativeLayout mRelative;
	/**
	 * Holds only the base ending in "?"; share and shareWXFriend append the query, so a share
	 * needs onCreate to have run first.
	 */
	private String shareTitle, shareUrl;
	private MyProgressDialog mProgress;
	/**
	 * Only the photo type sends this image; the other types use a fixed icon URL.
	 */
	private String imageUrl = null, userNickName;
	/**
	 * One id field serves all three share types; whichever setter ran last decides it.
	 */
	private long shareId;
	private int shareObjType;
	private OnCustomDialogListener customDialogListener;
	
	
	public ShareDialog(Context context,int shareObjType) {
		super(context, R.style.Dialog_Fullscreen);
		this.mContext = context;
		this.shareObjType = shareObjType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // A SERVER_ENVIRONMENT of 1 picks the base on one port, and any other value picks the
        // other port.
        if(Config.SERVER_ENVIRONMENT ==1){
              shareUrl = "http://www.share.example:89/getObject.htm?";
        }else{
              shareUrl = "http://www.share.example:85/getObject.htm?";
        }
		setContentView(R.layout.dialog_share);
		initViews();
		initListeners();
	}

	private void initListeners() {
		imgShareFriends.setOnClickListener(clickListener);
		imgShareWXFriend.setOnClickListener(clickListener);
		imgShareWeibo.setOnClickListener(clickListener);
		imgShareQQ.setOnClickListener(clickListener);
		imgShareQZone.setOnClickListener(clickListener);
		tvCancel.setOnClickListener(clickListener);
		mRelative.setOnClickListener(clickListener);
	}

	private void initViews() {
		 imgShareFriends = (ImageView) findViewById(R.id.share_friends);
		 imgShareWXFriend = (ImageView) findViewById(R.id.share_wxfriend);
		 imgShareWeibo = (ImageView) findViewById(R.id.share_weibo);
		 imgShareQQ = (ImageView) findViewById(R.id.share_qq);
		 imgShareQZone = (ImageView) findViewById(R.id.share_qqZone);
		 tvCancel = (TextView) findViewById(R.id.share_cancle);
		 mRelative =(RelativeLayout) findViewById(R.id.share_relative);
		 // The progress dialog is built here, so share and shareWXFriend rely on onCreate having
		 // run before they call show.
		 mProgress = new MyProgressDialog(mContext);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The share_friends view posts to Moments through shareWXFriend, while share_wxfriend
			// goes through the generic share path with Wechat.NAME.
			case R.id.share_friends:
				MobclickAgent.onEvent(mContext, "1101");
				shareWXFriend();
				break;
			case R.id.share_wxfriend:
				MobclickAgent.onEvent(mContext, "1102");
				share(Wechat.NAME);
				break;
			case R.id.share_weibo:
				MobclickAgent.onEvent(mContext, "1103");
				// Weibo uses its own preview dialog. The data has to be copied before show,
				// because that dialog builds its text and link when it is created.
				ShareWBDialog wbDialog = new ShareWBDialog(mContext,shareObjType, ShareWBDialog.FROM_SHARE);
				if(shareObjType==Constants.ShareConstant.SHARE_TYPE_PHOTO){
					wbDialog.setShareUserInfo(userNickName, shareId, imageUrl);
				}else if(shareObjType==Constants.ShareConstant.SHARE_TYPE_RENVELOR){
					wbDialog.setShareRenvelorInfo(userNickName, shareId, shareTitle);
				}else if(shareObjType==Constants.ShareConstant.SHARE_TYPE_ACTIVITY){
					wbDialog.setShareRenvelorInfo(userNickName, shareId, shareTitle);
				}
				wbDialog.show();
				break;
			case R.id.share_qq:
				MobclickAgent.onEvent(mContext, "1104");
				share(QQ.NAME);
				break;
			case R.id.share_qqZone:
				MobclickAgent.onEvent(mContext, "1105");
				share(QZone.NAME);
				break;
				
			case R.id.share_relative:
				dismiss();
				break;
			case R.id.share_cancle:
				dismiss();
				break;
			default:
				break;
			}
		    // Runs after every branch, so the panel always closes. Cancel and background taps
		    // reach it after their own dismiss, and share results still arrive because the
		    // platform keeps this object as its listener.
		    dismiss();
		}
	};
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		    // Message 1 comes from onError for a missing or unsupported WeChat client, and 2 from
		    // onComplete. Both are handled on the thread whose Looper the Handler was bound to
		    // when the dialog was built.
		    switch (msg.what) {
				case 1:
					// Casts the context to Activity, so this dialog must be created with an
					// Activity.
					AppMsgUtils.appMsgAlert((Activity) mContext, "您还没有安装微信，无法使用此功能",AppMsgUtils.styleAlert);
					break;
				case 2:
					Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
					break;
	        default:
		          break;
		     }
		    super.handleMessage(msg);
		}
	};
	
    /**
     * Call one setter before the user taps an icon; the share methods read these fields when they
     * run.
     */
    public void setShareUserInfo(String userNickName,long photoId , String imageUrl) {
        this.userNickName = userNickName;
        this.shareId = photoId;
        this.imageUrl = imageUrl;
	}
    
    public void setShareRenvelorInfo(String userNickName,long renvelorId , String renvelorTitle) {
        this.userNickName = userNickName;
        this.shareId = renvelorId;
        this.shareTitle = renvelorTitle;
	}
    
    public void setShareActivityInfo(String userNickName,long activityId , String activityTitle) {
        this.userNickName = userNickName;
        this.shareId = activityId;
        this.shareTitle = activityTitle;
	}
    
  private void share(String platformType){
      // Without network the method returns before the progress dialog is shown, so no callback is
      // left to close it.
      if(!UIUtil.checkNetWork((Activity)mContext)){
             return ;
      }
     // QQ shares skip the progress dialog; all other platforms routed here show it until a
     // callback closes it.
     if(platformType!=QQ.NAME)mProgress.show();
	 Platform.ShareParams sp = new Platform.ShareParams();
	 sp.setShareType(Platform.SHARE_WEBPAGE);
	 // The generic path leaves the title empty and puts the description in the text, the reverse
	 // of shareWXFriend.
	 sp.setTitle("");
	 String url = null;
	 if(shareObjType==Constants.ShareConstant.SHARE_TYPE_PHOTO){
    	  sp.setText("来自于" + userNickName + "的图片");
    	  // With shareId 42 and a shareObjType of 3, the link is the base followed by
    	  // "id=42&category=3".
    	  url = shareUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
          sp.setImageUrl(imageUrl);
	 }else if(shareObjType==Constants.ShareConstant.SHARE_TYPE_RENVELOR){
    	  sp.setText("邀请您参加" + userNickName + "的约拍："+shareTitle);
    	  url = shareUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
    	  sp.setImageUrl("http://file.share.example:83/renvelor-file/renvelor-app/icon_60.png");
	 }else if(shareObjType==Constants.ShareConstant.SHARE_TYPE_ACTIVITY){
    	  sp.setText("邀请您参加" + userNickName + "的活动："+shareTitle);
    	  url = shareUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
    	  sp.setImageUrl("http://file.share.example:83/renvelor-file/renvelor-app/icon_60.png");
	 }
     
	 sp.setTitleUrl(url); 
	 sp.setUrl(url);
     Platform  sharePlatform = ShareSDK.getPlatform(platformType);
     // This dialog receives onComplete, onError and onCancel for the share.
     sharePlatform.setPlatformActionListener(this); 
     sharePlatform.share(sp);  
  }  


	/**
	 * Always posts to WechatMoments, with the description as the title and an empty text.
	 */
	public void shareWXFriend() {
        if(!UIUtil.checkNetWork((Activity)mContext)){
             return ;
         }
		mProgress.show();
	    Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		String url = null;
		if(shareObjType==Constants.ShareConstant.SHARE_TYPE_PHOTO){
			 sp.setTitle("来自于" + userNickName + "的图片");
			 url = shareUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
             sp.setImageUrl(imageUrl);
		}else if(shareObjType==Constants.ShareConstant.SHARE_TYPE_RENVELOR){
    	      sp.setTitle("邀请您参加" + userNickName + "的约拍："+shareTitle);
    	      url = shareUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
    	      sp.setImageUrl("http://file.share.example:83/renvelor-file/renvelor-app/icon_60.png");
	    }else if(shareObjType==Constants.ShareConstant.SHARE_TYPE_ACTIVITY){
    	      sp.setTitle("邀请您参加" + userNickName + "的活动："+shareTitle);
    	      url = shareUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
    	      sp.setImageUrl("http://file.share.example:83/renvelor-file/renvelor-app/icon_60.png");
	    }
		// Moments shows the title, so the text is set empty here, after the branches.
		sp.setText("");
		sp.setTitleUrl(url); 
		sp.setUrl(url);
	    Platform  sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
	    sharePlatform.setPlatformActionListener(this); 
	    sharePlatform.share(sp); 
	}



	@Override
	public void onCancel(Platform platform, int action) {
		LogUtil.e(TAG, "分享  ===  onCancel "+ platform.getName());
		// A cancel only closes the progress dialog, with no message to the user.
		mProgress.dismiss();
	}



	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		LogUtil.e(TAG, "分享  ===  onComplete   ==  "+ platform.getName());
	    mProgress.dismiss();
	    // The toast is not shown here directly but through handler message 2.
	    Message message = new Message();
	    message.what = 2;
	    handler.sendMessage(message);
	}



	@Override
	public void onError(Platform platform, int action, Throwable ex) {
		LogUtil.e(TAG, "分享  ===  onError   ==  "+ platform.getName());
		mProgress.dismiss();
		// Errors are told apart by the simple class name. Only the three WeChat exception names
		// trigger the alert; any other error, or a null one, just closes the progress dialog.
		if (ex != null) {
		    String expName = ex.getClass().getSimpleName();
		    if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {
		    	Message message = new Message();
		    	message.what = 1;
		    	handler.sendMessage(message);
			}
		}
	}
	
	
	public interface OnCustomDialogListener { 
		void back(int flag);
	}
	
	
}
