/*
 * Keeps one shared pair of integers, a stop value and a show value, and fires a home-press
 * callback whenever the stop value is set equal to the current show value. Screens get the single
 * instance through getYzIsBack, record what they show with setCurrentShow, and report stops with
 * setCurrentStop. The internal listener then forwards the event to any listener registered with
 * setMhomePressListener. The defaults 999 and 998 differ, so no callback fires until a caller
 * makes the two values match.
 */
package com.mitavex.backreceiver;

import android.util.Log;

//保存各界面的停止值与显示值，两者相同时触发Home键回调
public class YzIsBack {
	private static YzIsBack yzIsBack;
	//默认值
	public  static final int DEFAULT_BACK    = 999;
	public  static final int DEFAULT_SHOW    = 998;
	public  static final int YZ_MAIN_BACK    = 500;
	public  static final int SHOW_CHAN_BACK  = 501;
	public  static final int SHOW_SECOND_BACK=502;
	public  static final int SHOW_THIRD_BACK =503;
	public  static final int SHOW_FOUR_BACK=504;
	public  static final int SHOW_FIVE_BACK=505;
	public  static final int VIDEO_VIEW_BACK=506;
	public  static final int VIDEO_VIEW_IS_FIRST = 6;
	public  int currentStop = DEFAULT_BACK;
	public  int currentShow = DEFAULT_SHOW;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static YzIsBack getYzIsBack() {
		if(yzIsBack==null){
			yzIsBack=new YzIsBack();
		}
		return yzIsBack;
	}
	

	public int getCurrentStop() {
		return currentStop;
	}
	//设置当前的Stop值，与show值相同时触发回调
	public void setCurrentStop(int currentStop) {
		this.currentStop = currentStop;
		// Example: after setCurrentShow(501), a call to setCurrentStop(501) fires the callback and
		// setCurrentStop(999) does not. The callback fires on every matching call, including
		// repeated calls with the same value.
		if(this.currentStop==currentShow){
			Log.e("mark", "pressHomedo");
			homePressListener.pressHomedo();
		}
	}
	

	public int getCurrentShow() {
		return currentShow;
	}
	//设置当前的show值
	public void setCurrentShow(int currentShow) {
		this.currentShow = currentShow;
	}

	public HomePressListener getMhomePressListener() {
		return mhomePressListener;
	}
	public void setMhomePressListener(HomePressListener mhomePressListener) {
		this.mhomePressListener = mhomePressListener;
	}
	/**
	 * Outside listener. It is null until setMhomePressListener is called, and the relay below
	 * checks for null before using it.
	 */
	private HomePressListener mhomePressListener;
	// 回调接口
	public interface HomePressListener {
		void pressHomedo();
	}

	/**
	 * Internal relay that always logs, and forwards only when an outside listener is registered,
	 * so a match with no listener set does nothing else.
	 */
	private HomePressListener homePressListener  =new HomePressListener() {
		@Override
		public void pressHomedo() {
			if(mhomePressListener!=null)
			mhomePressListener.pressHomedo();
			Log.e("mark", "按下了Home键");
		}
	};
	
}
