/*
 * List adapter over SortModel items already ordered by sort letter. getView inflates or reuses a
 * row through a ViewHolder, loads the contact's head image with Universal Image Loader and sets
 * the nickname. The letter header is shown only on the first row of its letter; the row is mapped
 * to its section, the first char of its sort letters, and then back to the first position with
 * that char.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.renvelor.social.R;
import cn.renvelor.social.bean.MyContact;
import cn.renvelor.social.bean.SortModel;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Contacts sorted by letter. The first row of each letter shows the letter above it; a section is
 * a letter's char value.
 */
public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	public ContactListAdapter(Context mContext, List<SortModel> mData) {
		this.mContext = mContext;
		this.mData = mData;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout params of the XML root are not applied
			// to the row.
			convertView = mInflater.inflate(R.layout.item_contact_list, null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.item_contact_letter);
			holder.userHead = (CircleImage) convertView.findViewById(R.id.item_contact_head);
			holder.nickName = (TextView) convertView.findViewById(R.id.item_contact_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = mData.get(position);
		MyContact contact = model.getMyContact();
		// For example, with letters A, A, B, row 1 has section 'A', whose first position is 0, so
		// its header is hidden; row 2 maps to 'B', first found at 2, so it shows. This relies on
		// the list being grouped by letter.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(model.getSortLetters());
		} else {
			// Setting GONE also hides a header that a recycled row showed before.
			holder.letter.setVisibility(View.GONE);
		}
		// This runs on every bind, replacing the image a recycled row showed for an earlier
		// contact.
		ImageLoader.getInstance().displayImage(contact.getUserHeadUrl(), holder.userHead,
				ImageLoaderUtil.getInstance(mContext).getDefaultOptionsImg());
		holder.nickName.setText(contact.getUserNickName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The first position whose letter is the char section, or -1 if no contact has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan, so each getView pays O(n) for the header check.
		for (int i = 0; i < mData.size(); i++) {
			// This compares a char with the int section, so 'B' matches section 66. An empty
			// sort-letters string throws here.
			if (mData.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first char widened to int; getPositionForSection turns it back into the
		// first row with that letter.
		return mData.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Keeps the three child views in the row's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	private class ViewHolder {
		TextView letter;
		CircleImage userHead;
		TextView nickName;
	}
}
