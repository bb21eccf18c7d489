/*
 * Talks to a remote peer over UDP port 5998: request methods build a frame with
 * PeerMessage.Builder, send it to the attached host and block until the looper thread receives a
 * reply with the same sequence number. UDPMessageLooper owns the socket and routes each received
 * frame by data type. Replies reach the waiting caller through semaphore, resultObj and
 * recvSequence; discovery replies and unsolicited frames go to the listener or media notices.
 * attachIP is the shared connection state, and each host-addressed request returns -1 or null
 * while it is null. release closes the socket and ends the looper.
 */
package com.solletia.nscreen.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.solletia.nscreen.client.PeerMessage.Header;
import com.solletia.nscreen.client.net.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

public class PeerClientIP implements Peer {

	private static final String TAG = "PeerClientIP";
	/** The setting for where discovery is sent (UDP 5998): this machine, 127.0.0.1. */
	public static String broadcastHost = "127.0.0.1";
	private Context mContext = null;
	private UDPMessageLooper uDPMessageLooper;
	/**
	 * Created by the looper thread when it starts, so it is null until then; all sends and the
	 * receive loop share this one socket.
	 */
	private DatagramSocket socket = null;
	private IRemoteMediaNotice mediaNotice = null;
	private IRemoteMediaNotice2 mediaNotice2 = null;
	private IPeerListener peerListener;
	private NanoHTTPD nanoHTTPD;
	private String attachIP = null;
	/**
	 * Sequence of the latest reply handed over by notifyResultObject; a waiter in
	 * sendAndWaitForResult stops once this equals its own sequence. Guarded by semaphore together
	 * with resultObj.
	 */
	private int recvSequence = -1;
	private Object semaphore = new Object();
	/**
	 * Payload of that reply, an Integer result code or a String, set back to null once a waiter
	 * takes it.
	 */
	private Object resultObj = null;
	/**
	 * Milliseconds left before the peer counts as lost; stays -1 until the first heartbeat reply
	 * sets 30000, so no countdown runs before then.
	 */
	private int heartbeatTimeout = -1;
	/**
	 * Header version of the latest attach reply; attachPeer resets it so getProtocolVersion
	 * reports -1 until a new reply arrives.
	 */
	private int remoteProtocolVer = -1;
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Fixed at construction; decides whether the state receiver is registered and whether the
	 * looper starts the heartbeat timer.
	 */
	private boolean keepHeartbeat;
	private Timer timer = null;
	/**
	 * Counts heartbeat replies, throttling the upgrade broadcasts in sendSystemUpgrade.
	 */
	private int sendSystemUpgradeCounter = 0;

	/**
	 * The looper starts last and creates the socket on its own thread, so a request made right
	 * after construction can still find socket null.
	 */
	public PeerClientIP(Context context, String attachIP, boolean keepHeartbeat) {
		mContext = context;
		this.attachIP = attachIP;
		this.keepHeartbeat = keepHeartbeat;

		if (uDPMessageLooper != null) {
			release();
		}
		if (keepHeartbeat) {
			registerBroadcastReceiver();
		}
		
		uDPMessageLooper = new UDPMessageLooper();
		uDPMessageLooper.start();
	}

	@Override
	public int searchPeer() {
		byte[] data = PeerMessage.Builder.build(new Header(36865));
		try {
			DatagramPacket pack = new DatagramPacket(data, data.length,
					InetAddress.getByName(broadcastHost),
					5998);
			if (socket != null) {
				socket.send(pack);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int sendMessage(int channel, byte[] msg, int len) {
		int result = -1;
		String host = attachIP;
		if (host != null) {
			try {
				// the sequence number is the first four bytes of the message, big-endian
				int seq = 0;
				// For leading bytes 00 00 01 02 the loop yields (1 << 8) | 2 = 258.
				for (int i = 0; i < 4; i++) {
					seq <<= 8;
					seq |= msg[i] & 0xff;
				}
				DatagramPacket pack = new DatagramPacket(msg, msg.length,
						InetAddress.getByName(host), 5998);
				this.sendAndWaitForResult(seq, pack);
				result = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	@Override
	public int sendMessageNoWait(int channel, byte[] msg, int len) {
		int result = -1;
		String host = attachIP;
		if (host != null) {
			try {
				DatagramPacket pack = new DatagramPacket(msg, msg.length,
						InetAddress.getByName(host), 5998);
				if (socket != null) {
					socket.send(pack);
				}
				result = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public int attachPeer(String peerId, String vcode, String extra) {
		int result = -1;
		remoteProtocolVer = -1;
		if (peerId == null) {
			return result;
		}

		String[] pi = peerId.split(";");
		if (pi.length < 3) {
			return result;
		}

		Log.i(TAG, "attachPeer >> peerId=" + peerId);

		if (pi[0] != null) {
			try {
				Header header = new Header(36866);
				byte[] data = PeerMessage.Builder.buildCommand_attach(header,
						pi[1], extra == null ? "" : extra);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(pi[0]), 5998);
				// The looper stores the reply's header version in remoteProtocolVer before handing
				// over the code.
				Integer ret = (Integer) this.sendAndWaitForResult(header.getSequence(), pack);
				result = ret.intValue();
				if (result == 0) {
					// Sticky, so receivers registered later, such as the one in keepHeartbeat
					// instances, still learn of the attach.
					Intent intent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
					intent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE",
							"PEER_ATTACH");
					intent.putExtra("PEER_INFO", peerId);
					mContext.sendStickyBroadcast(intent);

					// Set only on a zero code, so a failed attach keeps the earlier host unless an
					// exception cleared it.
					attachIP = pi[0];
					return result;
				}
			} catch (Exception e) {
				attachIP = null;
				e.printStackTrace();
			}
		}

		// Reached on a nonzero code, a timeout or a bad reply; RESULT_CODE is the peer's code, or
		// -1 when none was decoded.
		if (result != 0) {
			Intent intent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
			intent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE",
					"PEER_DETACH");
			intent.putExtra("RESULT_CODE", result);
			mContext.sendStickyBroadcast(intent);
		}

		return result;
	}

	@Override
	public int detachPeer() {
		Log.i(TAG, "detachPeer>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		attachIP = null;
		
		// Wakes any thread blocked in sendAndWaitForResult so it re-checks its sequence and
		// timeout at once instead of after the full second.
		synchronized (semaphore) {
			semaphore.notifyAll();
		}

		Intent intent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
		intent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_DETACH");
		intent.putExtra("RESULT_CODE", -1);
		mContext.sendStickyBroadcast(intent);

		return 0;
	}
	

	@Override
	public String getAttachedPeerID() {
		return attachIP;
	}
	
	@Override
	public int startWiFi(String ssid, String algorithm, String key){
		int result = -1;
		String host = attachIP;
		if (host != null) {
			try {
				Header header = new Header(36869);
				byte[] data = PeerMessage.Builder.buildCommand_SetupWiFi(header, ssid, algorithm, key);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				Integer recvObj = (Integer) this.sendAndWaitForResult(header.getSequence(), pack);
				result = recvObj.intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	@Override
	public int getWiFiMode() {
		int result = -1;
		String host = attachIP;
		if (host != null) {
			try {
				Header header = new Header(36891);
				byte[] data = PeerMessage.Builder.buildCommand_QueryWiFiMode(header);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				Integer recvObj = (Integer) this.sendAndWaitForResult(header.getSequence(), pack);
				result = recvObj.intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public int installApp(String appURL, int timeout) {
		int result = -1;
		String host = attachIP;
		Log.i(TAG, "--------------------installApp");
		if (host != null) {
			boolean bStartServer = false;
			boolean bChangedDir = false;
			String documentDir = "";
			try {
				if (!appURL.toLowerCase().startsWith("http://")) {
					Log.i(TAG, "--------------------installApp  startHttpServer");
					File appFile = new File(appURL).getAbsoluteFile();
					String appDir = appFile.getParent();
					// A running server is re-pointed at the file's directory instead of started,
					// and its old directory is kept for the finally block.
					if(NanoHTTPD.getInstance() == null){
						startHttpServer(appDir, 8033);
						bStartServer = true;
					} else {
						documentDir = NanoHTTPD.getInstance().getDocumentDir();
						NanoHTTPD.getInstance().setDocumentDir(appDir);
						bChangedDir = true;
					}
					String localIP = PeerTools.getLocalIpAddress(mContext);
					appURL = "http://" + localIP + ":" + NanoHTTPD.getInstance().getPort() + "/" + appFile.getName();
				}
				
				Header header = new Header(36871);
				byte[] data = PeerMessage.Builder.buildCommand_InstallAPK(header, appURL);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				Integer chkObj = (Integer) this.sendAndWaitForResult(header.getSequence(), pack, timeout);
				result = chkObj.intValue();

				// A nonzero reply to the install command ends here; the finally block still stops
				// or restores the server.
				if (result != 0) {
					return result;
				}
				
				// poll the install progress until it fails or reaches 100
				while (true) {
					header = new Header(36872);
					data = PeerMessage.Builder.buildCommand_InstallAPK(header,
							appURL);
					pack = new DatagramPacket(data, data.length,
							InetAddress.getByName(host), 5998);
					Integer progObj = (Integer) this.sendAndWaitForResult(header.getSequence(), pack, timeout);
					result = progObj.intValue();

					// A progress of 40 sleeps two seconds and polls again, 100 or more returns 0,
					// and any negative value is returned as the failure code.
					if (result < 0) {
						return result;
					}
					if (result >= 100) {
						result = 0;
						return result;
					}
					Thread.sleep(2000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bStartServer) {
					Log.i(TAG, "--------------------installApp  stopHttpServer");
					stopHttpServer();
				} else if (bChangedDir) {
					NanoHTTPD.getInstance().setDocumentDir(documentDir);
				}
			}
		}
		return result;
	}

	@Override
	public int uninstallApp(String appName) {
		int result = -1;
		String host = attachIP;
		Log.i(TAG, "--------------------uninstallApp");
		if (host != null) {
			try {
				Header header = new Header(36873);
				byte[] data = PeerMessage.Builder.buildCommand_UninstallAPK(
						header, appName);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				Integer recvObj = (Integer) this.sendAndWaitForResult(header.getSequence(), pack);
				result = recvObj.intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public String getAppVersion(String appName) {
		String result = null;
		String host = attachIP;
		Log.i(TAG, "--------------------getAppVersion");
		if (host == null) {
			return result;
		}

		try {
			Header header = new Header(36875);
			byte[] data = PeerMessage.Builder.buildCommand_QueryAppVersion(
					header, appName);
			DatagramPacket pack = new DatagramPacket(data, data.length,
					InetAddress.getByName(host), 5998);
			result = (String) this.sendAndWaitForResult(header.getSequence(), pack);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int startHttpServer(String rootDir, int port) {
		int result = -1;
		try {
			nanoHTTPD = NanoHTTPD.startServer(port,
					new File(rootDir));
			result = 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int setHttpServerRootDir(String rootDir) {
		int result = -1;

		if (nanoHTTPD != null) {
			nanoHTTPD.setDocumentDir(new File(rootDir));
			result = 0;
		}

		return result;
	}

	@Override
	public int stopHttpServer() {
		NanoHTTPD.stopServer();
		return 0;
	}

	@Override
	public String getFirmwareVersion() {
		String result = null;
		String host = attachIP;
		if (host != null) {
			try {
				Header header = new Header(36879);
				byte[] data = PeerMessage.Builder
						.buildCommand_QueryFirmwareVersion(header);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				result = (String) this.sendAndWaitForResult(header.getSequence(), pack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public String getHardwareVersion() {
		String result = null;
		String host = attachIP;
		if (host != null) {
			try {
				Header header = new Header(36877);
				byte[] data = PeerMessage.Builder
						.buildCommand_QueryHardwareVersion(header);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				result = (String) this.sendAndWaitForResult(header.getSequence(), pack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public String getSoftwareVersion() {
		String result = null;
		String host = attachIP;
		if (host != null) {
			try {
				Header header = new Header(61467);
				byte[] data = PeerMessage.Builder
						.buildCommand_QueryHardwareVersion(header);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				result = (String) this.sendAndWaitForResult(header.getSequence(), pack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public String getPeerIP() {
		String result = null;
		String host = attachIP;
		if (host != null) {
			try {
				Header header = new Header(36881);
				byte[] data = PeerMessage.Builder
						.buildCommand_QueryIP(header);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				result = (String) this.sendAndWaitForResult(header.getSequence(), pack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	

	@Override
	public String getRemoteWiFiSSID() {
		String host = attachIP;
		if (host == null) {
			return null;
		}

		String ssid = null;

		try {
			Header header = new Header(61456);
			byte[] data = PeerMessage.Builder.buildCommand_QuerySSID(header);
			DatagramPacket pack = new DatagramPacket(data, data.length,
					InetAddress.getByName(host), 5998);
			ssid = (String) this.sendAndWaitForResult(header.getSequence(), pack);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ssid;
	}
	
	@Override
	public int getRemoteWiFiConfiged() {
		int result = -1;
		String host = attachIP;
		
		if (host != null) {
			try {
				Header header = new Header(61462);
				byte[] data = PeerMessage.Builder.buildDefault(header);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				Integer recvObj = (Integer) this.sendAndWaitForResult(header.getSequence(), pack);
				result = recvObj.intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Uses a 4000 ms timeout.
	 */
	private Object sendAndWaitForResult(int sequence, DatagramPacket pack) throws Exception {
		return this.sendAndWaitForResult(sequence, pack, 4000);
	}

	/**
	 * Returns whatever notifyResultObject stored for this sequence; throws TimeoutException when
	 * no match arrives in time, which each caller catches to keep its -1 or null result.
	 */
	private Object sendAndWaitForResult(int sequence, DatagramPacket pack,
			long timeout) throws Exception {

		synchronized (semaphore) {
			long tick = SystemClock.uptimeMillis();
			
			// The first send happens while holding the lock; wait releases it so the looper's
			// notifyResultObject can store the reply and notify.
			socket.send(pack);
			// resend every second until the reply with this sequence arrives
			while (recvSequence != sequence) {
				semaphore.wait(1000);

				// With timeout 4000 and no reply, sends go out at about 0, 1, 2, 3 and 4 seconds;
				// at about 5 seconds the elapsed time exceeds 4000 and the wait ends with
				// TimeoutException.
				if ((SystemClock.uptimeMillis() - tick) > timeout) {
					Log.e(TAG, "waitForResultObject timeout!!!");
					throw new TimeoutException();
				}
				
				if (recvSequence != sequence) {
					Log.w(TAG, "resend...");
					socket.send(pack);
				}
			}

			// Clearing resultObj keeps one reply from being read twice.
			Object result = resultObj;
			resultObj = null;
			return result;
		}
	}

	/**
	 * Runs on the looper thread for every reply type; recvSequence is overwritten each time, so a
	 * waiter whose sequence doesn't match resends on its next wake.
	 */
	private void notifyResultObject(int sequence, Object obj) throws Exception {
		synchronized (semaphore) {
			resultObj = obj;
			recvSequence = sequence;
			Log.i(TAG, "notifyResultObject : " + resultObj);
			semaphore.notifyAll();
		}
	}

	/**
	 * Timer(true) runs on a daemon thread; the first tick comes after one second, then every five
	 * seconds. The null check keeps one timer per instance.
	 */
	private void scheduleHeartbeatTimerTask() {
		Log.i(TAG, "start Heartbeat timer task");
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new HeartbeatTask(), 1000, 5000);
		}
	}

	/**
	 * Called by the looper after its receive loop ends.
	 */
	private void stopHeartbeatTimerTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private class HeartbeatTask extends TimerTask {

		@Override
		public void run() {

			try {
				String host = attachIP;
				if (host != null) {
					byte[] data = PeerMessage.Builder.build(new Header(61443));
					DatagramPacket pack = new DatagramPacket(data,
							data.length, InetAddress.getByName(host),
							5998);
					if (socket != null) {
						socket.send(pack);
					}
				}

				byte[] data = PeerMessage.Builder.build(new Header(36865));
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(broadcastHost),
						5998);
				if (socket != null) {
					socket.send(pack);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// a received heartbeat resets the timeout; each tick counts it down
			if (heartbeatTimeout > 0) {
				// When replies stop, 30000 drops to 25000, 20000 and on to 0 at the sixth tick,
				// about thirty seconds after the last reply, which triggers the detach below.
				heartbeatTimeout -= 5000;

				Log.i(TAG, "Heartbeat....");

				if (heartbeatTimeout <= 0) {
					Log.e(TAG, "Heartbeat timeout!!!");

					attachIP = null;

					Intent intent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
					intent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE",
							"PEER_DETACH");
					intent.putExtra("RESULT_CODE", -1);
					mContext.sendStickyBroadcast(intent);
				}
			}

		}

	}

	@Override
	public int setMediaNotice(IRemoteMediaNotice mediaNotice) {
		// Gets the status strings of frames of type 61454; setMediaNotice2 covers type 61455.
		this.mediaNotice = mediaNotice;
		return 0;
	}

	@Override
	public int setMediaNotice2(IRemoteMediaNotice2 mediaNotice) {
		mediaNotice2 = mediaNotice;
		return 0;
	}

	@Override
	public int setListener(IPeerListener listener) {
		peerListener = listener;
		return 0;
	}
	
	@Override
	public String getRemoteWiFiList() {
		String host = attachIP;
		if (host == null) {
			return null;
		}

		String ssidList = null;

		try {
			Header header = new Header(61465);
			byte[] data = PeerMessage.Builder.buildDefault(header);
			DatagramPacket pack = new DatagramPacket(data, data.length,
					InetAddress.getByName(host), 5998);
			ssidList = (String) this.sendAndWaitForResult(header.getSequence(), pack);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ssidList;
	}

	@Override
	public int scanRemoteWiFi() {
		Log.i(TAG, "scanRemoteWiFi...");
		
		int result = -1;
		String host = attachIP;
		if (host != null) {
			try {
				Header header = new Header(61464);
				byte[] data = PeerMessage.Builder.buildDefault(header);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				Integer recvObj = (Integer) this.sendAndWaitForResult(header.getSequence(), pack);
				result = recvObj.intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	

	@Override
	public int release() {
		if (socket != null) {
			socket.close();
		}
		if (uDPMessageLooper != null) {
			uDPMessageLooper.exit = true;
			uDPMessageLooper = null;
		}
		if (keepHeartbeat) {
			unregisterBroadcastReceiver();
		}
		
		return 0;
	}
	
	/**
	 * The counter advances on every heartbeat reply, even when the version is empty, so an empty
	 * version at count 25 skips that slot until 50. This broadcast is not sticky.
	 */
	private void sendSystemUpgrade(byte[] recvData){
		String version = PeerMessage.Resolver.getResultString(recvData);
		
		// broadcast on the first heartbeat and then every 25th
		if ((sendSystemUpgradeCounter == 0 || sendSystemUpgradeCounter % 25 == 0) && version != null && !"".equals(version)) {
			Intent intent = new Intent("QVOD.NSCREEN.ACTION.SYSTEM_UPGRADE_EVENT");
			intent.putExtra("SYSTEM_UPGRADE_VERSION", version);
			mContext.sendBroadcast(intent);
		}
		sendSystemUpgradeCounter++;
	}
	
	@Override
	public int systemUpgrade() {
		int result = -1;
		String host = attachIP;
		if (host != null) {
			try {
				Header header = new Header(61466);
				byte[] data = PeerMessage.Builder.buildDefault(header);
				DatagramPacket pack = new DatagramPacket(data, data.length,
						InetAddress.getByName(host), 5998);
				Integer recvObj = (Integer) this.sendAndWaitForResult(header.getSequence(), pack);
				result = recvObj.intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	@Override
	public int getProtocolVersion(){
		return remoteProtocolVer;
	}
	
	/**
	 * Exceptions are swallowed so release goes on when the receiver is not registered.
	 */
	private void unregisterBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			try {
				mContext.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Keeps attachIP in step with every state-change broadcast, including those this class sends.
	 * Since those are sticky, registering also delivers the last one sent, so a new instance can
	 * start with an earlier attach's host.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("QVOD.NSCREEN.ACTION.STATE_CHANGE");

		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if ("QVOD.NSCREEN.ACTION.STATE_CHANGE".equals(action)) {
					String state = intent
							.getStringExtra("QVOD_NSCREEN_EXTRA_PEER_STATE");
					if ("PEER_DETACH".equals(state)) {
						Log.i(TAG,
								"----------------QVOD_NSCREEN_PEER_STATE_DETACH");
						attachIP = null;
					} else if ("PEER_ATTACH".equals(state)) {
						Log.i(TAG,
								"-------------QVOD_NSCREEN_PEER_STATE_ATTACH");
						String peerInfo = intent
								.getStringExtra("PEER_INFO");
						String[] pi = peerInfo.split(";");
						attachIP = pi[0];
					}
				}
			}
		};

		mContext.registerReceiver(mBroadcastReceiver, filter);
	}

	
	/**
	 * Single receive thread: creates the socket, reads frames one at a time and routes each by the
	 * data type in its header.
	 */
	private class UDPMessageLooper extends Thread {

		private boolean exit = false;

		public UDPMessageLooper() {
			super("UDPMessageLooper");
		}

		@Override
		public void run() {
			try {
				// setBroadcast lets this socket send to a broadcast address when broadcastHost
				// holds one.
				socket = new DatagramSocket();
				socket.setBroadcast(true);
				socket.setReuseAddress(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Started from this thread after socket creation, so the first tick finds the socket
			// already set.
			if (keepHeartbeat) {
				scheduleHeartbeatTimerTask();
			}

			while (!exit) {

				if (socket == null) {
					return;
				}

				// A fresh buffer each time keeps a frame handed to a listener from being
				// overwritten by the next receive.
				byte[] recvBuffer = new byte[4096];
				DatagramPacket pack = new DatagramPacket(recvBuffer,
						recvBuffer.length);

				try {
					socket.receive(pack);

					// getData returns the whole 4096-byte buffer; the received length is not
					// passed on.
					byte[] recvData = pack.getData();
					Header recvHeader = PeerMessage.Resolver.getHeader(recvData);

					int sequence = recvHeader.getSequence();
					int dataType = recvHeader.getDataType();

					// Reply types hand their sequence and payload to notifyResultObject; whether
					// that payload is an Integer code or a String matches the cast in the
					// requesting method.
					switch (dataType) {
					case 36865: {
						// The second field of the payload is the key into peer_config; a stored
						// entry of at least five fields whose second field differs from the sender
						// address is rewritten, so a;old;c;d;e becomes a;new;c;d;e.
						SharedPreferences prefs = mContext.getSharedPreferences(
								"peer_config",
								Context.MODE_PRIVATE);
						String result = PeerMessage.Resolver
								.getPeerInfo(recvData);
						String[] pi = result.split(";");
						String IP = pack.getAddress().getHostAddress();
						String nid = pi[1];
						// update the stored peer entry if its IP has changed
						if (prefs.contains(nid)) {
							String peerInfo = prefs.getString(nid, "");
							if (!"".equals(peerInfo)) {
								String[] pis = peerInfo.split(";");
								if (pis.length > 4 && !pis[1].equals(IP)) {
									StringBuffer sbr = new StringBuffer();
									sbr.append(pis[0]).append(";").append(IP)
											.append(";").append(pis[2])
											.append(";").append(pis[3])
											.append(";").append(pis[4]);
									prefs.edit()
											.putString(nid, sbr.toString())
											.commit();
								}
							}
						}
						// The sender's address replaces the payload's first field, so the listener
						// gets senderIP;field1;field2.
						byte[] ret = PeerMessage.Builder.build(recvHeader,
								IP + ";" + pi[1] + ";" + pi[2]);

						if (peerListener != null) {
							try {
								peerListener
										.onMessage(
												24577,
												ret, ret.length);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						break;
					}
					case 36866:
						// Stored before the code is handed over, so attachPeer can read the
						// version as soon as it wakes.
						remoteProtocolVer = recvHeader.getVersion();
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 36867:
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 36868:
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 36869: {
						// The code goes to startWiFi first, then the connection is dropped locally
						// and a detach is broadcast.
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						attachIP = null;
						Intent intent = new Intent("QVOD.NSCREEN.ACTION.STATE_CHANGE");
						intent.putExtra("QVOD_NSCREEN_EXTRA_PEER_STATE", "PEER_DETACH");
						intent.putExtra("RESULT_CODE", -1);
						mContext.sendStickyBroadcast(intent);
						break;
					}
					case 36871:
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 36872:
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 36873:
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 36875:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultString(recvData));
						break;
					case 36877:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultString(recvData));
						break;
					case 36879:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultString(recvData));
						break;
					case 36881:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultString(recvData));
						break;
					case 36891:
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 61440: {
						int resultCode = PeerMessage.Resolver.getResultCode(recvData);
						// Only a zero code wakes a waiter; any other code goes to the listener as
						// the raw frame and leaves the waiter to resend or time out.
						if(resultCode == 0){
							notifyResultObject(sequence, resultCode);
						} else if (peerListener != null) {
							try {
								Log.e(TAG, "[sequence] start onMessage....");
								peerListener
										.onMessage(
												24577,
												recvData, recvData.length);
								Log.e(TAG, "[sequence] end onMessage....");
							} catch (Exception e) {
								Log.e(TAG, "peerListener.onMessage error.... ", e);
							}
						}
						break;
					}
					case 61441:
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 61443:
						// Refills the countdown that HeartbeatTask lowers by 5000 per tick.
						heartbeatTimeout = 30000;
						sendSystemUpgrade(recvData);
						break;
					case 61444:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61449:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61450:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61451:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61452:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61453:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61454:
						// Notice exceptions are swallowed so a failing callback doesn't stop the
						// loop.
						if (mediaNotice != null) {
							try {
								String status = PeerMessage.Resolver
										.getResultString(recvData);
								mediaNotice.onInfoReceive(0, status);
							} catch (Exception e) {
							}
						}
						break;
					case 61455:
						if (mediaNotice2 != null) {
							try {
								String status = PeerMessage.Resolver
										.getResultString(recvData);
								mediaNotice2.onInfoReceive(0, status);
							} catch (Exception e) {
							}
						}
						break;
					case 61456:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultString(recvData));
						break;
					case 61458:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61459:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61460:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61461:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61462:
						notifyResultObject(sequence, new Integer(PeerMessage.Resolver.getResultCode(recvData)));
						break;
					case 61464:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61465:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultString(recvData));
						break;
					case 61466:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultCode(recvData));
						break;
					case 61467:
						notifyResultObject(sequence, PeerMessage.Resolver.getResultString(recvData));
						break;

					default:
						// The frame is dropped; no waiter is woken.
						Log.e(TAG, "Unknown UDP frame type!!!");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Reached only after release sets exit; cancels the timer so no heartbeats go out on
			// the closed socket.
			stopHeartbeatTimerTask();
		}

	}

}
