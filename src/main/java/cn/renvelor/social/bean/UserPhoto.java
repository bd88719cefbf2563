/*
 * Describes one uploaded photo: its ids, URLs, upload time, counters, review status and check
 * data, plus the display fields userNickName, userHeadUrl and like. It is serializable and
 * comparable. compareTo orders newest upload first when both ids exceed 1 and falls back to the id
 * difference otherwise. UserPhotosSingle repeats the same rule on wrapped photos, and toString
 * lists every field.
 */
package cn.renvelor.social.bean;

import java.io.Serializable;

public class UserPhoto  implements Serializable ,Comparable<UserPhoto>  {
	
	private static final long serialVersionUID = 5825680267710638816L;
	
	//主键
	private long id;
	private long uid;
	private long palbumId;
	
	private int category;
	
	//用户上传图片 url
	private String ppicUrl;
	
	//用户上传图片 url
	private String purl;
	
	//用户上传图片时间
	private long puploadTime;
	
	/*用户分享次数*/
	private int pshareNum;
	
	/*播放次数*/
	private long pplayNum;
	/*点赞个数*/
	private long plikeNum;
	
	/*评论个数*/
	private int ptalkNum;
	
	/*下载次数*/
	private int pdownloadNum;
	
	/*作品大小*/
	private long psize;
	
	private int pstatus;// 1已审核 0未审核  2审核失败
	
	private String remark;

	private long checkAdminId;
	private long checkTime; 
	
	//扩展属性
	private String userNickName;
	private String userHeadUrl;
	/**
	 * Primitive boolean named like, so its accessors are isLike and setLike and bean mappers
	 * expose a property called like.
	 */
	private boolean like;   ///是否喜欢
	
	
	

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public long getPuploadTime() {
		return puploadTime;
	}

	public void setPuploadTime(long puploadTime) {
		this.puploadTime = puploadTime;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getPalbumId() {
		return palbumId;
	}

	public void setPalbumId(long palbumId) {
		this.palbumId = palbumId;
	}

	public String getPpicUrl() {
		return ppicUrl;
	}

	public void setPpicUrl(String ppicUrl) {
		this.ppicUrl = ppicUrl;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public int getPshareNum() {
		return pshareNum;
	}

	public void setPshareNum(int pshareNum) {
		this.pshareNum = pshareNum;
	}

	public long getPplayNum() {
		return pplayNum;
	}

	public void setPplayNum(long pplayNum) {
		this.pplayNum = pplayNum;
	}

	public long getPlikeNum() {
		return plikeNum;
	}

	public void setPlikeNum(long plikeNum) {
		this.plikeNum = plikeNum;
	}

	public int getPtalkNum() {
		return ptalkNum;
	}

	public void setPtalkNum(int ptalkNum) {
		this.ptalkNum = ptalkNum;
	}

	public int getPdownloadNum() {
		return pdownloadNum;
	}

	public void setPdownloadNum(int pdownloadNum) {
		this.pdownloadNum = pdownloadNum;
	}

	public long getPsize() {
		return psize;
	}

	public void setPsize(long psize) {
		this.psize = psize;
	}

	public int getPstatus() {
		return pstatus;
	}

	public void setPstatus(int pstatus) {
		this.pstatus = pstatus;
	}

	public long getCheckAdminId() {
		return checkAdminId;
	}

	public void setCheckAdminId(long checkAdminId) {
		this.checkAdminId = checkAdminId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	@Override
	public String toString() {
		// Concatenates every field, including remark and both URLs; null strings appear as the
		// text null.
		return "UserPhoto [id=" + id + ", uid=" + uid + ", palbumId="
				+ palbumId + ", category=" + category + ", ppicUrl=" + ppicUrl
				+ ", purl=" + purl + ", puploadTime=" + puploadTime
				+ ", pshareNum=" + pshareNum + ", pplayNum=" + pplayNum
				+ ", plikeNum=" + plikeNum + ", ptalkNum=" + ptalkNum
				+ ", pdownloadNum=" + pdownloadNum + ", psize=" + psize
				+ ", pstatus=" + pstatus + ", remark=" + remark
				+ ", checkAdminId=" + checkAdminId + ", checkTime=" + checkTime
				+ ", userNickName=" + userNickName + ", userHeadUrl="
				+ userHeadUrl + ", like=" + like + "]";
	}
	
	
	// 两者 id 都大于 1 时按上传时间排序，否则按 id 相减
	@Override
	public int compareTo(UserPhoto other) {

		// The -1 is always overwritten by one of the two branches below.
		int returnStatus = -1;
		
		// An id of 0 or 1 on either side sends the pair to the id branch; a photo whose id was
		// never set reads 0.
		if (this.getId() > 1 && other.getId()>1 ) {
			// Arguments are swapped so a later upload sorts first: with this time 100 and other
			// time 200, Long.compare(200, 100) returns 1, which puts this after other.
			returnStatus = Long.compare(other.getPuploadTime(), this.getPuploadTime());

		} else {
			// The long difference is cast to int: ids 1 and 5 give -4, so the lower id comes
			// first.
			returnStatus = (int) (this.getId() - other.getId());
		}
		return returnStatus;
	}
	
	
	
	

}
