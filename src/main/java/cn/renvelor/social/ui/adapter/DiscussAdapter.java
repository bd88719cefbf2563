/*
 * Shows a list of comments, each row with the commenter's avatar, nickname, relative time and
 * text. Replies get a "回复" prefix with the replied-to nickname in a highlight colour. Data is
 * filled through clearData and addData, and tapping an avatar opens that commenter's zone unless
 * it is the logged-in user.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.DiscussInfoBean;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.utils.TextViewUtil;
import cn.renvelor.social.utils.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscussAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflate;
	/**
	 * Owned by the adapter. addData copies elements in, so the caller's list is not kept.
	 */
	private List<DiscussInfoBean> mData = new ArrayList<DiscussInfoBean>();
	private DisplayImageOptions optionsImg;

	public DiscussAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflate = LayoutInflater.from(mContext);
		optionsImg = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defualt9)
				.showImageForEmptyUri(R.drawable.defualt9)
				.showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Neither clearData nor addData calls notifyDataSetChanged, so the caller must do so after
	 * changing the data for the list to redraw.
	 */
	public void clearData() {
		mData.clear();

	}

	public void addData(List<DiscussInfoBean> mData) {
		this.mData.addAll(mData);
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
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_photo_discuss_list,
					null);
			mHolder = new ViewHolder();
			mHolder.tv_name = (TextView) convertView
					.findViewById(R.id.item_photo_discuss_userName);
			mHolder.imgHeader = (CircleImage) convertView
					.findViewById(R.id.item_photo_discuss_header);
			mHolder.tvContent = (TextView) convertView
					.findViewById(R.id.item_photo_discuss_content);
			mHolder.tvTime = (TextView) convertView
					.findViewById(R.id.item_photo_discuss_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final DiscussInfoBean discussInfo = mData.get(position);
		String imgUrl = discussInfo.getUserHeadUrl();
		// Same rewrite of every "head" to "mid" in the avatar URL, and it needs a non-null URL.
		if (imgUrl.contains("head"))
			imgUrl = imgUrl.replace("head", "mid");
		ImageLoader.getInstance().displayImage(imgUrl, mHolder.imgHeader,
				optionsImg);

		String strContent = discussInfo.getUserDiscuss().getContent();
		// A dflag of 1 marks a reply, and any other value shows the content unchanged.
		if (discussInfo.getUserDiscuss().getDflag() == 1) {
			strContent = "回复" + discussInfo.getDisUserNickName() + ": "
					+ strContent;
			// The prefix is two characters long, so the nickname spans offsets 2 to length + 2.
			// For example, a three-letter nickname occupies 2 to 5, and those are the bounds
			// passed with the colour.
			TextViewUtil.setTextViewStyle(strContent, mHolder.tvContent,
					"#169ade", 2, discussInfo.getDisUserNickName().length() + 2);

		} else {
			mHolder.tvContent.setText(strContent);
		}
		mHolder.tv_name.setText(discussInfo.getUserNickName());
		mHolder.tvTime.setText(TimeUtil.getConversationTimeSpan(discussInfo
				.getUserDiscuss().getCreateTime(), mContext));

		mHolder.imgHeader.setOnClickListener(new View.OnClickListener() {// 点击头像事件

					@Override
					public void onClick(View v) {
						// Tapping one's own avatar does nothing. The uid is cast to long so the
						// extra is read as a long "userid".
						if (AccountManager.getInstance(mContext).getUserId() != discussInfo
								.getUserDiscuss().getUid()) {
							Intent intentZone = new Intent(mContext,
									OtherZoneActivity.class);
							intentZone
									.putExtra("userid", (long) discussInfo
											.getUserDiscuss().getUid());
							mContext.startActivity(intentZone);
						}

					}
				});

		return convertView;
	}

	class ViewHolder {
		CircleImage imgHeader;
		TextView tv_name, tvContent, tvTime;

	}

}
