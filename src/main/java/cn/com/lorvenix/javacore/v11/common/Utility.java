/*
 * Joins the OEM tag, the app version and the device model with commas to form a feedback title.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.os.Build;

public class Utility {
	/**
	 * 意见反馈的来源：渠道号,版本号,机型
	 */
	public static String getFeedbackTitle() {
		return AndroidUtil.getOemTag() + "," + AndroidUtil.getVersion() + "," + Build.MODEL;
	}
}
