/*
 * Shows the dialog_white_page layout as a full-screen dialog that has no behaviour of its own.
 */
package cn.renvelor.social.ui.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.renvelor.social.R;

public class WhitePageDialog extends Dialog {
	private Context mContext;
	private final String TAG = "MyProgressDialog";

	public WhitePageDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_white_page);
	}
}
