/*
 * Application subclass that, in onCreate, stores itself in a static field, sets the host and
 * navigation-file constants from string resources, loads the navigation (mnav) key-value map,
 * initialises the logic layer and the data and network singletons, and installs CrashHandler. The
 * mnav map comes from cached sources when the stored first-login version equals the current app
 * version, otherwise from the assets JSON file. Callers read entries with getValue, change them
 * with setValue or updateMnav, and persist them with saveMnav.
 */
package cn.com.lorvenix.android;

import android.app.Application;
import android.content.res.AssetManager;
import android.view.WindowManager;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.NetWorkModule;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.player.R;

import com.solletia.nscreen.client.PeerClientAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
*应用Application
*
*/
public class LorveNixApplication extends Application implements Thread.UncaughtExceptionHandler{

    /**
     * Null until initSomeData or setValue fills it; getValue returns "" while it is null.
     */
    private HashMap<String, String> mMnav = null;
    public HashMap<String, Object> mSession = new HashMap<String, Object>();
	public HashMap<String, String> mCache = new HashMap<String, String>();

    private PeerClientAdapter mQvodAdapter;  //点播适配器
    
	//自定义window参数
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	
	/**
	 * Set in onCreate, so getApplictionContext returns null before the Application is created.
	 */
	private static LorveNixApplication lorveNixAppliction;

	public static LorveNixApplication getApplictionContext() {
		return lorveNixAppliction;
	}
	
	/**
	 * Reads the whole asset named by SysConstants.FILE_MNAV in 1 KB chunks, decodes it as UTF-8
	 * and passes its "server_config" array to RequestParserJson.parseMNAV; on any failure it
	 * returns the empty map created at the start and logs the elapsed time.
	 */
	public HashMap<String, String> getMnavFromAssets() {
		long time=System.currentTimeMillis();
		HashMap<String, String> postMnav = new HashMap<String, String>();
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		try {
			AssetManager am = this.getAssets();
			bis = new BufferedInputStream(am.open(SysConstants.FILE_MNAV));
			baos = new ByteArrayOutputStream();
			int len;
			byte[] buf = new byte[1024];
			while ((len = bis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			baos.flush();
			String json = new String(baos.toByteArray(), "utf-8");
			JSONObject serverConfig = new JSONObject(json);
			JSONArray array = serverConfig.optJSONArray("server_config");
			postMnav = RequestParserJson.parseMNAV(array);
		} catch (Exception e) {
			e.printStackTrace();
			FLog.e("读取导航资源耗时：" + (System.currentTimeMillis() - time));
		} finally{
			try {
				if (bis != null) {
					bis.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return postMnav;
	}

	/**
	 * Creates the adapter on first use; onCreate also fills it eagerly.
	 */
	public PeerClientAdapter getQvodAdapter() {
		if (mQvodAdapter == null) {
			mQvodAdapter = PeerClientAdapter.getInstance(this);
		}
		return mQvodAdapter;
	}
	
	/**
	 * Returns "" for a missing map or key and trims the value, e.g. " abc " gives "abc".
	 */
	public String getValue(String key) {
		if (mMnav == null) {
			return "";
		}
		String value = mMnav.get(key);
		if(value == null){
			value = "";
		}
		return value.trim();
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	/**
	 * 初始化有可能阻塞，主线程中运行的
	 */
	public void initSomeData() {

		HashMap<String, String> mnav = null;
		String firstLoginVersion = LocalConfig.getString("isFirstLoginVersion", null);
		DataControler controler = DataControler.getInstance();
		// Cached sources are tried only when the stored version matches: the saved "mnav" object,
		// then DataControler.getMNAV, then assets; any other version, including no stored value,
		// reads assets directly.
		if (AndroidUtil.getVersion().equals(firstLoginVersion)) {
			mnav = (HashMap<String, String>) controler
					.getObject("mnav");
			if (mnav == null || mnav.size() == 0)
				mnav = controler.getMNAV();
			if (mnav == null || mnav.size() == 0) {
				mnav = getMnavFromAssets();
			}
		} else {
			mnav = getMnavFromAssets();
		}
		setmMnav(mnav);
		LogicMgr.init(this);
		startNetAndDataThread();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lorveNixAppliction = this;

		SysConstants.HOST = this.getString(R.string.host);
		// FILE_MNAV must be set before initSomeData, which opens that asset.
		SysConstants.FILE_MNAV = this.getString(R.string.nav);

		initSomeData();
		// The crash handler is installed after initSomeData, so exceptions thrown during that step
		// are not routed through it.
		CrashHandler.getInstance().init(this);
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		
		LogicMgr.getOffLineLogic().getAlartBill();
		if (mQvodAdapter == null) {
			mQvodAdapter = PeerClientAdapter.getInstance(this);
		}
		
		TraceLog.loadLogChip(this);

		FLog.e("------------------------Startt  APP -------------------------");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void saveMnav() {
		if (mMnav != null) {
			DataControler.getInstance().saveObject(mMnav, "mnav");
		}
	}

	public void setValue(String key, String value) {
		// Creates the map on first use so setValue works before initSomeData.
		if (mMnav == null) {
			mMnav = new HashMap<String, String>();
		}
		mMnav.put(key, value);
	}
	
    public void setmMnav(HashMap<String, String> mnav) {
        mMnav = mnav;
    }

	public void startNetAndDataThread() {
		// 启动数据线程

		DataControler.getInstance();
		NetWorkModule.getInstance();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs the throwable and exits the app without passing it to any other handler.
		FLog.e(ex);
		AndroidUtil.exit();
	}
	
	public void updateMnav(HashMap<String, String> mnav) {
		// A null or empty map is replaced by the given map object itself, so later changes to
		// either show in both; otherwise entries are merged, new values replacing old ones for the
		// same key.
		if (mMnav == null||mMnav.size() == 0) {
			mMnav = mnav;
		} 
		for (Map.Entry<String, String> entry : mnav.entrySet()) {
			mMnav.put(entry.getKey(), entry.getValue());
		}
	}

}
