/*
 * Bean of eight chat-message properties with plain getters and setters. The property names have to
 * stay in step with SendIMPushContent, because the same JSON is parsed into that class on the
 * receiving side; renaming one here breaks the mapping there.
 */
package cn.renvelor.social.DataCenter.im.message;

/**
 * The part of a SendIMPushContent that goes over the wire; the property names are those of
 * SendIMPushContent, which the receiver parses it into.
 */
public class SendIMPushContentForChat {

    private long hostUserId;

    private long targetUserId;

    /**
     * A primitive long, so it reads 0 until set; the same holds for the two ids above.
     */
    private long time;

    private int direction;

    private int sendType;

    /**
     * The sender's nickname and head URL are copied into every message, so each payload carries
     * the sender's display data itself.
     */
    private String hostUserNickName;

    private String hostUserHeadUrl;

    /**
     * The message text. Unlike RenveLorMessageContent.content, nothing here marks it as nested
     * JSON.
     */
    private String content;

    public long getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(long hostUserId) {
        this.hostUserId = hostUserId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getHostUserNickName() {
        return hostUserNickName;
    }

    public void setHostUserNickName(String hostUserNickName) {
        this.hostUserNickName = hostUserNickName;
    }

    public String getHostUserHeadUrl() {
        return hostUserHeadUrl;
    }

    public void setHostUserHeadUrl(String hostUserHeadUrl) {
        this.hostUserHeadUrl = hostUserHeadUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
