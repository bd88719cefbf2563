/*
 * Stand-in for cn.sharesdk.framework.Platform (ShareSDK platform). Sign-in and sharing through
 * the outside platforms are not rebuilt: showUser and share complete at once through the
 * listener's onComplete on the main thread, and getDb gives this machine's account for the
 * platform, so the app's own third-party login goes on to its server.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String mName;
	private final PlatformDb mDb;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener mListener;
	private boolean mValid;

	Platform(String name) {
		mName = name;
		mDb = new PlatformDb(name);
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return mValid;
	}

	/**
	 * Only clears the flag: getDb still hands back the same id and token, unlike ShareSDK, which
	 * drops the stored account.
	 */
	public void removeAccount() {
		mValid = false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** There is no platform client to hand over to, so the setting changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * Marks the account valid with no sign-in, and res holds only "id" from the local db, while
	 * ShareSDK passes the platform's user profile fields.
	 */
	public void showUser(String account) {
		mValid = true;
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", mDb.getUserId());
		complete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", mName + " share " + params.mShareType + ": " + params.mTitle + " " + params.mText
				+ " " + params.mImageUrl + " " + params.mTitleUrl + " " + params.mUrl);
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class ShareParams {

		private int mShareType;
		private String mTitle;
		private String mText;
		private String mImageUrl;
		private String mTitleUrl;
		private String mUrl;

		public void setShareType(int shareType) {
			mShareType = shareType;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public void setText(String text) {
			mText = text;
		}

		public void setImageUrl(String imageUrl) {
			mImageUrl = imageUrl;
		}

		public void setTitleUrl(String titleUrl) {
			mTitleUrl = titleUrl;
		}

		public void setUrl(String url) {
			mUrl = url;
		}
	}
}
