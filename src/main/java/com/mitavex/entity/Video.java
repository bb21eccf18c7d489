/*
 * Mutable, serializable description of one playable item or folder. It holds identity and text,
 * channel and cover images, play-progress times, a checked flag, the resolved play addresses and
 * an error state.
 */
package com.mitavex.entity;

import java.io.Serializable;

public class Video implements Serializable {
	/**
	 * A fixed serialVersionUID; leave it unchanged while the serialized field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String describle;
	private String channel;
	private int vodtype;
	private String randomInt;
	private long playedTime;
	private long totalTime;
	private long lastPlayTime;
	/**
	 * ParsePlayAddress.parsePlayaddress downloads this address, and each non-blank line of the
	 * response becomes one playAddress entry.
	 */
	private String smoAddress;
	private String channel_img;
	private String vod_img;
	private int isVideo;//0 视频 1 文件夹
	private boolean checked;
	private boolean native_video;
	/**
	 * ParsePlayAddress fills this only when at least one line was read and every non-blank line
	 * has a value containing ://.
	 */
	private String[] playAddress;//"清晰度=地址"
	/**
	 * ParsePlayAddress sets 1 on a socket timeout, 2 on any other I/O error, 3 on a non-200 reply
	 * or an empty body, and 4 on a malformed line; otherwise the value stays at the int default 0
	 * unless it is set elsewhere.
	 */
	private int state;//1 超时 2 网络 3 无播放对象 4 地址格式错误

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescrible() {
		return describle;
	}
	public void setDescrible(String describle) {
		this.describle = describle;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public int getVodtype() {
		return vodtype;
	}
	public void setVodtype(int vodtype) {
		this.vodtype = vodtype;
	}
	public String getRandomInt() {
		return randomInt;
	}
	public void setRandomInt(String randomInt) {
		this.randomInt = randomInt;
	}
	public long getPlayedTime() {
		return playedTime;
	}
	public void setPlayedTime(long playedTime) {
		this.playedTime = playedTime;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	public long getLastPlayTime() {
		return lastPlayTime;
	}
	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}
	public String getSmoAddress() {
		return smoAddress;
	}
	public void setSmoAddress(String smoAddress) {
		this.smoAddress = smoAddress;
	}
	public String getChannel_img() {
		return channel_img;
	}
	public void setChannel_img(String channel_img) {
		this.channel_img = channel_img;
	}
	public String getVod_img() {
		return vod_img;
	}
	public void setVod_img(String vod_img) {
		this.vod_img = vod_img;
	}
	public int getIsVideo() {
		return isVideo;
	}
	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isNative_video() {
		return native_video;
	}
	public void setNative_video(boolean native_video) {
		this.native_video = native_video;
	}
	public String[] getPlayAddress() {
		return playAddress;
	}
	/**
	 * Keeps the caller's array rather than a copy, so changing that array later changes this
	 * video's addresses.
	 */
	public void setPlayAddress(String[] playAddress) {
		this.playAddress = playAddress;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
