/*
 * An Android screen that previews a local image passed in by intent, lets the user pick at most
 * one share platform and, on the share button, uploads the picture in up to two chained requests.
 * First the file is sent to get a remote address, which is skipped when the intent already
 * supplied one. Then the photo record is posted with the description. On success the record is
 * broadcast on the EventBus and either the screen closes or it is handed to the chosen platform's
 * share path. The ShareSDK callbacks, or the Weibo dialog's dismiss, then close it. shareType,
 * imgUri, imgDescStr and proDialog are the state these steps share.
 */
package cn.renvelor.social.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.renvelor.social.DataCenter.Config;
import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.UpLoadPhotoEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import com.loopj.android.http.AsyncHttpClient;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.ui.wight.ShareWBDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.LogUtil;
import cn.renvelor.social.utils.UIUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * 分享图片界面
 */
public class SharePicActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	private final String					TAG						= "SharePicActivity";

	/**
	 * Values stored in shareType, with 0 meaning no platform is chosen; the click handler keeps at
	 * most one of them selected at a time.
	 */
	private final int				SHARE_TYPE_WXFRIENDS	= 1;		//微信朋友圈
	private final int				SHARE_TYPE_WEIBO		= 2;		//新浪微博
	private final int				SHARE_TYPE_QZONE		= 3;		//QQ空间

	private int						shareType				= 0;

	private Context					mContext;
	private ImageView				imgBack;
	private EditText				etImgDesc;
	private ImageView				image;
	private ImageView				imgWeiBo;
	private ImageView				imgWXFriend;
	private ImageView				imgQZone;
	private Button					btnShare;

	/**
	 * Updated on every edit by the text watcher; stays null if the user never types and is sent
	 * as-is with the photo record.
	 */
	private String					imgDescStr;
	private String					imgPath;

	private MyProgressDialog		proDialog;

	/**
	 * Remote image address; when the intent provides it the file upload is skipped. Otherwise it
	 * is set from the file upload response, so a retry after a failed record upload does not send
	 * the file again.
	 */
	private String					imgUri;
	private String					shareUrl;
	
	/**
	 * Created without a Looper, so it runs on the thread that builds the activity; onError routes
	 * its alert and delayed finish through it. Message 0 shows the progress dialog, 1 dismisses
	 * it, and 2 shows the WeChat-not-installed alert.
	 */
	private Handler			handler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											switch (msg.what) {
												case 0:
													proDialog.show();
													break;
												case 1:
													proDialog.dismiss();
													break;
												case 2:
													AppMsgUtils.appMsgAlert(mContext, "您还没有安装微信，无法使用此功能", AppMsgUtils.styleAlert);
													break;
												default:
													break;
											}
										}
									};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_pic);
		mContext = this;

		// The environment flag chooses between two base share URLs; the trailing "?" lets the
		// share methods append query parameters directly.
		if (Config.SERVER_ENVIRONMENT == 1)
			shareUrl = "http://www.photo-share.example:89/getObject.htm?";
		else
			shareUrl = "http://www.photo-share.example:85/getObject.htm?";
		// Must run before setListeners and before the preview below, since both dereference the
		// views it assigns.
		initViews();
		setListeners();

		imgPath = getIntent().getStringExtra("imgpath");
		imgUri = getIntent().getStringExtra("imguri");
		if (imgPath != null) {
			// Decoded at reduced size (see lessenUriImage) instead of at full resolution.
			image.setImageBitmap(lessenUriImage(imgPath));
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		imgBack = (ImageView) findViewById(R.id.act_upload_pic_close);
		etImgDesc = (EditText) findViewById(R.id.act_upload_pic_et);
		image = (ImageView) findViewById(R.id.act_upload_pic_img);
		imgWeiBo = (ImageView) findViewById(R.id.act_upload_pic_weibo);
		imgWXFriend = (ImageView) findViewById(R.id.act_upload_pic_wxfriend);
		imgQZone = (ImageView) findViewById(R.id.act_upload_pic_qq);
		btnShare = (Button) findViewById(R.id.act_upload_pic_share_btn);
		proDialog = new MyProgressDialog(mContext);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		imgBack.setOnClickListener(this);
		imgWeiBo.setOnClickListener(this);
		imgWXFriend.setOnClickListener(this);
		imgQZone.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		etImgDesc.setOnClickListener(this);
		etImgDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than the changed slice, so imgDescStr always
				// mirrors the full current text.
				imgDescStr = etImgDesc.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_upload_pic_close:
				finish();
				break;
			case R.id.act_upload_pic_et:
				MobclickAgent.onEvent(mContext, "0405");
				break;
			case R.id.act_upload_pic_wxfriend:
				// Tapping the selected platform clears the choice back to 0; tapping another
				// selects it, shows its active icon and resets the other two to their default
				// icons.
				if (shareType == SHARE_TYPE_WXFRIENDS) {
					shareType = 0;
					imgWXFriend.setImageResource(R.drawable.icon_share_wxfriends_default);
				} else {
					shareType = SHARE_TYPE_WXFRIENDS;
					imgWeiBo.setImageResource(R.drawable.icon_share_weibo_default);
					imgWXFriend.setImageResource(R.drawable.icon_share_friends);
					imgQZone.setImageResource(R.drawable.icon_share_qzone_default);
				}
				break;
			case R.id.act_upload_pic_weibo:
				if (shareType == SHARE_TYPE_WEIBO) {
					shareType = 0;
					imgWeiBo.setImageResource(R.drawable.icon_share_weibo_default);
				} else {
					shareType = SHARE_TYPE_WEIBO;
					imgWeiBo.setImageResource(R.drawable.icon_share_weibo);
					imgWXFriend.setImageResource(R.drawable.icon_share_wxfriends_default);
					imgQZone.setImageResource(R.drawable.icon_share_qzone_default);
				}
				break;
			case R.id.act_upload_pic_qq:
				if (shareType == SHARE_TYPE_QZONE) {
					shareType = 0;
					imgQZone.setImageResource(R.drawable.icon_share_qzone_default);
				} else {
					shareType = SHARE_TYPE_QZONE;
					imgWeiBo.setImageResource(R.drawable.icon_share_weibo_default);
					imgWXFriend.setImageResource(R.drawable.icon_share_wxfriends_default);
					imgQZone.setImageResource(R.drawable.icon_share_qzone);
				}
				break;
			case R.id.act_upload_pic_share_btn:
				MobclickAgent.onEvent(mContext, "0401");
				uploadPic();
				break;
			default:
				break;
		}
	}

	/**
	 * 先上传图片，获取服务器地址
	 */
	private void uploadPhoto() {
		File imgFile = new File(imgPath);
		// onStart shows the progress dialog, which stays up through upLoadPicObj until a failure
		// or the Weibo branch of share dismisses it.
		AccountManager.getInstance(mContext).zoneHttpImpl.uploadFile(imgFile, Constants.FileType.FILE_PHOTO, new IAsyncHttpResultCallback() {

			@Override
			public void onSuccess(Object response) {
				// Kept in the field so a later retry goes straight to upLoadPicObj.
				imgUri = (String) response;
				upLoadPicObj();
			}

			@Override
			public void onStart() {
				proDialog.show();
			}

			@Override
			public void onFailure(String errMsg, int statusCode) {
				proDialog.dismiss();
				AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
			}
		});
	}

	/**
	 * 把图片信息及描述上传
	 */
	private void upLoadPicObj() {
		AccountManager.getInstance(mContext).zoneHttpImpl
				.uploadPhoto(imgUri, 0, imgDescStr, new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {

						UserPhoto userPhoto = (UserPhoto) response;
						// Broadcasts the saved photo so any subscriber to UpLoadPhotoEventBus can
						// pick up the new record.
						EventBus.getDefault().post(new UpLoadPhotoEventBus(userPhoto));
						// shareType is 0 when no platform is selected.
						if (shareType != 0) {
							switch (shareType) {
								case SHARE_TYPE_WXFRIENDS:
									MobclickAgent.onEvent(mContext, "0402");
									break;
								case SHARE_TYPE_WEIBO:
									MobclickAgent.onEvent(mContext, "0403");
									break;
								case SHARE_TYPE_QZONE:
									MobclickAgent.onEvent(mContext, "0404");
									break;
							}
							share(shareType, userPhoto);
						} else
							finish();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						proDialog.dismiss();
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
	}

	private void uploadPic() {
		if (UIUtil.checkNetWork(this)) {
			// A non-null imgUri means the file is already on the server, so only the record
			// request is needed.
			if (imgUri != null) {
				upLoadPicObj();
			} else {
				uploadPhoto();
			}
		}
	}

	/**
	 * 根据类型进行shareSDK分享
	 * @param type
	 *            分享类型
	 * @param userPhoto
	 */
	private void share(int type, UserPhoto userPhoto) {
		if (UIUtil.checkNetWork((Activity) mContext)) {
			switch (type) {
				case SHARE_TYPE_WXFRIENDS:
					shareWXFriend(userPhoto);
					break;
				case SHARE_TYPE_WEIBO:
					// Weibo uses the app's own dialog instead of ShareSDK, so the progress dialog
					// is dismissed first. On dismiss the screen closes only if the dialog reports
					// NO_SHARE; other states leave it open.
					proDialog.dismiss();
					final ShareWBDialog wbDialog = new ShareWBDialog(mContext, Constants.ShareConstant.SHARE_TYPE_PHOTO, ShareWBDialog.FROM_UPLOAD);
					wbDialog.setShareUserInfo(AccountManager.getInstance(mContext).getHostUser().getUserInfo().getUserNickName(), userPhoto.getId(),
							userPhoto.getPurl());
					wbDialog.show();
					wbDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (wbDialog.getShareState() == ShareWBDialog.NO_SHARE) {
								finish();
							}
						}
					});
					break;
				case SHARE_TYPE_QZONE:
					shareQzone(userPhoto);
					break;
			}
		}
	}

	/**
	 * 分享到新浪微博
	 */
	public void shareSina(UserPhoto userPhoto) {
		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// For a photo with id 42 the link becomes the base URL followed by "id=42&category=1"; it
		// is appended to the text and also set as the title and page URL.
		String url = shareUrl + "id=" + userPhoto.getId() + "&category=1";
		sp.setText("来自于" + AccountManager.getInstance(mContext).getHostUser().getUserInfo().getUserNickName() + "的图片" + " >> " + url);
		sp.setImageUrl(userPhoto.getPurl());
		sp.setTitleUrl(url);
		sp.setUrl(url);
		cn.sharesdk.framework.Platform sharePlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
		// Registering this activity routes the result to onComplete, onError or onCancel, each of
		// which closes the screen.
		sharePlatform.setPlatformActionListener(this);
		sharePlatform.share(sp);
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareQzone(UserPhoto userPhoto) {
		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// QZone gets an empty title with the nickname line as text; the WeChat version below does
		// the reverse.
		sp.setTitle("");
		sp.setText("来自于" + AccountManager.getInstance(mContext).getHostUser().getUserInfo().getUserNickName() + "的图片");
		String url = shareUrl + "id=" + userPhoto.getId() + "&category=1";
		sp.setImageUrl(userPhoto.getPurl());
		sp.setTitleUrl(url);
		sp.setUrl(url);
		cn.sharesdk.framework.Platform sharePlatform = ShareSDK.getPlatform(QZone.NAME);
		sharePlatform.setPlatformActionListener(this);
		sharePlatform.share(sp);
	}

	/**
	 * 分享到微信朋友圈
	 */
	public void shareWXFriend(UserPhoto userPhoto) {
		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		String url = shareUrl + "id=" + userPhoto.getId() + "&category=1";
		sp.setTitle("来自于" + AccountManager.getInstance(mContext).getHostUser().getUserInfo().getUserNickName() + "的图片");
		sp.setImageUrl(userPhoto.getPurl());
		sp.setText("");
		sp.setTitleUrl(url);
		sp.setUrl(url);
		cn.sharesdk.framework.Platform sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
		sharePlatform.setPlatformActionListener(this);
		sharePlatform.share(sp);
	}

	@Override
	public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable t) {
		// WeChat client problems are recognised by the exception's simple class name, so no class
		// reference is needed. Message 2 posts the alert through the handler instead of showing it
		// directly from this callback.
		if (t != null) {
			String expName = t.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName) || "WechatFavoriteNotSupportedException".equals(expName)) {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}
		// Every error, WeChat-related or not, closes the screen after 2000 ms, leaving time for
		// the alert to be seen.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	@Override
	public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> res) {
		// A success toast is shown, then the screen closes at once.
		Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		LogUtil.e(TAG, "分享  ===  onComplete   ==  " + platform.getName());
		finish();
	}

	@Override
	public void onCancel(cn.sharesdk.framework.Platform platform, int action) {
		LogUtil.e(TAG, "分享  ===  onCancel " + platform.getName());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncHttpClient client = new AsyncHttpClient();
		client.cancelRequests(mContext, true);
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, and the second samples by height
	 * against a 320-pixel target, ignoring width.
	 */
	public static final Bitmap lessenUriImage(String path) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 先只读取图片尺寸，inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, newOpts);

		newOpts.inJustDecodeBounds = false;
		// Integer truncation: a 1280-high image gives 4 (about 320 high); a 960-high one gives 3,
		// which the decoder rounds down to a power of two, 2, giving 480 high. Heights under 320
		// give 0.
		int sampleSize = (int) (newOpts.outHeight / (float) 320);
		// Clamps to 1 for small images; if the file cannot be decoded the bounds are -1, the size
		// also clamps to 1, and the second decode returns null.
		if (sampleSize <= 0)
			sampleSize = 1;
		newOpts.inSampleSize = sampleSize;

		return BitmapFactory.decodeFile(path, newOpts);
	}
}
