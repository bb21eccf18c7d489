/*
 * SurfaVideoView sends the timeout message on opening and flags quality switches.
 */
package com.mitavex.vinterface;

/**
 * 播放视图打开地址、切换清晰度、拖动时通知播放界面
 */
public interface OpenSendMsgListener {
	void sendPlayTimeOutMessage();

	void setShowChangeQuantity(boolean show);

	void showBuffText();
}
