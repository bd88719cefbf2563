/*
 * Collects a nickname, avatar, sex and identity from the user and submits them as the host user's
 * profile. A tap on the avatar leads through a camera or gallery pick, then a square crop, then an
 * upload whose returned URL is stored in the shared UserInfo. Name edits, radio choices and upload
 * results all funnel into changeCompleteState. That method enables the complete button only while
 * a trimmed name of 1 to 8 characters and an avatar URL are both present. Completing sends the
 * UserInfo to the server, posts a logged-in event on success and closes the screen.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.system.DeviceInfo;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.GAlertDialog;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.SaveBitmapUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class EditingInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private final String TAG = "EditingInfoActivity";
	private ImageView mBackImg;
	private ImageView mHeaderView;
	private EditText etName;
	private RadioGroup mGroupSex;
	private RadioButton mRgMale;
	private RadioButton mRgFemale;
	private RadioGroup mGroupCard;
	private RadioButton mRgPhotographer;
	private RadioButton mRgModel;
	private RadioButton mRgPasserby;
	private TextView mProtocol;
	private Button mComplete;

	private MyProgressDialog mProgressDialog;
	private UserInfo userInfo;
	private Context mContext;
	private String mNameStr;
	/**
	 * Result of the last changeCompleteState check; true only while the name and avatar conditions
	 * both hold.
	 */
	private boolean completeIsClick = false;// 记录完成按钮的状态

	/**
	 * Cleared on the first sex choice, so the warning toast shows once, whichever button is picked
	 * first.
	 */
	private boolean isFirstSelect = true;// 记录是否第一次选择性别的状态

	private static final int PHOTO_REQUEST_CAMERA = 1; // 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
	/**
	 * Request code for the crop step; its result carries the cropped bitmap in the "data" extra.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	// 最终裁剪后的头像
	private Bitmap bitmap;
	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set only when a camera result arrives; the crop result handler deletes this file afterwards.
	 */
	private File tempFile;
	private DisplayImageOptions headDisplayImageOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editing_info);
		mContext = this;
		initViews();
		setListeners();
		initImageLoader();
		// Starts empty and is filled field by field by the handlers below. The avatar URL stays
		// null until an upload succeeds, which keeps the complete button disabled.
		userInfo = new UserInfo();
	}

	private void initImageLoader(){
		// Missing or empty URLs fall back to the default head icon; images are cached on disk and
		// rotated according to their EXIF data.
		headDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_head_default)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		mProgressDialog = new MyProgressDialog(mContext);
		mBackImg = (ImageView) findViewById(R.id.act_editing_info_close);
		// The close image is hidden, so this screen shows no close button of its own.
		mBackImg.setVisibility(View.GONE);
		mHeaderView = (ImageView) findViewById(R.id.act_editing_info_header);
		etName = (EditText) findViewById(R.id.act_editing_info_name);
		mGroupSex = (RadioGroup) findViewById(R.id.act_editing_info_group_sex);
		mRgMale = (RadioButton) findViewById(R.id.act_editing_info_group_sex_male);
		mRgFemale = (RadioButton) findViewById(R.id.act_editing_info_group_sex_female);
		mGroupCard = (RadioGroup) findViewById(R.id.act_editing_info_group_card);
		mRgPhotographer = (RadioButton) findViewById(R.id.act_editing_info_group_card_photographer);
		mRgModel = (RadioButton) findViewById(R.id.act_editing_info_group_card_modle);
		mRgPasserby = (RadioButton) findViewById(R.id.act_editing_info_group_card_passerby);
		mProtocol = (TextView) findViewById(R.id.act_editing_info_protocol);
		mComplete = (Button) findViewById(R.id.act_editing_info_complite);
		// Stays disabled until changeCompleteState finds both a valid name and an uploaded avatar.
		mComplete.setEnabled(false);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mHeaderView.setOnClickListener(myOnClickListener);
		mBackImg.setOnClickListener(myOnClickListener);
		mComplete.setOnClickListener(myOnClickListener);
		mProtocol.setOnClickListener(myOnClickListener);
		mGroupSex.setOnCheckedChangeListener(this);
		mGroupCard.setOnCheckedChangeListener(this);
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The trimmed text is cached so changeCompleteState can check it without rereading
				// the field; for example "  Ann " is stored as "Ann".
				mNameStr = etName.getText().toString().trim();
				changeCompleteState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void changeCompleteState() {
		// Length is counted after trimming: "Ann" (3) passes, while a 9-character name or
		// all-blank input fails. Sex and identity take no part in this check.
		if (mNameStr != null && mNameStr.length() <= 8
				&& mNameStr.length() >= 1
				&& userInfo.getUserHeadUrl() != null) {
			completeIsClick = true;
		} else {
			completeIsClick = false;
		}
		if (completeIsClick == true) {
			// The nickname reaches userInfo only when it is valid, so a later invalid edit leaves
			// the last valid name there while the button is disabled.
			userInfo.setUserNickName(mNameStr);
			mComplete.setEnabled(true);
			mComplete.setTextColor(getResources().getColor(R.color.color_f3405d));
		} else {
			mComplete.setEnabled(false);
			mComplete.setTextColor(getResources().getColor(R.color.color_cccccc));
		}
	}

	private void updateUserInfo(){
		// Sends userInfo as built so far; the progress dialog is shown in onStart and dismissed in
		// both the success and failure callbacks.
		AccountManager.getInstance(mContext).loginHttpImpl.updateHostUserInfo(userInfo, new IAsyncHttpResultCallback(){

			@Override
			public void onSuccess(Object response) {
				mProgressDialog.dismiss();
				// Announces a logged-in state to subscribers before this screen closes.
				EventBus.getDefault().post(new LoginLogoutEventBus(true));
				finish();
			}

			@Override
			public void onStart() {
				mProgressDialog.show();
			}

			@Override
			public void onFailure(String errMsg, int statusCode) {
				mProgressDialog.dismiss();
				AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
			}
			
		});
	}
	
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.act_editing_info_close:
				finish();
				break;
			case R.id.act_editing_info_header:
				// Item 1 starts the camera flow and item 2 the gallery flow; any other item does
				// nothing.
				BottomContentDialog dialog = new BottomContentDialog(mContext, BottomContentDialog.DIALOG_TYPE_CAMERA, new BottomContentDialog.OnCustomDialogListener() {
					@Override
					public void back(int item) {
						switch (item) {
						case 1:
							getPhotoCamera();
							break;

						case 2:
							getPhotoGallery();
							break;
						}
					}
				});
				dialog.show();
				break;
			case R.id.act_editing_info_protocol:
				startActivity(new Intent(mContext, UserProtocolActivity.class));
				break;
			case R.id.act_editing_info_complite:
				MobclickAgent.onEvent(mContext, "0710");
				updateUserInfo();
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener, and the checked id alone tells which group
		// changed. The chosen option is drawn in the darker color and the others in the light one.
		switch (checkedId) {
		case R.id.act_editing_info_group_sex_male:
			if(isFirstSelect){
				AppMsgUtils.appMsgAlert(mContext, "点击“完成”性别将不可更改", AppMsgUtils.styleAlert);
				isFirstSelect = false;
			}
			// Sex is stored as 1 for male and 2 for female.
			userInfo.setUserSex(1);
			mRgMale.setTextColor(getResources().getColor(R.color.color_666666));
			mRgFemale.setTextColor(getResources().getColor(R.color.color_cccccc));
			break;
		case R.id.act_editing_info_group_sex_female:
			if(isFirstSelect){
				AppMsgUtils.appMsgAlert(mContext, "点击“完成”性别将不可更改", AppMsgUtils.styleAlert);
				isFirstSelect = false;
			}
			userInfo.setUserSex(2);
			mRgMale.setTextColor(getResources().getColor(R.color.color_cccccc));
			mRgFemale.setTextColor(getResources().getColor(R.color.color_666666));
			break;
		case R.id.act_editing_info_group_card_photographer:
			// Identity codes: photographer is 2, model is 1, passerby is 3. They do not follow the
			// on-screen order.
			userInfo.setUidentity(Constants.Uidentity.Cameraman.getValue());
			mRgPhotographer.setTextColor(getResources().getColor(R.color.color_666666));
			mRgModel.setTextColor(getResources().getColor(R.color.color_cccccc));
			mRgPasserby.setTextColor(getResources().getColor(R.color.color_cccccc));
			break;
		case R.id.act_editing_info_group_card_modle:
			userInfo.setUidentity(Constants.Uidentity.Model.getValue());
			mRgModel.setTextColor(getResources().getColor(R.color.color_666666));
			mRgPhotographer.setTextColor(getResources().getColor(R.color.color_cccccc));
			mRgPasserby.setTextColor(getResources().getColor(R.color.color_cccccc));
			break;
		case R.id.act_editing_info_group_card_passerby:
			userInfo.setUidentity(Constants.Uidentity.VISITOR.getValue());
			mRgPasserby.setTextColor(getResources().getColor(R.color.color_666666));
			mRgModel.setTextColor(getResources().getColor(R.color.color_cccccc));
			mRgPhotographer.setTextColor(getResources().getColor(R.color.color_cccccc));
			break;

		}
		// Rechecked after every radio change; radio choices alone do not change the outcome, which
		// rests on the name and avatar.
		changeCompleteState();
	}

	/******************************** 头像拍照与修改 ****************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled gallery pick gives null data, and that is skipped here; a cancelled camera
		// gives a result code other than RESULT_OK.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 相册返回
			if (data != null) {
				// The picked image URI goes straight to the crop step.
				Uri uri = data.getData();
				crop(uri);
			}
			
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 拍照返回
			if (resultCode == RESULT_OK && hasSdcard()) { // 判断sd卡是否存在
				// Rebuilds the same path that getPhotoCamera passed as EXTRA_OUTPUT, so the crop
				// reads the full-size photo from storage.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			}
			
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 裁剪后返回
			try {
				// The crop was asked for return-data, so the 250x250 bitmap comes back in the
				// "data" extra. Any exception in this block, such as a missing bitmap or file, is
				// caught and only printed.
				bitmap = data.getParcelableExtra("data");
				final File imgFile = SaveBitmapUtils.saveBitmapToLocal(bitmap);
				if(imgFile.exists()){
					AccountManager.getInstance(mContext).zoneHttpImpl.uploadFile(imgFile, Constants.FileType.FILE_USER_HEADER, new IAsyncHttpResultCallback(){

						@Override
						public void onSuccess(Object response) {
							mProgressDialog.dismiss();
							String headUrl = (String)response;
							// The local copy is deleted only after a successful upload; on failure
							// it is kept.
							imgFile.delete();
							ImageLoader.getInstance().displayImage(headUrl, mHeaderView, headDisplayImageOptions);
							// Storing the URL and rechecking lets the complete button enable once
							// a valid name is also present.
							userInfo.setUserHeadUrl(headUrl);
							changeCompleteState();
						}

						@Override
						public void onStart() {
							mProgressDialog.show();
						}

						@Override
						public void onFailure(String errMsg, int statusCode) {
							mProgressDialog.dismiss();
							// The preview returns to the default head, while userInfo keeps any
							// URL from an earlier successful upload.
							mHeaderView.setImageResource(R.drawable.icon_head_default);
							AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
						}
						
					});
				}else{
					AppMsgUtils.appMsgAlert(mContext, "请重新选择上传", AppMsgUtils.styleAlert);
				}
				// The camera temp file is removed as soon as the upload has been started, without
				// waiting for its result; the upload reads the separately saved file.
				if (tempFile != null) {
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 从相册中获取照片 */
	public void getPhotoGallery() {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
		intentFromGallery.setType("image/*");
		startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
	}

	/* 判断是否有sd卡 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only the mounted state counts, so read-only media return false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public void getPhotoCamera() {
		// When the camera check fails, a dialog sends the user to the phone settings and no
		// capture starts.
		if (!DeviceInfo.openCamera(true)) {
			new GAlertDialog.Builder(mContext).setTitle("摄像头权限未开启")
					.setMessage("请在手机设置中开启摄像头权限")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断sd卡是否存在
			if (hasSdcard()) {
				// With no mounted card, EXTRA_OUTPUT is not set and onActivityResult also skips
				// the crop, so the photo is not used.
				File path = Environment.getExternalStorageDirectory();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						path, PHOTO_FILE_NAME)));
			}

			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

		}
	}

	/* 裁剪剪切图片的尺寸 */
	private void crop(Uri uri) {
		// Asks a crop activity for a square (1:1) image scaled to 250x250 pixels and returned
		// inline as a bitmap rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
