/*
 * Mutable static switches: logging on or off, and an integer server environment selector.
 */
package cn.renvelor.social.DataCenter;

public class Config {
	
	public static boolean LOG = false;

	public static int SERVER_ENVIRONMENT = 3;
	
}
