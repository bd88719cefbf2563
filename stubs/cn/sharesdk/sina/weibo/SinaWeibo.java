/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK platform). Only the platform name is used; it is a
 * compile-time constant because callers compare it by reference.
 */
package cn.sharesdk.sina.weibo;

/**
 * In ShareSDK this class is a Platform subclass; here it only carries NAME.
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
