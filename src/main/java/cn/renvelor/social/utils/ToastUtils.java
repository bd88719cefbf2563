/*
 * Builds a toast centred on the screen whose view is a custom TextView: white text on a rounded
 * background drawable. The caller must call show() on the result.
 */
package cn.renvelor.social.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.R;

public class ToastUtils {

	public static Toast getCenterToast(Context context,String content,int duration) {
		// The toast is made without text because setView below replaces its default view with the
		// TextView.
		Toast toast = Toast.makeText(context, null, duration);
		TextView tv = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(layoutParams);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// These padding values are raw pixels, so the space around the text changes with screen
		// density.
		tv.setPadding(40, 80, 40, 40);
		tv.setText(content);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_corners_toast));
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
	
	
}
