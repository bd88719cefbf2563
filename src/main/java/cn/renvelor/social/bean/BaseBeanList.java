/*
 * Plain page holder: a begin value, a finished flag and the list kept as one string.
 */
package cn.renvelor.social.bean;

public class BaseBeanList {
	
	public int begin;
	
	public boolean isFinish;
	
	public String list;
	
}
