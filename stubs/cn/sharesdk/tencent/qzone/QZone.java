/*
 * Stand-in for cn.sharesdk.tencent.qzone.QZone (ShareSDK platform). Only the platform name is used; it is a
 * compile-time constant because callers compare it by reference.
 */
package cn.sharesdk.tencent.qzone;

/**
 * In ShareSDK this class is a Platform subclass; here only NAME.
 */
public class QZone {

	public static final String NAME = "QZone";
}
