package com.evtevia.uap.utils.datetime;

/**
 * 日期时间工具类
 */
public class DateUtil {

	/**
	 * 将秒数转为“时分秒”形式
	 * @param seconds 秒数
	 * @return 例如 3723 转为 "1小时2分3秒"
	 */
	public static String getHourMinSec(long seconds) {
		return (seconds / 3600) + "小时" + (seconds % 3600 / 60) + "分" + (seconds % 60) + "秒";
	}
}
