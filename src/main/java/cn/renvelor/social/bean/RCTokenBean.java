/*
 * Wraps a single rcloudToken string with a getter and setter that store it unchecked.
 */
package cn.renvelor.social.bean;

public class RCTokenBean {
	private String rcloudToken;
	
	public String getRcloudToken() {
		return rcloudToken;
	}
	public void setRcloudToken(String rcloudToken) {
		this.rcloudToken = rcloudToken;
	}
}
