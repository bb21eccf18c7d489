/*
 * Singleton that does the bookkeeping on exit. When saving is enabled and ParseNetJson reports
 * that an update happened, it writes ParseNetJson's update time to the "time" preferences under
 * the key updateTime. In every case it then clears ParseNetJson's state.
 */
package com.mitavex.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mitavex.servernet.ParseNetJson;

//数据管理类
public class SysDataManager {
	private static SysDataManager instance;
	/**
	 * When false, the next exit call skips saving and then sets the flag back to true.
	 */
	public boolean sava_data=true;
	private SysDataManager() {
		
	}
	public static synchronized SysDataManager getInstance(){
		if(instance == null){
			instance = new SysDataManager();
		}
		return instance;
	}
	//退出保存时间
	public void exit(Context context) {
		if(sava_data&&ParseNetJson.getParseNetJson().isSavaUPdate){
			Log.v("UI","更新过了，需要保存更新时间");
			SharedPreferences preference=context.getSharedPreferences("time",Context.MODE_WORLD_READABLE);
        	SharedPreferences.Editor editor=preference.edit();
            editor.putString("updateTime", ParseNetJson.getParseNetJson().getUpdateTime());
            editor.commit();
		}
		ParseNetJson.getParseNetJson().clear();
        // The toggle runs only when sava_data is false, so the flag is always true after exit, and
        // saving is skipped for at most one call.
        if(!sava_data){
        	sava_data = sava_data ? false :true;
        }
	}
}
