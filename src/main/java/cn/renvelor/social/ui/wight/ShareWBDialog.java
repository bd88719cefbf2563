/*
 * Shows a preview of a Weibo share, with the image and description, and sends it to SinaWeibo when
 * the button is pressed. The caller must call a setShare*Info method before show, because
 * initViews, run once from onCreate, builds shareImgUrl, shareUrl and shareDesc from those fields,
 * and later setter calls change nothing on screen or in the post. shareState moves from NO_SHARE
 * to SHARING on the click and to SHARED when any callback arrives, and getShareState exposes it.
 * When the dialog was opened with FROM_UPLOAD, the host Activity is finished once the share ends.
 */
package cn.renvelor.social.ui.wight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.renvelor.social.DataCenter.Config;
import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.R;
import cn.renvelor.social.utils.LogUtil;
import cn.renvelor.social.utils.UIUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ShareWBDialog extends Dialog{
	private final String TAG = "ShareWBDialog";
	private Context mContext;
	private LinearLayout linear;
	ImageView imgClose, imgSharePic;
	TextView shareText;
	Button shareBtn;
	private RelativeLayout mRelative;
	private MyProgressDialog mProgress;
	private String imageUrl;
	//分享状态
	public static final int NO_SHARE = 0;
	public static final int SHARING = 1;
	public static final int SHARED = 2;
	/**
	 * Returns to NO_SHARE when the network check fails; otherwise it stays SHARING until a
	 * callback sets SHARED.
	 */
	private int shareState = NO_SHARE;
	//分享页面来源
	public static final int FROM_UPLOAD = 101;
	public static final int FROM_SHARE = 102;
	/**
	 * Only FROM_UPLOAD has an effect: finishing the Activity after a share. FROM_SHARE and 0
	 * behave alike.
	 */
	private int from = 0;
	private long shareId;
	private String userNickName,shareDesc, shareTitle,shareUrl,shareBaseUrl;
	private   int    shareObjType;
	private   String shareImgUrl = null;
	private   DisplayImageOptions optionsImg;
	
	public ShareWBDialog(Context context,int shareObjType,int from) {
		super(context, R.style.Dialog_Fullscreen);
		this.mContext = context;
		this.shareObjType = shareObjType;
		this.from  = from;
		// The same placeholder drawable covers loading, an empty URI and a failure, and images are
		// cached in memory and on disk.
		this.optionsImg = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defualt9)
		.showImageForEmptyUri(R.drawable.defualt9)
		.showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_wb_share);
        // The base must be set before initViews, which appends the id and category to it.
        if(Config.SERVER_ENVIRONMENT ==1){
            shareBaseUrl = "http://www.share.example:89/getObject.htm?";
        }else{
            shareBaseUrl = "http://www.share.example:85/getObject.htm?";
        }
		initViews();
		initListeners();
	}
	

	private void initListeners() {
		linear.setOnClickListener(clickListener);
		imgClose.setOnClickListener(clickListener);
		shareBtn.setOnClickListener(clickListener);
		mRelative.setOnClickListener(clickListener);
		
	}

	private void initViews() {
		linear = (LinearLayout) findViewById(R.id.dialog_wb_share_linear);
		imgClose = (ImageView) findViewById(R.id.dialog_wb_share_close);
		imgSharePic = (ImageView) findViewById(R.id.dialog_wb_share_img);
		shareText = (TextView) findViewById(R.id.dialog_wb_share_text);
		shareBtn = (Button) findViewById(R.id.dialog_wb_share_complete);
		mRelative = (RelativeLayout) findViewById(R.id.dialog_wb_share_relative);
		mProgress = new MyProgressDialog(mContext);
		// Reads fields the setters filled, so they must be called before show. If no type matches,
		// shareImgUrl stays null, which shows the placeholder, and shareDesc stays null, which
		// leaves the text empty.
		if(shareObjType==Constants.ShareConstant.SHARE_TYPE_PHOTO){
			shareImgUrl = imageUrl;
			shareUrl = shareBaseUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
			shareDesc = "来自于" + userNickName + "的图片";
		}else if(shareObjType==Constants.ShareConstant.SHARE_TYPE_RENVELOR){
			shareImgUrl = "http://file.share.example:83/renvelor-file/renvelor-app/icon_60.png";
			shareUrl = shareBaseUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
			shareDesc = "邀请您参加" + userNickName + "的约拍："+shareTitle;
    	}else if(shareObjType==Constants.ShareConstant.SHARE_TYPE_ACTIVITY){
    		shareImgUrl = "http://file.share.example:83/renvelor-file/renvelor-app/icon_60.png";
    		shareUrl = shareBaseUrl+"id="+String.valueOf(shareId)+"&category="+shareObjType;
    		shareDesc = "邀请您参加" + userNickName + "的活动："+shareTitle;
    	}
		ImageLoader.getInstance().displayImage(shareImgUrl, imgSharePic,optionsImg);
		shareText.setText(shareDesc);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// A tap on the content area is absorbed so that it does not close the dialog; close
			// and background taps fall to default.
			case R.id.dialog_wb_share_linear:
				break;
			case R.id.dialog_wb_share_complete:
				shareState = SHARING;
				// There is no break, so the preview is dismissed right after the share starts.
				shareSina(SinaWeibo.NAME);
			default:
				dismiss();
				break;
			}
		}

	};
	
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

	    public int getShareState(){
	      return shareState;
	    }
		/**
		 * Any message triggers the toast, but only onComplete sends one, as empty message 0.
		 */
		private  Handler handler = new Handler(){
			 public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                 // Finishing requires the context to be an Activity.
                 if(from  == FROM_UPLOAD){
            	    ((Activity)mContext).finish();
                 }
			  };
		}; 
		
		public void shareSina(String platformType){
		      if(!UIUtil.checkNetWork((Activity)mContext)){
		    	  // Without network the state returns to NO_SHARE, undoing the SHARING set by the
		    	  // click.
		    	  shareState = NO_SHARE;
		           return ;
		       }
			    mProgress.show();
			    Platform.ShareParams sp = new Platform.ShareParams();
			    sp.setShareType(Platform.SHARE_WEBPAGE);
	            // The link is appended to the description, so a description D and link U post as
	            // "D >> U".
	            sp.setText(shareDesc+" >> "+shareUrl);
                sp.setImageUrl(shareImgUrl);
				sp.setTitleUrl(shareUrl);
				sp.setUrl(shareUrl);
			     // Declared final so that the anonymous listener below can read the platform's
			     // name in its log lines.
			     final Platform  sharePlatform = ShareSDK.getPlatform(platformType);
		        
			     sharePlatform.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onCancel(Platform platform, int action) {
						LogUtil.e(TAG, "分享  ===  onCancel "+ sharePlatform.getName());
					    // SHARED marks a finished attempt, not a success: cancel, complete and
					    // error all set it.
					    shareState = SHARED;
						if(from == FROM_UPLOAD){
					        ((Activity)mContext).finish();
						}
						mProgress.dismiss();
				}
				@Override
				public void onComplete(Platform platform, int action,HashMap<String, Object> result) {
					LogUtil.e(TAG, "分享  ===  onComplete   ==  "+ sharePlatform.getName());
				    shareState = SHARED;
				    mProgress.dismiss();
					// On success the toast and the Activity finish go through handler, while
					// cancel and error finish the Activity directly.
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onError(Platform platform, int action, Throwable ex) {
					LogUtil.e(TAG, "分享  ===  onError   ==  "+ sharePlatform.getName());
				    shareState = SHARED;
					if(from == FROM_UPLOAD){
				        ((Activity)mContext).finish();
					}
					mProgress.dismiss();
				}
			});
			sharePlatform.share(sp);  
		  }  
}
