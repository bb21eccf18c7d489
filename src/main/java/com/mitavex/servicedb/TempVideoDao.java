/*
 * Uses the tempvideo table in temp.db as a queue that is read once. insert skips titles that are
 * already present, and getVideos returns every row, highest id first, deleting each row as it is
 * read. Each method opens its own database handle and closes it before returning.
 */
package com.mitavex.servicedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitavex.entity.Video;

import java.util.ArrayList;

public class TempVideoDao {
	private TempDBOpenHelper helper ;
	
	public TempVideoDao(Context context){
		helper = new TempDBOpenHelper(context);
	}
	
	/**
	 * 得到temp
	 * @return
	 */
	public ArrayList<Video> getVideos(){
		SQLiteDatabase db = helper.getReadableDatabase();
		//取出全部临时视频，取出后即删除
		Cursor c = db.rawQuery("select * from "
								+TempDBOpenHelper.TEMP_VIDEO
								+" order by _tempid desc", null);
		
		// An empty table gives null, not an empty list.
		if(c==null||c.getCount()<=0){
			if(c!=null)
				c.close();
			db.close();
			return null;
		}
		
		ArrayList<Video> videos = new ArrayList<Video>();
		
		while(c.moveToNext()){
			Video video = new Video(); 
			video.setId(c.getInt(c.getColumnIndex("_tempid")));
			video.setTitle(c.getString(c.getColumnIndex("_temptitle")));
			video.setChannel(c.getString(c.getColumnIndex("_tempchannel")));
			video.setVod_img(c.getString(c.getColumnIndex("_tempvodimgaddress")));
			video.setIsVideo(1);
			videos.add(video);
			
			// This removes every row with this row's _tempid. Since all rows are visited, the
			// table is empty once the loop ends.
			delete(video);
		}
		c.close();
		db.close();
		return videos;
	}
	
	/**
	 * 加载
	 * @param video
	 * @return
	 */
	public long insert(Video video){
		long temp;
		
		
		SQLiteDatabase db1 = helper.getReadableDatabase();
		// The title is used unchanged as the LIKE pattern. Without wildcards it matches equal
		// titles, ignoring ASCII case. A match returns -1 and writes nothing.
		Cursor c = db1.rawQuery("select * from " + TempDBOpenHelper.TEMP_VIDEO
								+ " where _temptitle like ?"
								, new String[]{video.getTitle()});
		
		if(c!=null&&c.getCount()>0){
			temp = -1;
			c.close();
			db1.close();
		}else{
			if(c!=null)
				c.close();
			db1.close();
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_tempid", video.getId());
			values.put("_temptitle", video.getTitle());
			values.put("_tempchannel", video.getChannel());
			values.put("_tempvodimgaddress", video.getVod_img());
			// SQLiteDatabase.insert returns the new rowid, or -1 on failure. That is the same
			// value as the duplicate case.
			temp = db.insert(TempDBOpenHelper.TEMP_VIDEO, null, values);
			db.close();
		}
		return temp;
	}
	
	/**
	 * 删除
	 * @param video
	 * @return
	 */
	public int delete(Video video){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every row whose _tempid equals the video's id and returns how many rows went.
		int temp = db.delete(TempDBOpenHelper.TEMP_VIDEO,
				"_tempid=" + video.getId(), null);
		db.close();
		return temp;
	}
}
