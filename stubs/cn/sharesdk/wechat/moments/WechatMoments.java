/*
 * Stand-in for cn.sharesdk.wechat.moments.WechatMoments (ShareSDK platform). Only the platform name is used; it is a
 * compile-time constant because callers compare it by reference.
 */
package cn.sharesdk.wechat.moments;

/**
 * In ShareSDK this class is a Platform subclass; here it only carries NAME.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
