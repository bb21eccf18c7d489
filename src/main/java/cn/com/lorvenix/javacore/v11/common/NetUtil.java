/*
 * Answers questions about network state by querying the system ConnectivityManager, obtained
 * through the application context. The most common question is whether a connected network is a
 * WAP access point. isCmwap is the shared test: it lowercases a network's extra info and matches
 * three access-point names. Some checks look only at the active network, others scan every network
 * from getAllNetworkInfo, and canUseCmwap asks for wifi and mobile by type, so a device with wifi
 * and mobile both up is judged differently by each. getApnProxy fills a small holder with the
 * default proxy host and port.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.com.lorvenix.android.LorveNixApplication;

public class NetUtil {
	//APN 代理
	public static class APNWrapper {
		/**
		 * The constructor is package-private, so code outside this package gets a holder only
		 * through getApnProxy.
		 */
		APNWrapper() {
		}

		/**
		 * 当前apn名称
		 */
		public String name;

		/**
		 * 通道id
		 */
		public String apn;

		/**
		 * 代理ip
		 */
		public String proxy;

		/**
		 * 端口
		 */
		public int port;

		public String getApn() {
			return apn;
		}

		public String getName() {
			return name;
		}

		public int getPort() {
			return port;
		}

		public String getProxy() {
			return proxy;
		}
	}

	private static WifiManager.WifiLock wifilock = null;
	
	/**
	 * Returns true as soon as any network the system reports is connected, not only the active
	 * one; a null array counts as offline.
	 */
	public static boolean isConnected() {
		NetworkInfo[] networks = getConnectivityManager()
				.getAllNetworkInfo();

		if (networks != null) {
			for (NetworkInfo info : networks) {
				if (info.isConnected())
					return true;
			}
		}

		return false;
	}

	/**
	 * 当前活动网络已连接并且是cmwap时才会返回true
	 */
	public static boolean isCmwapConnectedOnly() {
		NetworkInfo activeInfo = getConnectivityManager()
				.getActiveNetworkInfo();

		return activeInfo != null && activeInfo.isConnected()
				&& isCmwap(activeInfo);
	}

	/**
	 * 仅当仅仅联接上一张网卡并且当前这张网卡是cmwap时才会返回true
	 */
	public static boolean isCmwapConnectedOnly2() {
		// Counts connected networks and remembers whether any is WAP, testing no further once one
		// matches; with wifi and a WAP mobile link both up, count is 2 and the result is false.
		int count = 0;
		boolean mayWap = false;

		NetworkInfo[] networks = getConnectivityManager()
				.getAllNetworkInfo();

		if (networks != null) {
			for (NetworkInfo info : networks) {
				if (info.isConnected()) {
					if (!mayWap) {
						mayWap = isCmwap(info);
					}
					count++;
				}
			}
		}

		return (mayWap && count == 1);
	}
    
	/**
	 * 有双张网卡时，如果有一张是cmwap，也返回true
	 */
	public static boolean isCmwapConnected() {
		NetworkInfo[] networks = getConnectivityManager()
				.getAllNetworkInfo();

		if (networks != null) {
			for (NetworkInfo info : networks) {
				if (info.isConnected() && isCmwap(info)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 仅当网上连接并且不是cmwap时才返回true
	 */
	public static boolean isConnectedExceptCmwap() {
		// With wifi and a WAP mobile link both connected this returns true, because the wifi entry
		// alone qualifies.
		NetworkInfo[] networks = getConnectivityManager()
				.getAllNetworkInfo();

		if (networks != null) {
			for (NetworkInfo info : networks) {
				if (info.isConnected() && !isCmwap(info)) {
					return true;
				}
			}
		}

		return false;
	}

	public static void startUseWap() {
	}

	public static void stopUseWap() {
	}

	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Every service lookup here goes through the application-wide context, so none of these static
	 * helpers takes a Context argument.
	 */
	private static Context getContext() {
		return LorveNixApplication.getApplictionContext();
	}

	/**
	 * Only proxy and port are ever set here, and only when the active network is mobile; otherwise
	 * proxy stays null and port 0.
	 */
	public static APNWrapper getApnProxy() {
		APNWrapper apn = new APNWrapper();
		NetworkInfo info = getConnectivityManager()
				.getActiveNetworkInfo();

		// A null or empty default host becomes an empty string, and a default port of zero or less
		// falls back to 80.
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			apn.proxy = Proxy.getDefaultHost();
			apn.proxy = TextUtils.isEmpty(apn.proxy) ? "" : apn.proxy;

			apn.port = Proxy.getDefaultPort();
			apn.port = apn.port > 0 ? apn.port : 80;
		}

		return apn;
	}

	public static boolean isCmwap(NetworkInfo info) {

		if (info != null) {
			try {
				// A network with no extra info throws on toLowerCase; the exception is swallowed
				// and the network counts as not WAP. Lowercasing makes the name match
				// case-insensitive.
				String s = info.getExtraInfo().toLowerCase();
				return (s.equals("cmwap") || s.equals("3gwap") || s
						.equals("uniwap"));
			} catch (Exception e) {
			}
		}

		return false;
	}

	/**
	 * @return 0:unknown 1:wifi 2:net 3:cmwap
	 */
	public static String getCurrentApnName() {
		// Codes are returned as strings; an active network that is neither wifi nor mobile, such
		// as ethernet, falls through to "0", as does any exception after it is logged.
		try {
			NetworkInfo ni = getConnectivityManager()
					.getActiveNetworkInfo();

			if (ni == null)
				return "0";
			if (ni.getType() == ConnectivityManager.TYPE_WIFI)
				return "1";
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
				return isCmwap(ni) ? "3" : "2";
		} catch (Exception e) {
			FLog.e("err", e);
		}

		return "0";
	}

	public static boolean canUseCmwap() {
		// A connected wifi link rules WAP out first, even when the mobile link is on a WAP access
		// point.
		if (getConnectivityManager()
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
			return false;

		NetworkInfo info = getConnectivityManager()
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		return (info != null && info.isConnected() && isCmwap(info));
	}

	public static boolean canUseNetExceptCmwap() {
		return isConnectedExceptCmwap();
	}

}
