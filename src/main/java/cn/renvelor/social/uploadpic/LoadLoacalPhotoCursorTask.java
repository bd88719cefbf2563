/*
 * Queries only the _ID column of external images, sorted by DATE_MODIFIED descending, and builds
 * two parallel lists, so index i in both lists describes the same photo. The lists are filled on
 * the background thread and read in onPostExecute. setExitTasksEarly stops both the reading loop
 * and the callback.
 */
package cn.renvelor.social.uploadpic;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Lists the device's photos, newest first, in the background and hands their content URIs and
 * MediaStore ids (same order) to the listener on the UI thread.
 */
public class LoadLoacalPhotoCursorTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private OnLoadPhotoCursor onLoadPhotoCursor;
	private boolean mExitTasksEarly = false;
	private ArrayList<Uri> uriArray = new ArrayList<Uri>();
	private ArrayList<Long> origIdArray = new ArrayList<Long>();

	public LoadLoacalPhotoCursorTask(Context context) {
		mContext = context;
	}

	public interface OnLoadPhotoCursor {
		void onLoadPhotoCursorResult(ArrayList<Uri> uriArray, ArrayList<Long> origIdArray);
	}

	public void setOnLoadPhotoCursor(OnLoadPhotoCursor onLoadPhotoCursor) {
		this.onLoadPhotoCursor = onLoadPhotoCursor;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = mContext.getContentResolver().query(images,
				new String[] { MediaStore.Images.Media._ID }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves both lists empty, and the listener still receives them.
		if (cursor != null) {
			// The exit flag is checked on every row, so cancelling stops the read partway;
			// onPostExecute then skips the callback.
			while (cursor.moveToNext() && !mExitTasksEarly) {
				long id = cursor.getLong(0);
				origIdArray.add(id);
				uriArray.add(ContentUris.withAppendedId(images, id));
			}
			cursor.close();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!mExitTasksEarly && onLoadPhotoCursor != null) {
			onLoadPhotoCursor.onLoadPhotoCursorResult(uriArray, origIdArray);
		}
	}
}
