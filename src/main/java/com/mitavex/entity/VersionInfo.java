/*
 * Data holder for the version of the cloud data package: a numeric version id, the last update
 * time, and the base addresses that promotional-video posters and category-image posters are built
 * on. toString writes each field on its own labelled line for logging.
 */
package com.mitavex.entity;

public class VersionInfo {
	//云端数据保存的版本ID
	private int version;
	/**
	 * Kept as the string it was given; nothing here parses it into a date.
	 */
	private String updateTime;
	//数据包中宣传视频poster基本地址
	private String playAddress;
	//数据包中类别图片poster基本地址
	private String imgAddress;
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getPlayAddress() {
		return playAddress;
	}
	public void setPlayAddress(String playAddress) {
		this.playAddress = playAddress;
	}
	public String getImgAddress() {
		return imgAddress;
	}
	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}
	
	@Override
    public String toString() {
    	StringBuilder strBuilder = new StringBuilder();
    	strBuilder.append("版本ID:").append(version).append('\n');
    	strBuilder.append("版本最近更新时间:").append(updateTime).append('\n');
    	strBuilder.append("播放起始地址:").append(playAddress).append('\n');
    	strBuilder.append("图片起始地址:").append(imgAddress).append('\n');
    	return strBuilder.toString();

	}
}
