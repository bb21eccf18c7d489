/*
 * Opens the separate temp.db, which holds one four-column tempvideo table used as a short-lived
 * buffer of video rows. Raising VERSION drops and recreates the table.
 */
package com.mitavex.servicedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TempDBOpenHelper extends SQLiteOpenHelper{
	
	public static final String DATABASE_NAME = "temp.db";
	public static final int VERSION = 1;
	
	public static final String TEMP_VIDEO = "tempvideo";
	
	public TempDBOpenHelper(Context context) {
		
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The columns match the Video fields that TempVideoDao reads back: id, title, channel and
		// image address.
		String strSQL1 = "create table if not exists "+TEMP_VIDEO+"(_tempid int " +
				",_temptitle text " +
				",_tempchannel text " + 
				",_tempvodimgaddress text)";
		db.execSQL(strSQL1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE "+TEMP_VIDEO);
		onCreate(db);
	}

}
