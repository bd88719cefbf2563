/*
 * Shows a pull-to-refresh list of activity posts loaded page by page from the server, under a bar
 * with a button to post a new one, a messages button and an unread dot. Every load goes through
 * getData, which sends the current begin offset and hands the reply to dealData. An offset of 0
 * replaces the list and any other offset appends. Pull-down, a login or logout event, and a
 * positive result from the add or detail screen reset begin to 0 and reload, while pull-up
 * continues from the offset the last reply gave. The fragment registers with EventBus in onCreate
 * and unregisters in onDestroy, and message events and onResume refresh the unread dot.
 */
package cn.renvelor.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.EventBusMsgImSendOrRev;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewActivityNotifyEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewDiscussOrLikeEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.Destinshoot;
import cn.renvelor.social.bean.DestinshootList;
import cn.renvelor.social.ui.activity.AddDetinshootAct;
import cn.renvelor.social.ui.activity.DestinshootDetailAct;
import cn.renvelor.social.ui.activity.MessageActivity;
import cn.renvelor.social.ui.adapter.DestinshootAdapter;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.LogUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RenvelorFragment extends Fragment implements View.OnClickListener {
    private final String TAG = "RenvelorFragment";
    /**
     * Request codes passed to startActivityForResult so onActivityResult can recognise the add and
     * detail screens; both lead to the same reload.
     */
    private static final int INTENT_REQUEST_CODE_ADD = 1;
    private static final int INTENT_REQUEST_CODE_DETAIL = 2;

    private Context mContext;

    private PullToRefreshListView mPullToRefreshListView;
    private TextView              mStartRenvelor;
    private TextView              mMessage;

    /**
     * Offset sent with each request; 0 asks for the first page and also tells dealData to drop the
     * rows already listed.
     */
    private int               begin             = 0;
    /**
     * Backing list shared with the adapter: it is changed in place and the adapter is told through
     * notifyDataSetChanged, so it must not be swapped for a new list.
     */
    private ArrayList<Destinshoot> destinshoots      = new ArrayList<Destinshoot>();
    private DestinshootAdapter adapter;

    /**
     * Last page received from the server; null until the first reply, and read by pull-up for
     * isFinish and the next offset.
     */
    private DestinshootList destinshootList;
    private ImageView       img_dot;

    /**
     * Created on the main thread when the fragment is built, so the delayed runnables below run on
     * the UI thread.
     */
    Handler handler = new Handler();
    private LoginDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        // Registering here lets the onEventMainThread methods receive events for the fragment's
        // whole life, until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renvelor, null);
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_REQUEST_CODE_ADD
            || requestCode == INTENT_REQUEST_CODE_DETAIL) {
            // Only positive result codes reload; RESULT_OK (-1) and RESULT_CANCELED (0) leave the
            // list as it is.
            if (resultCode > 0) {
                // 重新获取后台数据
                begin = 0;
                getData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the message screen lands here, so the dot reflects the flag cleared in
        // onClick.
        checkNewMessage();
    }

    private void initViews(View view) {
        img_dot = (ImageView) view.findViewById(R.id.fg_renvelor_bar_dot);
        mStartRenvelor = (TextView) view.findViewById(R.id.fg_renvelor_bar_apply);
        mMessage = (TextView) view.findViewById(R.id.fg_renvelor_bar_message);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_fragRenvelor);
        adapter = new DestinshootAdapter(getActivity(), destinshoots);
        mPullToRefreshListView.setAdapter(adapter);
        // Starting the refresh after a short delay shows the header and, through the pull-down
        // listener, triggers the first load; nothing else requests data when the view is first
        // created.
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshListView.setRefreshing();
			}
		}, 300);
        dialog = new LoginDialog(mContext);
    }

    private void setListeners() {
        mStartRenvelor.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        // OnRefreshListener2 separates the two gestures: pull-down restarts from offset 0 and
        // pull-up asks for the next page.
        mPullToRefreshListView
            .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                    begin = 0;
                    getData();
                }

                @Override
                public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                    // Before any reply has arrived, or once the server has marked the last page,
                    // no request is sent; the spinner is closed after 300 ms so the gesture still
                    // ends.
                    if (destinshootList == null) {
                        handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
							}
						}, 300);
                    } else if (destinshootList.isFinish()) {
                        handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
							}
						}, 300);
                        Toast.makeText(getActivity(), "没有更多了",
                                       Toast.LENGTH_SHORT).show();
                    } else {
                        // The next offset comes from the previous reply rather than from counting
                        // rows; if it reports 20, then 20 is sent and the reply is appended.
                        begin = destinshootList.getBegin();
                        getData();
                    }
                }
            });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Records a Umeng analytics event before the detail screen opens.
                MobclickAgent.onEvent(mContext, "0505");
                // Positions count the header row that the pull-to-refresh list places before the
                // items, so the first post is at position 1 and maps to index 0.
                Destinshoot destinshoot = destinshoots.get(position-1);
                Intent it = new Intent(getActivity(), DestinshootDetailAct.class);
                it.putExtra("activityId", destinshoot.getActivity().getId());
                it.putExtra("userInfo", destinshoot.getUser());
                it.putExtra("activityTitle", destinshoot.getActivity().getTitle());
                it.putExtra("activityCategory", destinshoot.getActivity().getCategory());
                // The result comes back through onActivityResult, which reloads the list when the
                // detail reports a change.
                startActivityForResult(it, INTENT_REQUEST_CODE_DETAIL);
            }

        });
    }

    /*
     * 处理 getDestinshootList的 服务器返回结果
     */
    private void dealData() {
        // A begin of 0 means a fresh load, so old rows are dropped before the new page goes in;
        // any other offset keeps them and appends.
        if (begin == 0) {
            destinshoots.clear();
        }
        destinshoots.addAll(destinshootList.getDestinshoots());
        adapter.notifyDataSetChanged();
    }

    /*
     * 获取getDestinshootList的数据
     */
    private void getData() {
        // The user id is narrowed from long to int for the request, and the type and category
        // filters are fixed to all.
        AccountManager accountManager = AccountManager.getInstance(getActivity());
        accountManager.activityHttp.getDestinshootList((int) accountManager.getUserId(), Constants.ActivityType.ACTIVITY_TYPE_ALL, Constants.ActivityType.ACTIVITY_CATEGORY_ALL, begin, new IAsyncHttpResultCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                // Both success and failure end the refresh, so the header never stays spinning
                // after a reply.
                mPullToRefreshListView.onRefreshComplete();
                // The reply is kept for the next pull-up before its rows are merged into the list.
                destinshootList = (DestinshootList) result;
                dealData();
            }

            @Override
            public void onFailure(String msg, int code) {
                AppMsgUtils.appMsgAlert(getActivity(), msg,
                                        AppMsgUtils.styleAlert);
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_renvelor_bar_message:
                // Without a login, the shared dialog is shown instead of the message screen.
                if(AccountManager.getInstance(mContext).isLogin()){
                	// Clearing the new-message flag before leaving means checkNewMessage in
                	// onResume hides the dot on return.
                	MessageController.getInstance(getActivity()).setHasNewMessage(false);
                	Intent intent = new Intent(getActivity(), MessageActivity.class);
                	startActivity(intent);
                }else{
                	dialog.show();
                }
                break; 
            case R.id.fg_renvelor_bar_apply:
            	MobclickAgent.onEvent(mContext, "0501");
            	// Posting needs a login; otherwise a fresh login dialog is built for this click.
            	// The add screen is opened for a result, so a post that reports success reloads
            	// the list.
            	if (AccountManager.getInstance(getActivity()).isLogin()) {
            		Intent it_add = new Intent(getActivity(), AddDetinshootAct.class);
            		startActivityForResult(it_add, INTENT_REQUEST_CODE_ADD);
            	} else {
            		LoginDialog loginDialog = new LoginDialog(getActivity());
            		loginDialog.show();
            	}
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls the onEventMainThread method whose parameter type matches the posted event,
     * on the main thread. After a login change the old rows are cleared at once, then the first
     * page is requested again.
     */
    public void onEventMainThread(LoginLogoutEventBus msg) {
        LogUtil.e("RenvelorFragment","登陆成功");
        // 重新获取后台数据
        destinshoots.clear();
        adapter.notifyDataSetChanged();
        begin = 0;
        getData();
    }
    /**
     * The three message-related events only refresh the unread dot; none of them reloads the list.
     */
    public void onEventMainThread(EventBusMsgImSendOrRev msg){
    	 checkNewMessage();
    }
    public void onEventMainThread(NewDiscussOrLikeEventBus msg){
   	 checkNewMessage();
    }
    public void onEventMainThread(NewActivityNotifyEventBus msg){
   	 checkNewMessage();
    }
    /**
     * Shows or hides the dot from the MessageController flag alone; it writes to img_dot, which
     * initViews sets.
     */
    private void checkNewMessage(){
    	if(MessageController.getInstance(getActivity()).isHasNewMessage()){
    		img_dot.setVisibility(View.VISIBLE);
    	}else{
    		img_dot.setVisibility(View.GONE);
    	}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
