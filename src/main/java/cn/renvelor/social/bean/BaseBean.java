/*
 * Plain holder of a status code, a message and a content string.
 */
package cn.renvelor.social.bean;

public class BaseBean {
	
	public int stat;
	
	public String message;
	
	public String content;
	
}
