package cn.com.lorvenix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.FLog;

public class AlertReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	   // Only the "system" action triggers getOffline; any other action is logged and ignored.
	   String action=intent.getAction();
       FLog.e("AlertReceiver", action);
       if("system".equals(action)){
    	   LogicMgr.getOffLineLogic().getOffline();
       }
	}

}
