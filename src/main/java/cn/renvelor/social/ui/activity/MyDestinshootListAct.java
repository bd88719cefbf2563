/*
 * Shows two pull-to-refresh lists of Destinshoot items for the user id given in the "userid"
 * extra: items of type ACTIVITY_TYPE_MINE and items of type ACTIVITY_TYPE_JOINED, with two tabs
 * choosing which list is visible. aType holds the visible tab and decides which list a pull-down,
 * pull-up or item click acts on. getData asks activityHttp for one page starting at that tab's
 * begin offset; a page at offset 0 replaces the list and any later page is appended. The mine list
 * loads on its own at startup. The joined list first loads when its tab is opened, which
 * begin_join = -1 marks. Pull-up takes the next offset from the last response and stops once that
 * response reports it is finished.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.Destinshoot;
import cn.renvelor.social.bean.DestinshootList;
import cn.renvelor.social.ui.adapter.DestinshootAdapter;
import cn.renvelor.social.utils.AppMsgUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 约拍或活动列表主页面
 *
 */
public class MyDestinshootListAct extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private TextView tv_tabJoin, tv_tabMine, tv_default_txt;
    private View view_tabJoinLine, view_tabMineLine;
    private PullToRefreshListView lv_join, lv_mine;
    private Context mContext;
    private DestinshootAdapter adapter_join, adapter_mine;
    /**
     * The id is -1 when the extra is missing. It is cast to int when it is sent with a request.
     */
    private long userId;//该列表的user
    private RelativeLayout defaultRelative;
    /**
     * The last page response for each tab. Its getBegin and isFinish values decide what the next
     * pull-up does.
     */
    private DestinshootList destinshootList_mine, destinshootList_join;
    /**
     * 当前做的操作 0 我的约拍  1 我加入的约拍
     */
    private int aType = Constants.ActivityType.ACTIVITY_TYPE_MINE;
    /**
     * 数据集合
     */
    private ArrayList<Destinshoot> destinshoots_mine = new ArrayList<Destinshoot>(), destinshoots_join = new ArrayList<Destinshoot>();

    /**
     * 判断起始index
     */
    private int begin_mine = 0, begin_join = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_destinshoot);
        mContext = this;
        userId = getIntent().getLongExtra("userid", -1);
        initViews();
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        // lv_mine is assigned further down in this method, but the posted runnable runs only after
        // initViews has returned, so lv_mine is set by the time setRefreshing is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_mine.setRefreshing();
            }
        }, 300);
        defaultRelative = (RelativeLayout) findViewById(R.id.default_layout_relative);
        tv_default_txt = (TextView) findViewById(R.id.default_layout_text);
        tv_tabJoin = (TextView) findViewById(R.id.act_myDestinshoot_tv_barJoin);
        tv_tabMine = (TextView) findViewById(R.id.act_myDestinshoot_tv_barMine);
        view_tabMineLine = findViewById(R.id.act_myDestinshoot_view_barMineLine);
        view_tabJoinLine = findViewById(R.id.act_myDestinshoot_view_barJoinLine);
        lv_mine = (PullToRefreshListView) findViewById(R.id.act_myDestinshoot_lv_mine);

        adapter_mine = new DestinshootAdapter(this, destinshoots_mine);
        lv_mine.setAdapter(adapter_mine);

        lv_join = (PullToRefreshListView) findViewById(R.id.act_myDestinshoot_lv_join);

        adapter_join = new DestinshootAdapter(this, destinshoots_join);
        lv_join.setAdapter(adapter_join);
        // The joined list starts hidden; tab switches hide it with GONE after that.
        lv_join.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        findViewById(R.id.act_myDestinshoot_img_close).setOnClickListener(this);
        tv_tabJoin.setOnClickListener(this);
        tv_tabMine.setOnClickListener(this);
        lv_mine.setOnRefreshListener(this);
        lv_join.setOnRefreshListener(this);
        lv_mine.setOnItemClickListener(this);
        lv_join.setOnItemClickListener(this);
    }

    public void getData(final int aType) {
        // The aType parameter shadows the field, so the callback stores the page in the list it
        // was requested for, even if the user switched tabs while the request was running. The
        // offset is that tab's begin value.
        AccountManager.getInstance(this).activityHttp.getDestinshootList((int) userId, aType, Constants.ActivityType.ACTIVITY_CATEGORY_ALL, aType == Constants.ActivityType.ACTIVITY_TYPE_MINE ? begin_mine : begin_join, new IAsyncHttpResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (aType == Constants.ActivityType.ACTIVITY_TYPE_MINE) {
                    lv_mine.onRefreshComplete();
                    destinshootList_mine = (DestinshootList) response;

                    // An offset of 0 means a first page or a pull-down reload, so the old items
                    // are dropped. Any other offset is a pull-up, so the new page is appended.
                    if (begin_mine == 0) {
                        destinshoots_mine.clear();
                    }
                    destinshoots_mine.addAll(destinshootList_mine.getDestinshoots());
                    adapter_mine.notifyDataSetChanged();
                    showDefaultView(destinshoots_mine, R.string.text_default_renvelor_up, R.string.text_default_other_zone_up);
                    // Pulling is enabled in both directions only when the list has items. An empty
                    // result disables pulling for this list.
                    lv_mine.setMode(destinshoots_mine.size() > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.DISABLED);
                } else {
                    lv_join.onRefreshComplete();

                    destinshootList_join = (DestinshootList) response;
                    if (begin_join == 0) {
                        destinshoots_join.clear();
                    }
                    destinshoots_join.addAll(destinshootList_join.getDestinshoots());
                    adapter_join.notifyDataSetChanged();
                    showDefaultView(destinshoots_join, R.string.text_default_renvelor_join, R.string.text_default_other_zone_join);
                    lv_join.setMode(destinshoots_join.size() > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onStart() {

            }

            // On failure the list data and offsets stay as they were; only the refresh indicator
            // is stopped.
            @Override
            public void onFailure(String errMsg, int statusCode) {
                /**toast弹出信息**/
                AppMsgUtils.appMsgAlert(MyDestinshootListAct.this, errMsg, AppMsgUtils.styleAlert);
                if (aType == Constants.ActivityType.ACTIVITY_TYPE_MINE) {
                    lv_mine.onRefreshComplete();
                } else {
                    lv_join.onRefreshComplete();
                }
            }
        });
    }


    /**
     * The empty view is shared by both tabs: it is set for the list a load fills or a tab switch
     * shows.
     */
    private void showDefaultView(ArrayList<Destinshoot> list, int mineText, int otherText) {
        // The first text is used when the list belongs to the signed-in user and the second
        // otherwise. The view is shown only while the list is empty.
        tv_default_txt.setText(userId == AccountManager.getInstance(mContext).getUserId() ? mineText : otherText);
        defaultRelative.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_myDestinshoot_img_close:
                finish();
                break;
            case R.id.act_myDestinshoot_tv_barMine:
                lv_join.setVisibility(View.GONE);
                lv_mine.setVisibility(View.VISIBLE);
                view_tabJoinLine.setVisibility(View.GONE);
                view_tabMineLine.setVisibility(View.VISIBLE);
                showDefaultView(destinshoots_mine, R.string.text_default_renvelor_up, R.string.text_default_other_zone_up);
                aType = Constants.ActivityType.ACTIVITY_TYPE_MINE;
                break;
            case R.id.act_myDestinshoot_tv_barJoin:
                lv_mine.setVisibility(View.GONE);
                lv_join.setVisibility(View.VISIBLE);
                // On the first open, begin_join goes from -1 to 0, so later taps only show the
                // list and do not reload it. The empty view stays hidden until that first load
                // answers.
                if (begin_join == -1) {
                    begin_join = 0;
                    defaultRelative.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_join.setRefreshing();
                        }
                    }, 300);
                } else {
                    showDefaultView(destinshoots_join, R.string.text_default_renvelor_join, R.string.text_default_other_zone_join);
                }
                view_tabJoinLine.setVisibility(View.VISIBLE);
                view_tabMineLine.setVisibility(View.GONE);
                aType = Constants.ActivityType.ACTIVITY_TYPE_JOINED;
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (aType == Constants.ActivityType.ACTIVITY_TYPE_MINE) {
            // Pull-down starts the tab over from offset 0, so the success branch replaces the
            // list.
            begin_mine = 0;
        } else {
            begin_join = 0;
        }
        getData(aType);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (aType == Constants.ActivityType.ACTIVITY_TYPE_MINE) {
            // When the last response reports finished, no request is sent. The user sees a toast
            // and the refresh indicator is stopped after 300 ms.
            if (destinshootList_mine.isFinish()) {
                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_mine.onRefreshComplete();
                    }
                }, 300);
            } else {
                // The next offset is taken from the server's response, not counted on the device.
                begin_mine = destinshootList_mine.getBegin();
                getData(aType);
            }
        } else {
            if (destinshootList_join.isFinish()) {
                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_join.onRefreshComplete();
                    }
                }, 300);
            } else {
                begin_join = destinshootList_join.getBegin();
                getData(aType);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Destinshoot destinshoot = null;
        if(aType == Constants.ActivityType.ACTIVITY_TYPE_MINE){
            // The index is position - 1, so position 1 maps to the first item of the current tab's
            // list.
            destinshoot = destinshoots_mine.get(position - 1);
        }else{
            destinshoot = destinshoots_join.get(position - 1);
        }
        // 如果被删除或不可见了就不允许进入
        if(destinshoot.getActivity().getChecked() != Constants.ActivityFlag.DEL.getValue() &&
                destinshoot.getActivity().getChecked() != Constants.ActivityFlag.CHECK_NOT.getValue()){
            Intent it = new Intent(MyDestinshootListAct.this, DestinshootDetailAct.class);
            it.putExtra("activityId", destinshoot.getActivity().getId());
            // The user object travels as an Intent extra, so its type must be Serializable or
            // Parcelable.
            it.putExtra("userInfo", destinshoot.getUser());
            it.putExtra("activityTitle", destinshoot.getActivity().getTitle());
            it.putExtra("activityCategory", destinshoot.getActivity().getCategory());
            startActivity(it);
        }else{
            // Only the PHOTO and ACT categories get a message; for a blocked item of any other
            // category the click does nothing.
            if(destinshoot.getActivity().getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO){
                AppMsgUtils.appMsgAlert(MyDestinshootListAct.this, "该约拍已经被删除", AppMsgUtils.styleAlert);
            }else if(destinshoot.getActivity().getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT){
                AppMsgUtils.appMsgAlert(MyDestinshootListAct.this, "该活动已经被删除", AppMsgUtils.styleAlert);
            }
        }
    }
}
