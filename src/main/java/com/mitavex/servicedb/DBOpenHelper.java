/*
 * Opens mitavex.db at schema version 1 and builds its single twelve-column table the first time
 * the database is opened. Raising VERSION drops that table and recreates it empty, so every stored
 * row is lost. Building a helper also writes the app's version name into the "videodb_version"
 * preferences, whether or not the database is ever opened.
 */
package com.mitavex.servicedb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for mitavex.db, which holds the single video table. The schema declares no key, so
 * VideoDao checks _vid itself before inserting to keep one row per id.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "mitavex.db";
	public static final int VERSION = 1;
	
	public static final String TABLE_NAME = "video";
	
	public DBOpenHelper(Context context) {
		
		// The superclass constructor does not open the database. onCreate and onUpgrade run only
		// on the first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, VERSION);

		try {
			PackageManager pkm = context.getPackageManager();
			PackageInfo info = pkm.getPackageInfo(context.getPackageName(), 0);
			//得到视频数据库的当前版本
			
			SharedPreferences sharedPreferences =  context.getSharedPreferences("videodb_version", Context.MODE_PRIVATE);
			SharedPreferences.Editor  txt=sharedPreferences.edit();
			// The stored value is the package's versionName, not VERSION. commit writes
			// synchronously, so the value is saved before the constructor returns.
			txt.putString("db_version", info.versionName);
			txt.commit();
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String strSQL = "create table if not exists "+TABLE_NAME+"(_vid int " +
							",_vtitle text " +
							",_vdescribe text " +
							",_vchannel text " + 
							",_vvodtype int " +
							",_vrandomInt text "+
							",_vplayedTime int " + 
							",_vtotalTime int " +
							",_vlastPlayTime int "+
							",_vsmoAddress text " + 
							",_vchannelimg text "+
							",_vvodimg text)";
		db.execSQL(strSQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE "+TABLE_NAME);
		onCreate(db);
	}

}
