/*
 * Static helpers: regex checks for phone, password and code input, an MD5 hex digest, and the
 * current process name.
 */
package cn.renvelor.social.utils;

import android.content.Context;

import cn.renvelor.social.DataCenter.GDApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

	/**
	 * 32 lowercase hex digits of the MD5 of the UTF-8 bytes.
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, so byte -1 prints as "ff"
				// and every byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	// 手机号：1开头的11位数字
	public static boolean checkMobile(String mobile) {
		// matches must cover the whole string, so 12 digits fail as well as 10.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	// 密码由6—16位的字母或数字组成
	public static boolean checkPassword(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}

	// 验证码：4—6位数字
	public static boolean checkAuthCode(String authCode) {
		return authCode != null && authCode.matches("\\d{4,6}");
	}

	/**
	 * The name of the running process; the package name when the process list does not have it.
	 */
	public static String getProcessName(Context context) {
		String name = GDApplication.getProcessName(context, android.os.Process.myPid());
		return name != null ? name : context.getPackageName();
	}
}
