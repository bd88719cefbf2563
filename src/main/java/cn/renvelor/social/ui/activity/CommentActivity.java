/*
 * Shows a discussion list in a pull-to-refresh list, with a back button that closes the screen.
 * onCreate inflates the layout, finds the views, wires the listeners and then requests the data.
 * The request goes through the account manager's message HTTP client. On success the result
 * becomes both mData and the backing list of a newly built adapter. On failure the returned text
 * is shown as an alert.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.DiscussModel;
import cn.renvelor.social.bean.MessageDiscussList;
import cn.renvelor.social.ui.adapter.CommentListAdapter;
import cn.renvelor.social.utils.AppMsgUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private ImageView back;
    private PullToRefreshListView commentList;
    private Context mContext;
    private List<DiscussModel> mData;
    private CommentListAdapter adapter;

    private int begin = 0;
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Set before getData runs, because the anonymous callbacks use mContext to build the
        // adapter and to show alerts.
        mContext = this;
        initViews();
        setListeners();
        // Runs last, since the success callback calls setAdapter on commentList, which initViews
        // must already have found.
        getData();
    }

    @Override
    public void initViews() {
        super.initViews();
        back = (ImageView) findViewById(R.id.comment_back);
        commentList = (PullToRefreshListView) findViewById(R.id.comment_list);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentList.setOnItemClickListener(this);
        commentList.setOnRefreshListener(this);
    }

    @Override
    public void getData() {
        super.getData();
        // The first argument is a fixed 0 here. Each successful call builds a new adapter and
        // replaces the old one, so results replace the list rather than being appended to it.
        AccountManager.getInstance(mContext).messageHttp.getDiscussList(0, new IAsyncHttpResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object obj) {

                // The callback hands back a plain Object. The cast throws ClassCastException if
                // the client delivers any other type.
                MessageDiscussList disList = (MessageDiscussList)obj;
                mData = disList.getUserDiscussList();
                adapter = new CommentListAdapter(mContext, mData);
                commentList.setAdapter(adapter);
            }

            @Override
            public void onFailure(String str, int statusCode) {
                // Only the message text is shown; the status code is not part of the alert.
                AppMsgUtils.appMsgAlert(mContext, str, AppMsgUtils.styleAlert);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }
}
