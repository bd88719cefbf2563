/*
 * Shows a pull-to-refresh list of photo entries from followed users, loaded from the server page
 * by page using a begin offset, and shows a login prompt instead when no account is logged in.
 * onCreate registers the fragment with the default EventBus and onDestroy unregisters it.
 * onCreateView builds the views and listeners, then onActivityCreated checks the login state and,
 * when logged in, starts a refresh 300 ms later. Pull-down, pull-up and the follow-user event all
 * end in getData, whose callback replaces mData for the first page or appends to it otherwise.
 * Upload and delete events edit mData in place, and isNullData switches between the empty view and
 * a pullable list.
 */
package cn.renvelor.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.DeletePhotoEventBus;
import cn.renvelor.social.DataCenter.eventbus.FollowUserEventBus;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import cn.renvelor.social.DataCenter.eventbus.UpLoadPhotoEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserPhotosListSingle;
import cn.renvelor.social.bean.UserPhotosSingle;
import cn.renvelor.social.ui.adapter.FollowAdapter;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.LogUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description : 首页关注Fragment
 */
public class MyFollowFragment extends Fragment implements View.OnClickListener{

    private final String TAG = "MyFollowFragment";
    private PullToRefreshListView mListView;
    private RelativeLayout mNoLoginRelative,defaultRelative;
    private Button mLoginBtn;
    /**
     * Built in initViews over the same mData instance, so every change to mData must be followed
     * by notifyDataSetChanged.
     */
    private FollowAdapter mAdapter;
    private List<UserPhotosSingle> mData = new ArrayList<UserPhotosSingle>();

    /**
     * Offset of the page to request; 0 means the first page, which makes onSuccess clear mData
     * before adding.
     */
    private int begin = 0;
    /**
     * Last successful response; it stays null until the first success, and pull-up reads it to
     * decide whether another page exists and where it starts.
     */
    private UserPhotosListSingle photoList;
    /**
     * Taken from getActivity in onCreate, which runs before onCreateView, so initViews can rely on
     * it.
     */
    private Context mContext;

    private LoginDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Needed for the onEventMainThread handlers below to receive events; balanced by
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_follow, null);
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views isLogin touches already exist.
        isLogin();
    }

    private void isLogin(){
        if(AccountManager.getInstance(mContext).isLogin()){
            mNoLoginRelative.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // After 300 ms, setRefreshing on the PullToRefresh list calls the refresh listener
            // from setListeners, which loads the first page.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setRefreshing();
                }
            }, 300);


        } else {
            // Logged out: only the login prompt shows; the list and the empty-state layout are
            // both hidden.
            mNoLoginRelative.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            defaultRelative.setVisibility(View.GONE);
        }
    }
    private void setListeners(){
        mLoginBtn.setOnClickListener(this);

        //下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes onSuccess treat the reply as a fresh first page.
                begin = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // No response yet, so there is no next offset; the refresh animation is still
                // ended after 300 ms so the footer does not spin forever.
                if(photoList == null){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 300);
                } else if(photoList.isFinish()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 300);
                    // The server marked the list finished, so no request is sent and the user gets
                    // a "no more" toast.
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                } else {
                    // Next offset comes from the last response; e.g. a reply with begin 20 makes
                    // the next request start at 20, and since begin is not 0 the results are
                    // appended.
                    begin = photoList.getBegin();
                    getData();
                }
            }
        });
    }

    private void initViews(View view){
        mListView = (PullToRefreshListView) view.findViewById(R.id.fg_follow_listview);

        // The (false, true) proxy covers only the end (footer) loading layout, so these labels
        // apply to pull-up.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("白兔正在为您加载...");// 刷新时
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载..."); // 上拉达到一定距离时，显示的提示

        mNoLoginRelative = (RelativeLayout) view.findViewById(R.id.fg_follow_nologin_relative);
        mLoginBtn = (Button) view.findViewById(R.id.fg_follow_login);

        defaultRelative = (RelativeLayout) view.findViewById(R.id.default_layout_relative);

        TextView defaultText = (TextView) view.findViewById(R.id.default_layout_text);
        defaultText.setText(mContext.getResources().getString(R.string.text_default_follow));

        // Created once per view and shown by the login button in onClick.
        dialog = new LoginDialog(mContext);
        mAdapter = new FollowAdapter(mContext,mData);
        mListView.setAdapter(mAdapter);
    }
    private void getData(){
        // Sends the logged-in user id, cast to int, with the current begin offset; the callback
        // below updates the list.
        AccountManager.getInstance(getActivity()).actionHttpImpl.getFollowList((int) AccountManager.getInstance(mContext).getUserId(), begin, new IAsyncHttpResultCallback() {
            @Override
            public void onSuccess(Object result) {
                mListView.onRefreshComplete();
                photoList = (UserPhotosListSingle) result;
                List<UserPhotosSingle> list = photoList.getUserphotos();

                // Only a first-page reply decides the empty state: an empty list disables pulling
                // and shows the default layout, otherwise both pull directions are enabled.
                if(begin == 0) {
                    mData.clear();
                    if(list.size() == 0){
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        defaultRelative.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        defaultRelative.setVisibility(View.GONE);
                    }
                }
                // Every page is appended after the first-page clear, so mData grows across
                // pull-ups.
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                // On failure the server message is shown and the refresh is ended, leaving mData
                // as it was.
                AppMsgUtils.appMsgAlert(mContext,errMsg, AppMsgUtils.styleAlert);
                mListView.onRefreshComplete();
            }
        });
    }
    @Override
    public void onResume(){
        super.onResume();
        LogUtil.e(TAG,"MyFollowFragmentonResume()");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fg_follow_login://点击登录
                // Records an analytics event through MobclickAgent before the login dialog is
                // shown.
                MobclickAgent.onEvent(mContext,"0201");
                dialog.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same empty check as onSuccess, but based on mData after local edits, so the mode also comes
     * back when an upload fills an empty list.
     */
    private void isNullData(){
        if(mData.size() == 0){
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            defaultRelative.setVisibility(View.VISIBLE);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            defaultRelative.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the 300 ms delayed refresh calls; it is created on the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();

    /**
     * A login or logout event re-runs the login check, switching views and reloading when now
     * logged in.
     */
    public void onEventMainThread(LoginLogoutEventBus msg) {
        LogUtil.e(TAG,"登陆成功");
        isLogin();
    }

    /**
     * Builds an entry from the host user's info and the uploaded photo, appends it, then sorts
     * mData by UserPhotosSingle's natural ordering before redrawing.
     */
    public void onEventMainThread(UpLoadPhotoEventBus msg) {

        if(msg.getUserPhoto() != null){
            UserPhotosSingle usp = new UserPhotosSingle();
            usp.setUser(AccountManager.getInstance(mContext).getHostUser().getUserInfo());
            usp.setUserPhoto(msg.getUserPhoto());
            mData.add(usp);
            isNullData();
            Collections.sort(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(DeletePhotoEventBus msg) {
        LogUtil.e(TAG,"MyFollowFragment  DeletePhotoEventBus");
        // Removes every entry whose photo id matches; i-- keeps the index on the element that slid
        // into the removed slot, e.g. after removing index 2 the old index 3 is checked next as 2.
        for(int i=0;i<mData.size();i++){
            UserPhotosSingle usp = mData.get(i);
            if(usp.getUserPhoto().getId() == msg.getUserPhoto().getId()){
                mData.remove(i--);
            }
        }
        isNullData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Following a user reloads from the first page, so the new user's photos show up.
     */
    public void onEventMainThread(FollowUserEventBus msg) {
        begin = 0;
        getData();
    }

}
