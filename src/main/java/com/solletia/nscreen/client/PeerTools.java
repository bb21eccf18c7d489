package com.solletia.nscreen.client;

import android.content.Context;
import android.net.wifi.WifiManager;

public class PeerTools {

	/** The phone's Wi-Fi IPv4 address as text, for URLs the box fetches from the phone. */
	public static String getLocalIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
