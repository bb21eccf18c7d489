/*
 * Holds constants used across the app: log tags, the server base address and the login and
 * version-check endpoints built from it, a default account pair, and absolute paths inside the
 * application's data directory. Those paths name its databases, preference XML files and video
 * cache folder. Launch checks several of these paths with File.exists to decide first-run routing
 * and cleanup. Each preference path must therefore match the name passed to getSharedPreferences;
 * for example, the name "time" maps to time.xml.
 */
package com.mitavex.constant;

import java.io.File;

public class Constant {
	public static final String TAG="Println_out";
	public static final String TAG_S="SoundView";
	public static final String TAG_V="MyVideoView";
	public static final String SERVER_HOST="http://127.0.0.1:9000";
	/**
	 * The login URL ends at "account=", so callers append the encoded account name, then
	 * "&passwd=" and the rest of the query.
	 */
	public static final String SERVER_PATH=SERVER_HOST+"/login.action?account=";
	public static final String VERSION_CONTROL=SERVER_HOST+"/versionTYUpgrade.action";

	/**
	 * Default credentials that Launch writes to the user database when tyuser.db does not yet
	 * exist.
	 */
	public static final String TEST_ACCOUNT="demo@video-host.example";
	public static final String TEST_PASS="YOUR_TEST_PASSWORD";
	
	/**
	 * These paths are fixed strings under /data/data/<package>/. They point at the real files only
	 * when the installed package name matches the directory segment written here.
	 */
	public static final String SAVE_VIDEO_PATH=File.separator+"data"
			+File.separator
			+"data"
			+File.separator
			+"cn.com.lorvenix.player"
			+File.separator
			+"databases"
			+File.separator
			+"mitavex.db";//视频JSON资源保存路径
	
	public static final String SAVE_TEMP_PATH=File.separator+"data"
			+File.separator
			+"data"
			+File.separator
			+"cn.com.lorvenix.player"
			+File.separator
			+"databases"
			+File.separator
			+"temp.db";
	
	public static final String UPDATE_VERSION=File.separator+"data"
			+File.separator
			+"data"
			+File.separator
			+"cn.com.lorvenix.player"
			+File.separator
			+"shared_prefs"
			+File.separator
			+"updateVersion.xml";//视频版本管理
	
	/**
	 * Must stay in step with the "time" preferences name used in SysDataManager.exit, because
	 * Launch deletes this file to drop the saved update time.
	 */
	public static final String UPDATE_TIME=File.separator+"data"
			+File.separator
			+"data"
			+File.separator
			+"cn.com.lorvenix.player"
			+File.separator
			+"shared_prefs"
			+File.separator
			+"time.xml";//保存更新时间
	
	public static final String SAVE_VIDEO_CACHE=File.separator+"data"
			+File.separator
			+"data"
			+File.separator
			+"cn.com.lorvenix.player"
			+File.separator
			+"files";//视频缓存文件夹
	
	public static final String USER_PATH=File.separator+"data"
			+File.separator
			+"data"
			+File.separator
			+"cn.com.lorvenix.player"
			+File.separator
			+"databases"
			+File.separator
			+"tyuser.db";
	
  /**
   * Launch checks whether this file exists: if it is missing, Launch shows the welcome screen; if
   * it is present, Launch goes straight to the main screen.
   */
  public static final String APP_TAG=File.separator+"data"
			+File.separator
			+"data"
			+File.separator
			+"cn.com.lorvenix.player"
			+File.separator
			+"shared_prefs"
			+File.separator
			+"apptag.xml";
  
  /**
   * Launch reads this file as the "videodb_version" preferences to compare the stored app version
   * with the installed one.
   */
  public static final String DB_VERSION=File.separator+"data"
			+File.separator
			+"data"
			+File.separator
			+"cn.com.lorvenix.player"
			+File.separator
			+"shared_prefs"
			+File.separator
			+"videodb_version.xml";
}
