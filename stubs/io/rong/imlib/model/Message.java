/*
 * Stand-in for io.rong.imlib.model.Message (RongCloud IM library): a received or sent message,
 * with the sender's user id (decimal), the server's send time in milliseconds and the content.
 */
package io.rong.imlib.model;

/**
 * Only three fields, unlike the library's, which adds ids and status.
 */
public class Message {
	private final String mSenderUserId;
	private final long mSentTime;
	private final MessageContent mContent;

	public Message(String senderUserId, long sentTime, MessageContent content) {
		mSenderUserId = senderUserId;
		mSentTime = sentTime;
		mContent = content;
	}

	public String getSenderUserId() {
		return mSenderUserId;
	}

	public long getSentTime() {
		return mSentTime;
	}

	public MessageContent getContent() {
		return mContent;
	}
}
