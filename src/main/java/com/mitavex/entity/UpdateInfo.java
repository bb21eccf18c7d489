/*
 * Plain data holder for an app upgrade: a range of version ids, a version string, a download
 * address, a description text and an integer force flag. It has no logic of its own, and every
 * field is 0 or null until its setter is called.
 */
package com.mitavex.entity;

public class UpdateInfo {
	private int firstVsId;
	private int lastVsId;
	private String version;
	//升级地址
	private String upgradeurl;
	private String description;
	//是否强制更新
	private int forceFlag;
	
	public UpdateInfo() {
	}

	public int getFirstVsId() {
		return firstVsId;
	}
	public void setFirstVsId(int firstVsId) {
		this.firstVsId = firstVsId;
	}
	public int getLastVsId() {
		return lastVsId;
	}
	public void setLastVsId(int lastVsId) {
		this.lastVsId = lastVsId;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUpgradeurl() {
		return upgradeurl;
	}
	public void setUpgradeurl(String upgradeurl) {
		this.upgradeurl = upgradeurl;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getForceFlag() {
		return forceFlag;
	}
	public void setForceFlag(int forceFlag) {
		this.forceFlag = forceFlag;
	}
	
}
