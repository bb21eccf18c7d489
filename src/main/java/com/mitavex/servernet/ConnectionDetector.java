/*
 * Process-wide singleton that asks ConnectivityManager for the active network. It reports whether
 * that network is connected and, after chooseNet, whether it is mobile.
 */
package com.mitavex.servernet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检测
 */
public class ConnectionDetector {
	private static ConnectionDetector connectionDetector;
	private Context context;
	private boolean is_3G;

	private ConnectionDetector(Context context) {
		// Keeps the application context, so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	public static ConnectionDetector getConnectionDetector(Context context) {
		if (connectionDetector == null) {
			connectionDetector = new ConnectionDetector(context);
		}
		return connectionDetector;
	}

	private NetworkInfo getActiveInfo() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isConnectingToInternet() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 判断当前是否为移动网络
	 */
	public void chooseNet() {
		NetworkInfo info = getActiveInfo();
		// Only chooseNet refreshes is_3G, so isIs_3G returns the result of the last chooseNet
		// call, or false before any call.
		is_3G = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public boolean isIs_3G() {
		return is_3G;
	}
}
