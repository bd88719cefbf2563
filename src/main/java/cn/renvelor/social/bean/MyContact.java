/*
 * Holds one user's profile, login record and social counters as a serializable bean whose fields
 * are reached through getter and setter pairs. SortModel wraps an instance together with a
 * sort-letter string. No setter checks or converts its input, so null strings and any int or long
 * value are stored as given, and unset fields keep the Java defaults of 0, false or null.
 */
package cn.renvelor.social.bean;

import java.io.Serializable;

public class MyContact implements Serializable {
	/**
	 * Keep this fixed while field changes stay compatible, since a changed value makes Java
	 * serialization reject bytes written under the old one with InvalidClassException.
	 */
	private static final long serialVersionUID = -5481504322656157053L;
	/**
	 * Primitive long, so an unset uid reads as 0 rather than null.
	 */
	private long uid;
	private String userToken;
	private int userRegType;
	/**
	 * This and userLastLoginTime are plain longs with no unit or time zone attached here, so
	 * callers must agree on one.
	 */
	private long userRegTime;
	private String userMobile;
	private String userNickName;
	private String userHeadUrl;
	private int userSex;
	private String userArea;
	private String userDescript;
	private int userPicCart;
	private int userLastLoginType;
	private long userLastLoginTime;
	private String userLastLoginImei;
	private int userType;
	private int userClass;
	private int uidentity;
	private int userStatus;					// 用户账号状态
	private int userPicNum;					// 用户作品图片数
	/**
	 * This counter, like its neighbours, is an int that defaults to 0, and nothing here keeps it
	 * non-negative or in step with any list.
	 */
	private int userMovNum;					
	private int userFansNum;				// 粉丝
	private int userFollowNum;				// 关注
	private int userLikeNum;				// 喜欢
	
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public int getUserRegType() {
		return userRegType;
	}
	public void setUserRegType(int userRegType) {
		this.userRegType = userRegType;
	}
	public long getUserRegTime() {
		return userRegTime;
	}
	public void setUserRegTime(long userRegTime) {
		this.userRegTime = userRegTime;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserHeadUrl() {
		return userHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
	public int getUserSex() {
		return userSex;
	}
	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}
	public String getUserArea() {
		return userArea;
	}
	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}
	public String getUserDescript() {
		return userDescript;
	}
	public void setUserDescript(String userDescript) {
		this.userDescript = userDescript;
	}
	public int getUserPicCart() {
		return userPicCart;
	}
	public void setUserPicCart(int userPicCart) {
		this.userPicCart = userPicCart;
	}
	public int getUserLastLoginType() {
		return userLastLoginType;
	}
	public void setUserLastLoginType(int userLastLoginType) {
		this.userLastLoginType = userLastLoginType;
	}
	public long getUserLastLoginTime() {
		return userLastLoginTime;
	}
	public void setUserLastLoginTime(long userLastLoginTime) {
		this.userLastLoginTime = userLastLoginTime;
	}
	public String getUserLastLoginImei() {
		return userLastLoginImei;
	}
	public void setUserLastLoginImei(String userLastLoginImei) {
		this.userLastLoginImei = userLastLoginImei;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getUserClass() {
		return userClass;
	}
	public void setUserClass(int userClass) {
		this.userClass = userClass;
	}
	public int getUidentity() {
		return uidentity;
	}
	public void setUidentity(int uidentity) {
		this.uidentity = uidentity;
	}
	public int getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
	public int getUserPicNum() {
		return userPicNum;
	}
	public void setUserPicNum(int userPicNum) {
		this.userPicNum = userPicNum;
	}
	public int getUserMovNum() {
		return userMovNum;
	}
	public void setUserMovNum(int userMovNum) {
		this.userMovNum = userMovNum;
	}
	public int getUserFansNum() {
		return userFansNum;
	}
	public void setUserFansNum(int userFansNum) {
		this.userFansNum = userFansNum;
	}
	public int getUserFollowNum() {
		return userFollowNum;
	}
	public void setUserFollowNum(int userFollowNum) {
		this.userFollowNum = userFollowNum;
	}
	public int getUserLikeNum() {
		return userLikeNum;
	}
	public void setUserLikeNum(int userLikeNum) {
		this.userLikeNum = userLikeNum;
	}
	public String getUserRecommend() {
		return userRecommend;
	}
	public void setUserRecommend(String userRecommend) {
		this.userRecommend = userRecommend;
	}
	public int getUserRelationType() {
		return userRelationType;
	}
	public void setUserRelationType(int userRelationType) {
		this.userRelationType = userRelationType;
	}
	/**
	 * The is prefix makes JavaBean tools and JSON mappers that follow it see a property named
	 * hasLike.
	 */
	public boolean isHasLike() {
		return hasLike;
	}
	public void setHasLike(boolean hasLike) {
		this.hasLike = hasLike;
	}
	/**
	 * Source order does not matter to default serialization, but renaming or retyping any of these
	 * three breaks reading older serialized copies under the fixed serialVersionUID.
	 */
	private String userRecommend;
	/**
	 * This is an int here, while PraiseModel keeps a field of the same name as a String, so
	 * copying between the two needs a conversion.
	 */
	private int userRelationType;			
	private boolean hasLike;

}
