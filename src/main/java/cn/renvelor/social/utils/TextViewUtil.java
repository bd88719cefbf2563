/*
 * Builds a SpannableString with one foreground colour span and sets it on the TextView in a single
 * call.
 */
package cn.renvelor.social.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewUtil {

	/**
	 * Shows text in tv with the characters from start to end (exclusive) drawn in colorHex, e.g.
	 * "#999999".
	 */
	public static void setTextViewStyle(String text, TextView tv,
			String colorHex, int start, int end) {
		SpannableString span = new SpannableString(text);
		// start and end must lie within text, and colorHex must be a form Color.parseColor
		// accepts, or these calls throw.
		span.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start,
				end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}
}
