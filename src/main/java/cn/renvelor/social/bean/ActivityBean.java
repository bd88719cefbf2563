/*
 * Data holder for one shoot or event as the server describes it: who started it, its category and
 * review state, title, place, time span, the head-count cap and the current count, price, picture,
 * remark, and the like and comment counters. Each field has a getter and a setter.
 */
package cn.renvelor.social.bean;

/**
 * A shoot (category 2, 约拍) or an event (category 3), as in Destinshoot.activity.
 */
public class ActivityBean {

	private long id;
	private long uid;		// 发起人
	private int category;		// 2 约拍，3 活动
	private int checked;		// 审核状态，见 Constants.ActivityFlag
	private int uidentity;
	private String title;
	private String address;
	/**
	 * startDate and endDate are plain longs with no check between them. Compare them only with
	 * values from the same source.
	 */
	private long startDate;
	private long endDate;
	/**
	 * This class does not tie actualPcount to pcount. The free places would be pcount -
	 * actualPcount, for example 10 - 7 = 3, and nothing here checks that the difference stays
	 * non-negative.
	 */
	private int pcount;		// 人数上限
	private int actualPcount;		// 已参与人数
	/**
	 * Price is kept as text, so it is shown as received and takes part in no arithmetic here.
	 */
	private String price;
	private String purl;		// 活动图片
	private String remark;
	/**
	 * Both counters are primitives and stay 0 when absent.
	 */
	private int likenum;
	private int talknum;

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
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getChecked() {
		return checked;
	}
	public void setChecked(int checked) {
		this.checked = checked;
	}
	public int getUidentity() {
		return uidentity;
	}
	public void setUidentity(int uidentity) {
		this.uidentity = uidentity;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	public int getPcount() {
		return pcount;
	}
	public void setPcount(int pcount) {
		this.pcount = pcount;
	}
	public int getActualPcount() {
		return actualPcount;
	}
	public void setActualPcount(int actualPcount) {
		this.actualPcount = actualPcount;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPurl() {
		return purl;
	}
	public void setPurl(String purl) {
		this.purl = purl;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getLikenum() {
		return likenum;
	}
	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}
	public int getTalknum() {
		return talknum;
	}
	public void setTalknum(int talknum) {
		this.talknum = talknum;
	}

}
