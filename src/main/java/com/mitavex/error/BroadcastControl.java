/*
 * Broadcast receiver that finishes its Activity when it receives any intent matching the action
 * passed to registBroad.
 */
package com.mitavex.error;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 收到广播时关闭注册的界面
 */
public class BroadcastControl extends BroadcastReceiver {
	public static final String FINISH_ACTIVITY = "com.mitavex.FINISH_ACTIVITY";
	private Context context;
	private Activity activity;
	private boolean isRegist;

	public BroadcastControl(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void registBroad(String action) {
		context.registerReceiver(this, new IntentFilter(action));
		// isRegist lets unregistBroad run more than once, or before registration, without
		// unregisterReceiver throwing IllegalArgumentException.
		isRegist = true;
	}

	public void unregistBroad() {
		if (isRegist) {
			context.unregisterReceiver(this);
			isRegist = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's content is ignored; any matching broadcast closes the activity.
		activity.finish();
	}
}
