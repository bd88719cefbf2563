/*
 * One chat message as both an ORMLite row and a Serializable event payload. XmppService reads
 * direction, targetUserId, the host name and head URL, and the content to decide on and build a
 * message notification. RenveLorIMConversation reads time to order the chat list.
 */
package cn.renvelor.social.DataCenter.im.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chat message persisted by ORMLite. A serialized copy is also kept in
 * RenveLorIMConversation.lastChatContent, and serializing it pulls in the linked conversation too.
 */
@DatabaseTable
public class SendIMPushContent extends PushContent {
  private static final long serialVersionUID = -6759297505556095055L;

  /**
   * ORMLite assigns this on insert; the value is 0 before then.
   */
  @DatabaseField(generatedId = true) private int _id;

  @DatabaseField private long hostUserId;

  /**
   * XmppService compares this with the open chat's user id and uses it to key the notification, so
   * one notification stands per user.
   */
  @DatabaseField private long targetUserId;

  /**
   * RenveLorIMConversation.compareTo compares this value between two conversations' last messages;
   * a larger value sorts first.
   */
  @DatabaseField private long time;

  /**
   * XmppService compares this with Constants.Xmpp.OUTGOING; any other value counts as received and
   * may raise a notification.
   */
  @DatabaseField private int direction;

  /**
   * Stored as the conversation's id column. With foreignAutoRefresh, ORMLite loads the full
   * conversation row each time this message is read.
   */
  @DatabaseField(foreign = true, foreignAutoRefresh = true)
  private RenveLorIMConversation conversation;

  @DatabaseField private int deliveryState;
  @DatabaseField private int sendType;

  /**
   * XmppService shows this as the notification title and passes it to ChatActivity as the chat
   * partner's name.
   */
  @DatabaseField private String hostUserNickName;
  @DatabaseField private String hostUserHeadUrl;

  @DatabaseField private String targetUserNickName;
  @DatabaseField private String targetUserHeadUrl;

  @DatabaseField private String content;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public int get_id() {
    return _id;
  }

  public void set_id(int _id) {
    this._id = _id;
  }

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

  public RenveLorIMConversation getConversation() {
    return conversation;
  }

  public void setConversation(RenveLorIMConversation conversation) {
    this.conversation = conversation;
  }

  public int getDeliveryState() {
    return deliveryState;
  }

  public void setDeliveryState(int deliveryState) {
    this.deliveryState = deliveryState;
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

  public String getTargetUserNickName() {
    return targetUserNickName;
  }

  public void setTargetUserNickName(String targetUserNickName) {
    this.targetUserNickName = targetUserNickName;
  }

  public String getTargetUserHeadUrl() {
    return targetUserHeadUrl;
  }

  public void setTargetUserHeadUrl(String targetUserHeadUrl) {
    this.targetUserHeadUrl = targetUserHeadUrl;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }
}
