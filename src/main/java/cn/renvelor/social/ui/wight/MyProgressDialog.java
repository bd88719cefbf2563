/*
 * Shows a full-screen dialog whose whole content is the dialog_progress layout, set in onCreate;
 * it has no other behaviour, so callers only show and dismiss it.
 */
package cn.renvelor.social.ui.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.renvelor.social.R;

public class MyProgressDialog extends Dialog {
    private final String TAG="MyProgressDialog";
    private Context mContext;

    public MyProgressDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContext =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_progress);
    }

}
