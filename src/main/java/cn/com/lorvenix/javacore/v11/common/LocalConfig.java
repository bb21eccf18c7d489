/*
 * Reads and writes string, boolean and int settings in one private SharedPreferences file named
 * NAME, reached through the application context. Each call looks the preferences up again, and
 * each put opens an editor and commits synchronously, so the value is on disk when the method
 * returns.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.lorvenix.android.LorveNixApplication;

/**
 * 本地配置，保存在SharedPreferences中
 */
public class LocalConfig {
	private static final String NAME = "local_config";

	private static SharedPreferences getPrefs() {
		return LorveNixApplication.getApplictionContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns def when the key is absent; a key stored under a different type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static String getString(String key, String def) {
		return getPrefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}

	public static boolean getBool(String key, boolean def) {
		return getPrefs().getBoolean(key, def);
	}

	public static void putBool(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return getPrefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}
}
