/*
 * Builds and parses the datagram frames exchanged with the box. Each Builder method passes a
 * Header and a list of fields to pack, which writes the payload first so its byte count can go
 * into the 12-byte header. Resolver reads the header back from fixed offsets and reads the payload
 * only up to the length the header gives. Sequence numbers come from one counter shared by every
 * new Header in the process.
 */
package com.solletia.nscreen.client;

import android.content.Intent;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * UDP frame: [sequence int][version short][dataType short][payload length int][payload]. Numbers
 * are big-endian, strings are writeUTF (2-byte length + UTF-8), so frames can be read from a
 * padded receive buffer.
 */
public class PeerMessage {
	/**
	 * Written as a 2-byte short in every outgoing header.
	 */
	private static final int VERSION = 1;
	/**
	 * 4 (sequence) + 2 (version) + 2 (dataType) + 4 (payload length) bytes.
	 */
	private static final int HEADER_SIZE = 12;
	/**
	 * Shared by all threads; read and advanced only under the Header.class lock.
	 */
	private static int nextSequence = 1;

	public static class Header {
		private final int sequence;
		private final int version;
		private final int dataType;

		public Header(int dataType) {
			synchronized (Header.class) {
				sequence = nextSequence;
				// The mask keeps sequences non-negative: after 0x7fffffff the sum overflows to
				// 0x80000000, which masks to 0, so the counter wraps to 0 rather than 1.
				nextSequence = (nextSequence + 1) & 0x7fffffff;
			}
			this.version = VERSION;
			this.dataType = dataType;
		}

		/**
		 * Used for parsed headers, so reading a frame does not use up a sequence number.
		 */
		private Header(int sequence, int version, int dataType) {
			this.sequence = sequence;
			this.version = version;
			this.dataType = dataType;
		}

		public int getSequence() {
			return sequence;
		}

		public int getVersion() {
			return version;
		}

		public int getDataType() {
			return dataType;
		}
	}

	public static class Builder {

		/**
		 * Integer and Float take 4 bytes each; a byte[] is copied raw with no length prefix;
		 * anything else, including Long or Double, is written as its toString through writeUTF,
		 * and null becomes an empty string (two zero bytes). A string over 65535 encoded bytes
		 * makes writeUTF throw, which surfaces as IllegalStateException.
		 */
		private static byte[] pack(Header h, Object... fields) {
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(body);
				for (Object f : fields) {
					if (f instanceof Integer) {
						out.writeInt((Integer) f);
					} else if (f instanceof Float) {
						out.writeFloat((Float) f);
					} else if (f instanceof byte[]) {
						out.write((byte[]) f);
					} else {
						out.writeUTF(f == null ? "" : f.toString());
					}
				}
				// The body is complete at this point, so body.size() is the exact payload length
				// for the header.
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				out = new DataOutputStream(frame);
				out.writeInt(h.getSequence());
				out.writeShort(h.getVersion());
				out.writeShort(h.getDataType());
				out.writeInt(body.size());
				body.writeTo(out);
				return frame.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public static byte[] build(Header h) {
			return pack(h);
		}

		public static byte[] build(Header h, String s) {
			return pack(h, s);
		}

		public static byte[] build(Header h, KeyEvent e) {
			return pack(h, e.getAction(), e.getKeyCode());
		}

		public static byte[] build(Header h, MotionEvent e) {
			// Action int plus x and y floats: a 12-byte payload.
			return pack(h, e.getAction(), e.getX(), e.getY());
		}

		public static byte[] build(Header h, SensorEvent e) {
			// Sensor type, value count, then each value as a float: three values give 4 + 4 + 12 =
			// 20 bytes.
			Object[] f = new Object[e.values.length + 2];
			f[0] = e.sensor.getType();
			f[1] = e.values.length;
			for (int i = 0; i < e.values.length; i++) {
				f[i + 2] = e.values[i];
			}
			return pack(h, f);
		}

		public static byte[] build(Header h, int code) {
			return pack(h, code);
		}

		public static byte[] build(Header h, int len, String s) {
			return pack(h, len, s);
		}

		public static byte[] build(Header h, int button, int dx, int dy) {
			return pack(h, button, dx, dy);
		}

		/**
		 * The bytes carry no length of their own; the receiver relies on the header's payload
		 * length.
		 */
		public static byte[] build(Header h, byte[] data) {
			return pack(h, data);
		}

		/** The action, then the number of extras and each extra as key and value strings. */
		public static byte[] build(Header h, Intent intent) {
			Bundle extras = intent.getExtras();
			// One slot each for action and count, plus key and value per extra: two extras give 6
			// slots and f[1] = (6 - 2) / 2 = 2. A null action is sent as an empty string, and a
			// null extra value as the text "null".
			Object[] f = new Object[2 + (extras == null ? 0 : extras.size() * 2)];
			f[0] = intent.getAction();
			f[1] = (f.length - 2) / 2;
			if (extras != null) {
				int i = 2;
				for (String key : extras.keySet()) {
					f[i++] = key;
					f[i++] = String.valueOf(extras.get(key));
				}
			}
			return pack(h, f);
		}

		public static byte[] buildCommand_startApp(Header h, String pkg) {
			return pack(h, pkg);
		}

		public static byte[] buildDefault(Header h) {
			return pack(h);
		}

		public static byte[] buildResponse(Header h, int code) {
			return pack(h, code);
		}

		public static byte[] buildCommand_volume(Header h, int increment) {
			return pack(h, increment);
		}

		public static byte[] buildCommand_mute(Header h, int mute) {
			return pack(h, mute);
		}

		/**
		 * An int then a string, so getResultCode reads the code from such a frame.
		 */
		public static byte[] buildCommand_exit(Header h, int code, String data) {
			return pack(h, code, data);
		}

		public static byte[] buildCommand_show_photo(Header h, int command, String url) {
			return pack(h, command, url);
		}

		public static byte[] buildCommand(Header h, int command) {
			return pack(h, command);
		}

		public static byte[] buildCommand_attach(Header h, String deviceId, String extra) {
			return pack(h, deviceId, extra);
		}

		public static byte[] buildCommand_SetupWiFi(Header h, String ssid, String security, String key) {
			return pack(h, ssid, security, key);
		}

		public static byte[] buildCommand_QueryWiFiMode(Header h) {
			return pack(h);
		}

		public static byte[] buildCommand_InstallAPK(Header h, String url) {
			return pack(h, url);
		}

		public static byte[] buildCommand_UninstallAPK(Header h, String app) {
			return pack(h, app);
		}

		public static byte[] buildCommand_QueryAppVersion(Header h, String app) {
			return pack(h, app);
		}

		public static byte[] buildCommand_QueryFirmwareVersion(Header h) {
			return pack(h);
		}

		public static byte[] buildCommand_QueryHardwareVersion(Header h) {
			return pack(h);
		}

		public static byte[] buildCommand_QueryIP(Header h) {
			return pack(h);
		}

		public static byte[] buildCommand_QuerySSID(Header h) {
			return pack(h);
		}
	}

	public static class Resolver {

		private static DataInputStream payload(byte[] data) {
			// The header's length at offset 8 bounds the stream, so padding after the payload in a
			// receive buffer is never read. A buffer shorter than 12 bytes makes getInt throw
			// IndexOutOfBoundsException.
			return new DataInputStream(new ByteArrayInputStream(data, HEADER_SIZE, ByteBuffer.wrap(data).getInt(8)));
		}

		public static Header getHeader(byte[] data) {
			ByteBuffer b = ByteBuffer.wrap(data);
			// The masks read version and type as unsigned, so 0x8000 and above do not come back
			// negative.
			return new Header(b.getInt(0), b.getShort(4) & 0xffff, b.getShort(6) & 0xffff);
		}

		public static String getPeerInfo(byte[] data) {
			return getResultString(data);
		}

		/**
		 * Reads the payload's first int; a payload shorter than 4 bytes hits end of stream and
		 * comes back as IllegalArgumentException.
		 */
		public static int getResultCode(byte[] data) {
			try {
				return payload(data).readInt();
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}

		/**
		 * Reads only the first string, so it fits frames whose first field is a String.
		 */
		public static String getResultString(byte[] data) {
			try {
				return payload(data).readUTF();
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
