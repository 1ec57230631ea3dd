/*
 * Writes log entries as single-line JSON objects, one file per day, under the internal log
 * directory.
 */
package com.cyvanix.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地日志管理器
 * 
 * 写入文件
 */
public class LogUtils {

	/** 存放全部日志的目录 */
	private static final String logDir = StoragePaths.getInternalLogDir();

	/**
	 * 本地日志
	 * 
	 * @param str
	 *            日志内容
	 */
	public static void log(String str, String type) {
		final String date = DateUtils.formatDate();
		// 文件路径
		final String filePath = logDir + date + ".log";
		// --------------- 生成日志Json对象 ---------------
		JSONObject json = new JSONObject(); // 总json

		try {
			// Each entry records type, current date-time and message; the trailing newline keeps
			// entries one per line. Only JSON errors are caught here.
			json.put("type", type);
			json.put("date", DateUtils.formatDateTime());
			json.put("log", str);
			FileUtil.FileSaver.writeString(json.toString() + "\n", filePath);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 记录错误日志
	 * @param str
	 */
	public static void logError(String str){
	    log(str,"error");
    }

}
