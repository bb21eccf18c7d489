/*
 * Static wrappers over Android's Log that send debug, info or error messages, under the fixed TAG
 * unless the caller passes its own tag.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.util.Log;

/**
 * 日志工具，统一使用默认TAG
 */
public class FLog {
	private static final String TAG = "lorvenix";

	/**
	 * String.valueOf turns a null message into the text null, so Log never receives a null
	 * message.
	 */
	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void e(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}
}
