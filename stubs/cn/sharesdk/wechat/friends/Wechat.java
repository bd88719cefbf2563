/*
 * Stand-in for cn.sharesdk.wechat.friends.Wechat (ShareSDK platform). Only the platform name is used; it is a
 * compile-time constant because callers compare it by reference.
 */
package cn.sharesdk.wechat.friends;

/**
 * In ShareSDK this class is a Platform subclass; here only NAME.
 */
public class Wechat {

	public static final String NAME = "Wechat";
}
