/*
 * Shows a full-screen bottom sheet whose option texts and visibility depend on a type code given
 * to the constructor, and reports the tapped option to a listener. onCreate inflates the layout,
 * looks up the views and attaches one shared click handler before it applies the type's texts,
 * because setContent needs those views. The handler maps the first three items to 1, 2 or 3 and
 * any other tap (item_0 or the surrounding layout) to 0. It then calls back once and dismisses the
 * dialog.
 */
package cn.renvelor.social.ui.wight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvelor.social.R;
import cn.renvelor.social.utils.UIUtil;

public class BottomContentDialog extends Dialog {

    /**
     * Type codes passed to the constructor and switched on in setContent and in the click handler.
     * The three report codes also make the first item depend on a network check.
     */
    public static final int DIALOG_TYPE_CAMERA=101;
    public static final int DIALOG_TYPE_BLACK=102;
    public static final int DIALOG_TYPE_DELETE=103;
    public static final int DIALOG_TYPE_USERTYPE=105;
    public static final int DIALOG_TYPE_REBLACK=106;
    public static final int DIALOG_TYPE_RESEND=107;
    public static final int DIALOG_TYPE_REPORT_PHOTO=1041;
    public static final int DIALOG_TYPE_REPORT_ACTIVITY=1042;
    public static final int DIALOG_TYPE_REPORT_RENVELOR=1043;
    private TextView item_1;
    private TextView item_2;
    private TextView item_3;
    private RelativeLayout mRelative;
    private TextView item_0;
    /**
     * Fixed at construction. It picks the texts in setContent and decides whether item 1 needs the
     * network.
     */
    private int dialogType;
    private Context mContext;
    /**
     * Values handed to OnCustomDialogListener.back for the first three items. The value 0 means
     * that no item was chosen.
     */
    private final  int ITEM_01=1;
    private final  int ITEM_02=2;
    private final  int ITEM_03=3;
    private OnCustomDialogListener customDialogListener;

    public interface OnCustomDialogListener {
        /**
         * Receives 1, 2 or 3 for the tapped item, or 0 for any other tap, including a report tap
         * made without network.
         */
        void back(int type);
    }

    public BottomContentDialog(Context context,int type, OnCustomDialogListener customDialogListener) {
        super(context, R.style.Dialog_Fullscreen);
        // The window animation is set in the constructor, before the dialog is shown, so
        // AnimBottom applies to its entry and exit.
        this.getWindow().setWindowAnimations(R.style.AnimBottom);
        this.customDialogListener=customDialogListener;
        dialogType=type;
        mContext=context;
    }
    /**
     * Only DIALOG_TYPE_USERTYPE makes item_3 visible here. Single-action types hide item_2; the
     * block and unblock types show it as report. An
     * unknown type leaves the layout's own texts unchanged.
     */
    private void setContent(int type){
        switch (type){
            case DIALOG_TYPE_CAMERA:
                item_1.setText("拍照");
                item_2.setText("从相册选择");
                break;
            case DIALOG_TYPE_BLACK:
                item_1.setText("屏蔽该用户");
                item_2.setText("举报");
                break;
            case DIALOG_TYPE_DELETE:
                item_1.setText("删除");
                item_2.setVisibility(View.GONE);
                break;
            case DIALOG_TYPE_USERTYPE:
                item_3.setVisibility(View.VISIBLE);
                item_1.setText("摄影师");
                item_2.setText("模特");
                item_3.setText("路人");
                break;
            case DIALOG_TYPE_REBLACK:
                item_1.setText("取消屏蔽");
                item_2.setText("举报");
                break;
            case DIALOG_TYPE_RESEND:
                item_1.setText("重新发送");
                item_2.setText("删除");
                break;
            case DIALOG_TYPE_REPORT_PHOTO:
                item_1.setText("举报该图片");
                item_2.setVisibility(View.GONE);
                break;
            case DIALOG_TYPE_REPORT_ACTIVITY:
                item_1.setText("举报该活动");
                item_2.setVisibility(View.GONE);
                break;
            case DIALOG_TYPE_REPORT_RENVELOR:
                item_1.setText("举报该约拍");
                item_2.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_bottom);
        initViews();
        initListeners();
        // setContent must run after initViews, since it writes to the TextViews that initViews
        // fills in.
        setContent(dialogType);
    }
    private void initListeners(){
        item_1.setOnClickListener(clickListener);
        item_2.setOnClickListener(clickListener);
        item_3.setOnClickListener(clickListener);
        item_0.setOnClickListener(clickListener);
        mRelative.setOnClickListener(clickListener);
    }
    private void initViews(){
        item_1=(TextView)findViewById(R.id.dialog_bottom_item1);
        item_2=(TextView)findViewById(R.id.dialog_bottom_item2);
        item_3=(TextView)findViewById(R.id.dialog_bottom_item3);
        item_0=(TextView)findViewById(R.id.dialog_bottom_item0);
        mRelative=(RelativeLayout)findViewById(R.id.dialog_bottom_relative);
    }
    /**
     * Reset to 0 after every callback, so a later tap on item_0 or the background reports 0 and
     * not the previous choice.
     */
    private int backIndex=0;
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.dialog_bottom_item1:
                    // report actions need a network connection
                    if(dialogType==DIALOG_TYPE_REPORT_PHOTO||dialogType==DIALOG_TYPE_REPORT_ACTIVITY||dialogType==DIALOG_TYPE_REPORT_RENVELOR){
                        // Casts mContext to Activity, so report dialogs must be built with an
                        // Activity context. If checkNetWork returns false, backIndex stays 0. For
                        // example, DIALOG_TYPE_REPORT_PHOTO tapped offline gives back(0), and the
                        // dialog still closes.
                        if(UIUtil.checkNetWork((Activity)mContext)){
                            backIndex=ITEM_01;
                        }
                    }else {
                        backIndex=ITEM_01;
                    }

                    break;
                case R.id.dialog_bottom_item2:
                    backIndex=ITEM_02;
                    break;
                case R.id.dialog_bottom_item3:
                    backIndex=ITEM_03;
                    break;
            }
            // The listener given to the constructor must be non-null. It is called on every tap,
            // including taps on item_0 and the background.
            customDialogListener.back(backIndex);
            backIndex=0;
            dismiss();
        }
    };

}
