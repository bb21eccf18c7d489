/*
 * On each broadcast it logs a marker and, when NetUtil reports a connection, asks the offline
 * logic to fetch alert bills through getAlartBill.
 */
package cn.com.lorvenix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
		FLog.e("offfffffffff");
		 if (NetUtil.isConnected()){
			 LogicMgr.getOffLineLogic().getAlartBill();
		 }
    }
}
