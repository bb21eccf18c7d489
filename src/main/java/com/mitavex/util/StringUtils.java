/*
 * Formats a millisecond count as zero-padded hours:minutes:seconds without wrapping hours at 24;
 * for example, 3725000 ms gives 01:02:05.
 */
package com.mitavex.util;

import java.util.Locale;

public class StringUtils {
	/**
	 * 毫秒转为 hh:mm:ss
	 */
	public static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
	}
}
