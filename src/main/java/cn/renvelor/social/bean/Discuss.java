/*
 * Bean for one comment: its id, author, the object commented on, the text, a reply flag and the
 * creation time.
 */
package cn.renvelor.social.bean;

/**
 * One comment (DiscussInfoBean.userDiscuss).
 */
public class Discuss {

	private int id;
	private int uid;		// 评论人
	/**
	 * objId is a long while id and uid are ints, so only objId can hold values beyond int range.
	 */
	private long objId;
	private String content;
	private int dflag;		// 1 回复
	/**
	 * A primitive, so it stays 0 if the server omits it.
	 */
	private long createTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public long getObjId() {
		return objId;
	}
	public void setObjId(long objId) {
		this.objId = objId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getDflag() {
		return dflag;
	}
	public void setDflag(int dflag) {
		this.dflag = dflag;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
