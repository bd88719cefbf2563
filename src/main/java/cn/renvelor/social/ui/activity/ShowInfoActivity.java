/*
 * Lets the signed-in user edit a profile and send it to the server. onCreate loads the host user's
 * UserInfo into the views. The listeners then copy each edit (nickname, description, area,
 * identity, head picture) straight into that same object, so it holds the pending profile. The
 * head picture goes from a dialog choice to the camera or the gallery, then to the system crop
 * screen, then to an upload whose returned URL becomes the head URL. changeCompleteState gates the
 * finish button on the nickname and head URL, and updateUserInfo sends the object and closes the
 * screen on success.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.EventBusUpdateUser;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.system.DeviceInfo;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.CityDialog;
import cn.renvelor.social.ui.wight.GAlertDialog;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.SaveBitmapUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Method;

public class ShowInfoActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private Context mContext;
	private final String TAG = "ShowInfoActivity";
	private ImageView mBackImg;
	private ImageView mHeaderView;
	private EditText etName;
	private EditText etDesc;
	private TextView etArea;
	private TextView tvType;
	private TextView tvSex;
	private Button mComplete;
	private UserInfo userInfo;
	private MyProgressDialog progressDialog;
	/**
	 * Result of the last changeCompleteState check; it mirrors whether the finish button is
	 * enabled.
	 */
	private boolean completeIsClick = false;
	/**
	 * Cleared after the first photographer or model pick, so the warning that the identity locks
	 * on finish shows once per screen.
	 */
	private boolean isFirstClick = true;
	private String mNameStr;
	private String mDescStr;
	private String mAreaStr;
	private DisplayImageOptions headDisplayImageOptions;

	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Camera output file; it is set only when the camera returns OK with storage mounted, and
	 * deleted after the crop result is handled.
	 */
	private File tempFile;
	private Bitmap bitmap;
	/* 请求识别码 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_info);
		mContext = this;
		initViews();
		userInfo = AccountManager.getInstance(mContext).getHostUser()
				.getUserInfo();
		// 设置信息; a user without a profile yet starts from an empty one
		if (userInfo != null) {
			setUserInfo();
		} else {
			userInfo = new UserInfo();
		}
		// Must follow the userInfo assignment above, because setListeners reads the identity and
		// the watchers write into userInfo.
		setListeners();
	};

	@Override
	public void initViews() {
		super.initViews();
		mBackImg = (ImageView) findViewById(R.id.act_show_info_close);
		mHeaderView = (ImageView) findViewById(R.id.act_show_info_header);
		etName = (EditText) findViewById(R.id.act_show_info_name);
		etDesc = (EditText) findViewById(R.id.act_show_info_desc);
		etArea = (TextView) findViewById(R.id.act_show_info_area);
		tvSex = (TextView) findViewById(R.id.act_show_info_sex);
		tvType = (TextView) findViewById(R.id.act_show_info_type);
		mComplete = (Button) findViewById(R.id.act_show_info_complite);
		progressDialog = new MyProgressDialog(mContext);
		// A null or empty head URL shows the default drawable; disk caching and EXIF orientation
		// apply to every head image shown on this screen.
		headDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defualt9).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mHeaderView.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		// Only a visitor gets a click listener for the identity dialog; any other identity is
		// shown greyed and cannot be changed here.
		if (userInfo.getUidentity() == Constants.Uidentity.VISITOR.getValue()) {
			tvType.setOnClickListener(this);
			tvType.setTextColor(mContext.getResources().getColor(
					R.color.color_666666));
		} else {
			tvType.setTextColor(mContext.getResources().getColor(
					R.color.color_cccccc));

		}
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field, trimmed, not just the changed span, and stores it at once
				// so changeCompleteState checks the current nickname.
				mNameStr = etName.getText().toString().trim();
				userInfo.setUserNickName(mNameStr);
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
		etDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The description has no length rule, so unlike the nickname it does not recheck
				// the finish button.
				mDescStr = etDesc.getText().toString().trim();
				userInfo.setUserDescript(mDescStr);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 禁止手动编辑
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Older platforms block typing with a null input type; newer ones hide the keyboard
			// for the window and turn off the on-focus keyboard by reflection, printing and
			// ignoring any failure of that call.
			etArea.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(etArea, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 有焦点的话强制调出地址设置框，并响应点击事件
		etArea.setOnFocusChangeListener(this);
		etArea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_show_info_close:
			finish();
			break;
		case R.id.act_show_info_header:
			BottomContentDialog dialog = new BottomContentDialog(mContext,
					BottomContentDialog.DIALOG_TYPE_CAMERA,
					new BottomContentDialog.OnCustomDialogListener() {

						@Override
						public void back(int backInteger) {
							// 1 starts the camera and 2 the gallery; any other value does nothing.
							switch (backInteger) {
							case 1:
								getPhotoCamera();
								break;
							case 2:
								getPhotoGallery();
								break;
							default:
								break;
							}

						}
					});
			dialog.show();
			break;
		case R.id.act_show_info_type:
			new BottomContentDialog(mContext,
					BottomContentDialog.DIALOG_TYPE_USERTYPE,
					new BottomContentDialog.OnCustomDialogListener() {

						@Override
						public void back(int backInteger) {
							switch (backInteger) {
							case 1:
								// The lock warning appears only on the first photographer or model
								// pick; choosing visitor (3) never shows it.
								if (isFirstClick) {
									AppMsgUtils
											.appMsgAlert(
													mContext,
													"点击“完成”身份将不可更改",
													AppMsgUtils.styleAlert);
									isFirstClick = false;
								}
								tvType.setText("摄影师");
								userInfo.setUidentity(Constants.Uidentity.Cameraman.getValue());
								break;
							case 2:
								if (isFirstClick) {
									AppMsgUtils
											.appMsgAlert(
													mContext,
													"点击“完成”身份将不可更改",
													AppMsgUtils.styleAlert);
									isFirstClick = false;
								}
								tvType.setText("模特");
								userInfo.setUidentity(Constants.Uidentity.Model.getValue());

								break;
							case 3:
								tvType.setText("路人");
								userInfo.setUidentity(Constants.Uidentity.VISITOR.getValue());
								break;

							default:
								break;
							}

						}
					}).show();
			break;
		case R.id.act_show_info_area:
			// The chosen city text is shown and stored in userInfo; the same dialog also opens
			// from onFocusChange when the field gains focus.
			new CityDialog(this, new CityDialog.OnCustomDialogListener() {

				@Override
				public void back(String backStr) {
					etArea.setText(backStr);
					userInfo.setUserArea(backStr);
				}
			}).show();
			break;
		case R.id.act_show_info_complite:
			// Reachable only while the button is enabled, that is when changeCompleteState last
			// passed.
			updateUserInfo();
			break;
		default:
			break;

		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.act_show_info_area:

				new CityDialog(this, new CityDialog.OnCustomDialogListener() {

					@Override
					public void back(String backStr) {
						etArea.setText(backStr);
						userInfo.setUserArea(backStr);
					}
				}).show();

				break;

			default:
				break;
			}
		}

	}

	/**
	 * Runs before setListeners, so setting the nickname here does not fire its watcher, and the
	 * loaded nickname is checked as stored, untrimmed.
	 */
	private void setUserInfo() {
		ImageLoader.getInstance().displayImage(userInfo.getUserHeadUrl(),
				mHeaderView, headDisplayImageOptions);
		etName.setText(userInfo.getUserNickName());
		// Sex 1 shows male; every other value, including 0, shows female.
		if (userInfo.getUserSex() == 1) {
			tvSex.setText("男");

		} else {
			tvSex.setText("女");
		}
		tvType.setText(Constants.Uidentity.getNameByValue(userInfo.getUidentity()));
		if (userInfo.getUserDescript() != null) {
			etDesc.setText(userInfo.getUserDescript());
		}
		if (userInfo.getUserArea() != null) {
			etArea.setText(userInfo.getUserArea());
		}
		changeCompleteState();
	}

	private void changeCompleteState() {
		// Passes only when the nickname is 1 to 8 characters and a head URL exists. For example,
		// "Alice" (5) with a URL passes, while an empty name or "abcdefghi" (9) fails. Any name
		// fails while the head URL is null.
		if ((userInfo.getUserNickName() != null
				&& userInfo.getUserNickName().length() <= 8
				&& userInfo.getUserNickName().length() >= 1 && userInfo
					.getUserHeadUrl() != null)) {
			completeIsClick = true;
		} else {
			completeIsClick = false;
		}
		if (completeIsClick) {
			mComplete.setEnabled(true);
			mComplete.setTextColor(getResources()
					.getColor(R.color.color_f3405d));
		} else {
			mComplete.setEnabled(false);
			mComplete
					.setTextColor(getResources().getColor(R.color.color_cccccc));

		}
	}

	private void updateUserInfo() {

		// onStart shows the progress dialog. On success, EventBusUpdateUser(true) is posted on the
		// default bus before the screen closes. On failure, the server message is shown and the
		// edits stay in place.
		AccountManager.getInstance(mContext).loginHttpImpl.updateHostUserInfo(
				userInfo, new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {
						EventBus.getDefault().post(new EventBusUpdateUser(true));

						progressDialog.dismiss();
						finish();

					}

					@Override
					public void onStart() {
						progressDialog.show();

					}

					@Override
					public void onFailure(String errMsg, int statusCode) {

						progressDialog.dismiss();
						AppMsgUtils.appMsgAlert(mContext, errMsg,
								AppMsgUtils.styleAlert);

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera branch checks resultCode; the others rely on what data holds.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 读取相册缩放图片
			if (data != null) {
				// The picked image URI goes straight to crop; a null data intent skips cropping.
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 拍照; nothing to crop when the camera was cancelled
			if (resultCode == RESULT_OK && hasSdcard()) {
				// Rebuilds the same external path that getPhotoCamera passed as EXTRA_OUTPUT,
				// because the camera result intent is not read.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// crop asks for return-data, so the 250x250 bitmap arrives in the "data" extra; a
				// null data intent throws here and lands in the catch below, which skips the
				// upload.
				bitmap = data.getParcelableExtra("data");
				final File imgFile = SaveBitmapUtils
						.saveBitmapToLocal(bitmap);

				if (imgFile.exists()) {
					AccountManager
							.getInstance(mContext).zoneHttpImpl.uploadFile(
									imgFile, Constants.FileType.FILE_USER_HEADER, new IAsyncHttpResultCallback() {

										@Override
										public void onSuccess(Object response) {
											// The response is taken as the new head URL. The local
											// copy is removed only after a successful upload, and
											// the finish button is rechecked because the head URL
											// may have been null until now.
											progressDialog.dismiss();
											String headUrl = (String) response;
											imgFile.delete();
											ImageLoader.getInstance()
													.displayImage(
															headUrl,
															mHeaderView,
															headDisplayImageOptions);
											userInfo.setUserHeadUrl(headUrl);
											changeCompleteState();

										}

										@Override
										public void onStart() {
											progressDialog.show();

										}

										@Override
										public void onFailure(String errMsg,
												int statusCode) {
											progressDialog.dismiss();
											// Redisplays the previous head URL and leaves userInfo
											// unchanged.
											ImageLoader.getInstance()
													.displayImage(
															userInfo.getUserHeadUrl(),
															mHeaderView,
															headDisplayImageOptions);
											AppMsgUtils.appMsgAlert(mContext,
													errMsg,
													AppMsgUtils.styleAlert);

										}
									});

				} else {
					AppMsgUtils.appMsgAlert(mContext, "请重新选择上传",
							AppMsgUtils.styleAlert);
				}
				// Runs right after the upload is started, not after it ends; the exists check
				// covers a file already removed by an earlier pass, since the field is not reset.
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

	public void getPhotoGallery() {
		Intent getImage = new Intent(Intent.ACTION_PICK);
		getImage.setType("image/*");
		startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
	}

	public void getPhotoCamera() {

		// When DeviceInfo.openCamera(true) reports false, the user is told to enable camera
		// permission and no capture starts.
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

			Intent startCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted storage no output file is given, and onActivityResult then skips
			// cropping for the camera result.
			if (hasSdcard()) {
				startCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			}
			startActivityForResult(startCamera, PHOTO_REQUEST_CAMERA);

		}

	}

	private void crop(Uri uri) {
		// Requests a square 1:1 crop scaled to 250x250 JPEG, returned inline rather than saved, so
		// onActivityResult reads it from the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private boolean hasSdcard() {
		// True only when the external storage state equals MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
