/*
 * Keeps one chat list entry per other user, stored as an ORMLite table. The last message is held
 * as a serialized SendIMPushContent rather than a foreign key, and that message's own foreign
 * field points back to a conversation. compareTo orders entries so that newer chats come first.
 * Users with id 1 or below are ordered by id instead.
 */
package cn.renvelor.social.DataCenter.im.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable public class RenveLorIMConversation extends RenveLorBaseConversation
    implements Comparable<RenveLorIMConversation> {
  private static final long serialVersionUID = 8616399093885608888L;

  @DatabaseField private long hostUserId;
  @DatabaseField private long targetUserId;

  /**
   * DataType.SERIALIZABLE stores the whole message object as a byte column, so later edits to the
   * message row do not change this copy.
   */
  @DatabaseField(dataType = DataType.SERIALIZABLE) private SendIMPushContent  lastChatContent;

  @DatabaseField private String draftTxt;

  @DatabaseField private int newMsgCount; // 新消息数

  @DatabaseField private String targetUserNickName;
  @DatabaseField private String targetUserHeadUrl;

  /**
   * generatedId means ORMLite fills this in on create; it stays 0 until the row is inserted.
   */
  @DatabaseField(generatedId = true) private int _id;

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

  public SendIMPushContent getLastChatContent() {
    return lastChatContent;
  }

  public void setLastChatContent(SendIMPushContent lastChatContent) {
    this.lastChatContent = lastChatContent;
  }

  public String getDraftTxt() {
    return draftTxt;
  }

  public void setDraftTxt(String draftTxt) {
    this.draftTxt = draftTxt;
  }

  public int getNewMsgCount() {
    return newMsgCount;
  }

  public void setNewMsgCount(int newMsgCount) {
    this.newMsgCount = newMsgCount;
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

  /**
   * The time ordering reads lastChatContent on both sides, so both must have it set once both
   * target ids are above 1. Because time1 comes from another, a newer other entry yields 3 and
   * this one sorts after it, which gives newest first.
   */
  @Override
  public int compareTo(RenveLorIMConversation another) {
    // Newer conversations first; ids of 1 and below are ordered by id
    if (getTargetUserId() > 1 && another.getTargetUserId() > 1) {
      long time1 = another.getLastChatContent().getTime();
      long time2 = this.getLastChatContent().getTime();
      return time1 > time2 ? 3 : (time1 < time2 ? -1 : 0);
    }
   // Example: ids 1 and 5 give 1 - 5 = -4, so id 1 sorts ahead of id 5.
   return (int) (getTargetUserId() - another.getTargetUserId());
  }
}
