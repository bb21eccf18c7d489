/*
 * Keeps download records in a SQLite table named download, one row per url. SQLiteOpenHelper opens
 * the database named by DB_NAME, runs onCreate on first use, and runs onUpgrade when the stored
 * version is below VERSION. The upgrade first tries to add the score and urltype columns in place.
 * If that fails, it copies the old rows out, rebuilds the table and writes them back. Both open
 * calls return null instead of throwing, so callers must check for null.
 */
package cn.com.lorvenix.javacore.v11.datacontainer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;

import java.util.ArrayList;

public class SdDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the next open run onUpgrade on every existing database.
	 */
	private static final int VERSION = 4;

	private static final String DB_NAME = "download";

	/**
	 * Columns carry no declared types, which SQLite accepts. url is the primary key, so a second
	 * row with the same url is rejected. The rebuild in onUpgrade repeats this statement and must
	 * stay in step with it.
	 */
	private static final String TABLE_DOWN = "create table download (url PRIMARY KEY,path,length,downsize,state"
			+ ",movieId,movieName,image,movieStaring,score,urltype);";

	public SdDatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Any failure while opening the database ends in null, not only a missing file.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		try {
			return super.getReadableDatabase();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same as the readable case: any exception becomes a null return.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		try {
			return super.getWritableDatabase();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DOWN);
	}

	/**
	 * A LIMIT 0 query returns no rows but still reports the table's column names, and
	 * getColumnIndex gives -1 for a name that is absent. The finally block closes the cursor on
	 * both paths.
	 */
	private static boolean hasColumn(SQLiteDatabase db, String column) {
		Cursor c = db.rawQuery("SELECT * FROM download LIMIT 0", null);
		try {
			return c.getColumnIndex(column) >= 0;
		} finally {
			c.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase mDB, int oldVersion, int newVersion) {
		// A column that already exists is not added again; any other failure here sends control
		// to the rebuild path below.
		try {
			if (!hasColumn(mDB, "score")) {
				mDB.execSQL("ALTER TABLE download ADD COLUMN score");
			}
			if (!hasColumn(mDB, "urltype")) {
				mDB.execSQL("ALTER TABLE download ADD COLUMN urltype");
			}
		} catch (Exception e) {
          // 无法直接加列时，读出旧数据后重建表再写回
          ArrayList<DownLoadInfo> downLoadList = new ArrayList<DownLoadInfo>();
          if(null != mDB){
          // Reads only the nine columns that predate score and urltype, so this query still works
          // on a table that lacks them.
          Cursor mCursor = mDB.query(
					"download",
					new String[] { "url", "path", "length", "downsize", "state","movieId","movieName", "image", "movieStaring"}, null, null, null,
					null, null);
           while(mCursor.moveToNext()){
        	   DownLoadInfo tmpInfo = new DownLoadInfo();
			   tmpInfo.setUrl(mCursor.getString(0));
			   tmpInfo.setLocalPath(mCursor.getString(1));
			   tmpInfo.setLength(mCursor.getLong(2));
			   tmpInfo.setDownSize(mCursor.getLong(3));
			   tmpInfo.setState(mCursor.getInt(4));
			   tmpInfo.setMovieId(mCursor.getString(5));
			   tmpInfo.setMovieName(mCursor.getString(6));
			   tmpInfo.setImage(mCursor.getString(7));
			   tmpInfo.setStaring(mCursor.getString(8));
			   downLoadList.add(tmpInfo);
           }
           mCursor.close();
          }
		  // The drop has to come before the create, because create table fails when a table of
		  // that name already exists.
		  mDB.execSQL("DROP TABLE IF EXISTS download");
		  mDB.execSQL("create table download (url PRIMARY KEY,path,length,downsize,state"
						+ ",movieId,movieName,image,movieStaring,score,urltype);");
		  for(DownLoadInfo info:downLoadList){
			    if(mDB != null){
			    	ContentValues mContentValues = new ContentValues();
					mContentValues.put("url",  info.getUrl());
					mContentValues.put("path", info.getLocalPath());
					mContentValues.put("length", info.getLength());
					mContentValues.put("downsize", info.getDownSize());
					// A row stays OVER only if it was marked OVER and downSize is at least length.
					// For example, 500 of 500 marked OVER stays OVER, while 300 of 500 marked
					// DOWNING, or 500 of 500 marked WATING, is written back as PAUSE.
					if (info.getDownSize() >= info.getLength() && info.getState()==DownLoadInfo.OVER) {
						mContentValues.put("state", DownLoadInfo.OVER);
					} else {
						mContentValues.put("state", DownLoadInfo.PAUSE);
					}
					mContentValues.put("movieId", info.getMovieId());
					mContentValues.put("movieName", info.getMovieName());
					mContentValues.put("image", info.getImage());
					mContentValues.put("movieStaring", info.getStaring());
					mContentValues.put("score", info.getScore());
					mContentValues.put("urltype", info.getUrlType());
					// insert returns the new row id, or -1 when the row cannot be added, such as a
					// duplicate url.
					System.out.println(mDB.insert("download", null, mContentValues));
			    }
			}
		}
	}

}
