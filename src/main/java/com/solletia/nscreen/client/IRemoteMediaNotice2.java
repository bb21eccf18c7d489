/*
 * A second callback of the same shape, registered separately through setMediaNotice2.
 */
package com.solletia.nscreen.client;

/**
 * 远端媒体信息通知接口
 */
public interface IRemoteMediaNotice2 {

	void onInfoReceive(int messageType, String mediaInfo);
}
