/*
 * Turns timestamps into display strings: dates in a given or fixed pattern, relative spans such as
 * minutes or days ago, and short chat list labels. The string form of getTimeSpan parses the
 * timestamp and passes it to the numeric form. Parsing methods catch their errors and return an
 * empty string or 0 instead of throwing.
 */
package cn.renvelor.social.utils;

import android.content.Context;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/**
	 * 按给定格式返回当前系统时间
	 * 
	 * @param formats
	 * @return
	 */
	public static String getSysTime(String formats) {
		// Uses the default locale and time zone; an invalid pattern throws, because nothing here
		// catches it.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formats);
		return sDateFormat.format(new java.util.Date());
	}

	/**
	 * 将毫秒转换为日期(年月日)
	 * 
	 * @param millis
	 * @return
	 */
	public static String getTimeOfYMD(long millis) {
		String hint = "";
		// Zero or negative values return the fixed unknown-time text before any formatting.
		if (millis <= 0)
			return "未知时间";
		try {
			Date date = new Date(millis);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			hint = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hint;
	}

	/**
	 * GMT格式的时间 转换成时间间隔
	 * 
	 * @param dateString
	 * @return
	 */
	public static String getTimeSpan(String dateString) {
		String hint = "";
		try {
			// The quoted Z is matched as a literal character, so the time is read in the device's
			// default zone. Any parse failure leaves the empty string.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			long millis = sdf.parse(dateString).getTime();
			hint = getTimeSpan(millis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hint;
	}

	/**
	 * 按给定格式把时间字符串转换为毫秒, 解析失败时返回0
	 * 
	 * @param dateString
	 * @param format
	 * @return
	 */
	public static long getTimeStamp(String dateString, String format) {
		long millis = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// A null or unparseable string, or a bad pattern, is caught and leaves the result at
			// 0.
			millis = sdf.parse(dateString).getTime();
		} catch (Exception e) {
		}
		return millis;
	}

	/**
	 * 毫秒转换成时间间隔(n天前 n小时前 n分钟前 刚刚)
	 * 
	 * @param millis
	 * @return
	 */
	public static String getTimeSpan(long millis) {
		long time = System.currentTimeMillis() - millis;
		String hint;
		// A timestamp in the future gives a negative difference and lands in the first bucket.
		// Each span is cut down by integer division: 5,400,000 ms is 90 minutes, which shows as 1
		// hour. The 99-day bound uses a long because 8,553,600,000 ms is larger than the int
		// maximum.
		if (time < 1000 * 60)
			hint = "刚刚";
		else if (time < 1000 * 60 * 60)
			hint = time / (1000 * 60) + "分钟前";
		else if (time < 1000 * 60 * 60 * 24)
			hint = time / (1000 * 60 * 60) + "小时前";
		else if (time < 1000L * 60 * 60 * 24 * 99)
			hint = time / (1000 * 60 * 60 * 24) + "天前";
		else
			hint = "99天前";
		return hint;
	}

	public static String getNewsTimeSpan(long millis) {
		long time = System.currentTimeMillis() - millis;
		String hint;
		// Same buckets as getTimeSpan(long), except the first one lasts ten minutes, so a post
		// five minutes old still counts as just now.
		if (time < 1000 * 60 * 10)
			hint = "刚刚";
		else if (time < 1000 * 60 * 60)
			hint = time / (1000 * 60) + "分钟前";
		else if (time < 1000 * 60 * 60 * 24)
			hint = time / (1000 * 60 * 60) + "小时前";
		else if (time < 1000L * 60 * 60 * 24 * 99)
			hint = time / (1000 * 60 * 60 * 24) + "天前";
		else
			hint = "99天前";
		return hint;
	}

	public static String getConversationTimeSpan(long millis, Context mContext) {
		String hint;
		Time now = new Time();
		now.setToNow();
		Time messageDate = new Time();
		messageDate.set(millis);
		// Yesterday is only detected inside one calendar year: a message from Dec 31 seen on Jan 1
		// takes the other-year branch and shows its full date.
		if (now.year == messageDate.year) {
			if (now.yearDay - messageDate.yearDay == 1) {
				// Only the minute is zero-padded; 9:05 shows as 9:05 and 14:30 as 14:30.
				if (messageDate.minute < 10) {
					hint = "昨天" + " " + messageDate.hour + ":" + "0" + messageDate.minute;
				} else {
					hint = "昨天" + " " + messageDate.hour + ":" + messageDate.minute;
				}
			} else {
				if (now.month == messageDate.month && now.yearDay == messageDate.yearDay) {
					if (messageDate.minute < 10) {
						hint = messageDate.hour + ":" + "0" + messageDate.minute;
					} else {
						hint = messageDate.hour + ":" + messageDate.minute;
					}
				} else {
					// Earlier days of the current year show month and day only.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
					Date date = new Date(millis);
					hint = sdf.format(date);
				}
			}
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Date date = new Date(millis);
			hint = sdf.format(date);
		}
		return hint;
	}

}
