/*
 * Keeps one cache of up to 60 thumbnails keyed by MediaStore id, and starts an AsyncTask for each
 * miss. loadImage tags the view with the id it wants, so a finished task only paints a view still
 * tagged with its id. A pause flag guarded by mPauseWorkLock holds tasks before they query. The
 * exit flag ends held tasks and drops their results.
 */
package cn.renvelor.social.uploadpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads MediaStore thumbnails into ImageViews in the background. Work can be paused (e.g. while a
 * grid scrolls) and dropped once the screen closes.
 */
public class ImageWorker {

	private Context mContext;
	private Bitmap mLoadBitmap;
	private boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	/**
	 * The limit counts entries, not bytes, since sizeOf is not overridden.
	 */
	private LruCache<Long, Bitmap> mCache = new LruCache<Long, Bitmap>(60);

	public ImageWorker(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The placeholder shown until a thumbnail is loaded. */
	public void setLoadBitmap(Bitmap bitmap) {
		mLoadBitmap = bitmap;
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// Wakes every task waiting in doInBackground; pausing needs no wake-up because
				// tasks read the flag before they query.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing here frees any waiting tasks so they see the exit flag and return null.
		setPauseWork(false);
	}

	/**
	 * Shows the thumbnail of the MediaStore image origId in imageView. A recycled view shows only
	 * the image asked for last.
	 */
	public void loadImage(long origId, ImageView imageView) {
		imageView.setTag(origId);
		Bitmap bitmap = mCache.get(origId);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageBitmap(mLoadBitmap);
			// The thread pool executor lets several thumbnails load at once rather than one after
			// another.
			new ThumbnailTask(origId, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
		private long origId;
		private ImageView imageView;

		ThumbnailTask(long origId, ImageView imageView) {
			this.origId = origId;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// A while loop, not an if, so a wake-up with the flag still set goes back to
				// waiting.
				while (mPauseWork && !mExitTasksEarly) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			if (mExitTasksEarly) {
				return null;
			}
			try {
				return MediaStore.Images.Thumbnails.getThumbnail(
						mContext.getContentResolver(), origId,
						MediaStore.Images.Thumbnails.MINI_KIND, null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null || mExitTasksEarly) {
				return;
			}
			mCache.put(origId, bitmap);
			// The bitmap is cached either way; the tag check keeps a recycled view from showing an
			// older request's image.
			if (Long.valueOf(origId).equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
