/*
 * Callbacks through which a controller reports playback times to its screen.
 */
package com.mitavex.vinterface;

/**
 * 控制器向播放界面回传播放进度
 */
public interface ControllerPlayListener {
	boolean notControllPlay();

	void setTotalTime(long totaltime);

	void setCurrentTime(long current);
}
