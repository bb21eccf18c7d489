/*
 * Opens the app's SQLite database "lorvenix" and defines its six tables, most with untyped
 * columns, which SQLite accepts. On first open all six tables are created. When the stored version
 * is below VERSION, only the play-record table is dropped and rebuilt.
 */
package cn.com.lorvenix.javacore.v11.datacontainer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TABLE_COLLECT_MOVIE = "create table collectmovie (id PRIMARY KEY,title,starring,longTime,playDate,score,type,state,info,picurl,picpath,director,fans,playingCinemaNum,commentNum,playTimes,time long);";

	private static final String TABLE_IMAGE = "create table image (id PRIMARY KEY,picurl,picpath);";
	private static final String TABLE_MOVIE = "create table movie (id PRIMARY KEY,title,starring,longTime,playDate,score,type,state,info,picurl,picpath,director,fans,playingCinemaNum,commentNum);";

	private static final String TABLE_PLAY_RECORD = "create table playRecord (url PRIMARY KEY,id,title,image,starring,type,currentTime,time long,urltype,urlmap blob,score);";

	private static final String TABLE_PROPERTY = "create table property (key PRIMARY KEY,value,type);";
	private static final String TABLE_USER = "create table user(id PRIMARY KEY,userName,userPwd,UserPhone,Signature,Birthday,Region,Constellation,Sex,Mail,Score,Portrait,Commentcount,Likingcount,loginType,userAccount);";
	private static final String DB_NAME = "lorvenix";

	/**
	 * Raising this makes the next open call onUpgrade, which rebuilds playRecord only.
	 */
	private static final int VERSION = 6;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_USER);
		db.execSQL(TABLE_MOVIE);
		db.execSQL(TABLE_IMAGE);
		db.execSQL(TABLE_PROPERTY);
		db.execSQL(TABLE_COLLECT_MOVIE);
		db.execSQL(TABLE_PLAY_RECORD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every saved play record. The other five tables and their
		// rows are kept as they are, so any schema change to them needs new statements here.
		db.execSQL("DROP TABLE IF EXISTS playRecord");
		db.execSQL(TABLE_PLAY_RECORD);
	}
}
