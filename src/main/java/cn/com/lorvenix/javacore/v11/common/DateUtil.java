package cn.com.lorvenix.javacore.v11.common;

import java.util.Calendar;

/**
 * 日期格式化
 */
public class DateUtil {
	/** yyyy sep MM sep dd */
	public static String getDate(Calendar cal, String sep) {
		return String.format("%04d%s%02d%s%02d", cal.get(Calendar.YEAR), sep, cal.get(Calendar.MONTH) + 1, sep,
				cal.get(Calendar.DAY_OF_MONTH));
	}

	/** HH sep mm sep ss sep SSS */
	public static String getTimeWithMillSec(Calendar cal, String sep) {
		return String.format("%02d%s%02d%s%02d%s%03d", cal.get(Calendar.HOUR_OF_DAY), sep, cal.get(Calendar.MINUTE),
				sep, cal.get(Calendar.SECOND), sep, cal.get(Calendar.MILLISECOND));
	}
}
