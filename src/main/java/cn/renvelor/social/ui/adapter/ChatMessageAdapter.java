package cn.renvelor.social.ui.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.im.XmppServiceImpl;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.ui.activity.ChatActivity;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.widget.expression.ExpressionUtil;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.utils.ImageLoaderUtil;
import cn.renvelor.social.utils.TimeUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 描述:私信Adapter
 * 
 */
public class ChatMessageAdapter extends BaseAdapter {
	
	/**
	 * 5 × 60 × 1000 = 300,000 ms.
	 */
	public static final long MESSAGE_SEND_MIN_INTERVAL = 5 * 60 * 1000;

	private List<SendIMPushContent> mData;
	private LayoutInflater mInflater;
	private ChatActivity mContext;
	private String targetUserHeadUrl;
	private UserInfo mHostUser;
	private RenveLorIMConversation conversation;
	
	public ChatMessageAdapter(ChatActivity context,
			String targetUserHeadUrl,
			List<SendIMPushContent> data) {
		this.mContext = context;
		this.targetUserHeadUrl = targetUserHeadUrl;
		this.mData = data;
		// The host user is captured once here. The sent-row head URL below is read again on every
		// bind.
		mHostUser = AccountManager.getInstance(mContext).getHostUser().getUserInfo();
		this.mInflater = LayoutInflater.from(context);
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
	public int getItemViewType(int position) {

		SendIMPushContent entity = mData.get(position);
		
		// left: received message, right: sent message
		if (entity.getDirection() == Constants.Xmpp.INCOMING) {
			return Constants.ChatMessage.CHAT_MESSAGE_TEXT_INPUT_LEFT;
		} else {
			return Constants.ChatMessage.CHAT_MESSAGE_TEXT_INPUT_RIGHT;
		}
	}

	@Override
	public int getViewTypeCount() {
		return Constants.ChatMessage.CHAT_MESSAGE_TYPE_COUNT;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final SendIMPushContent sendIMPushContent = mData.get(position);
		
		// Looked up once, from whichever row binds first, then kept for this adapter's lifetime.
		// The delete path below relies on it.
		if(conversation == null){
			conversation = MessageDataBaseHelper.getHelper(mContext).queryConversation(mHostUser.getUid(),sendIMPushContent.getTargetUserId());
		}
		
		boolean isComMsg = true;

		if (sendIMPushContent.getDirection() == Constants.Xmpp.INCOMING) {
			isComMsg = true;
		} else {
			isComMsg = false;
		}

		ViewHolder holder = null;
		int messageType = getItemViewType(position);

		// A recycled row is reused only if its stored item type matches this row's type. Otherwise
		// a new row is inflated, so a received-message layout never shows a sent message.
		if (convertView == null
				|| ((Integer) convertView.getTag(R.id.tag_key_chat_item_type)) != messageType) {

			convertView = initConvertView(convertView, messageType);

			holder = initViewHolder(convertView, isComMsg);

			convertView.setTag(R.id.tag_key_chat_item_type, messageType);
			convertView.setTag(R.id.tag_key_chat_item_view, holder);

		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.tag_key_chat_item_view);
		}
		
		String userHeadUrl;
		
		if (isComMsg) {// 收到的消息
			
			userHeadUrl = targetUserHeadUrl;

			holder.userHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sendIMPushContent.getDirection() == Constants.Xmpp.INCOMING) {
						Intent intentZone = new Intent(mContext,OtherZoneActivity.class);
						intentZone.putExtra(
								"userid", sendIMPushContent.getTargetUserId());
						mContext.startActivity(intentZone);
					}
				}
			});

		} else {// 发送的消息
			userHeadUrl = AccountManager.getInstance(mContext).getHostUser().getUserInfo().getUserHeadUrl();
			
			// Only sent rows have their delivery icon refreshed and made tappable.
			deliveryStatus(sendIMPushContent,holder,messageType);
			
			final ViewHolder viewHolder = holder;
			
			holder.messageDeliveryStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(viewHolder,position,sendIMPushContent);
				}
			});
			
		}


		// Target user id 1 always gets the fixed system icon instead of a downloaded head image.
		if(sendIMPushContent.getTargetUserId() ==1){
			holder.userHead.setImageResource(R.drawable.system_notify_icon);
		}else{
			ImageLoader.getInstance().displayImage(	userHeadUrl	, holder.userHead,
					ImageLoaderUtil.getInstance(mContext).getDefaultOptionsHeader());
		}
		
		holder.messageContent.setText(ExpressionUtil.replace(mContext,sendIMPushContent.getContent()));
		
		showTime(holder, position);
		return convertView;
	}
	
	/**
	 * DS_NEW and DS_ERROR show the loading and error icons, and DS_SENT_OR_READ, DS_ACKED and
	 * DS_FILTERED hide the icon. Any other value leaves the icon as the recycled row last had it.
	 */
	private void deliveryStatus(SendIMPushContent entity,ViewHolder holder,int messageType){
		
		switch (entity.getDeliveryState()) {
		//发送中
		case Constants.Xmpp.DS_NEW:
			holder.messageDeliveryStatus.setVisibility(View.VISIBLE);
			holder.messageDeliveryStatus.setImageResource(R.drawable.icon_message_delivery_status_loading);
			break;
		case Constants.Xmpp.DS_SENT_OR_READ:
			holder.messageDeliveryStatus.setVisibility(View.GONE);
			break;
		case Constants.Xmpp.DS_ACKED:
			holder.messageDeliveryStatus.setVisibility(View.GONE);
			break;
		//发送失败
		case Constants.Xmpp.DS_ERROR:
			holder.messageDeliveryStatus.setVisibility(View.VISIBLE);
			holder.messageDeliveryStatus.setImageResource(R.drawable.icon_message_delivery_status_error);
			break;
		case Constants.Xmpp.DS_FILTERED:
			holder.messageDeliveryStatus.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private ViewHolder initViewHolder(View convertView, boolean isComMsg) {
		ViewHolder holder = new ViewHolder();
		holder.sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
		holder.messageContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		holder.userHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
		holder.messageDeliveryStatus = (ImageView) convertView.findViewById(R.id.icon_fail_send);
		
		holder.isComMsg = isComMsg;
		return holder;
	}

	/**
	 * Only the left and right types inflate a layout, matching the values getItemViewType returns.
	 */
	private View initConvertView(View convertView, int messageType) {
		switch (messageType) {
		case Constants.ChatMessage.CHAT_MESSAGE_TEXT_INPUT_LEFT:
			convertView = mInflater.inflate(R.layout.item_chat_come, null);
			break;
		case Constants.ChatMessage.CHAT_MESSAGE_TEXT_INPUT_RIGHT:
			convertView = mInflater.inflate(R.layout.item_chat_out, null);
			break;
		}
		return convertView;
	}
	
	private void showTime(ViewHolder holder, int position) {

		SendIMPushContent preMessage = null;
		
		if (position - 1 < 0)
			preMessage = null;
		else
			preMessage = mData.get(position - 1);

		SendIMPushContent currentMessage = mData.get(position);
		long currentMessageTime = currentMessage.getTime();

		if (preMessage != null) {

			long preMessageTime = preMessage.getTime();

			// Consecutive messages at most 5 minutes apart share one timestamp. For example, a gap
			// of 299,000 ms hides the time and 300,001 ms shows it. The first row always shows its
			// time.
			if (currentMessageTime - preMessageTime <= MESSAGE_SEND_MIN_INTERVAL) {
				holder.sendTime.setVisibility(View.GONE);
			} else {
				holder.sendTime.setText(TimeUtil.getConversationTimeSpan(
						currentMessageTime, mContext));
				holder.sendTime.setVisibility(View.VISIBLE);
			}

		} else {

			holder.sendTime.setText(TimeUtil.getConversationTimeSpan(
					currentMessageTime, mContext));
			holder.sendTime.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Adds to the list the caller passed in, so the caller's list changes too.
	 */
	public void addChatData(SendIMPushContent mSendIMPushContent) {
		mData.add(mSendIMPushContent);
		this.notifyDataSetChanged();
	}

	public void removeChatData(SendIMPushContent mSendIMPushContent) {
		mData.remove(mSendIMPushContent);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference. Later add and remove calls act on this new list.
	 */
	public void setData(List<SendIMPushContent> data) {
		mData = data;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder {
		public TextView sendTime;
		public TextView messageContent;
		/** 头像 **/
		public ImageView userHead;
		public ImageView messageDeliveryStatus;
		/** 是否为收到的消息 **/
		public boolean isComMsg = true;
	}
	
	private void showDialog(final ViewHolder viewHolder,final int position,final SendIMPushContent sendIMPushContent){
		
		BottomContentDialog dialog = new BottomContentDialog(mContext,BottomContentDialog.DIALOG_TYPE_RESEND,new BottomContentDialog.OnCustomDialogListener() {
			@Override
			public void back(int option) {
				
				// Option 1 shows the loading icon at once, updates the stored message, then sends
				// it again. Option 2 deletes the message from the database and from the list. If
				// it was the conversation's last message, the newest remaining one replaces it and
				// is saved. This update is skipped when the list becomes empty.
				switch (option) {
					case 1:
						viewHolder.messageDeliveryStatus.setVisibility(View.VISIBLE);
						viewHolder.messageDeliveryStatus.setImageResource(R.drawable.icon_message_delivery_status_loading);
						
						XmppServiceImpl.getInstance(mContext, "").updateMessage(sendIMPushContent.getTargetUserId(),sendIMPushContent);
						
						mContext.sendMessage(sendIMPushContent);
						break;
					case 2:
						Toast.makeText(mContext, "删除该条消息", Toast.LENGTH_SHORT).show();
						MessageDataBaseHelper.getHelper(mContext).deleteSendIMPushContent(sendIMPushContent);
						mData.remove(position);
						notifyDataSetChanged();
						
						if(conversation != null && mData.size()>0){
							Log.e("111", "11111");
							if(conversation.getLastChatContent().get_id() == sendIMPushContent.get_id()){
								Log.e("22222", "222222");
								conversation.setLastChatContent(mData.get(mData.size() - 1));
								MessageDataBaseHelper.getHelper(mContext).updateConversation(conversation);
							}
						}
						break;
				}
			}
		});
		dialog.show();
	}
}
