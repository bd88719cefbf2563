package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;
import cn.renvelor.social.R;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.utils.ImageLoaderUtil;
import cn.renvelor.social.utils.TimeUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 描述:聊天记录Adapter
 * 
 */
public class ConversationAdapter extends BaseAdapter {

	private Context mContext;
	private List<RenveLorIMConversation> mData;
	private LayoutInflater mInflater;
	private int mRightWidth;
	
	public void setSwipeListWidth(int w){
		mRightWidth = w;
	}
	
	/**
	 * Called with the tapped view and the row position when the right panel is clicked.
	 */
	public interface IOnItemRightClickListener{
		void onRightClick(View v, int position);
	}
	private IOnItemRightClickListener mListener = null; 

	private class ViewHolder{
        CircleImage userHead;	
        TextView nickName;
        TextView messageContent;
        TextView time;
        TextView tv_unRead;
        private RelativeLayout left_relative;
		private RelativeLayout right_relative;
	}
	 
	public ConversationAdapter(Context mContext, List<RenveLorIMConversation> mData,IOnItemRightClickListener listener) {
		this.mContext = mContext;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(mContext);
		this.mListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_conversation_list, null);
			holder = new ViewHolder();
			holder.userHead =  (CircleImage) convertView.findViewById(R.id.conversation_userhead);
			holder.nickName =  (TextView) convertView.findViewById(R.id.conversation_nickname);
			holder.messageContent = (TextView) convertView.findViewById(R.id.conversation_content);
			holder.time = (TextView) convertView.findViewById(R.id.conversation_time);
			holder.tv_unRead = (TextView) convertView.findViewById(R.id.conversation_unRead);
			holder.left_relative = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.right_relative = (RelativeLayout) convertView.findViewById(R.id.item_right);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final RenveLorIMConversation conversation = mData.get(position);
		
		// Params are set on every bind. The left part fills the row, and the right panel takes
		// mRightWidth. That width stays 0 until setSwipeListWidth is called.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.left_relative.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.right_relative.setLayoutParams(lp2);
		// The listener is recreated on each bind so the reported position matches the row now
		// shown.
		holder.right_relative.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightClick(v, position);
				}
			}
		});
		
		SendIMPushContent lastChatContent = conversation.getLastChatContent();
		
		String imgUrl = conversation.getTargetUserHeadUrl();
		// Every occurrence of "head" is replaced, for example "a/head/b.jpg" becomes
		// "a/mid/b.jpg". A null URL is passed on unchanged.
		if(imgUrl != null && imgUrl.contains("head")){
			imgUrl = imgUrl.replace("head", "mid");
		}
		
		ImageLoader.getInstance().displayImage(imgUrl, holder.userHead,
				ImageLoaderUtil.getInstance(mContext).getDefaultOptionsImg());
		holder.nickName.setText(conversation.getTargetUserNickName());
		// Each conversation must have a last message, because its content and time are read
		// without a null check.
		holder.messageContent.setText(lastChatContent.getContent());
		holder.time.setText(TimeUtil.getConversationTimeSpan(
				lastChatContent.getTime(), mContext));
		
		//未读数逻辑
		if (conversation.getNewMsgCount() > 0) {
				holder.tv_unRead.setVisibility(View.VISIBLE);
				holder.tv_unRead.setText(String.valueOf(
						conversation.getNewMsgCount()));

		} else {
			holder.tv_unRead.setVisibility(View.GONE);
		}
		
		holder.userHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentZone = new Intent(mContext, OtherZoneActivity.class);
				intentZone.putExtra("userid", conversation.getTargetUserId());
				mContext.startActivity(intentZone);
			}
		});
		return convertView;
	}

	public List<RenveLorIMConversation> getData() {
		return mData;
	}

	public void setData(List<RenveLorIMConversation> mData) {
		this.mData = mData;
		this.notifyDataSetChanged();
	}
	
}
