// Stand-in for the TV box that com.solletia pushes playback to: a UDP peer bound to 127.0.0.1 that
// answers discovery, attach, heartbeat, start player, media state, keys, play/pause/seek/exit and the
// Wi-Fi queries. Playback is a clock over a given duration; the pushed URL is recorded, never fetched.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TvBoxStandIn implements Runnable {
	private static final String[][] NETWORKS = { { "HomeNet", "PSK", "3" }, { "Cafe", "Open", "1" }, { "Office", "WEP", "2" } };
	private static final int SEEK_STEP = 10000;

	private final DatagramSocket socket;
	private final String deviceId;
	private final int duration;
	private final Map<String, byte[]> sent = new LinkedHashMap<String, byte[]>() {
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> e) {
			return size() > 64;
		}
	};
	private String ssid, key, url, state = "idle";
	private long base, mark, readyAt;
	private int volume = 8;

	public TvBoxStandIn(int port, String deviceId, int durationMs) throws IOException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		this.deviceId = deviceId;
		this.ssid = deviceId;
		this.duration = durationMs;
		new Thread(this, "TvBoxStandIn").start();
	}

	public static void main(String[] args) throws IOException {
		new TvBoxStandIn(Integer.parseInt(args[0]), "N+TVBOX", 600000);
	}

	public void close() {
		socket.close();
	}

	public synchronized String getUrl() {
		return url;
	}

	public synchronized String getState() {
		tick();
		return state;
	}

	public synchronized int getVolume() {
		return volume;
	}

	public synchronized String getSsid() {
		return ssid;
	}

	public synchronized String getKey() {
		return key;
	}

	public void run() {
		byte[] buf = new byte[4096];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.getData(), 0, p.getLength()));
				int seq = in.readInt();
				in.readShort();
				int type = in.readShort() & 0xffff;
				in.readInt();
				String id = p.getSocketAddress() + "/" + seq + "/" + type;
				byte[] reply;
				synchronized (this) {
					reply = sent.get(id);
					if (reply == null) {
						Object r = answer(type, in);
						reply = r == null ? null : frame(seq, type, r);
						sent.put(id, reply);
					}
				}
				if (reply != null) {
					socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Acts on one request; returns the reply payload (Integer code or String), or null for none. */
	private Object answer(int type, DataInputStream in) throws IOException {
		tick();
		switch (type) {
		case 0x9001:
			return "box;" + deviceId + ";TV box";
		case 0x9002:
			return deviceId.equals(in.readUTF()) ? 0 : -1;
		case 0xF003:
			return "";
		case 0x9003: {
			String action = in.readUTF();
			Map<String, String> extras = new HashMap<String, String>();
			for (int n = in.readInt(); n > 0; n--) {
				extras.put(in.readUTF(), in.readUTF());
			}
			if (!"qvod.intent.action.REMOTE_PLAY_VIDEO".equals(action) || extras.get("REMOTE_VIDEO_PATH") == null) {
				return -1;
			}
			url = extras.get("REMOTE_VIDEO_PATH");
			base = Long.parseLong(extras.get("REMOTE_VIDEO_POSITION"));
			state = "preparing";
			readyAt = System.currentTimeMillis() + 1000;
			return 0;
		}
		case 0xF00F:
			if ("exit".equals(state)) {
				return "END;";
			}
			return "duration=" + ("idle".equals(state) ? 0 : duration) + "\nposition=" + position() + "\nstate=" + state + "\n";
		case 0x8001:
			if (in.readInt() == 0) {
				key(in.readInt());
			}
			return null;
		case 0xF004:
			play(true);
			return 0;
		case 0xF00A:
			play(false);
			return 0;
		case 0xF009:
			seek(in.readInt());
			return 0;
		case 0xF00C:
			stop();
			return 0;
		case 0xF019: {
			StringBuilder sb = new StringBuilder("[");
			for (String[] w : NETWORKS) {
				sb.append(sb.length() > 1 ? "," : "").append("{\"ssid\":\"").append(w[0]).append("\",\"isConfig\":")
						.append(w[0].equals(ssid)).append(",\"level\":").append(w[2]).append(",\"security\":\"")
						.append(w[1]).append("\"}");
			}
			return sb.append("]").toString();
		}
		case 0xF010:
			return ssid;
		case 0x900D:
			return "B-100";
		case 0x9005: {
			String s = in.readUTF(), sec = in.readUTF();
			for (String[] w : NETWORKS) {
				if (w[0].equals(s) && w[1].equals(sec)) {
					ssid = s;
					key = in.readUTF();
					return 0;
				}
			}
			return -1;
		}
		default:
			return null;
		}
	}

	private void key(int code) {
		if (code == 85) {
			play(!"playing".equals(state));
		} else if (code == 89 || code == 90) {
			seek((int) position() + (code == 90 ? SEEK_STEP : -SEEK_STEP));
		} else if (code == 24 || code == 25) {
			volume = Math.max(0, Math.min(15, volume + (code == 24 ? 1 : -1)));
		} else if (code == 86) {
			stop();
		}
	}

	private void tick() {
		long now = System.currentTimeMillis();
		if ("preparing".equals(state) && now >= readyAt) {
			state = "playing";
			mark = now;
		}
		if ("playing".equals(state) && position() >= duration) {
			base = duration;
			state = "finished";
		}
	}

	private long position() {
		return "playing".equals(state) ? Math.min(duration, base + System.currentTimeMillis() - mark) : base;
	}

	private void play(boolean on) {
		if (on && "paused".equals(state)) {
			mark = System.currentTimeMillis();
			state = "playing";
		} else if (!on && "playing".equals(state)) {
			base = position();
			state = "paused";
		}
	}

	private void seek(int ms) {
		if ("playing".equals(state) || "paused".equals(state)) {
			base = Math.max(0, Math.min(duration, ms));
			mark = System.currentTimeMillis();
		}
	}

	private void stop() {
		if (url != null) {
			state = "exit";
		}
	}

	private static byte[] frame(int seq, int type, Object payload) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		if (payload instanceof Integer) {
			out.writeInt((Integer) payload);
		} else {
			out.writeUTF((String) payload);
		}
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		out = new DataOutputStream(f);
		out.writeInt(seq);
		out.writeShort(1);
		out.writeShort(type);
		out.writeInt(body.size());
		body.writeTo(out);
		return f.toByteArray();
	}
}
