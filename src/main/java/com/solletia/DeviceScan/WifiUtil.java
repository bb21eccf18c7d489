/*
 * Wraps Android's WifiManager to scan, list, add and re-prioritise WiFi networks and to report
 * WiFi events to one IOnWifiListener. The constructor stores the manager in a static field and
 * registers a broadcast receiver. Scan results flow from startScan through that receiver into
 * getWifiList, which deduplicates them into PeerDevice entries for the listener. switchWifi and
 * lockConnectedWifi enable one network while disabling the rest, then schedule a shared static
 * timer that re-enables every saved network two minutes later. Because the manager and timer are
 * static, the static helpers work only after an instance exists, and release must be called to
 * unregister the receiver.
 */
package com.solletia.DeviceScan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiUtil {
	private static final String TAG = "WifiUtil";
	public static final String UNKNOWN = "Unknown";
	public static final String ENABLING = "Enabling";
	public static final String ENABLED = "Enabled";
	public static final String DISABLING = "Disabling";
	public static final String DISABLED = "Disabled";
	public static final String WEP = "WEP";
	public static final String PSK = "PSK";
	public static final String EAP = "EAP";
	public static final String OPEN = "Open";
	/**
	 * Static and set by each constructor call, so every instance and static helper uses the most
	 * recently obtained manager.
	 */
	private static WifiManager mWifiManager;
	private List<ScanResult> mScanResultList;
	private List<ScanResult> mTempList = new ArrayList<ScanResult>();
	private List<WifiConfiguration> mWifiConfigList;
	private BroadcastReceiver mWifiReceiver;
	/** 定时重新启用所有已配置网络 */
	private static Timer sTimer;
	/**
	 * Holds the pending re-enable task so that enableAllNetwork can cancel it before scheduling
	 * another.
	 */
	private static TimerTask sTimerTask;
	/**
	 * Reused and cleared by getWifiList; the same list object is handed to the listener, so its
	 * contents change on the next scan.
	 */
	private List<PeerDevice> mWifiList = new ArrayList<PeerDevice>();
	private IOnWifiListener mOnWifiListener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public WifiUtil(final Context context) {
		Log.d("bobo-trace", "WifiUtils in...");
		// 获得wifiManager对象
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		IntentFilter mIntentFilter = new IntentFilter();
		/* 注册wifi连接相关action */
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// WIFI扫描结果返回
		mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		/* 监听连接的change,change后该action会被重新发送 */
		mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		/* 监听wifi的连接还是断开 */
		mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		/* 监听wifi的打开，关闭，以及wifi的扫描结果 */
		mIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		// 热点状态变化
		mIntentFilter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
		// wifi信号强度变化
		mIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		// 接入点配置改变
		mIntentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);

		mWifiReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 得到广播中的Action
				String action = intent.getAction();
				// 得到wifi状态的变化
				if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
					// 获得本地wifi可用连接和当前连接WifiConfiguration状态
					if (mOnWifiListener != null) {
						// Scan results are fetched only when a listener is set, so scans that
						// finish before setOnWifiListener is called are dropped.
						mScanResultList = mWifiManager.getScanResults();
						if (mScanResultList != null) {
							mWifiList = getWifiList(mScanResultList);
							if(mWifiList != null){
								mOnWifiListener.wifiScanResult(mWifiList);
							}
						}
					}
				} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					if (mOnWifiListener != null) {
						// 获得NetworkInfo对象
						NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
						// Forwards the state enum's name, for example "CONNECTED" or
						// "DISCONNECTED".
						String name = networkInfo.getState().name();
						mOnWifiListener.wifiMessage(name);
					}
				} else if (action.equals(WIFI_AP_STATE_CHANGED_ACTION)) {
					if (mOnWifiListener != null) {
						// 获得并检查热点状态
						int state = intent.getIntExtra(EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_FAILED);
						mOnWifiListener.wifiMessage(getHumanReadableWifiState(state));
					}
				} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				}
			}
		};
		// This registration must be paired with a call to release on the same context.
		context.registerReceiver(mWifiReceiver, mIntentFilter);
	}

	/**
	 * 此方法需要在onDestroy中调用，用于注销Wifi接受.
	 * 
	 * @param context
	 */
	public void release(final Context context) {
		if (mWifiReceiver != null) {
			context.unregisterReceiver(mWifiReceiver);
		}
	}

	/** WIFI热点状态标识 */
	private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
	public static final int WIFI_AP_STATE_FAILED = 4;

	/**
	 * 将整数状态码转换为字符串.
	 * 
	 * @param stateCode
	 * @return String
	 */
	private static String getHumanReadableWifiState(final int stateCode) {
		String state = null;
		// Matches the code against WifiManager's WIFI_STATE_* constants; any unlisted value yields
		// the fixed text "Some other state!".
		switch (stateCode) {
		case WifiManager.WIFI_STATE_ENABLING:
			state = ENABLING;
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			state = ENABLED;
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			state = DISABLING;
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			state = DISABLED;
			break;
		case WifiManager.WIFI_STATE_UNKNOWN:
			state = UNKNOWN;
			break;
		default:
			state = "Some other state!";
		}
		return state;
	}

	/**
	 * 添加wifi配置
	 * 
	 * @param context
	 * @param ssid
	 * @param capabilities
	 * @param pass
	 */
	public void addWifi(final Context context, final String ssid, final String capabilities, final String pass) {
		// 检查WIFI状态,未开启就打开
		openWifi();
		// openWifi's result is ignored, so switchWifi runs whether or not WiFi was already on.
		switchWifi(ssid, capabilities, pass);
	}

	/**
	 * 
	 * @param ssid
	 * @param capabilities
	 * @param pass
	 */
	public void switchWifi(final String ssid, final String capabilities, final String pass) {
		// 添加Wifi信息
		WifiConfiguration wcg = new WifiConfiguration();
		wcg.SSID = WifiUtil.convertToQuotedString(ssid);
		int priority = 0;
		// The list is fetched on each call, so entries from an earlier call or scan are not reused.
		mWifiConfigList = mWifiManager.getConfiguredNetworks();
		if (mWifiConfigList == null) {
			mWifiConfigList = new ArrayList<WifiConfiguration>();
		}
		// Re-enables every saved network that is not enabled, and saves, before the new
		// configuration is added.
		connectWifi();

		// 获取优先级
		for (final WifiConfiguration cfg : mWifiConfigList) {
			if (priority < cfg.priority) {
				priority = cfg.priority;
			}
		}
		for (final WifiConfiguration cfg : mWifiConfigList) {
			// The loop stops at the first matching SSID, after priority already holds the
			// largest saved value. For example, priorities 3, 5 (match), 9 give 9 + 1 = 10.
			// 去掉旧的
			if (cfg.SSID.equals(wcg.SSID)) {
				final int updateNetworkId = cfg.networkId;
				mWifiManager.removeNetwork(updateNetworkId);
				break;
			}
		}
		// One above the highest saved priority ranks the new network above every existing one;
		// with no saved networks it becomes 1.
		wcg.priority = priority + 1;
		setupSecurity(wcg, capabilities, pass);
		// addNetwork returns the new network id, or -1 on failure, and that value is passed on to
		// enableNetwork as is.
		final int wcgID = mWifiManager.addNetwork(wcg);
		Log.e(TAG, "add Network returned " + wcgID + "  priority = " + priority);
		// Passing true disables every other saved network so the device joins this one;
		// enableAllNetwork undoes that two minutes later.
		boolean b = mWifiManager.enableNetwork(wcgID, true);
		Log.e(TAG, "enableNetwork returned " + b);
		b = mWifiManager.saveConfiguration();
		Log.e(TAG, "saceConfiguration returned " + b);
		b = mWifiManager.reconnect();
		Log.e(TAG, "reconnect returned " + b);
		enableAllNetwork();
	}

	/**
	 * 启用所有未启用的已配置网络
	 */
	private static void connectWifi() {
		List<WifiConfiguration> mWifiConfiguration = mWifiManager.getConfiguredNetworks();
		if (mWifiConfiguration == null) {
			return;
		}
		for (WifiConfiguration cfg : mWifiConfiguration) {
			// Enables without disabling others, so the current connection is kept.
			if (cfg.status != WifiConfiguration.Status.ENABLED) {
				mWifiManager.enableNetwork(cfg.networkId, false);
				Log.i(TAG, "================================wifiManager.enableNetwork================================");
			}
		}
		mWifiManager.saveConfiguration();
	}

	/**
	 * 
	 * @param context
	 * @param ssid
	 */
	public static void lockConnectedWifi(final Context context, final String ssid) {
		// A null SSID is ignored; any other SSID is quoted before it is compared, because saved
		// SSIDs are stored in quotes.
		if (ssid == null) {
			return;
		}

		// 添加Wifi信息
		WifiConfiguration wcg = new WifiConfiguration();
		wcg.SSID = WifiUtil.convertToQuotedString(ssid);

		List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();
		for (final WifiConfiguration cfg : wifiConfigList) {
			if (cfg.SSID.equals(wcg.SSID)) {
				// Only the first saved entry with this SSID is enabled, and the others stay
				// disabled until the scheduled re-enable runs.
				boolean b = mWifiManager.enableNetwork(cfg.networkId, true);
				Log.e(TAG, "enableNetwork returned " + b);
				mWifiManager.updateNetwork(cfg);
				break;
			}
		}
		enableAllNetwork();
	}

	/**
	 * 2分钟后重新启用所有已配置网络
	 */
	private static void enableAllNetwork() {
		// Cancelling the pending task means only the latest call's two-minute countdown fires, so
		// repeated calls keep pushing it back.
		if (sTimerTask != null) {
			sTimerTask.cancel();
		}
		sTimerTask = new TimerTask() {
			@Override
			public void run() {
				connectWifi();
			}
		};
		if (sTimer == null) {
			// Created once and shared by every instance; 120 * 1000 ms is 120000 ms, or two
			// minutes.
			sTimer = new Timer();
		}
		sTimer.schedule(sTimerTask, 120 * 1000); // 2分钟
	}

	/**
	 * 设置wifi安全模式
	 * 
	 * @param config
	 * @param type
	 * @param password
	 */
	private void setupSecurity(final WifiConfiguration config, final String type, final String password) {
		// Clearing all five bit sets first keeps flags from an earlier setup from carrying into
		// this one.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		String capabilities = type;
		// A null or empty type is treated as open; a type matching none of the four constants
		// leaves only the cleared sets.
		if (TextUtils.isEmpty(capabilities)) {
			capabilities = OPEN;
			Log.w(TAG, "Empty security, assuming open");
		}
		if (capabilities.equals(WEP)) {
			if (!TextUtils.isEmpty(password)) {
				// A hex key of 10, 26 or 58 characters is stored raw; anything else is quoted as
				// an ASCII key, so abc12 becomes "abc12".
				if (isHexWepKey(password)) {
					config.wepKeys[0] = password;
				} else {
					config.wepKeys[0] = convertToQuotedString(password);
				}
			}
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (capabilities.equals(PSK)) {
			config.wepKeys[0] = null;
			if (!TextUtils.isEmpty(password)) {
				// Exactly 64 hex characters are stored raw; any other passphrase is quoted, so a
				// 63-character hex string is still quoted.
				if (password.length() == 64 && isHex(password)) {
					// Good to add it as-is
					config.preSharedKey = password;
				} else {
					config.preSharedKey = convertToQuotedString(password);
				}
			}
			config.status = WifiConfiguration.Status.ENABLED;
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		} else if (capabilities.equals(EAP)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			// eap
			if (!TextUtils.isEmpty(password)) {
			}
		} else if (capabilities.equals(OPEN)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
	}

	/**
	 * 判断WEP KEY是否是十六进制数
	 * 
	 * @param wepKey
	 * @return true false
	 */
	private static boolean isHexWepKey(final String wepKey) {
		final int len = wepKey.length();
		// 判断密码是否是十六进制数
		if (len == 10 || len == 26 || len == 58) {
			return isHex(wepKey);
		} else {
			return false;
		}
	}

	/**
	 * 判断密码是否是十六进制数
	 * 
	 * @param key
	 * @return true false
	 */
	private static boolean isHex(final String key) {
		// Scans from the last character back and fails on the first non-hex one; an empty string
		// returns true, so callers check the length first.
		for (int i = key.length() - 1; i >= 0; i--) {
			final char c = key.charAt(i);
			if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取Wifi列表
	 * 
	 * @return List<PeerDevice>
	 */
	public List<PeerDevice> getWifiList(final List<ScanResult> scanResults) {
		// Both lists are cleared on each call, so results never carry over from a previous scan.
		mWifiList.clear();
		mTempList.clear();
		// 当前是否已有该Wifi热点
		boolean isExist = true;
		mWifiConfigList = mWifiManager.getConfiguredNetworks();

		for (final ScanResult wifi : scanResults) {
			// A scan result is skipped when an earlier kept one has the same SSID and security, so
			// access points sharing both show as one entry carrying the first one's BSSID and
			// level.
			for (final ScanResult s : mTempList) {
				if (s.SSID.equals(wifi.SSID) && getScanResultSecurity(wifi).equals(getScanResultSecurity(s))) {
					// 已存在
					isExist = false;
					break;
				}
			}
			// wifi热点的SSID对于前一个热点没有重复
			if (isExist) {
				mTempList.add(wifi);
				final PeerDevice wifiEntity = new PeerDevice();
				wifiEntity.setType(2);
				wifiEntity.setBssid(wifi.BSSID);
				wifiEntity.setSsid(wifi.SSID);
				wifiEntity.setConnected(false);
				// Signal strength is bucketed into 4 levels, 0 to 3.
				wifiEntity.setLevel(WifiManager.calculateSignalLevel(wifi.level, 4));
				// 获取热点的安全级别
				wifiEntity.setSecurity(getScanResultSecurity(wifi));
				// 查找该热点对应的已保存配置
				for (final WifiConfiguration cfg : mWifiConfigList) {
					final String security = getWifiConfigurationSecurity(cfg);
					try {
						if (cfg.SSID.equals(WifiUtil.convertToQuotedString(wifi.SSID))
								&& wifiEntity.getSecurity().equals(security)) {
							wifiEntity.setNetworkId(cfg.networkId);
							break;
						}
					} catch (Exception e) {
						continue;
					}
				}
				if (!mWifiList.contains(wifiEntity)) {
					mWifiList.add(wifiEntity);
				}
			}
			isExist = true;
		}
		return mWifiList;
	}

	/**
	 * 打开wifi
	 * 
	 * @return true false
	 */
	public boolean openWifi() {
		// Returns false both when WiFi is already on and when enabling fails, so false alone does
		// not tell the two apart.
		if (!mWifiManager.isWifiEnabled()) {
			return mWifiManager.setWifiEnabled(true);
		} else {
			return false; // Wifi已开启
		}
	}

	/**
	 * 扫描wifi列表
	 */
	public void startScan() {
		// Results arrive later through the SCAN_RESULTS_AVAILABLE_ACTION broadcast handled by the
		// constructor's receiver.
		mWifiManager.startScan();
		mWifiConfigList = mWifiManager.getConfiguredNetworks();
	}

	/**
	 * 获取wificonfig 安全性
	 * 
	 * @param wifiConfig
	 *            config
	 * @return PSK WEP OPEN
	 */
	private String getWifiConfigurationSecurity(final WifiConfiguration wifiConfig) {
		// Returns only PSK, WEP or OPEN, checking the preshared key before WEP key slot 0.
		if (!TextUtils.isEmpty(wifiConfig.preSharedKey)) {
			return PSK;
		}
		if (!TextUtils.isEmpty(wifiConfig.wepKeys[0])) {
			return WEP;
		}
		return OPEN;
	}

	/**
	 * 获得wifi安全配置
	 * 
	 * @param scanResult
	 *            wifi
	 * @return WEP PSK EAP OPEN
	 */
	private String getScanResultSecurity(final ScanResult scanResult) {
		final String capabilities = scanResult.capabilities;
		final String[] securityModes = { WEP, PSK, EAP };
		// Checks from the end of the array, so EAP wins over PSK and PSK over WEP;
		// "[WPA2-PSK-CCMP][ESS]" gives PSK, and a string with no match gives OPEN.
		for (int i = securityModes.length - 1; i >= 0; i--) {
			if (capabilities.contains(securityModes[i])) {
				return securityModes[i];
			}
		}
		return OPEN;
	}

	/**
	 * 给字符串加上双引号（已带引号则原样返回）
	 * 
	 * @param string
	 * @return
	 */
	public static String convertToQuotedString(final String string) {
		// Null or empty input gives ""; a string that already starts and ends with a quote is
		// returned unchanged; otherwise MyNet becomes "MyNet".
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		final int lastPos = string.length() - 1;
		if (lastPos < 0 || string.charAt(0) == '"' && string.charAt(lastPos) == '"') {
			return string;
		}
		return "\"" + string + "\"";
	}

	/**
	 * 设置监听
	 * 
	 * @param onWifiListener
	 *            the onWifiListener to set
	 */
	public void setOnWifiListener(final IOnWifiListener onWifiListener) {
		this.mOnWifiListener = onWifiListener;
	}

	/**
	 * Both callbacks are invoked from the receiver's onReceive.
	 */
	public interface IOnWifiListener {
		public void wifiScanResult(final List<PeerDevice> list);
		public void wifiMessage(final String message);
	}
	
	
	public static String decodeMac(String encode) {
		if (encode == null || encode.length() <= 0) {
			encode = "FF:FF:FF:FF:FF:FF";
		}
		// Each colon-separated part is parsed as hex and shifted in 8 bits at a time, and a
		// non-hex part throws NumberFormatException. The product with 12345678 is negated if
		// negative, padded with twelve zeros and cut to its last 8 digits; for example,
		// 00:00:00:00:00:01 packs to 1 and yields 12345678.
		String[] msg = encode.split(":");
		long bb = 0;
		for (int i = 0; i < msg.length; i++) {
			int tmp = Integer.parseInt(msg[i], 16);
			bb = bb << 8;
			bb = bb + tmp;
		}
		bb *= 12345678;
		if (bb < 0) {
			bb = -bb;
		}
		String str = "000000000000" + Long.toString(bb);
		int d_len = 8;
		str = str.substring(str.length() - d_len);
		return str;
	}
}
