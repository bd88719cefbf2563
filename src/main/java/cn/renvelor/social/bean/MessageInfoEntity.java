package cn.renvelor.social.bean;

import cn.renvelor.social.DataCenter.im.message.RenveLorBaseConversation;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;

/**
 * Conversation row for one target user, ordered by compareTo.
 */
public class MessageInfoEntity implements Comparable<MessageInfoEntity>{

	private UserInfo targetUser;
	private long targetUserId;
	private int type;
	private int unreadMessages;
	private RenveLorBaseConversation renveLorBaseConversation;

	
	/**
	 * @return the targetUser
	 */
	public UserInfo getTargetUser() {
		return targetUser;
	}

	/**
	 * @param targetUser the targetUser to set
	 */
	public void setTargetUser(UserInfo targetUser) {
		this.targetUser = targetUser;
	}

	
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}


	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}


	public long getTargetUserId() {
		return targetUserId;
	}

	public int getUnreadMessages() {
		return unreadMessages;
	}

	public void setUnreadMessages(int unreadMessages) {
		this.unreadMessages = unreadMessages;
	}

	public void setTargetUserId(long targetUserId) {
		this.targetUserId = targetUserId;
	}

	/**
	 * Equality uses targetUserId only. The argument must be a non-null MessageInfoEntity, since it
	 * is cast without a check.
	 */
	@Override
	public boolean equals(Object o) {
		MessageInfoEntity message = (MessageInfoEntity) o;
		return targetUserId == message.getTargetUserId();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(targetUserId);
	}

	public RenveLorBaseConversation getvCheeseBaseConversation() {
		return renveLorBaseConversation;
	}

	public void setvCheeseBaseConversation(RenveLorBaseConversation renveLorBaseConversation) {
		this.renveLorBaseConversation = renveLorBaseConversation;
	}

	/**
	 * When both ids are above 1, rows are ordered by last chat time, newest first. For example,
	 * another at time 200 against this at 100 gives 1, so this row sorts after it, and equal times
	 * give 0. Otherwise the id difference decides: 0 against 5 gives -5. The time branch requires
	 * both conversations to be RenveLorIMConversation with a last chat content.
	 */
	@Override
	public int compareTo(MessageInfoEntity another) {
		int result =-1;
		if (getTargetUserId() > 1 && another.getTargetUserId() > 1) {
			long anotherTime = ((RenveLorIMConversation) another.getvCheeseBaseConversation()).getLastChatContent().getTime();
			long thisTime = ((RenveLorIMConversation) getvCheeseBaseConversation()).getLastChatContent().getTime();
			result = Long.compare(anotherTime, thisTime);
		}else{
			result = (int) (getTargetUserId()-another.getTargetUserId());
		}
		return result;
	}
	
}
