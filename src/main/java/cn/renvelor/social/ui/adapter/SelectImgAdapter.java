/*
 * Adapter for a grid of local images identified by long ids. getView inflates or reuses a cell,
 * asks the ImageWorker to load the image for that id into it, and shows the check mark only on the
 * cell at currentPosition. The id list starts empty and is replaced with setOrigIdArray.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.renvelor.social.R;
import cn.renvelor.social.uploadpic.ImageWorker;

import java.util.ArrayList;

/**
 * Grid of local photos by MediaStore id. The cell at the current position (0 at first) is marked
 * as selected.
 */
public class SelectImgAdapter extends BaseAdapter {

	private ImageWorker imageWorker;
	private LayoutInflater inflater;
	private ArrayList<Long> origIdArray = new ArrayList<Long>();
	private int currentPosition = 0;

	public SelectImgAdapter(ImageWorker imageWorker, Context context) {
		this.imageWorker = imageWorker;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list object itself. The grid redraws only after notifyDataSetChanged,
	 * both for a new list and for a new currentPosition.
	 */
	public void setOrigIdArray(ArrayList<Long> origIdArray) {
		this.origIdArray = origIdArray;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return origIdArray.size();
	}

	@Override
	public Object getItem(int position) {
		return origIdArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The image id doubles as the row id, so row ids stay the same when the list is reordered.
		return origIdArray.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_img, parent, false);
		}
		imageWorker.loadImage(origIdArray.get(position),
				(ImageView) convertView.findViewById(R.id.item_select_img_pic));
		// Setting GONE on every other cell clears a mark that a recycled cell may still show.
		convertView.findViewById(R.id.item_select_img_check).setVisibility(
				position == currentPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
