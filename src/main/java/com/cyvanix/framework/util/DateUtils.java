/*
 * Formats the current time with fixed patterns through one shared helper.
 */
package com.cyvanix.framework.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 * 
 */
public class DateUtils {

	/**
	 * 格式化时间
	 * 
	 * @return 格式化后的时间
	 */
	public static String formatDateTime() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 格式化时间
	 * 
	 * @return 格式化后的时间
	 */

	public static String format(String format) {
		Date d = new Date();
		// The default formatter is cast to SimpleDateFormat so its pattern can be replaced; output
		// uses the default locale and time zone.
		SimpleDateFormat df = (SimpleDateFormat) DateFormat.getInstance();
		df.applyPattern(format);
		return df.format(d);
	}

	/**
	 * 格式化时间
	 *
	 * @return 格式化后的时间
	 */

	public static String formatDateTimeMillis() {
		return format("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * 获取日期
	 * 
	 * @return 日期
	 */

	public static String formatDate() {

		return format("yyyy-MM-dd");
	}
}
