/*
 * Serializable result for one IM message: its id, allow-send and sensitive flags stored as ints,
 * the content, and a video URL with its thumbnail URL.
 */
package cn.renvelor.social.bean;

import java.io.Serializable;

public class FilterIMContent implements Serializable {
    /**
     * A fixed serial version: it must stay the same for previously serialized instances to
     * deserialize after the fields change; a different value makes Java reject them.
     */
    private static final long serialVersionUID = -4941238144581720621L;
	private long messageId;
	private int  allowSend;
	private int  hasSensitive;
	private String content;
	private String videoThumUrl;
	private String videoUrl;
	
	public long getMessageId() {
		return messageId;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public int getAllowSend() {
		return allowSend;
	}
	public void setAllowSend(int allowSend) {
		this.allowSend = allowSend;
	}
	public int getHasSensitive() {
		return hasSensitive;
	}
	public void setHasSensitive(int hasSensitive) {
		this.hasSensitive = hasSensitive;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getVideoThumUrl() {
		return videoThumUrl;
	}
	public void setVideoThumUrl(String videoThumUrl) {
		this.videoThumUrl = videoThumUrl;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	
	
}
