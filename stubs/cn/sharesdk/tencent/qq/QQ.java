/*
 * Stand-in for cn.sharesdk.tencent.qq.QQ (ShareSDK platform). Only the platform name is used; it is a
 * compile-time constant because callers compare it by reference.
 */
package cn.sharesdk.tencent.qq;

/**
 * In ShareSDK this class is a Platform subclass; here only NAME.
 */
public class QQ {

	public static final String NAME = "QQ";
}
