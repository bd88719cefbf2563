/*
 * Shows the friends returned by the contact request as an alphabetically grouped list. onCreate
 * binds views, wires listeners and then asks the server for the list through AccountManager. The
 * progress dialog opens when the request starts and closes on success or failure. On success each
 * friend is wrapped in a SortModel keyed by the first letter of its nickname's spelling, the
 * models are sorted with PinyinComparator, and they are handed to a new ContactListAdapter. The
 * side bar jumps the list to a letter's first row, and tapping a row opens ChatActivity for that
 * friend.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.ContactList;
import cn.renvelor.social.bean.MyContact;
import cn.renvelor.social.bean.SortModel;
import cn.renvelor.social.ui.adapter.ContactListAdapter;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.ui.wight.SideBar;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.CharacterParser;
import cn.renvelor.social.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @function 显示通讯录好友列表
 */
public class ContactListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static String TAG = "ContactListActivity";

    private Context mContext;

    private ImageView back = null;

    private CharacterParser characterParser;
    /**
     * Rows backing the adapter. filterData appends to this shared list, and getData sorts it in
     * place before building the adapter.
     */
    private List<SortModel> sourceDataList = new ArrayList<SortModel>();

    private PinyinComparator pinyinComparator;
    private ContactListAdapter adapter;
    private SideBar mSideBar;
    private ListView mContactsListView;
    private MyProgressDialog progressDialog;
    /**
     * Raw friend list from the last successful request. It is read only to choose between the side
     * bar and the empty-state layout, and as filterData's input.
     */
    private List<MyContact> mData;

    private RelativeLayout defaultRelative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        mContext = this;
        // Order matters: setListeners uses views bound in initViews, and getData's callbacks use
        // the dialog, list and side bar set there.
        initViews();
        setListeners();
        getData();
    }

    /**
     * 加载组件
     */
    public void initViews() {
        super.initViews();
        progressDialog = new MyProgressDialog(this);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        back = (ImageView) findViewById(R.id.contact_back);

        mContactsListView = (ListView) findViewById(R.id.contact_list);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);

        defaultRelative = (RelativeLayout) findViewById(R.id.default_layout_relative);
        TextView tv = (TextView) findViewById(R.id.default_layout_text);
        tv.setText(mContext.getResources().getString(R.string.text_default_contact));
    }

    /**
     * 给组件添加监听器
     */
    public void setListeners() {
        super.setListeners();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactListActivity.this.finish();
            }
        });

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no row carries that letter; in that case
                // the list stays where it is.
                if (position != -1) {
                    mContactsListView.setSelection(position);
                }
            }
        });

        mContactsListView.setOnItemClickListener(this);
    }

    @Override
    public void getData() {
        super.getData();
        //先从服务器获取所有数据
        AccountManager.getInstance(mContext).contactHttp.getContactList(new IAsyncHttpResultCallback() {
            @Override
            public void onSuccess(Object object) {
                ContactList contactList = (ContactList) object;
                mData = contactList.getFriends();

                //判断data中的数据量，如果为0，显示没有数据
                if(mData.size() > 0) {
                    // A non-empty list shows the side bar, and an empty one shows the default
                    // layout whose text initViews set. Sorting and adapter creation still run
                    // either way, so an empty result gets an empty adapter.
                    mSideBar.setVisibility(View.VISIBLE);
                }
                else {
                    defaultRelative.setVisibility(View.VISIBLE);
                }

                //根据a-z的规则排序源数据
                filterData(mData);
                // filterData's return value is not used because it fills the sourceDataList field,
                // which is then sorted here in place.
                Collections.sort(sourceDataList, pinyinComparator);

                // The adapter is created only here, after sorting, so the positions it reports for
                // letters follow the sorted order.
                adapter = new ContactListAdapter(mContext, sourceDataList);
                mContactsListView.setAdapter(adapter);

                progressDialog.dismiss();
            }
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onFailure(String errMsg, int errorCode) {
                progressDialog.dismiss();
                AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
            }
        });

    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filterData(List<MyContact> list) {
        // Null or empty input adds nothing and returns the list as it was.
        if(null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MyContact myContact = list.get(i);
                SortModel sortModel = new SortModel();
                sortModel.setMyContact(myContact);

                //汉字转换成拼音
                String pinyin = characterParser.getSpelling(myContact.getUserNickName());
                // Only the first character of the spelling is kept, upper-cased. For example, a
                // spelling that starts with z gives Z, and one that starts with 9 gives 9.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    // Letters A to Z become the section key. Anything else, such as the 9 above,
                    // goes under #, so the side bar's # entry collects nicknames that do not start
                    // with a Latin letter.
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                sourceDataList.add(sortModel);
            }
        }

        return sourceDataList;
    }

    /**
     * 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's sorted rows, so the SortModel here is the one shown in
        // the tapped row.
        MyContact contact = ((SortModel)adapter.getItem(position)).getMyContact();
        Intent chatIntent = new Intent(ContactListActivity.this, ChatActivity.class);
        // ChatActivity receives the friend's id, nickname and avatar URL under these three extra
        // keys.
        chatIntent.putExtra("userId", contact.getUid());
        chatIntent.putExtra("userName", contact.getUserNickName());
        chatIntent.putExtra("userHeadUrl", contact.getUserHeadUrl());

        startActivity(chatIntent);
    }
}
