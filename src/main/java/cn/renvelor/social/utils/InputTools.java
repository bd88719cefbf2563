/*
 * Each call looks up the InputMethodManager from the view's own context, so the helpers need no
 * setup and work for any attached view.
 */
package cn.renvelor.social.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for one input view.
 */
public class InputTools {

	private static InputMethodManager getManager(View v) {
		return (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	public static void HideKeyboard(View v) {
		getManager(v).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void ShowKeyboard(View v) {
		// Focus comes first because the input method shows only for the view that has focus.
		v.requestFocus();
		getManager(v).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * True while the input method is attached to this field.
	 */
	public static boolean isKeyboardActive(EditText edittext) {
		return getManager(edittext).isActive(edittext);
	}
}
