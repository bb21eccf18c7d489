/*
 * Callback that delivers remote media information as a type code and a string.
 */
package com.solletia.nscreen.client;

public interface IRemoteMediaNotice {
	void onInfoReceive(int messageType, String mediaInfo);
}
