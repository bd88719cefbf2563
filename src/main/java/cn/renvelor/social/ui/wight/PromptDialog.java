/*
 * Shows a full-screen yes/no prompt whose title depends on the type code given to the constructor.
 * onCreate inflates the layout, finds the views, wires the clicks and only then fills the content,
 * because setContent writes to the views found by initViews. Any click reports 1 to the listener
 * for the confirm view and 0 for any other view, then closes the dialog.
 */
package cn.renvelor.social.ui.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvelor.social.R;

public class PromptDialog extends Dialog {
	private TextView tvTitle, tvComplete, tvCancel, centerLine;
	private RelativeLayout mRelative;
	public static final int TYPE_BLACK = 101;
	public static final int TYPE_REFOLLOW = 102;
	public static final int TYPE_LOGOUT = 103; 			// 退出当前账号
	public static final int TYPE_COMPLETE = 104;		// 完成提示
	private OnCustomDialogListener customDialogListener;
	/**
	 * Values other than the four TYPE_ codes, including the default 0, leave the title as the
	 * layout defines it.
	 */
	private int dialogType = 0;
	/**
	 * Only ever 1 between the confirm click and the callback; it is reset to 0 afterwards so the
	 * next click starts from the cancel value.
	 */
	private int backIndex = 0;

	public PromptDialog(Context context, int dialogType, OnCustomDialogListener onCustomDialogListener) {
		super(context, R.style.Dialog_Fullscreen);
		this.customDialogListener = onCustomDialogListener;
		this.dialogType = dialogType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_prompt);
		initViews();
		initListeners();
		setContent();
	}

	private void initListeners() {
		tvComplete.setOnClickListener(clickListener);
		tvCancel.setOnClickListener(clickListener);
		mRelative.setOnClickListener(clickListener);
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.dialog_prompt_title);
		tvComplete = (TextView) findViewById(R.id.dialog_prompt_complete);
		tvCancel = (TextView) findViewById(R.id.dialog_prompt_cancle);
		mRelative = (RelativeLayout) findViewById(R.id.dialog_prompt_relative);
		centerLine = (TextView) findViewById(R.id.dialog_prompt_centerline);
	}

	private void setContent() {
		switch (dialogType) {
		case TYPE_BLACK:
			tvTitle.setText("确定屏蔽此人？");
			break;
		case TYPE_REFOLLOW:
			tvTitle.setText("确定不再关注此人？");
			break;
		case TYPE_LOGOUT:
			tvTitle.setText("您确定退出当前账号吗");
			break;
		case TYPE_COMPLETE:
			tvTitle.setText("需要取消屏蔽才能加关注");
			// The completion notice has a single button, so the cancel view and the divider beside
			// it are hidden.
			tvCancel.setVisibility(View.GONE);
			centerLine.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The background view and the cancel view both fall to default and keep backIndex at
			// 0.
			switch (v.getId()) {
			case R.id.dialog_prompt_complete:
				backIndex = 1;
				break;

			default:
				break;
			}
			// The listener is called with no null check, so one must be supplied to the
			// constructor; it runs before dismiss.
			customDialogListener.back(backIndex);
			backIndex = 0;
			dismiss();

		}
	};

	public interface OnCustomDialogListener {
		void back(int flag);
	}
}
