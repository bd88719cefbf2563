/*
 * Collects and submits a new listing in one of two categories, chosen with two tabs: the activity
 * form has a cover, grid photos, a description, a price and a head count, and the photo form has a
 * target role and a price. Images come from the camera or the gallery and pass through a system
 * crop intent. The cropped image is saved to a local file and uploaded, and the returned URL goes
 * into strActCoverUrl or urlArray for the final request. isUploadCover must be set before a picker
 * dialog opens, because crop and onActivityResult read it to choose the crop shape and where the
 * upload goes. On submit, checkInputContent reads the visible form into shared fields, and only if
 * it passes does serviceAddDestineshoot send them with category, pFlag, uidentity and pCount.
 */
package cn.renvelor.social.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.system.DeviceInfo;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.BooleanBean;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.GAlertDialog;
import cn.renvelor.social.ui.wight.MyGridView;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.LogUtil;
import cn.renvelor.social.utils.SaveBitmapUtils;
import cn.renvelor.social.utils.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 添加约拍/活动
 */
public class AddDetinshootAct extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/* TAB */
	private static final String TAG= "AddDetinshootAct";
	private TextView tv_tabAct;
	private TextView tv_tabPhoto;
	private View view_tabPhotoLine;
	private View view_tabActLine;
	/**
	 * The two form containers; the tab clicks show one and hide the other.
	 */
	private LinearLayout layout_addPhoto, layout_addAct;
	private TextView tv_submit;

	/* ACT */
	private LinearLayout layout_act_uploadCover;
	private ImageView img_addCoverIcon, img_actCover;
	private TextView tv_addState;
	private EditText edt_actTitle, edt_actAddress, edt_actDesc, edt_actPrice,
			edt_personNum;
	private TextView tv_actStartTime, tv_actEndTime;
	private MyGridView gd_actPhotos;
	private MyAdapter adapter;
	/**
	 * Placeholder bitmap that serves as the grid's add button. It is matched by reference, so
	 * contains and remove below find this exact object.
	 */
	private Bitmap bp_addActPhoto;
	private RadioGroup rg_actFree, rg_actPersonLimit;

	/* PHOTO */
	private DisplayImageOptions imgOptions;
	private RadioGroup rg_photoFree, rg_photoTarget;
	private EditText edt_photoTitle, edt_photoAddress, edt_photoPrice;
	private TextView tv_photoStartTime, tv_photoEndTime;

	private String strTitle, strAddress, strPrice, strRemark;
	private String str_startTime;
	private String str_endTime;

	/**
	 * Request codes told apart in onActivityResult. For the two delete codes, BigImageAct returns
	 * a positive result code when the shown image should be removed.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int INTENT_TO_DEL_COVER = 4;
	private static final int INTENT_TO_DEL_ACT_PHOTO = 5;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Camera output file on external storage; it is set when a camera result arrives and deleted
	 * after the crop result is handled.
	 */
	private File tempFile;
	/**
	 * Last cropped bitmap. The grid upload callback reads this field when the upload succeeds, and
	 * the cover callback copies it into coverBitmap for its click handler.
	 */
	private Bitmap bitmap;
	/**
	 * Selects which form is read and submitted. It starts as the photo category in initViews, and
	 * the tab clicks change it after clearInputContent.
	 */
	private int category;
	/**
	 * pCount is -1 for no head-count limit, otherwise the parsed limit. pFlag holds free or paid
	 * and is shared by both forms' free/paid groups, so the last group changed wins. uidentity is
	 * the photo form's target role.
	 */
	private int pCount,pFlag,uidentity;
	/**
	 * False once the grid is full and the placeholder has been taken out; the item click handler
	 * then treats the last item as a photo, not as the add button.
	 */
	private boolean canAddPhoto = true;
	/**
	 * URL the server returned for the uploaded cover. It is empty after a delete or a tab reset,
	 * and checkInputContent refuses an activity submit while it is empty.
	 */
	private String strActCoverUrl;
	private MyProgressDialog progressDialog;
	/**
	 * URLs are appended in upload order, while bp_uploadPhotos gets each bitmap inserted at index
	 * 0, so the two lists run in opposite orders. After uploads a, b, c the URLs are [a, b, c] and
	 * the grid holds [c, b, a, placeholder].
	 */
	private ArrayList<String> urlArray = new ArrayList<String>();
	private ArrayList<Bitmap> bp_uploadPhotos = new ArrayList<Bitmap>();
	/**
	 * Set true by the cover layout click and false by the grid's add item. It picks 3:1 or square
	 * cropping, and whether the upload becomes the cover or a grid photo.
	 */
	private boolean isUploadCover = false;
	/**
	 * Grid position of the photo opened for deletion, kept until BigImageAct returns.
	 */
	private int currentSelectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_detinshoot);
		// These defaults match the free, model and no-limit options. A submit without touching the
		// radio groups still sends these values.
		pFlag = Constants.FreeFlag.Free.getValue();
		uidentity = Constants.Uidentity.Model.getValue();
		pCount = -1;
		// initViews must run before setListeners, since the listeners are attached to the views it
		// finds.
		initViews();
		setListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INTENT_TO_DEL_COVER) {
			// A positive code means delete. Clearing strActCoverUrl makes the activity form fail
			// its cover check until a new cover is uploaded, and the upload prompt is shown again.
			if (resultCode > 0) {
				strActCoverUrl = "";
				img_actCover.setVisibility(View.GONE);
				img_actCover.setImageResource(R.drawable.defualt9);
				layout_act_uploadCover.setVisibility(View.VISIBLE);
				img_addCoverIcon.setVisibility(View.VISIBLE);
				tv_addState.setText("上传图片");
			}
		} else if (requestCode == INTENT_TO_DEL_ACT_PHOTO) {
			// 删除图片
			if (resultCode > 0) {
				// The grid position maps to a URL index in reverse. With URLs [a, b, c] and grid
				// [c, b, a, placeholder], position 0 gives 3 - 1 - 0 = 2, which is c.
				urlArray.remove(urlArray.size() - 1 - currentSelectPosition);
				bp_uploadPhotos.remove(currentSelectPosition);  
				// If the grid was full, the placeholder had been taken out. Adding it back at the
				// end, after the removal, keeps it last and turns adding on again.
				if(!bp_uploadPhotos.contains(bp_addActPhoto))
				{
					bp_uploadPhotos.add(bp_addActPhoto);
					canAddPhoto = true;
				}
				adapter.notifyDataSetChanged();
			}
		}else if (requestCode == PHOTO_REQUEST_GALLERY) {
			// data is null when the picker is cancelled, and then nothing is cropped.
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// The camera was told to write to this file only when external storage was mounted.
			// Without that storage, or when the camera was cancelled, there is nothing to crop.
			if (resultCode == RESULT_OK && hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// Any exception in this branch, such as one from missing result data, is printed by
			// the catch below and the result is dropped.
			try {
				// Because crop sets return-data, the cropped image comes back inline as the data
				// extra.
				bitmap = data.getParcelableExtra("data");
				if (isUploadCover) {
					// 本地的bitmap存起来并显示到UI 上传封面
					File imgFile = SaveBitmapUtils.saveBitmapToLocal(bitmap);
					// The upload needs a file; the local copy is deleted once the server accepts
					// it.
					if (imgFile.exists()) {
						// uploadFile calls onStart and then either onSuccess with the URL string
						// or onFailure. The UI moves from the upload prompt to a progress text,
						// then to the loaded cover or back to the prompt.
						AccountManager.getInstance(this).zoneHttpImpl.uploadFile(imgFile, Constants.FileType.FILE_PHOTO,
								new IAsyncHttpResultCallback() {

									@Override
									public void onSuccess(Object response) {
										LogUtil.e("uploadFile", "上传成功");
										strActCoverUrl = (String) response;
										imgFile.delete();
										layout_act_uploadCover
												.setVisibility(View.GONE);
										img_actCover
												.setVisibility(View.VISIBLE);
										
										ImageLoader.getInstance().displayImage(
												strActCoverUrl, img_actCover,
												imgOptions);
										// This keeps the bitmap of this crop for the preview, so
										// the click shows the uploaded cover even if the bitmap
										// field is later replaced by another crop.
										final Bitmap coverBitmap = bitmap;
										img_actCover.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
										Intent it = new Intent(AddDetinshootAct.this,
												BigImageAct.class);
										it.putExtra("bitmap", coverBitmap);
										// The INTENT_TO_DEL_COVER request code routes a delete
										// back to the first branch of onActivityResult.
										startActivityForResult(it,
												INTENT_TO_DEL_COVER);
									}
								});
									}

									@Override
									public void onStart() {
										img_addCoverIcon
												.setVisibility(View.GONE);
										tv_addState.setText("上传中...");
										LogUtil.e("uploadFile", "开始上传");
									}

									@Override
									public void onFailure(String errMsg,
											int statusCode) {
										LogUtil.e("uploadFile", "上传失败");
										img_actCover.setVisibility(View.GONE);
										layout_act_uploadCover
												.setVisibility(View.VISIBLE);
										img_addCoverIcon
												.setVisibility(View.VISIBLE);
										tv_addState.setText("上传图片");
										AppMsgUtils.appMsgAlert(
												AddDetinshootAct.this, errMsg,
												AppMsgUtils.styleAlert);
									}
								});

					} else {
						// With no local file nothing is uploaded, and the prompt is shown again.
						img_actCover.setVisibility(View.GONE);
						layout_act_uploadCover.setVisibility(View.VISIBLE);
						AppMsgUtils.appMsgAlert(this, "请重新选择上传",
								AppMsgUtils.styleAlert);
					}
				} else {
					// 本地的bitmap 存起来并显示
					File imgFile = SaveBitmapUtils.saveBitmapToLocal(bitmap);
					if (imgFile.exists()) {
					AccountManager.getInstance(this).zoneHttpImpl.uploadFile(imgFile, Constants.FileType.FILE_PHOTO,
							new IAsyncHttpResultCallback() {
								String strPhotoUrl = "";
								@Override
								public void onSuccess(Object response) {
									LogUtil.e("uploadFile", "上传成功");
									strPhotoUrl = (String) response;
									imgFile.delete();
									// Inserting at the front keeps the placeholder last. The URL
									// is appended instead, which gives the reverse order that the
									// delete branch relies on.
									bp_uploadPhotos.add(0, bitmap);
									adapter.notifyDataSetChanged();
									urlArray.add(strPhotoUrl);
									// Size 5 means four photos plus the placeholder, so removing
									// it caps the grid at four photos and turns adding off. Trace:
									// the grid holds 1 item at start, then 2, 3, 4 and 5 after
									// four uploads.
									if (bp_uploadPhotos.size() == 5) {
										bp_uploadPhotos
										.remove(bp_addActPhoto);
										canAddPhoto = false;
									}
								}

								@Override
								public void onStart() {
									LogUtil.e("uploadFile", "开始上传");
								}

								@Override
								public void onFailure(String errMsg,
										int statusCode) {
									LogUtil.e("uploadFile", "上传失败");
									urlArray.remove(strPhotoUrl);
									AppMsgUtils.appMsgAlert(
											AddDetinshootAct.this, errMsg,
											AppMsgUtils.styleAlert);
								}
							});

					} else {
						AppMsgUtils.appMsgAlert(this, "请重新选择上传",
								AppMsgUtils.styleAlert);
					}
				}
				
				// tempFile stays null until a camera result arrives. The exists check covers a
				// file already deleted after an earlier crop.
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

	@Override
	public void initViews() {
		progressDialog = new MyProgressDialog(this);
	
		tv_tabAct = (TextView) findViewById(R.id.act_addDestinshoot_tv_barActivity);
		tv_tabPhoto = (TextView) findViewById(R.id.act_addDestinshoot_tv_barPhoto);
		view_tabPhotoLine = findViewById(R.id.act_addDestinshoot_view_barPhotoLine);
		view_tabActLine = findViewById(R.id.act_addDestinshoot_view_barActLine);
		layout_addPhoto = (LinearLayout) findViewById(R.id.act_addDestinshoot_layout_photo);
		layout_addAct = (LinearLayout) findViewById(R.id.act_addDestinshoot_layout_act);
		/** ACT **/
		layout_act_uploadCover = (LinearLayout) findViewById(R.id.act_addDestinshoot_layout_actUploadCover);
		img_addCoverIcon = (ImageView) findViewById(R.id.act_addDestinshoot_img_addCoverIcon);
		tv_addState = (TextView) findViewById(R.id.act_addDestinshoot_tv_addState);
		edt_actTitle = (EditText) findViewById(R.id.act_addDestinshoot_edt_actTitle);
		edt_actAddress = (EditText) findViewById(R.id.act_addDestinshoot_edt_actAddress);
		edt_actDesc = (EditText) findViewById(R.id.act_addDestinshoot_edt_actDesc);
		tv_actStartTime = (TextView) findViewById(R.id.act_addDestinshoot_tv_actStartTime);
		tv_actEndTime = (TextView) findViewById(R.id.act_addDestinshoot_tv_actEndTime);
		edt_actPrice = (EditText) findViewById(R.id.act_addDestinshoot_edt_actPrice);
		edt_personNum = (EditText) findViewById(R.id.act_addDestinshoot_edt_actPersonNum);
		img_actCover = (ImageView) findViewById(R.id.act_addDestinshoot_img_actCover);
		gd_actPhotos = (MyGridView) findViewById(R.id.act_addDestinshoot_gd_actPhoto);
		adapter = new MyAdapter();
		// 上传照片
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				R.drawable.add_destishoot_upload_photo);
		// At start the placeholder is the grid's only item. The adapter reads bp_uploadPhotos
		// directly, so it shows as soon as setAdapter runs.
		bp_addActPhoto = bd.getBitmap();
		bp_uploadPhotos.add(bp_addActPhoto);
		gd_actPhotos.setAdapter(adapter);
		rg_actFree = (RadioGroup) findViewById(R.id.act_addDestinshoot_rg_actFree);
		rg_actPersonLimit = (RadioGroup) findViewById(R.id.act_addDestinshoot_rg_actPersonLimit);
		/** PHOTO **/
		rg_photoFree = (RadioGroup) findViewById(R.id.act_addDestinshoot_rg_photoFree);
		rg_photoTarget = (RadioGroup) findViewById(R.id.act_addDestinshoot_rg_photoTarget);
		edt_photoTitle = (EditText) findViewById(R.id.act_addDestinshoot_edt_photoTitle);
		edt_photoAddress = (EditText) findViewById(R.id.act_addDestinshoot_edt_photoAddress);
		edt_photoPrice = (EditText) findViewById(R.id.act_addDestinshoot_edt_photoPrice);
		tv_photoStartTime = (TextView) findViewById(R.id.act_addDestinshoot_tv_photoStartTime);
		tv_photoEndTime = (TextView) findViewById(R.id.act_addDestinshoot_tv_photoEndTime);

		tv_submit = (TextView) findViewById(R.id.act_addDestinshoot_tv_submit);
		// category starts as the photo category, so a submit before any tab click reads the photo
		// form.
		category = Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO;
		
		// Options for loading the cover from its URL; an empty URL shows the default drawable.
		imgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defualt9)
				// 设置图片Uri为空或是错误的时候显示的图片
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过得DisplayImageOption对象
		
		super.initViews();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		findViewById(R.id.act_addDestinshoot_img_close).setOnClickListener(this);
		tv_tabAct.setOnClickListener(this);
		tv_tabPhoto.setOnClickListener(this);
		/* RadioGroup */
		rg_actFree.setOnCheckedChangeListener(this);
		rg_actPersonLimit.setOnCheckedChangeListener(this);
		/* TextView */
		tv_actStartTime.setOnClickListener(this);
		tv_actEndTime.setOnClickListener(this);
		layout_act_uploadCover.setOnClickListener(this);
		rg_photoFree.setOnCheckedChangeListener(this);
		rg_photoTarget.setOnCheckedChangeListener(this);
		tv_photoStartTime.setOnClickListener(this);
		tv_photoEndTime.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		gd_actPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last item is the add button only while canAddPhoto is true. Once the grid is
				// full, the last item is a real photo and opens the preview like the others.
				if (position == (bp_uploadPhotos.size() - 1) && canAddPhoto) {
					// 最后一张是占位的图片 添加
					isUploadCover = false;
					BottomContentDialog dialog_uploadPhoto = getBottomContentDialog();
					dialog_uploadPhoto.show();
				} else {
					// 传递当前选中的pisition下来 然后删除掉
					currentSelectPosition = position;
					Intent it = new Intent(AddDetinshootAct.this,
							BigImageAct.class);
					// The preview gets the bitmap, not the URL; the delete result is matched back
					// to the lists through currentSelectPosition.
					it.putExtra("bitmap", bp_uploadPhotos.get(position));
					startActivityForResult(it, INTENT_TO_DEL_ACT_PHOTO);
				}
			}
		});
	}

	/**
	 * Sends the fields that checkInputContent filled, so it must run only after that returns true.
	 * The analytics event is chosen by category before the request.
	 */
	private void serviceAddDestineshoot() {
		if(category==Constants.ActivityType.ACTIVITY_CATEGORY_ACT)
		{
			MobclickAgent.onEvent(this, "0503");
		}else if(category==Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO)
		{
			MobclickAgent.onEvent(this, "0502");
		}
		
		AccountManager accountManager = AccountManager.getInstance(this);
		// The user id is cast to int for the request.
		accountManager.activityHttp.addActivity(
				(int) accountManager.getUserId(),
				strTitle, category,uidentity,
				pCount, strAddress, str_startTime, str_endTime, pFlag, strPrice,
				strActCoverUrl, strRemark, urlArray,
				new IAsyncHttpResultCallback() {
					@Override
					public void onSuccess(Object response) {
						// The progress dialog shown in onStart is dismissed on both success and
						// failure.
						progressDialog.dismiss();
						BooleanBean result = (BooleanBean) response;
						// A false result only logs; the form stays open and the user sees no
						// message.
						if (result.isReturnTrue()) {
							Toast.makeText(AddDetinshootAct.this, "添加成功", Toast.LENGTH_SHORT)
									.show();
							// Result code 1 is returned to the starting activity before this one
							// closes.
							setResult(1);
							finish();
						} else
							LogUtil.e("serviceAddDestineshoot", "添加失败");
					}

					@Override
					public void onStart() {
						progressDialog.show();
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						progressDialog.dismiss();
						AppMsgUtils.appMsgAlert(AddDetinshootAct.this, errMsg,
								AppMsgUtils.styleAlert);
					}
				});
	}

	/**
	 * Reads the current form into the shared fields and returns true only when every check passes;
	 * it toasts the first failed check and stops there. The checks for one form run first, then
	 * the shared checks for dates, title and address.
	 */
	private boolean checkInputContent() {
		boolean valid = false;
		// Free sends no price, not one that an earlier refused submit read.
		strPrice = null;
		if (category == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {// 活动
			strTitle = getEditTextContent(edt_actTitle);
			strAddress = getEditTextContent(edt_actAddress);
			strRemark = getEditTextContent(edt_actDesc);
			// Paid enables this field and free disables it, so a free listing skips the price
			// check.
			if (edt_actPrice.isEnabled()) {
				strPrice = getEditTextContent(edt_actPrice);
				if (TextUtils.isEmpty(strPrice)) {
					Toast.makeText(this, "请输入付费金额", Toast.LENGTH_SHORT).show();
					return valid;
				} else if (Long.parseLong(strPrice) <= 0) {
					Toast.makeText(this, "付费金额必须大于0", Toast.LENGTH_SHORT).show();
					return valid;
				}
			}
			// When the limit field is disabled, pCount keeps -1 from onCreate or from the no-limit
			// radio button.
			if (edt_personNum.isEnabled()) {
				String strPCount = getEditTextContent(edt_personNum);
				if (TextUtils.isEmpty(strPCount)) {
					Toast.makeText(this, "请填写有效人数（1～999）", Toast.LENGTH_SHORT)
							.show();
					return valid;
				} else {
					pCount = Integer.parseInt(getEditTextContent(edt_personNum));
					// Zero or negative counts are refused.
					if(pCount<=0)
					{
						Toast.makeText(this, "请填写有效人数（1～999）", Toast.LENGTH_SHORT)
						.show();
						return valid;
					}
				}
			}
			// Only the activity form requires a cover and a description.
			if (TextUtils.isEmpty(strActCoverUrl)) {
				Toast.makeText(this, "请上传活动封面", Toast.LENGTH_SHORT).show();
				return valid;
			}
			if (TextUtils.isEmpty(strRemark)) {
				Toast.makeText(this, "活动描述不能为空", Toast.LENGTH_SHORT).show();
				return valid;
			}

		} else if (category == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {// 约拍
			// The photo form has no cover, description or head-count checks.
			strTitle = getEditTextContent(edt_photoTitle);
			strAddress = getEditTextContent(edt_photoAddress);
			if (edt_photoPrice.isEnabled()) {
				strPrice = getEditTextContent(edt_photoPrice);
				if (TextUtils.isEmpty(strPrice)) {
					Toast.makeText(this, "请输入付费金额", Toast.LENGTH_SHORT).show();
					return valid;
				} else if (Long.parseLong(strPrice) <= 0) {
					Toast.makeText(this, "付费金额必须大于0", Toast.LENGTH_SHORT).show();
					return valid;
				}
			}
		}

		// The shared checks run in order and stop at the first failure: start, end, date order,
		// title, address.
		if (TextUtils.isEmpty(str_startTime)) {
			Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();

		} else if (TextUtils.isEmpty(str_endTime)) {
			Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
		} else if (str_startTime.compareTo(str_endTime) > 0) {// 时间不能比开始早
			Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(strTitle)) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(strAddress)) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
		} else
			valid = true;

		return valid;
	}

	/**
	 * Resets both forms when the tab changes. Checking the default radio buttons fires
	 * onCheckedChanged where the state changes, which hides the price and count fields and sets
	 * pCount to -1. pFlag and uidentity are set directly as well, because a button that is already
	 * checked fires no change.
	 */
	private void clearInputContent() {
		((RadioButton) rg_photoFree.findViewById(R.id.act_addDestinshoot_rd_photoFree)).setChecked(true);
		((RadioButton) rg_photoTarget.findViewById(R.id.act_addDestinshoot_rd_photoModel)).setChecked(true);
		((RadioButton) rg_actFree.findViewById(R.id.act_addDestinshoot_rd_actFree)).setChecked(true);
		((RadioButton) rg_actPersonLimit.findViewById(R.id.act_addDestinshoot_rd_actPersonNoLimit)).setChecked(true);
		
		pFlag = Constants.FreeFlag.Free.getValue();
		uidentity = Constants.Uidentity.Model.getValue();
		
		// Emptying the cover URL and the dates makes the next submit ask for them again.
		strActCoverUrl = "";
		str_endTime = "";
		str_startTime = "";
		tv_actStartTime.setText("");
		tv_actEndTime.setText("");
		tv_photoEndTime.setText("");
		tv_photoStartTime.setText("");
		edt_actTitle.setText("");
		edt_actDesc.setText("");
		edt_actPrice.setText("");
		edt_actAddress.setText("");
		edt_personNum.setText("");
		edt_photoAddress.setText("");
		edt_photoPrice.setText("");
		edt_photoTitle.setText("");
	}

	private String getEditTextContent(EditText edt) {
		// The text is trimmed, so a field holding only spaces counts as empty in the checks.
		return edt.getText().toString().trim();
	}

	/**
	 * Opens a date picker and writes the chosen date both to tv_show and to str_startTime or
	 * str_endTime. The end picker needs a start date first, because its lowest selectable date is
	 * the start.
	 */
	private void showDatePickDialog(final TextView tv_show, final boolean isStart) {
		if (!isStart && TextUtils.isEmpty(str_startTime)) {
			Toast.makeText(this, "请先填写开始时间", Toast.LENGTH_SHORT).show();
		} else {

			// Today in GMT+8 gives the picker's first shown date and the start picker's lowest
			// date. Time's month is zero-based, hence the +1 below.
			Time time = new Time("GMT+8");
			time.setToNow();
			String strNow = new StringBuilder().append(time.year).append("-")
					.append(time.month + 1).append("-").append(time.monthDay)
					.toString();

			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String strYear = "" + year;
							String strMonth = "";
							String strDay = "";
							// Month and day are padded to two digits so the stored strings compare
							// in date order; monthOfYear is zero-based, so 2 becomes "03".
							if ((monthOfYear + 1) < 10) {
								strMonth = "0" + (monthOfYear + 1);
							} else {
								strMonth = "" + (monthOfYear + 1);
							}
							if (dayOfMonth < 10) {
								strDay = "0" + dayOfMonth;
							} else {
								strDay = "" + dayOfMonth;
							}
							String strDate = new StringBuilder().append(strYear)
									.append("-").append(strMonth).append("-")
									.append(strDay).toString();
							tv_show.setText(strDate);
							// A new start does not change an end date already set. An end earlier
							// than the new start is caught by the order check on submit.
							if (isStart) {
								str_startTime = strDate;
							} else {
								str_endTime = strDate;
							}
						}
					}, time.year, time.month, time.monthDay);
			DatePicker datePicker = datePickerDialog.getDatePicker();
			datePicker.setCalendarViewShown(false);
			// Dates before today cannot be picked as a start, and dates before the start cannot be
			// picked as an end.
			if (isStart) {
				datePicker.setMinDate(TimeUtil
						.getTimeStamp(strNow, "yyyy-MM-dd"));
			} else {
				datePicker.setMinDate(TimeUtil.getTimeStamp(str_startTime,
						"yyyy-MM-dd"));
			}

			datePickerDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_addDestinshoot_img_close:
			finish();
			break;
		case R.id.act_addDestinshoot_tv_barPhoto:
			tv_tabAct.setTextColor(getResources().getColor(R.color.color_000000));
			tv_tabPhoto.setTextColor(getResources().getColor(R.color.color_f3405d));
			view_tabActLine.setVisibility(View.GONE);
			view_tabPhotoLine.setVisibility(View.VISIBLE);
			layout_addAct.setVisibility(View.GONE);
			layout_addPhoto.setVisibility(View.VISIBLE);
			// clearInputContent runs before category changes, so typed text, dates, the cover and
			// radio choices from the other tab do not carry over.
			clearInputContent();
			category = Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO;
			break;
		case R.id.act_addDestinshoot_tv_barActivity:
			tv_tabAct.setTextColor(getResources().getColor(R.color.color_f3405d));
			tv_tabPhoto.setTextColor(getResources().getColor(R.color.color_000000));
			view_tabActLine.setVisibility(View.VISIBLE);
			view_tabPhotoLine.setVisibility(View.GONE);
			layout_addAct.setVisibility(View.VISIBLE);
			layout_addPhoto.setVisibility(View.GONE);
			clearInputContent();
			category = Constants.ActivityType.ACTIVITY_CATEGORY_ACT;
			break;
		case R.id.act_addDestinshoot_tv_submit:
			if (checkInputContent()) {
				serviceAddDestineshoot();
			}
			break;
		case R.id.act_addDestinshoot_tv_actStartTime:
			showDatePickDialog(tv_actStartTime, true);
			break;
		case R.id.act_addDestinshoot_tv_actEndTime:
			showDatePickDialog(tv_actEndTime, false);
			break;
		case R.id.act_addDestinshoot_layout_actUploadCover:
			// The pick is marked as a cover before the dialog opens, because crop and
			// onActivityResult read this flag later.
			isUploadCover = true;
			BottomContentDialog dialog = getBottomContentDialog();
			dialog.show();
			break;
		case R.id.act_addDestinshoot_tv_photoStartTime:
			showDatePickDialog(tv_photoStartTime, true);
			break;
		case R.id.act_addDestinshoot_tv_photoEndTime:
			showDatePickDialog(tv_photoEndTime, false);
			break;
		default:
			break;
		}
		

	}

	/**
	 * 图片获取方式
	 * 
	 * @return
	 */
	private BottomContentDialog getBottomContentDialog() {
		// Dialog positions 1 and 2 start the camera or the gallery. Their request codes route the
		// result through onActivityResult to crop; any other position does nothing.
		return new BottomContentDialog(this, BottomContentDialog.DIALOG_TYPE_CAMERA,
				new BottomContentDialog.OnCustomDialogListener() {

					@Override
					public void back(int position) {
						switch (position) {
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
	}

	/**
	 * Only a read-write mount counts; a read-only medium is treated as absent.
	 */
	private boolean hasSdcard() {
		// 返回此外部存储设备的当前状态。
		String state = Environment.getExternalStorageState();
		// 表示设备是在其挂载点 为读写而挂载
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 獲取相冊
	 */
	public void getPhotoGallery() {
		// The chosen image URI comes back as the result data and is then cropped.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 從鏡頭獲取圖片
	 */
	public void getPhotoCamera() {
		// When DeviceInfo.openCamera(true) returns false, the user is asked to enable camera
		// permission and no camera intent is sent.
		if (!DeviceInfo.openCamera(true)) {
			new GAlertDialog.Builder(this).setTitle("摄像头权限未开启")
					.setMessage("请在手机设置中开启摄像头权限")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 獲取路徑
			if (hasSdcard()) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME)));
			}
			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		}
	}

	/**
	 * Starts the system crop activity on the image and asks for the result bitmap inline through
	 * return-data, which onActivityResult reads under PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高比例
		if (isUploadCover) {
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 100);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
		}
		intent.putExtra("scale", true);
		// 是否进行缩放，如果裁剪区域小于输出大小则进行缩放
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		// 不启用人脸识别
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One listener serves all four groups, and the checked button's id alone selects the case.
		switch (checkedId) {

		case R.id.act_addDestinshoot_rd_actFree://免费
			pFlag = Constants.FreeFlag.Free.getValue();
			edt_actPrice.setVisibility(View.INVISIBLE);
			edt_actPrice.setEnabled(false);
			break;
		case R.id.act_addDestinshoot_rd_actPrice://付费
			pFlag = Constants.FreeFlag.Price.getValue();
			edt_actPrice.setVisibility(View.VISIBLE);
			edt_actPrice.setEnabled(true);
			break;
		// No limit clears and hides the count field and sets pCount to -1, the value sent for no
		// limit.
		case R.id.act_addDestinshoot_rd_actPersonNoLimit://人数不限
			edt_personNum.setEnabled(false);
			edt_personNum.setVisibility(View.INVISIBLE);
			edt_personNum.setText("");
			pCount = -1;
			break;
		// This case leaves pCount unchanged; checkInputContent parses it from the field on submit.
		case R.id.act_addDestinshoot_rd_actPersonLimit://人数限制
			edt_personNum.setVisibility(View.VISIBLE);
			edt_personNum.setEnabled(true);
			break;

		case R.id.act_addDestinshoot_rd_photoModel://寻找模特
			uidentity = Constants.Uidentity.Model.getValue();
			break;
		case R.id.act_addDestinshoot_rd_photoGrapher://寻找摄影师
			uidentity = Constants.Uidentity.Cameraman.getValue();
			break;
		case R.id.act_addDestinshoot_rd_photoFree://免费
			pFlag = Constants.FreeFlag.Free.getValue();
			edt_photoPrice.setVisibility(View.INVISIBLE);
			edt_photoPrice.setEnabled(false);
			edt_photoPrice.setText("");
			
			break;
		case R.id.act_addDestinshoot_rd_photoPrice://付费
			pFlag = Constants.FreeFlag.Price.getValue();
			edt_photoPrice.setVisibility(View.VISIBLE);
			edt_photoPrice.setEnabled(true);
			break;

		default:
			break;
		}

	}

	/**
	 * Grid adapter over bp_uploadPhotos; changes to that list appear after notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {

		ViewHolder holder;

		@Override
		public int getCount() {
			return bp_uploadPhotos.size();
		}

		@Override
		public Bitmap getItem(int position) {
			return bp_uploadPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(AddDetinshootAct.this,
						R.layout.item_adddestinshoot_photo, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_addDestinshoot_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.img.setImageBitmap(getItem(position));
			return convertView;
		}

		class ViewHolder {
			ImageView img;
		}

	}

}
