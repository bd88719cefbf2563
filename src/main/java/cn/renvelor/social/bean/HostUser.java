/*
 * ORMLite maps each annotated field to a column of the HostUser table. id is generated by the
 * database on insert, and userInfo is stored as serialized bytes, so UserInfo and everything it
 * references must stay Serializable.
 */
package cn.renvelor.social.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in user, as the login calls return it; one row cached by HostUserDatabaseHelper.
 */
@DatabaseTable
public class HostUser {

	/**
	 * It has no getter or setter; ORMLite fills it by reflection when a row is created or read.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private long userId;
	@DatabaseField
	private String userToken;
	@DatabaseField
	private int loginType;
	/**
	 * mobile has a setter but no getter, so it is written and stored but never read through this
	 * class.
	 */
	@DatabaseField
	private String mobile;
	@DatabaseField
	private int isInfoFull;			// 1：完善信息；0：未完善
	/**
	 * Because this column holds the serialized object, changing UserInfo's serialVersionUID makes
	 * rows already stored fail to load.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private UserInfo userInfo;

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getIsInfoFull() {
		return isInfoFull;
	}
	public void setIsInfoFull(int isInfoFull) {
		this.isInfoFull = isInfoFull;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
