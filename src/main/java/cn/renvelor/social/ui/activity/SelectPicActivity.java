/*
 * Lets the user pick one local photo from a grid, upload it, and pass both the local path and the
 * upload response on to SharePicActivity. onCreate finds the views, attaches listeners and builds
 * the ImageWorker and adapter, then starts LoadLoacalPhotoCursorTask. The task's callback stores
 * the Uri and id lists and gives the ids to the adapter. Tapping a cell only moves the adapter's
 * current position. The complete button turns the Uri at that position into a file path and
 * uploads it.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.ui.adapter.SelectImgAdapter;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.uploadpic.ImageWorker;
import cn.renvelor.social.uploadpic.LoadLoacalPhotoCursorTask;
import cn.renvelor.social.utils.AppMsgUtils;

import java.io.File;
import java.util.ArrayList;

public class SelectPicActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "SelectPicActivity";
    //View
    private GridView mGridView;
    private SelectImgAdapter mAdapter;
    private Context mContext;
    private RelativeLayout mProgressRelative;
    private RelativeLayout mRelativeClose;
    private RelativeLayout mRelativeComplete;

    //Async Handler
    private LoadLoacalPhotoCursorTask cursorTask;
    private ImageWorker imageWorker;
    /**
     * Both lists start empty and are replaced only by a non-empty load result. onClick reads
     * uriArray at the adapter's position, so the Uri list must line up index for index with the
     * ids the adapter shows.
     */
    private ArrayList<Uri> uriArray = new ArrayList<Uri>();
    private ArrayList<Long> origIdArray = new ArrayList<Long>();

    private MyProgressDialog progressDialog;

    /**
     * The order matters. Listeners attach to views that initViews finds. init must run before
     * loadData because the load callback calls mAdapter, and the scroll listener uses the
     * imageWorker that init creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        mContext = this;
        initViews();
        setListeners();
        init();
        loadData();
    }

    @Override
    public void initViews() {
        super.initViews();
        mGridView = (GridView) findViewById(R.id.fg_select_pic_gridview);
        mProgressRelative = (RelativeLayout) findViewById(R.id.act_select_pic_progress_relative);
        mRelativeClose = (RelativeLayout) findViewById(R.id.act_select_pic_close);
        mRelativeComplete = (RelativeLayout) findViewById(R.id.act_select_pic_complete);
        progressDialog = new MyProgressDialog(this);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mRelativeClose.setOnClickListener(this);
        mRelativeComplete.setOnClickListener(this);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading is paused while the grid is being touched or flung. It resumes
                // only once scrolling reaches SCROLL_STATE_IDLE.
                if (scrollState == SCROLL_STATE_IDLE) {
                    imageWorker.setPauseWork(false);
                } else {
                    imageWorker.setPauseWork(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the selection changes here. Redrawing the grid lets the cells reflect the
                // new current position.
                mAdapter.setCurrentPosition(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化图片加载
     */
    private void  init(){
        imageWorker = new ImageWorker(mContext);
        // A one-pixel ARGB_8888 bitmap is built and handed to the worker through setLoadBitmap
        // before any cell asks for an image.
        Bitmap b = Bitmap.createBitmap(new int[1], 1, 1, Bitmap.Config.ARGB_8888);
        imageWorker.setLoadBitmap(b);
        mAdapter = new SelectImgAdapter(imageWorker, mContext);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 加载本地图片
     */
    private void loadData() {
        cursorTask = new LoadLoacalPhotoCursorTask(mContext);
        cursorTask.setOnLoadPhotoCursor(new LoadLoacalPhotoCursorTask.OnLoadPhotoCursor() {
            @Override
            public void onLoadPhotoCursorResult(ArrayList<Uri> uriArray, ArrayList<Long> origIdArray) {
                // The non-short-circuit & evaluates both checks. Because isNotEmpty handles null
                // itself, the result is the same as with &&. A null or empty list leaves the
                // progress view showing and the old arrays in place.
                if (isNotEmpty(uriArray) & isNotEmpty(origIdArray)) {
                    SelectPicActivity.this.uriArray = uriArray;
                    SelectPicActivity.this.origIdArray = origIdArray;
                    mProgressRelative.setVisibility(View.GONE);
                    mAdapter.setOrigIdArray(origIdArray);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        cursorTask.execute();
    }

    /**
     * Both null and a size of zero count as empty.
     */
    private static boolean isNotEmpty(ArrayList array) {
        return array != null && array.size() > 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both background workers are told to exit early once the activity is destroyed.
        cursorTask.setExitTasksEarly(true);
        imageWorker.setExitTasksEarly(true);
    }

    /**
     * The body is empty and super is not called, so no instance state, including view state, is
     * written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_select_pic_close:
                finish();
                break;
            case R.id.act_select_pic_complete:
                // Nothing is picked before the photos have loaded, or when there are none.
                if (uriArray.isEmpty()) {
                    break;
                }
                // The current position indexes the loaded Uris. For example, position 3 resolves
                // the fourth Uri.
                String imgPath = getRealPathFromURI(uriArray.get(mAdapter.getCurrentPosition()));
                // A photo whose file path cannot be found is not sent.
                if (imgPath != null) {
                    upLoadPic(imgPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * onStart shows the progress dialog, and both outcomes dismiss it. On success the response is
     * cast to String and sent as "imguri" next to the local "imgpath", then this activity
     * finishes. On failure an alert is shown and the user stays here to retry.
     */
    public void upLoadPic(final String imgPath) {
        File file = new File(imgPath);
        AccountManager.getInstance(mContext).zoneHttpImpl.uploadFile(file, Constants.FileType.FILE_PHOTO, new IAsyncHttpResultCallback() {
            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                String imgUri = (String) response;
                Intent intent = new Intent(mContext, SharePicActivity.class);
                intent.putExtra("imgpath", imgPath);
                intent.putExtra("imguri", imgUri);
                startActivity(intent);
                finish();
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onFailure(String errMsg, int statusCode) {
                progressDialog.dismiss();
                AppMsgUtils.appMsgAlert(mContext, "网络好像有问题，请重试", AppMsgUtils.styleAlert);
            }
        });
    }

    /**
     * Queries the MediaStore DATA column for the given Uri and returns the first row's value. It
     * returns null when the cursor has no rows, and the cursor is closed in both cases.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();

        return res;
    }
}
