/*
 * Singleton that finds peer devices and drives attaching to one of them. Devices are found in two
 * ways: peers reported by the PeerClientAdapter listener, and local Wi-Fi scan results whose SSID
 * starts with one of three prefixes. Both go into devicesList, while the remote side's own Wi-Fi
 * list goes into wifiList. Background threads (scan, SSID poll, auto-attach, reconnect) mostly
 * post Messages to mHandler, which edits the lists under their monitors and calls the registered
 * listeners. An attach runs setAttachPeer, then AttachThread, then MSG_ATTACH_RESULT, and is
 * confirmed later by a PEER_ATTACH broadcast that becomes MSG_ATTACH_SUCCESS. release() ends the
 * scan and poll loops, unregisters both receivers and nulls the singleton.
 */
package com.solletia.DeviceScan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.solletia.nscreen.client.IPeerListener;
import com.solletia.nscreen.client.PeerClientAdapter;
import com.solletia.nscreen.client.PeerMessage;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AdapterManager {

	/**
	 * SSID prefixes that mark a network as a device's own hotspot. Such networks enter devicesList
	 * from the local scan and are dropped from the remote list in parseWifiList.
	 */
	public static final String QVOD_DEVICE_NAME_HEAD_STR = "N+";
	public static final String QVOD_DEVICE_NAME_HEAD_STR_Q = "Q-";
	public static final String QVOD_DEVICE_NAME_HEAD_STR_WIMO = "WiMo-";
	
	private static AdapterManager instance = null;
	/**
	 * Static and set by the constructor, so the static helpers and every worker thread share the
	 * first Context passed to getInstance.
	 */
	private static Context mContext;
	private static final String TAG = "AdapterManager";
	private static boolean debug = false;
	/**
	 * Host SSID recorded by the last notifyDevicesList call. A different SSID on the next call
	 * detaches the current peer.
	 */
	private static String oldHostWifiName = "";
	private NotifyList mNotifyList;
	private NotifyRemoteWifiList mNotifyRemoteWifiList;
	private NotifyConnectFail mNotifyConnectFail;
	/**
	 * Keyed by the listener's runtime class, so registering a second listener of the same class
	 * replaces the first. A concurrent map because notifyDialog also iterates it from the
	 * changeWifi worker thread.
	 */
	private Map<Class<?>, NotifyDialog> mNotifyDialogs = new ConcurrentHashMap<Class<?>, NotifyDialog>();

	/**
	 * Loop flags for GetDeviceSSID and ScanWifiThread. release() sets both to false so the loops
	 * end after their current sleep.
	 */
	private static boolean isGetSSID = false;
	private static boolean isScan;
	private GetDeviceSSID mGetDeviceSSIDThread;
	/**
	 * Polled every 4 s by GetDeviceSSID. MSG_SET_FOUND_WIFI marks the wifiList entry with this
	 * SSID as connected.
	 */
	private static String remoteWifiSsid;

	/**
	 * Holds type 1 peers and type 2 device hotspots. Any iterate-then-modify step is done inside
	 * synchronized(devicesList), and a connected entry is moved to index 0.
	 */
	private static List<PeerDevice> devicesList = new Vector<PeerDevice>();
	/**
	 * Networks reported by the remote device; sortWifiList keeps the connected one first.
	 */
	private static List<PeerDevice> wifiList = new Vector<PeerDevice>();
	private PeerClientAdapter clientAdapter;
	private static WifiUtil wifiUtil;
	private static String newPassWord = "";
	/**
	 * Counts scan passes. Pruning runs when it reaches TO_CLEAR_COUNT, after which it is reset to
	 * 0.
	 */
	private int searchCount = 0;
	private String newPassWordError = "";
	private BroadcastReceiver mClientReceiver = null;
	private BroadcastReceiver mWifiStateReceiver = null;
	/**
	 * SSID of the hotspot just joined in MSG_START_SHOW_PREPARE_DIALOG. The auto-attach thread
	 * started by the next MSG_WIFI_CONNECTED copies it and then clears it.
	 */
	private static String attachingSSID = "";
	/**
	 * Device id of the last attached peer, used to reconnect after PEER_DETACH. The reconnect
	 * thread clears it, so one detach triggers at most one reconnect from this value.
	 */
	private static String reconnectingSSID = "";
	/**
	 * Same id as reconnectingSSID, but it is never cleared. ScanWifiThread uses it to retry when
	 * the remote Wi-Fi list comes back empty.
	 */
	private String reattachingSSID = "";
	public static final String SETTINGS = "settings";
	public static final String WIFI_CONFIG = "wifi_config";
	private static String toSaveSSID = "";

	/**
	 * Set in MSG_ATTACH_SUCCESS and cleared when a new hotspot is joined. Reconnect attempts only
	 * happen while it is true.
	 */
	private boolean isAttached = false;
	private static boolean isScanned = false;
	private FirstAutoConnectThread firstConnThread;
	/**
	 * Only the auto-attach loop whose own Thread is stored here keeps running. Replacing the value
	 * or setting it to null makes an older loop exit at its next check.
	 */
	private volatile Thread mAutoAttachThread;
	/**
	 * Stays true until the first successful attach. While it is true, FirstAutoConnectThread keeps
	 * trying to attach.
	 */
	private final String FIRST_USE_KEY = "is_first_use";
	private SharedPreferences firstUseSP;
	private SharedPreferences sp;
	private static final int MSG_FOUND_DEVICE = 0x1002;
	private static final int MSG_START_SHOW_PREPARE_DIALOG = 0x1005;
	private static final int MSG_START_SHOW_DIALOG = 0x1006;
	private static final int MSG_END_SHOW_DIALOG = 0x1007;
	private static final int MSG_DISCONNECTED = 0x1008;
	private static final int MSG_WIFI_CONNECTED = 0x1009;
	private static final int MSG_WIFI_DISCONNECTED = 0x100A;
	private static final int MSG_TO_DISABLE_DIALOG = 0x100B;
	private static final int MSG_TO_CLEAR_DEVICES_lIST_DEVICE = 0x100C;
	private static final int MSG_TO_CLEAR_DEVICES_lIST_WIFI = 0x100D;
	private static final int MSG_ATTACH_RESULT = 0x100E;
	private static final int MSG_TO_ATTACH = 0x100F;
	private static final int MSG_ATTACH_SUCCESS = 0x1010;
	private static final int MSG_NOTIFY_DEVICES_LIST = 0x1011;
	private static final int MSG_TO_CHECK_WIFI_CFG = 0x1012;
	private static final int MSG_TO_CLEAR_ALL_DEVICES = 0x1013;
	private static final int MSG_TO_RECONNECT_DEVICES = 0x1014;

	private static final int MSG_SET_FOUND_WIFI = 0x2001;
	private static final int MSG_SET_START_SHOW_PREPARE_DIALOG = 0x2003;
	private static final int MSG_SET_CHANGE_LAYOUT = 0x2004;
	private static final int MSG_SET_CHANGE_LAYOUT_DELAY = 0x2005;
	private static final int MSG_TO_CHECK_LIST = 0x5006;
	/**
	 * Sleep between scan passes. With TO_CLEAR_COUNT 4, pruning happens about every 16 s plus scan
	 * time.
	 */
	private static final int SCAN_INTERVAL_TIME = 4000;
	private static final int SCAN_RSSID_TIME = 4000;
	public static final int TO_CLEAR_COUNT = 4;

	/**
	 * Remote network chosen in setRemoteWifi or setRemoteWifiPass. The changeWifi worker reads it
	 * later.
	 */
	private static PeerDevice wEntity;
	/**
	 * Currently attached peer, or null. The PEER_ATTACH broadcast sets it directly, and
	 * setAttachPeerDevice(null) clears it.
	 */
	private static PeerDevice attachPeerDevice;
	private static String settingNewPassWord = "";

	/**
	 * Hardware version polled from the remote device. An "A-310" prefix makes changeWifi take the
	 * delayed layout path, and null makes it close the dialog at once.
	 */
	private static String hardVersionStr = "";
	
	public static boolean isUserChoose = false;//是否用户手动想要连另外一个wifi

	/**
	 * Order matters here. Preferences must exist before mHandler can handle MSG_FOUND_DEVICE,
	 * which reads firstUseSP. wifiUtil must exist before ScanWifiThread calls startScan. permitAll
	 * lifts StrictMode checks on the calling thread, which later runs blocking adapter calls
	 * inside mHandler.
	 */
	private AdapterManager(Context context) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		mContext = context;
		PeerClientAdapter.getInstance(mContext);
		initView();
		init();
		initWifi();
		ScanWifiThread scanWifiThread = new ScanWifiThread();
		scanWifiThread.start();
		mGetDeviceSSIDThread = new GetDeviceSSID();
		mGetDeviceSSIDThread.start();
		registerClientReceiver();
		registerWifiStateReceiver();
	}

	/**
	 * Not synchronized. Only the first Context is kept, and later calls return the same instance
	 * until release() nulls it.
	 */
	public static AdapterManager getInstance(Context context) {
		log_d("nemo-trace", "getInstance in...");
		if (instance == null) {
			instance = new AdapterManager(context);
		}
		return instance;
	}

	/**
	 * wifiUtil is released only when the Wi-Fi receiver was still registered, so a second
	 * release() call skips it. Threads started by auto-attach notice instance becoming null and
	 * stop.
	 */
	public void release() {
		log_d("nemo-trace", "release.....");
		isScan = false;
		isGetSSID = false;
		if (mClientReceiver != null) {
			mContext.unregisterReceiver(mClientReceiver);
			mClientReceiver = null;
		}
		if (mWifiStateReceiver != null) {
			mContext.unregisterReceiver(mWifiStateReceiver);
			mWifiStateReceiver = null;
			wifiUtil.release(mContext);
		}
		debug = false;
		instance = null;
		
	}

	/**
	 * Each of these setters keeps a single listener; a new call replaces the previous one.
	 */
	public void setmNotifyList(NotifyList mNotifyList) {
		this.mNotifyList = mNotifyList;

	}

	public void setmNotifyRemoteWifiList(
			NotifyRemoteWifiList mNotifyRemoteWifiList) {
		this.mNotifyRemoteWifiList = mNotifyRemoteWifiList;
	}

	public void setmNotifyConnectFail(NotifyConnectFail mNotifyConnectFail) {
		this.mNotifyConnectFail = mNotifyConnectFail;
	}

	public void setmNotifyDialog(NotifyDialog mNotifyDialog) {
		// DaPingMuDialog (ids 1, 3) and Setting (ids 2, 4) each keep their own slot.
		mNotifyDialogs.put(mNotifyDialog.getClass(), mNotifyDialog);
	}

	/**
	 * Removes the entry only when the stored listener is this same object, so an old listener of
	 * the same class cannot unregister a newer one.
	 */
	public void removeNotifyDialog(NotifyDialog mNotifyDialog) {
		if (mNotifyDialog != null && mNotifyDialogs.get(mNotifyDialog.getClass()) == mNotifyDialog) {
			mNotifyDialogs.remove(mNotifyDialog.getClass());
		}
	}

	/**
	 * Entries already marked connected are ignored. Type 1 goes to the attach path and type 2
	 * joins the hotspot; any other type does nothing.
	 */
	public void setAttachPeer(PeerDevice device) {
		// Type 1 is a found peer to attach to, type 2 a device hotspot seen in the wifi scan.
		if (device.getType() == 1) {
			if (!device.isConnected()) {
				setAttachPeerDevice(device, mContext);
			}
		} else {
			if (device.getType() == 2) {
				if (!device.isConnected()) {
					sendConnectMessage(device);
				}
			}
		}
	}

	/**
	 * Clears the password so changeWifi sends an empty one. Nothing happens when the network is
	 * already connected.
	 */
	public void setRemoteWifi(PeerDevice wDevice) {
		wEntity = wDevice;
		if (!wEntity.isConnected()) {
			settingNewPassWord = "";
			Message prepareMsg = new Message();
			prepareMsg.what = MSG_SET_START_SHOW_PREPARE_DIALOG;
			mHandler.sendMessage(prepareMsg);
		}
	}

	/**
	 * Checks the password before posting to the changeWifi path. Empty is always rejected, PSK
	 * needs at least 8 characters and WEP at least 5. For example, a 7-character PSK password only
	 * shows a toast. Toasts need a Looper thread, so call this from the UI thread.
	 */
	public void setRemoteWifiPass(PeerDevice wDevice, String passwd) {
		wEntity = wDevice;
		String sec = wEntity.getSecurity();
		settingNewPassWord = passwd;
		if (settingNewPassWord == null || settingNewPassWord.length() == 0) {
			Toast.makeText(mContext, "密码不能为空!", Toast.LENGTH_SHORT).show();
		} else if (sec != null && sec.equals("PSK")
				&& settingNewPassWord.length() < 8) {
			Toast.makeText(mContext, "密码不能低于8位!", Toast.LENGTH_SHORT).show();
		} else if (sec != null && sec.equals("WEP")
				&& settingNewPassWord.length() < 5) {
			Toast.makeText(mContext, "密码不能低于5位!", Toast.LENGTH_SHORT).show();
		} else {
			Message prepareMsg = new Message();
			prepareMsg.what = MSG_SET_START_SHOW_PREPARE_DIALOG;
			mHandler.sendMessage(prepareMsg);
		}
	}

	/**
	 * Joins the hotspot with whatever password the device already carries, through the same path
	 * as sendConnectMessage.
	 */
	public void setNewPassword(PeerDevice nDevice) {
		Message newpassMsg = new Message();
		newpassMsg.what = MSG_START_SHOW_PREPARE_DIALOG;
		newpassMsg.obj = nDevice;
		mHandler.sendMessage(newpassMsg);
	}

	private static void log_d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	private static void log_e(String tag, String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Runs on the dThread worker started by MSG_SET_START_SHOW_PREPARE_DIALOG. result stays -1
	 * when startWiFi throws, so an exception counts as failure. On success the password is stored
	 * in wifi_config under the SSID. The hardware version then picks the path: null closes the
	 * dialog, "A-310" shows it for 30 s, and any other version also adds the network locally
	 * before reopening the dialog.
	 */
	private void changeWifi() {
		int result = -1;
		try {
			result = PeerClientAdapter.getInstance(mContext).startWiFi(
					wEntity.getSsid(), wEntity.getSecurity(),
					settingNewPassWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHandler.sendEmptyMessage(MSG_END_SHOW_DIALOG);
		WifiUtil.lockConnectedWifi(mContext, getHostWifiName(mContext));
		log_d("AdapterManager", "qz result = " + result);
		if (result == -1) {
			notifyDialog(4, wEntity.getSsid(), false);
		} else {
			sp.edit().putString(wEntity.getSsid(), settingNewPassWord).commit();
			if (hardVersionStr == null) {
				mHandler.sendEmptyMessage(MSG_SET_CHANGE_LAYOUT);
			} else if (hardVersionStr.startsWith("A-310")) {
				mHandler.sendEmptyMessage(MSG_SET_CHANGE_LAYOUT_DELAY);
			} else {
				wifiUtil.addWifi(mContext, wEntity.getSsid(),
						wEntity.getSecurity(), settingNewPassWord);
				Message msg = new Message();
				msg.obj = "";
				msg.what = MSG_START_SHOW_DIALOG;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Derives the hotspot password from the security type: Open uses "", PSK uses the SSID itself,
	 * and WEP uses WifiUtil.decodeMac on the BSSID (left unset if that returns null). A null or
	 * any other security type posts nothing.
	 */
	private void sendConnectMessage(PeerDevice pd) {
		if (pd != null) {
			String sec = pd.getSecurity();
			if (sec != null) {
				if (sec.equals("Open")) {
					newPassWord = "";
					pd.setPassword(newPassWord);
				} else if (sec.equals("PSK")) {
					pd.setPassword(pd.getSsid());
				} else if (sec.equals("WEP")) {
					String password = WifiUtil.decodeMac(pd.getBssid());
					if (password != null) {
						pd.setPassword(password);
					}
				} else {
					return;
				}
				Message msg = new Message();
				msg.what = MSG_START_SHOW_PREPARE_DIALOG;
				msg.obj = pd;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * null detaches and posts MSG_NOTIFY_DEVICES_LIST to reset connected flags. A non-null device
	 * starts AttachThread only when its id differs from the attached one. attachPeerDevice itself
	 * is set later, by the PEER_ATTACH broadcast.
	 */
	private void setAttachPeerDevice(PeerDevice attPeerDevice, Context context) {
		if (attPeerDevice == null) {
			attachPeerDevice = null;
			mHandler.sendEmptyMessage(MSG_NOTIFY_DEVICES_LIST);
		} else {
			if (getAttachPeerDevice() == null
					|| getAttachPeerDevice().getDeviceId() == null
					|| !getAttachPeerDevice().getDeviceId().equals(
							attPeerDevice.getDeviceId())) {
				AttachThread attachThread = new AttachThread(attPeerDevice);
				attachThread.start();
				notifyDialog(1, attPeerDevice.getDeviceId(), true);
			}
		}
	}

	/**
	 * Runs the match off the main thread. It takes the first entry whose device id or SSID equals
	 * ssid, and otherwise falls back to a type 1 peer whose id equals the current host SSID. The
	 * message is posted even when nothing matched; the handler ignores a null device.
	 */
	private void reconnectPeerDevice(String ssid, Context context) {
		if ((ssid != "") && (ssid != null)) {
			Thread reconnectPeerDeviceThread = new Thread() {
				public void run() {
					log_e("nemo-trace",
							"nemo auto reconnecting thread is running");
					try {
						String hostSsid = getHostWifiName(mContext);
						PeerDevice matchedDevice = null;
						boolean hasSSID = false;
						synchronized (devicesList) {
							for (PeerDevice p : devicesList) {
								if (p.getDeviceId() != null
										&& p.getDeviceId().equals(ssid)) {
									matchedDevice = p;
									hasSSID = true;
									break;
								} else if (p.getSsid() != null
										&& p.getSsid().equals(ssid)) {
									matchedDevice = p;
									hasSSID = true;
									break;
								}
							}
							if (!hasSSID) {
								for (PeerDevice p : devicesList) {
									if (p.getType() == 1
											&& p.getDeviceId().equals(hostSsid)) {
										matchedDevice = p;
										break;
									}
								}
							}
							reconnectingSSID = "";
							Message msg = new Message();
							msg.what = MSG_TO_RECONNECT_DEVICES;
							msg.obj = matchedDevice;
							mHandler.sendMessage(msg);
						}
						// Sleeps only after posting, so the pause does not delay the reconnect
						// request.
						Thread.sleep(3000);
					} catch (Exception e) {
						log_d("AdapterManager", "auto reconnect thread error");
						e.printStackTrace();
					}
				}
			};
			reconnectPeerDeviceThread.start();
		}
	}

	/**
	 * Acts only while Wi-Fi is connected or connecting. For example, with oldHostWifiName "" the
	 * first call on network Home detaches and records Home; later calls on Home do nothing. An
	 * unreadable SSID (null) always detaches.
	 */
	private void notifyDevicesList(Context context) {
		String ssid = getHostWifiName(mContext);
		if (getWifiSstate(mContext)) {
			if (ssid != null) {
				if (!oldHostWifiName.equals(ssid)) {
					setAttachPeerDevice(null, mContext);
				}
				oldHostWifiName = ssid;
			} else {
				setAttachPeerDevice(null, context);
			}

		}

	}

	/**
	 * CONNECTING also counts as true, so callers treat a link that is still coming up as
	 * connected.
	 */
	public static boolean getWifiSstate(Context context) {
		boolean flag = true;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = conMan.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * PEER_DETACH clears the attached peer, re-checks the host network and reconnects if a peer
	 * was attached. PEER_ATTACH parses PEER_INFO as connId;deviceId with an optional third name
	 * field.
	 */
	private void registerClientReceiver() {
		log_d("nemo-trace", "registerClientReceiver in...");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("QVOD.NSCREEN.ACTION.STATE_CHANGE");
		mClientReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				log_d("AdapterManager", action);
				if ("QVOD.NSCREEN.ACTION.STATE_CHANGE".equals(action)) {
					log_d("nemo-trace", "attach:end");
					String peerState = intent
							.getStringExtra("QVOD_NSCREEN_EXTRA_PEER_STATE");
					if ("PEER_DETACH".equals(peerState)) {
						setAttachPeerDevice(null, mContext);
						notifyDevicesList(mContext);
						if (isAttached) {
							reconnectPeerDevice(reconnectingSSID, mContext);
						}
					} else if ("PEER_ATTACH".equals(peerState)) {
						PeerDevice pd = new PeerDevice();
						pd.setType(1);
						String peerInfo = intent
								.getStringExtra("PEER_INFO");
						Log.i("AdapterManager", "peerinfo=" + peerInfo);
						if (!"".equals(peerInfo) && peerInfo != null) {
							// For example, "c1;N+A" gives connId c1 and deviceId N+A with no name.
							// Fewer than two fields ignores the broadcast, and the name is read
							// only when there are exactly three fields.
							String[] temp = peerInfo.split(";");
							if (temp.length < 2) {
								return;
							}
							pd.setConnId(temp[0]);
							pd.setDeviceId(temp[1]);
							if (temp.length == 3) {
								pd.setName(peerInfo.split(";")[2]);
							}
							pd.setConnected(true);
							pd.setFoundTime(1);
							String attachedId = "";
							try {
								attachedId = getAttachPeerDevice()
										.getDeviceId();
							} catch (Exception e) {

							}
							// Assigned before posting, so MSG_ATTACH_SUCCESS finds the attached id
							// equal to pd's and its update branch runs. A repeated attach of the
							// same id updates this reference without posting.
							attachPeerDevice = pd;
							if (pd.getDeviceId() != null
									&& !pd.getDeviceId().equals(attachedId)) {
								Message msg = new Message();
								msg.what = MSG_ATTACH_SUCCESS;
								msg.obj = pd;
								mHandler.sendMessage(msg);
							}
						}

					}

				}
			}
		};
		mContext.registerReceiver(mClientReceiver, intentFilter);
	}

	/**
	 * Wi-Fi going from enabled to disabling empties devicesList. Every state change re-runs
	 * notifyDevicesList.
	 */
	private void registerWifiStateReceiver() {
		log_d("nemo-trace", "registerWifiStateReceiver in...");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		mWifiStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
					Bundle bundle = intent.getExtras();

					int oldInt = bundle.getInt("previous_wifi_state");
					int newInt = bundle.getInt("wifi_state");
					if (newInt == android.net.wifi.WifiManager.WIFI_STATE_DISABLING) {
						if (oldInt == android.net.wifi.WifiManager.WIFI_STATE_ENABLED) {
							mHandler.sendEmptyMessage(MSG_TO_CLEAR_ALL_DEVICES);
						}
					}
					notifyDevicesList(mContext);
				}

			}
		};
		mContext.registerReceiver(mWifiStateReceiver, intentFilter);
	}

	/**
	 * Expects a JSON array of objects with ssid, isConfig, level and security, and posts each one
	 * separately as MSG_SET_FOUND_WIFI. Device hotspot SSIDs are skipped. A bad element is skipped
	 * through the inner catch while the others continue; an unparsable string is caught by the
	 * outer one.
	 */
	private void parseWifiList(String wifiStr) {
		try {
			JSONTokener tokener = new JSONTokener(wifiStr);
			JSONArray jokeArr = new JSONArray(tokener);
			for (int i = 0; i < jokeArr.length(); i++) {
				try {
					JSONObject jo = (JSONObject) jokeArr.get(i);
					if (jo != null) {
						String ssid = jo.getString("ssid");
						if (ssid != null
								&& !ssid.startsWith(QVOD_DEVICE_NAME_HEAD_STR)
								&& !ssid.startsWith(QVOD_DEVICE_NAME_HEAD_STR_Q)
								&& !ssid.startsWith(QVOD_DEVICE_NAME_HEAD_STR_WIMO)) {
							PeerDevice pd = new PeerDevice();
							pd.setSsid(ssid);
							// The value is discarded, but getBoolean throws when the key is
							// missing or not boolean, so such entries are skipped.
							jo.getBoolean("isConfig");
							pd.setLevel(jo.getInt("level"));
							pd.setSecurity(jo.getString("security"));
							Message msg = new Message();
							msg.what = MSG_SET_FOUND_WIFI;
							msg.obj = pd;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two preference files: settings holds the first-use flag and wifi_config holds passwords
	 * keyed by SSID.
	 */
	private void initView() {
		log_d("nemo-trace", "initView in...");
		firstUseSP = mContext.getSharedPreferences(SETTINGS,
				Context.MODE_PRIVATE);
		sp = mContext.getSharedPreferences(WIFI_CONFIG, Context.MODE_PRIVATE);
	}

	public static String getHostWifiName(Context context) {
		String ssid = null;
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo winfo = wm.getConnectionInfo();
			// Android reports the SSID wrapped in quotes; the regex strips one pair, so "\"Home\""
			// becomes Home. The method returns null only when something throws.
			ssid = winfo.getSSID().replaceAll("^\"(.*)\"$", "$1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssid;
	}

	public static PeerDevice getAttachPeerDevice() {
		return attachPeerDevice != null ? attachPeerDevice : null;
	}

	/**
	 * Waits 500 ms and then hands the device to mHandler, so the blocking attachPeer call runs in
	 * MSG_ATTACH_RESULT after the progress dialog has been shown.
	 */
	class AttachThread extends Thread {
		private PeerDevice attachPd;

		public AttachThread(PeerDevice pd) {
			attachPd = pd;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (attachPd != null) {
				Message msg = new Message();
				msg.what = MSG_ATTACH_RESULT;
				msg.obj = attachPd;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Only data type 36865 is handled; its peer info is split like PEER_INFO but keeps a name
	 * whenever more than two fields are present. The device is posted as not connected, and the
	 * listener always returns 0.
	 */
	private void init() {
		PeerClientAdapter.getInstance(mContext).setPeerListener(new IPeerListener() {

			@Override
			public int onMessage(int nType, byte[] data, int nLength) {
				switch (PeerMessage.Resolver.getHeader(data).getDataType()) {
				case 36865:
					String str = PeerMessage.Resolver.getPeerInfo(data);
					Log.d(TAG, str);
					if (str != null && !"".equals(str)) {
						// peer info is "connId;deviceId;name"
						String[] attr = str.split(";");
						if (attr.length < 2) {
							break;
						}
						PeerDevice peerDevice = new PeerDevice();
						peerDevice.setType(1);
						peerDevice.setConnId(attr[0]);
						peerDevice.setDeviceId(attr[1]);
						if (attr.length > 2) {
							peerDevice.setName(attr[2]);
						}
						peerDevice.setConnected(false);
						Message hmsg = new Message();
						hmsg.obj = peerDevice;
						hmsg.what = MSG_FOUND_DEVICE;
						mHandler.sendMessage(hmsg);
					}
					break;
				default:
					break;
				}
				return 0;
			}
		});
	}

	/**
	 * Moves the first connected entry to index 0. The break right after remove ends the iteration
	 * at the point the list changed.
	 */
	private static void sortWifiList() {
		PeerDevice we = null;
		synchronized (wifiList) {
			for (PeerDevice w : wifiList) {
				if (w.isConnected()) {
					we = w;
					wifiList.remove(w);
					break;
				}
			}
			if (we != null) {
				wifiList.add(0, we);
			}
		}
	}

	/**
	 * Only scan results with a device prefix are forwarded as found devices. Network state strings
	 * other than CONNECTED or DISCONNECTED are ignored.
	 */
	public void initWifi() {
		wifiUtil = new WifiUtil(mContext);
		wifiUtil.setOnWifiListener(new WifiUtil.IOnWifiListener() {

			@Override
			public void wifiScanResult(List<PeerDevice> mWifiEntityList) {
				for (PeerDevice wi : mWifiEntityList) {
					if (wi.getSsid() != null
							&& (wi.getSsid().startsWith(QVOD_DEVICE_NAME_HEAD_STR)
									|| wi.getSsid().startsWith(QVOD_DEVICE_NAME_HEAD_STR_Q) || wi
									.getSsid().startsWith(QVOD_DEVICE_NAME_HEAD_STR_WIMO))) {
						log_e("nemo-trace", "::::::wifi found!!::::"
								+ wi.getSsid());
						Message msg = new Message();
						msg.what = MSG_FOUND_DEVICE;
						msg.obj = wi;
						mHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void wifiMessage(String info) {
				Message m = new Message();
				if (NetworkInfo.State.CONNECTED.name().equals(info)) {
					m.what = MSG_WIFI_CONNECTED;
					mHandler.sendMessage(m);
				} else if (NetworkInfo.State.DISCONNECTED.name().equals(info)) {
					log_e("nemo-trace",
							"wifi disconnect!!!!!!!!!!!!!!!");
					mHandler.sendEmptyMessage(MSG_WIFI_DISCONNECTED);
				}
			}
		});
	}

	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that called
	 * getInstance. Overriding dispatchMessage routes every message through this switch, and a
	 * return inside a case ends handling early.
	 */
	public Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case MSG_FOUND_DEVICE:
				synchronized (devicesList) {
					PeerDevice pd = (PeerDevice) msg.obj;
					switch (pd.getType()) {
					case 1:
						// A type 1 peer replaces the type 2 hotspot entry whose SSID equals its
						// id. It is marked connected if it is the attached peer, and a connected
						// entry not at the front is moved to index 0.
						String id = pd.getDeviceId();
						if (id != null && !"".equals(id)) {

							for (PeerDevice device : devicesList) {
								if (device.getType() == 2
										&& device.getSsid().equals(
												pd.getDeviceId())) {
									devicesList.remove(device);
									break;
								}
							}
							if (getAttachPeerDevice() != null
									&& pd.getDeviceId().equals(
											getAttachPeerDevice().getDeviceId())) {
								pd.setConnected(true);
							}

							PeerDevice connectedDevice = null;
							for (int i = 0; i < devicesList.size(); i++) {
								PeerDevice device = devicesList.get(i);
								if (device.isConnected() && i != 0) {
									connectedDevice = device;
									devicesList.remove(device);
									break;
								}
							}
							if (connectedDevice != null) {
								devicesList.add(0, connectedDevice);
							}
							// A known peer only has its count bumped, and the method returns, so
							// the first-use check below runs only for newly added peers.
							for (PeerDevice p : devicesList) {
								if (p.getType() == 1) {
									if (id.equals(p.getDeviceId())) {
										p.setFoundTime(p.getFoundTime() + 1);
										notifyList();
										return;
									}
								}
							}
							// New entries start at 4, so they survive the next prune even if
							// unseen. For example: added, not seen again, pruned (kept, reset to
							// 0), then pruned again and removed.
							pd.setFoundTime(4);
							devicesList.add(pd);
							notifyList();

							// When the phone is on a device hotspot and the first-use flag is
							// still set, starts FirstAutoConnectThread once per instance; the
							// field is never reset.
							if (getHostWifiName(mContext) != null
									&& (getHostWifiName(mContext)
											.startsWith(QVOD_DEVICE_NAME_HEAD_STR)
											|| getHostWifiName(mContext)
													.startsWith(
															QVOD_DEVICE_NAME_HEAD_STR_Q) || getHostWifiName(
											mContext)
											.startsWith(
													QVOD_DEVICE_NAME_HEAD_STR_WIMO))) {
								if (firstUseSP.getBoolean(FIRST_USE_KEY, true)) {
									log_e("nemo-trace",
											"firstUseSp:::::::in!");
									if (firstConnThread == null) {
										firstConnThread = new FirstAutoConnectThread();
										firstConnThread.start();
									}
								}
							}

						}
						break;
					case 2:
						// A hotspot is skipped if it is the current host network, if a peer with
						// that id is already listed, or if it is the attached peer. Otherwise it
						// is bumped if known or added with count 4.
						String ssid = pd.getSsid();
						if (ssid != null
								&& !ssid.equals(getHostWifiName(mContext))) {
							for (PeerDevice device : devicesList) {
								if (device.getType() == 1
										&& ssid.equals(device.getDeviceId())) {
									return;
								}
							}
							for (PeerDevice p : devicesList) {
								if (ssid.equals(p.getSsid())
										&& p.getType() == 2) {
									p.setFoundTime(p.getFoundTime() + 1);
									notifyList();
									return;
								}
							}

							if (getAttachPeerDevice() != null
									&& ssid.equals(getAttachPeerDevice().getDeviceId())) {
								return;
							}
							pd.setFoundTime(4);
							devicesList.add(pd);
							notifyList();
						}
						break;
					default:
						break;

					}
				}
				break;
			case MSG_TO_RECONNECT_DEVICES:
				PeerDevice reconnectingDevice = (PeerDevice) msg.obj;
				if (reconnectingDevice != null) {
					log_e("nemo-trace", "id::::" + reconnectingDevice.getDeviceId()
							+ "reconnecting devices start!!!!");
					setAttachPeer(reconnectingDevice);
				}
				break;
			// Fires 60 s after the prepare dialog opens. It always hides dialog 1, and reports a
			// connect failure only when the adapter has no attached id or no attached peer is
			// recorded.
			case MSG_TO_DISABLE_DIALOG:
				notifyDialog(1, null, false);
				PeerDevice redev = (PeerDevice) msg.obj;
				String aid = PeerClientAdapter.getInstance(mContext)
						.getAttachedPeerID();
				PeerDevice ppdev = getAttachPeerDevice();
				if (aid == null || "".equals(aid) || ppdev == null) {
					notifyConnectFail(redev);
				}
				break;
			// The worker joins the hotspot with addWifi, detaches, and then records attachingSSID
			// so the next MSG_WIFI_CONNECTED starts auto-attach for it. Clearing isAttached stops
			// reconnect attempts to the old peer.
			case MSG_START_SHOW_PREPARE_DIALOG:
				PeerDevice conPD = (PeerDevice) msg.obj;
				new Thread() {
					public void run() {
						isUserChoose = true;
						remoteWifiSsid = null;
						wifiUtil.addWifi(mContext, conPD.getSsid(),
								conPD.getSecurity(), conPD.getPassword());
						setAttachPeerDevice(null, mContext);
						attachingSSID = conPD.getSsid();
						isAttached = false;
					};
				}.start();
				PeerDevice preparingDevice = (PeerDevice) msg.obj;
				notifyDialog(1, preparingDevice.getSsid(), true);
				Message msg1 = new Message();
				msg1.what = MSG_TO_DISABLE_DIALOG;
				msg1.obj = preparingDevice;
				mHandler.sendMessageDelayed(msg1, 60000);
				break;
			case MSG_TO_CLEAR_ALL_DEVICES:
				synchronized (devicesList) {
					try {
						devicesList.clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Attaches using "connId;deviceId;name". Any nonzero result shows dialog 3; success is
			// not handled here but waits for the PEER_ATTACH broadcast.
			case MSG_ATTACH_RESULT:
				log_d("nemo-trace", "attach::MSG_ATTACH_RESULT");
				PeerDevice pd = (PeerDevice) msg.obj;
				log_d(TAG, pd.getConnId() + ";" + pd.getDeviceId() + ";"
						+ pd.getName() + ";");
				int result = PeerClientAdapter.getInstance(mContext).attachPeer(
						pd.getConnId() + ";" + pd.getDeviceId() + ";"
								+ pd.getName(), "", android.os.Build.MODEL);
				notifyDialog(1, null, false);
				log_d(TAG, "result = " + result);
				if (result != 0) {
					if (result == -2) {
						notifyDialog(3, null, false);
					} else {
						notifyDialog(3, null, false);
					}

				}
				break;
			// Writing false ends the FirstAutoConnectThread loop. The old entry for this id is
			// replaced by the attached device at index 0, and its hotspot entry is removed.
			case MSG_ATTACH_SUCCESS:
				firstUseSP.edit().putBoolean(FIRST_USE_KEY, false).commit();
				notifyDialog(1, null, false);
				PeerDevice attachedDevice = (PeerDevice) msg.obj;
				attachedDevice.setType(1);
				attachedDevice.setConnected(true);
				if (getAttachPeerDevice() == null
						|| attachedDevice.getDeviceId() == null
						|| attachedDevice.getDeviceId().equals(
								getAttachPeerDevice().getDeviceId())) {
					attachPeerDevice = attachedDevice;
					reconnectingSSID = attachedDevice.getDeviceId();
					reattachingSSID = attachedDevice.getDeviceId();
					isAttached = true;
					synchronized (devicesList) {
						for (PeerDevice device : devicesList) {
							device.setConnected(false);
						}
						for (PeerDevice device : devicesList) {
							if (device.getType() == 1
									&& device.getDeviceId()
											.equals(attachedDevice.getDeviceId())) {
								devicesList.remove(device);
								break;
							}
						}
						devicesList.add(0, attachedDevice);
						for (PeerDevice device : devicesList) {
							if (device.getType() == 2
									&& device.getSsid().equals(
											attachedDevice.getDeviceId())) {
								devicesList.remove(device);
								break;
							}
						}
					}

				}

				break;
			// Recomputes connected flags so that at most the type 1 entry matching the attached id
			// is marked.
			case MSG_NOTIFY_DEVICES_LIST:
				for (PeerDevice p : devicesList) {
					if (getAttachPeerDevice() != null) {
						if (p.getType() == 1
								&& p.getDeviceId().equals(
										getAttachPeerDevice().getDeviceId())) {
							p.setConnected(true);
						} else {
							p.setConnected(false);
						}
					} else {
						p.setConnected(false);
					}
				}
				break;
			case MSG_DISCONNECTED:
				if (isScanned) {
					notifyDialog(2, null, false);
					setAttachPeerDevice(null, mContext);
				}

				break;
			// If attachingSSID has a device prefix, a loop checks devicesList every second for a
			// peer whose id equals that SSID or the host SSID (ignoring case) and posts
			// MSG_TO_ATTACH. Otherwise, when the adapter has no attached peer and the host SSID
			// has a prefix, a loop waits for the host SSID only. atchSSID_host is fixed when this
			// message arrives.
			case MSG_WIFI_CONNECTED:
				log_e("nemo-trace", "nemo wifi is connected");

				log_d("nemo-trace", "attachingSSID:::::::"
						+ attachingSSID);
				notifyDevicesList(mContext);
				String atchSSID_host = getHostWifiName(mContext);
				if (attachingSSID != null && !"".equals(attachingSSID)
						&& (attachingSSID.startsWith(QVOD_DEVICE_NAME_HEAD_STR)
								|| attachingSSID.startsWith(QVOD_DEVICE_NAME_HEAD_STR_Q)
								|| attachingSSID.startsWith(QVOD_DEVICE_NAME_HEAD_STR_WIMO))) {
					Thread attachThread = new Thread() {
						public void run() {
							log_e("nemo-trace", "nemo auto attach thread is running");
							try {
								boolean isExit = false;
								// Copied and then cleared, so a later connect event does not reuse
								// the same target.
								String atchSSID = attachingSSID;
								attachingSSID = "";
								while (!isExit && mAutoAttachThread == this
										&& instance == AdapterManager.this) {
									synchronized (devicesList) {
										for (PeerDevice device : devicesList) {
											if (device.getType() == 1
													&& atchSSID
															.equalsIgnoreCase(device
																	.getDeviceId())) {
												Message msg = new Message();
												msg.what = MSG_TO_ATTACH;
												msg.obj = device;
												mHandler.sendMessage(msg);
												isExit = true;
												break;
											} else if (device.getType() == 1
													&& atchSSID_host != null
													&& atchSSID_host
															.equalsIgnoreCase(device
																	.getDeviceId())) {
												Message msg = new Message();
												msg.what = MSG_TO_ATTACH;
												msg.obj = device;
												mHandler.sendMessage(msg);
												isExit = true;
												break;
											}
										}
									}
									if (!isExit) {
										Thread.sleep(1000);
									}
								}
							} catch (Exception e) {
								log_d("AdapterManager", "auto attach thread error");
								e.printStackTrace();
							}
						};
					};
					mAutoAttachThread = attachThread;
					attachThread.start();
				} else {
					if (PeerClientAdapter.getInstance(mContext) != null
							&& PeerClientAdapter.getInstance(mContext)
									.getAttachedPeerID() != null) {
						log_e("nemo-trace", "now is connected!!!!");
					} else if (atchSSID_host != null
							&& (atchSSID_host.startsWith(QVOD_DEVICE_NAME_HEAD_STR)
							|| atchSSID_host
									.startsWith(QVOD_DEVICE_NAME_HEAD_STR_Q)
							|| atchSSID_host
									.startsWith(QVOD_DEVICE_NAME_HEAD_STR_WIMO))) {
						Thread attachThread2 = new Thread() {
							public void run() {
								log_e("nemo-trace",
										"nemo auto attach thread for connecting current wifi is running");
								try {
									boolean isExit = false;
									attachingSSID = "";
									while (!isExit && mAutoAttachThread == this
											&& instance == AdapterManager.this) {
										synchronized (devicesList) {
											for (PeerDevice device : devicesList) {
												if (device.getType() == 1
														&& atchSSID_host
																.equalsIgnoreCase(device
																		.getDeviceId())) {
													Message msg = new Message();
													msg.what = MSG_TO_ATTACH;
													msg.obj = device;
													mHandler.sendMessage(msg);
													isExit = true;
													break;
												}
											}
										}
										if (!isExit) {
											Thread.sleep(1000);
										}
									}
								} catch (Exception e) {
									log_d("AdapterManager", "auto attach thread error");
									e.printStackTrace();
								}
							};
						};
						mAutoAttachThread = attachThread2;
						attachThread2.start();
					}
				}
				break;
			// Goes through setAttachPeerDevice, which skips a device whose id is already attached.
			case MSG_TO_ATTACH:
				PeerDevice toAttachPD = (PeerDevice) msg.obj;
				if (toAttachPD != null) {
					setAttachPeerDevice(toAttachPD, mContext);
				}
				break;
			// Setting mAutoAttachThread to null stops any auto-attach loop. Only type 2 entries
			// are kept. clear plus addAll keeps the same Vector object that listeners were given.
			case MSG_WIFI_DISCONNECTED:
				mAutoAttachThread = null;
				synchronized (devicesList) {
					List<PeerDevice> newDevicesList = new Vector<PeerDevice>();
					for (PeerDevice device : devicesList) {
						if (device.getType() == 2) {
							newDevicesList.add(device);
						}
					}
					devicesList.clear();
					devicesList.addAll(newDevicesList);
					newDevicesList.clear();
				}
				break;

			// Shows dialog 2 with the new SSID and closes it after 30 s.
			case MSG_SET_CHANGE_LAYOUT_DELAY:
				notifyDialog(2, wEntity.getSsid(), true);
				sendEmptyMessageDelayed(MSG_SET_CHANGE_LAYOUT, 30000);
				break;
			case MSG_SET_CHANGE_LAYOUT:
				notifyDialog(2, null, false);
				break;
			// Shows dialog 2 and runs changeWifi off the handler thread. The 40 s close is a
			// backstop, since changeWifi also closes the dialog once startWiFi returns.
			case MSG_SET_START_SHOW_PREPARE_DIALOG:
				String dName = "";
				if (attachPeerDevice != null
						&& attachPeerDevice.getDeviceId() != null) {
					dName = attachPeerDevice.getDeviceId();
				}
				notifyDialog(2, dName, true);
				Thread dThread = new Thread() {
					public void run() {
						changeWifi();
					}
				};
				dThread.start();
				sendEmptyMessageDelayed(MSG_END_SHOW_DIALOG, 40000);
				break;
			case MSG_START_SHOW_DIALOG:
				notifyDialog(2, null, true);
				break;
			case MSG_END_SHOW_DIALOG:
				notifyDialog(2, null, false);
				break;
			// First refreshes connected flags from remoteWifiSsid and re-sorts. A known SSID with
			// the same security only has its count bumped. An entry whose security is null throws
			// inside the try and is passed over.
			case MSG_SET_FOUND_WIFI:
				PeerDevice foundWifi = (PeerDevice) msg.obj;
				if (foundWifi != null) {
					synchronized (wifiList) {
						for (PeerDevice w : wifiList) {
							if (w.getSsid().equals(remoteWifiSsid)) {
								w.setConnected(true);
							} else {
								w.setConnected(false);
							}
						}
					}
					sortWifiList();
					synchronized (wifiList) {
						for (PeerDevice w : wifiList) {
							try {
								if (w.getSsid().equals(foundWifi.getSsid())
										&& w.getSecurity().equals(
												foundWifi.getSecurity())) {
									w.setFoundTime(w.getFoundTime() + 1);
									notifyRemoteWifiList();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
						}
					}

					// The attached peer's own network is not added to wifiList, but listeners are
					// still notified.
					if (attachPeerDevice != null
							&& foundWifi.getSsid().equals(
									attachPeerDevice.getDeviceId())) {
						notifyRemoteWifiList();
						return;
					}
					wifiList.add(foundWifi);
					notifyRemoteWifiList();
				}
				break;
			// Keeps the attached peer, plus other peers seen at least once since the last prune,
			// and resets their counts to 0; hotspots are left alone. For example, an unattached
			// peer with count 0 is dropped.
			case MSG_TO_CLEAR_DEVICES_lIST_DEVICE:
				try {
					synchronized (devicesList) {
						List<PeerDevice> newDevicesList = new Vector<PeerDevice>();
						String attachId = "";
						if (getAttachPeerDevice() != null
								&& getAttachPeerDevice().getDeviceId() != null) {
							attachId = getAttachPeerDevice().getDeviceId();
						}
						for (PeerDevice device : devicesList) {
							if (device.getType() == 1) {
								if (device.getDeviceId().equals(attachId)) {
									device.setFoundTime(0);
									newDevicesList.add(device);
								} else if (device.getFoundTime() >= 1) {
									device.setFoundTime(0);
									newDevicesList.add(device);
								}
							} else {
								newDevicesList.add(device);
							}
						}
						devicesList.clear();
						devicesList.addAll(newDevicesList);
						newDevicesList.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
					log_e(TAG,
							"------CLEAR DEVICES LIST ERROR------");
				}
				break;
			// The same pruning for type 2 entries and for every wifiList entry: a count of 0
			// removes the entry and any higher count is reset to 0.
			case MSG_TO_CLEAR_DEVICES_lIST_WIFI:
				try {
					synchronized (devicesList) {
						List<PeerDevice> newDevicesList = new Vector<PeerDevice>();
						for (PeerDevice device : devicesList) {
							if (device.getType() == 2) {
								if (device.getFoundTime() >= 1) {
									device.setFoundTime(0);
									newDevicesList.add(device);
								}
							} else {
								newDevicesList.add(device);
							}
						}
						devicesList.clear();
						devicesList.addAll(newDevicesList);
						newDevicesList.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
					log_e(TAG,
							"------CLEAR WIFI LIST ERROR------");
				}

				try {
					synchronized (wifiList) {
						List<PeerDevice> newWifiList = new Vector<PeerDevice>();
						for (PeerDevice device : wifiList) {
							if (device.getFoundTime() >= 1) {
								device.setFoundTime(0);
								newWifiList.add(device);
							}
						}
						wifiList.clear();
						wifiList.addAll(newWifiList);
						newWifiList.clear();
					}
				} catch (Exception e) {

				}

				break;
			default:
				break;

			}
		}

	};

	/**
	 * Loops every second until MSG_ATTACH_SUCCESS clears the first-use flag. It iterates a copy of
	 * devicesList so it holds no lock, and attaches directly to a peer whose id equals the host
	 * SSID, waiting 3 s after each attempt.
	 */
	class FirstAutoConnectThread extends Thread {

		@Override
		public void run() {
			while (firstUseSP.getBoolean(FIRST_USE_KEY, true)) {
				try {
					for (PeerDevice pd : new Vector<PeerDevice>(devicesList)) {
						if (pd.getType() == 1
								&& pd.getDeviceId().equals(
										getHostWifiName(mContext))) {
							isUserChoose = true;
							log_e("nemo-trace", "first attach!!!!!");
							PeerClientAdapter.getInstance(mContext).attachPeer(
									pd.getConnId() + ";" + pd.getDeviceId()
											+ ";" + pd.getName(), "",
									android.os.Build.MODEL);
							Thread.sleep(3000);
						}

					}

					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	class ScanWifiThread extends Thread {

		/**
		 * isScan is set here rather than in run, so the flag is already true when start() returns.
		 */
		public ScanWifiThread() {
			searchCount = 0;
			isScan = true;
		}

		@Override
		public void run() {
			log_d("nemo-trace", "ScanWifiThread in...");
			int s = 3;
			int n = 10;
			while (isScan) {
				try {
					wifiUtil.startScan();
					searchCount++;
					if (s >= 0) {
						PeerClientAdapter.getInstance(mContext).searchPeer();
						s--;
					}
					String wifiStr = PeerClientAdapter.getInstance(mContext).getRemoteWiFiList();
					if (wifiStr != null && !"".equals(wifiStr)) {
						n = 10;
						parseWifiList(wifiStr);
						log_d("AdapterManager", "nemo getRemoteWifiList= "
								+ wifiStr);
					} else {
						Log.e("AdapterManager", "nemo getRemoteWifiList = "
								+ wifiStr);
						if (n >= 0 && "" != reattachingSSID && isAttached) {
							log_d("nemo-trace",
									"reattachingSSID::::" + reattachingSSID);
							reconnectPeerDevice(reattachingSSID, mContext);
							n--;
						}
					}
					Thread.sleep(SCAN_INTERVAL_TIME);
					// Every fourth pass prunes hotspots and remote networks; the peer prune is
					// posted only when devicesList is not empty.
					if (searchCount == TO_CLEAR_COUNT) {
						searchCount = 0;
						Message msg = new Message();
						msg.what = MSG_TO_CLEAR_DEVICES_lIST_WIFI;
						mHandler.sendMessage(msg);
						if (devicesList.size() > 0) {
							Message msg1 = new Message();
							msg1.what = MSG_TO_CLEAR_DEVICES_lIST_DEVICE;
							mHandler.sendMessage(msg1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class GetDeviceSSID extends Thread {

		public GetDeviceSSID() {

		}

		/**
		 * Refreshes remoteWifiSsid and hardVersionStr every 4 s until release() clears isGetSSID.
		 */
		@Override
		public void run() {
			log_d("nemo-trace", "GetDeviceSSID in...");
			isGetSSID = true;
			while (isGetSSID) {
				remoteWifiSsid = PeerClientAdapter.getInstance(mContext)
						.getRemoteWiFiSSID();
				hardVersionStr = PeerClientAdapter.getInstance(mContext)
						.getHardwareVersion();
				log_d("AdapterManager", "nemo remote SSID = "
						+ remoteWifiSsid + " softVersion =  hardVersion = "
						+ hardVersionStr);
				try {
					Thread.sleep(SCAN_RSSID_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Passes the shared devicesList itself, so the listener sees later edits made by mHandler.
	 */
	private void notifyList() {
		if (mNotifyList != null) {
			mNotifyList.onListChangeListener(devicesList);
		}
	}
	private void notifyRemoteWifiList() {
		if (mNotifyRemoteWifiList != null) {
			mNotifyRemoteWifiList.onWifiListChangeListener(wifiList);
		}
	}
	private void notifyConnectFail(PeerDevice pdv) {
		if (mNotifyConnectFail != null) {
			mNotifyConnectFail.onConnectFailListener(pdv);
		}
	}
	/**
	 * Sends the same call to every registered dialog listener; value selects the dialog and status
	 * shows or hides it. It is called from mHandler and from the changeWifi worker thread.
	 */
	private void notifyDialog(int value ,String name,boolean status) {
		for (NotifyDialog d : mNotifyDialogs.values()) {
			d.onDialogChangeListener(value , name , status); 
		}
	}
	public interface NotifyList {
		public void onListChangeListener(List<PeerDevice> devices);
	}
	public interface NotifyRemoteWifiList {
		public void onWifiListChangeListener(List<PeerDevice> wifis);
	}
	public interface NotifyConnectFail {
		public void onConnectFailListener(PeerDevice pdv);
	}
	public interface NotifyDialog {
		public void onDialogChangeListener(int value , String name , boolean status);
	}
}
