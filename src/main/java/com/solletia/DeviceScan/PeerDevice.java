/*
 * Mutable record for one discovered peer, filled field by field through setters and read back
 * through getters. Nothing is validated, so the String fields stay null and the int fields 0 until
 * set. The Wi-Fi fields (ssid, bssid, security, password, level) and the LAN fields (connId,
 * deviceId, name) share one class, and the type field says which group applies.
 */
package com.solletia.DeviceScan;

/**
 * A box found on the LAN (type 1: connId is its IP) or a Wi-Fi network (type 2: a box hotspot in
 * the local scan, or an entry of the box's own scan).
 */
public class PeerDevice {
	/**
	 * Only values 1 and 2 are described; no setter checks the value.
	 */
	private int type;
	private boolean connected;
	private String security;
	private String ssid;
	private String bssid;
	/**
	 * Stored as given, in plain text, next to the ssid and security it goes with.
	 */
	private String password;
	private String deviceId;
	private String connId;
	private String name;
	/**
	 * Plain int copied in and out with no unit or conversion applied.
	 */
	private int foundTime;
	private int level;
	/**
	 * Write-only here: it can be set but has no getter.
	 */
	private int networkId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getConnId() {
		return connId;
	}

	public void setConnId(String connId) {
		this.connId = connId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFoundTime() {
		return foundTime;
	}

	public void setFoundTime(int foundTime) {
		this.foundTime = foundTime;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}
}
