/*
 * Shows a pull-to-refresh list of recommended photo entries, loaded from the server page by page
 * using a begin offset, for logged-in and logged-out users alike. onCreate registers with the
 * default EventBus and onDestroy unregisters. onActivityCreated starts a refresh 300 ms later,
 * whose listener resets begin and calls getData. getData's callback clears mData for the first
 * page and appends otherwise, and pull-up takes the next offset from the last response. Unlike the
 * follow list, there is no empty-state view and the pull mode never changes; a login or logout
 * event clears the list and reloads it.
 */
package cn.renvelor.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserPhotosListSingle;
import cn.renvelor.social.bean.UserPhotosSingle;
import cn.renvelor.social.ui.adapter.RecommendAdapter;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.LogUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 首页推荐Fragment
 */
public class RecommendFragment extends Fragment {

    private final String TAG = "RecommendFragment";
    private PullToRefreshListView mListView;
    private RecommendAdapter mAdapter;
    /**
     * Shared with RecommendAdapter as the same list instance, so the adapter must be notified
     * after every change.
     */
    private List<UserPhotosSingle> mData = new ArrayList<UserPhotosSingle>();

    /**
     * Offset of the page to request; 0 makes onSuccess clear mData before appending.
     */
    private int begin = 0;
    /**
     * Last successful response, null until the first success; pull-up reads its finish flag and
     * next offset.
     */
    private UserPhotosListSingle photoList;
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_recommend, null);
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Delayed 300 ms so the refresh starts after the list is laid out; setRefreshing fires the
        // pull-down listener, which loads the first page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 300);

    }

    private void setListeners(){

        //下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                begin = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Nothing loaded yet, so there is no next offset; the refresh animation is ended
                // after 300 ms instead.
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
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                } else {
                    // Uses the offset from the previous reply, and because it is not 0 the new
                    // page is appended.
                    begin = photoList.getBegin();
                    getData();
                }
            }
        });
    }

    private void initViews(View view){
        mListView = (PullToRefreshListView) view.findViewById(R.id.fg_recommend_listview);

        // The (false, true) proxy targets only the footer loading layout, so these labels apply to
        // pull-up.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("白兔正在为您加载...");// 刷新时
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载..."); // 上拉达到一定距离时，显示的提示

        mAdapter = new RecommendAdapter(mContext,mData);
        mListView.setAdapter(mAdapter);
    }
    private void getData(){
        AccountManager accountManager = AccountManager.getInstance(mContext);

        // Arguments come in the order begin then user id, the reverse of getFollowList's call.
        accountManager.actionHttpImpl.getRecommendPage(begin, (int) accountManager.getUserId(), new IAsyncHttpResultCallback() {
            @Override
            public void onSuccess(Object result) {
                mListView.onRefreshComplete();
                photoList = (UserPhotosListSingle) result;
                List<UserPhotosSingle> list = photoList.getUserphotos();

                // Only the first page replaces the list; later pages add to it.
                if(begin == 0) {
                    mData.clear();
                }
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                // The refresh is stopped before the server message is shown, and the existing
                // items stay in mData.
                mListView.onRefreshComplete();
                AppMsgUtils.appMsgAlert(mContext,errMsg, AppMsgUtils.styleAlert);
            }
        });
    }
    Handler handler = new Handler();

    /**
     * On login or logout the list is emptied and redrawn right away, then the first page is
     * requested for the new account state.
     */
    public void onEventMainThread(LoginLogoutEventBus msg) {
        LogUtil.e(TAG,"登陆成功");
        mData.clear();
        mAdapter.notifyDataSetChanged();
        begin = 0;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
