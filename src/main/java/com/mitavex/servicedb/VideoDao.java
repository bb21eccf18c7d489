/*
 * Reads and writes the video table in mitavex.db, treating _vid as the row identity. Writes look
 * the id up first, so insert never adds a second row for an id and update falls back to insert.
 * Category browsing splits _vchannel on "/" into levels. Second-level browsing copies matching
 * subcategories into the temp.db buffer through TempVideoBiz and then drains that buffer into the
 * result. Each method opens its own handle and closes it before returning. A query whose SQL
 * matches no row returns null rather than an empty list.
 */
package com.mitavex.servicedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mitavex.entity.SortInfo;
import com.mitavex.entity.Video;

import java.util.ArrayList;

public class VideoDao {
	private DBOpenHelper helper ;
	/**
	 * Kept only to build TempVideoBiz instances inside getSelectVideos.
	 */
	private Context mcontext;
	
	public VideoDao(Context context){
		helper = new DBOpenHelper(context);
		mcontext = context;
	}
	
	/**
	 * 得到分类信息
	 * @return
	 */
	public ArrayList<SortInfo> getSortInfos(String order){
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// Rows come highest _vid first, so each category's image and its first titles come from
		// its highest ids.
		Cursor c = db.rawQuery("select "
				+"_vtitle,_vchannel,_vchannelimg " +
				"from "
				+DBOpenHelper.TABLE_NAME
				+" order by _vid desc", null);
		
		if(c!=null&&c.getCount()>0){
			//按频道的第一级归类，每类记录标题和图片
			ArrayList<SortInfo> sortInfos = new ArrayList<SortInfo>();
			
			ArrayList<String> categoty = new ArrayList<String>();
			while(c.moveToNext()){
				Video video = new Video();
				video.setTitle(c.getString(c.getColumnIndex("_vtitle")));
				video.setChannel(c.getString(c.getColumnIndex("_vchannel")));
				video.setChannel_img(c.getString(c.getColumnIndex("_vchannelimg")));
				
				String channel = video.getChannel();
				// A null channel stops the whole scan, not just this row, and any later rows are
				// ignored.
				if(channel==null){
					Log.e("UI","getSortInfos查找分类完毕");
					break;
				}
				
				SortInfo sortInfo = new SortInfo();
				boolean isAdd = false;
				
				// Only the first path level counts, so "A/x" groups under "A". A channel with no
				// slash is its own category.
				if(channel.contains("/"))
					channel = channel.split("/")[0];
				
				// categoty keeps the category names seen so far, in the same order as sortInfos.
				// For a known category, the matching SortInfo receives this title through
				// setThreeTitle until allHaveName returns true. isAdd then stays true, so no new
				// entry is appended. For rows "A/x" t1, "A/y" t2, "B" t3, the result is A with t1
				// and t2, then B with t3.
				if(categoty.size()!=0){
					for(String temp:categoty){
						if(temp.equals(channel)){
							for(SortInfo sortInfo2:sortInfos)
								if (sortInfo2.getStitle().equals(channel)) {
									if (!sortInfo2.allHaveName())
										sortInfo2.setThreeTitle(video.getTitle());
									break;
								}
							isAdd = true;
							break;
						}
					}
					
					if(!isAdd){
						categoty.add(channel);
						sortInfo.setStitle(channel);
						sortInfo.setThreeTitle(video.getTitle());
						sortInfo.setImagePath(video.getChannel_img());
					}
				}else{
					categoty.add(channel);
					sortInfo.setStitle(channel);
					sortInfo.setThreeTitle(video.getTitle());
					sortInfo.setImagePath(video.getChannel_img());
				}
				
				if(!isAdd)
					sortInfos.add(sortInfo);
			}
			
			c.close();
			db.close();
			// The list can be empty if the first row's channel is null.
			return sortInfos;
			
		} else {
			if(c!=null)
				c.close();
			db.close();
			return null;
		}
	
	}
	
	/**
	 * 加载到数据库中
	 * @param video
	 * @return
	 */
	public long insert(Video video){
		// Returns 0 when a row with this _vid already exists. Otherwise it returns the rowid from
		// SQLiteDatabase.insert, or -1 on failure.
		long temp;
		
		SQLiteDatabase db1 = helper.getReadableDatabase();
		Cursor c = db1.rawQuery("select * from " + DBOpenHelper.TABLE_NAME
								+ " where _vid =" + video.getId(), null);
		
		if(c!=null&&c.getCount()>0){
			temp = 0;
		}else{
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_vid", video.getId());
			values.put("_vtitle", video.getTitle());
			values.put("_vdescribe", video.getDescrible());
			values.put("_vchannel", video.getChannel());
			values.put("_vvodtype", video.getVodtype());
			values.put("_vrandomInt", video.getRandomInt());
			values.put("_vplayedTime", video.getPlayedTime());
			values.put("_vtotalTime", video.getTotalTime());
			values.put("_vlastPlayTime", video.getLastPlayTime());
			values.put("_vsmoAddress", video.getSmoAddress());
			values.put("_vchannelimg", video.getChannel_img());
			values.put("_vvodimg", video.getVod_img());
			temp = db.insert(DBOpenHelper.TABLE_NAME, null, values);
			db.close();
		}
		
		if(c!=null)
			c.close();
		db1.close();
		
		return temp;
	}
	
	/**
	 * 更新数据库
	 * @param video
	 * @return
	 */
	public int update(Video video){
		int temp;
		
		// For an existing id, every column is rewritten, including _vid, and the affected row
		// count is returned. For a missing id, insert runs, so the result is the rowid cast to
		// int, or -1.
		SQLiteDatabase db1 = helper.getReadableDatabase();
		Cursor c = db1.rawQuery("select * from " + DBOpenHelper.TABLE_NAME
								+ " where _vid =" + video.getId(), null);
		
		if(c!=null&&c.getCount()>0){
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_vid", video.getId());
			values.put("_vtitle", video.getTitle());
			values.put("_vdescribe", video.getDescrible());
			values.put("_vchannel", video.getChannel());
			values.put("_vvodtype", video.getVodtype());
			values.put("_vrandomInt", video.getRandomInt());
			values.put("_vplayedTime", video.getPlayedTime());
			values.put("_vtotalTime", video.getTotalTime());
			values.put("_vlastPlayTime", video.getLastPlayTime());
			values.put("_vsmoAddress", video.getSmoAddress());
			values.put("_vchannelimg", video.getChannel_img());
			values.put("_vvodimg", video.getVod_img());
			temp = db.update(DBOpenHelper.TABLE_NAME, values, 
					"_vid=" + video.getId(), null);
			db.close();
		}else{
			temp = (int)insert(video);
		}
		
		if(c!=null)
			c.close();
		db1.close();
		
		return temp;
	}
	
	/**
	 * 删除
	 * @param video
	 * @return
	 */
	public int delete(Video video){
		// Returns the number of rows removed, 0 when no row has that id.
		SQLiteDatabase db = helper.getWritableDatabase();
		int temp = db.delete(DBOpenHelper.TABLE_NAME,
				"_vid=" + video.getId(), null);
		db.close();
		return temp;
	}
	
	
	/**
	 * 根据频道分类查询
	 * @param select_content
	 * @return
	 */
	public ArrayList<Video> getSelectVideos(String select_content, int where,
			boolean isSecond, int limit) {
		// The SQL is only a prefix filter: "A" matches "A" and "A/x", and also "AB". The limit
		// caps rows before the Java filtering below, so fewer than limit may come back.
		SQLiteDatabase db = helper.getReadableDatabase();
		//根据对应的_vchannel得到该分类的全部视频
		Cursor c = db.rawQuery("select _vid,_vtitle,_vchannel,_vvodimg from "
								+DBOpenHelper.TABLE_NAME
								+" where _vchannel like ?"
								+" order by _vid desc"
								+" limit "+limit, new String[]{select_content+"%"});
		
		if(c==null||c.getCount()<=0){
			if(c!=null)
				c.close();
			db.close();
			return null;
		}
		
		ArrayList<Video> videos = new ArrayList<Video>();

		boolean insert = false;
		
		while(c.moveToNext()){
			String select = select_content;
			
			Video video = new Video(); 
			video.setId(c.getInt(c.getColumnIndex("_vid")));
			video.setTitle(c.getString(c.getColumnIndex("_vtitle")));
			video.setChannel(c.getString(c.getColumnIndex("_vchannel")));
			video.setVod_img(c.getString(c.getColumnIndex("_vvodimg")));
			
			// A null channel ends the loop and keeps whatever was collected so far.
			if(video.getChannel()==null){
				Log.e("UI","getSelectVideos查找video组合完毕");
				break;
			}
			
			// With select "A" and where 1, channel "A/x" gives arr [A, x]. Its length 2 exceeds 1
			// and arr[0] equals "A", so the row is buffered with title "x". A channel of exactly
			// "A" has no slash and is added directly. where must be at least 1 here, because
			// arr[where-1] is read.
			if (isSecond) {
				String channel = video.getChannel();
				String[] arr = channel.split("/");
				if (channel.contains("/") && arr.length>where) {
					channel = arr[where];
					if (select.contains("/")) {
						select = select.split("/")[where-1];
					}
					if (select.equals(arr[where-1])) {
						video.setTitle(channel);
						// TempVideoDao.insert skips titles that are already buffered. Several rows
						// under subcategory "x" therefore leave a single entry.
						new TempVideoBiz(mcontext).insert(video);
						insert = true;
					}
				} else {
					if (channel.equals(select))
						videos.add(video);
				}
			} else {
				if(video.getChannel().equals(select_content))
					videos.add(video);
			}
			
		}
		
		c.close();
		db.close();
		
		// When anything was buffered, the drained temp rows, highest _tempid first, come before
		// the direct matches. Draining also empties temp.db for the next call.
		if (isSecond) {
			if (insert) {
				ArrayList<Video> temps = new TempVideoBiz(mcontext).getVideos();
				temps.addAll(videos);
				return temps;
			} else {
				return videos;
			}
		} else {
			return videos;
		}
	}
	
	/**
	 * 根据搜索查询
	 * @param searcher
	 * @return
	 */
	public ArrayList<Video> getSearcherVideos(String search_context){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Matches a substring of the channel or the title. The text is bound as a parameter, but
		// any % or _ inside it still acts as a wildcard. Returned videos carry only id, title,
		// description and channel image.
		Cursor c = db.rawQuery("select "
								+"_vid,_vtitle,_vdescribe " +
										",_vchannelimg" +
										" from "
								+DBOpenHelper.TABLE_NAME
								+" where _vchannel like ? or _vtitle like ?"
								+" order by _vid desc", new String[]{"%"+search_context+"%","%"+search_context+"%"});
		
		if(c==null||c.getCount()<=0){
			if(c!=null)
				c.close();
			db.close();
			return null;
		}
		
		ArrayList<Video> videos = new ArrayList<Video>();
		
		while(c.moveToNext()){
			Video video = new Video(); 
			video.setId(c.getInt(c.getColumnIndex("_vid")));
			video.setTitle(c.getString(c.getColumnIndex("_vtitle")));
			video.setDescrible(c.getString(c.getColumnIndex("_vdescribe")));
			video.setChannel_img(c.getString(c.getColumnIndex("_vchannelimg")));
			
			videos.add(video);
		}
		c.close();
		db.close();
		return videos;
	}

	/**
	 * 返回当前历史浏览
	 * @return
	 */
	public ArrayList<Video> getHistoryVideos() {
		
		SQLiteDatabase db1 = helper.getReadableDatabase();
		// History means rows with a positive _vplayedTime, ordered most recently played first by
		// _vlastPlayTime. All twelve columns are copied into each Video.
		Cursor c = db1.rawQuery("select * from " + DBOpenHelper.TABLE_NAME
								+ " where _vplayedTime>0"
								+ " order by _vlastPlayTime desc;", null);
		
		if(c!=null&&c.getCount()>0){
			ArrayList<Video> videos = new ArrayList<Video>();
			while(c.moveToNext()){
				Video video = new Video(); 
				video.setId(c.getInt(c.getColumnIndex("_vid")));
				video.setTitle(c.getString(c.getColumnIndex("_vtitle")));
				video.setDescrible(c.getString(c.getColumnIndex("_vdescribe")));
				video.setChannel(c.getString(c.getColumnIndex("_vchannel")));
				video.setVodtype(c.getInt(c.getColumnIndex("_vvodtype")));
				video.setRandomInt(c.getString(c.getColumnIndex("_vrandomInt")));
				video.setPlayedTime(c.getInt(c.getColumnIndex("_vplayedTime")));
				video.setTotalTime(c.getInt(c.getColumnIndex("_vtotalTime")));
				video.setLastPlayTime(c.getInt(c.getColumnIndex("_vlastPlayTime")));
				video.setSmoAddress(c.getString(c.getColumnIndex("_vsmoAddress")));
				video.setChannel_img(c.getString(c.getColumnIndex("_vchannelimg")));
				video.setVod_img(c.getString(c.getColumnIndex("_vvodimg")));
				videos.add(video);
			}
			c.close();
			db1.close();
			return videos;
		}
		
		if(c!=null)
			c.close();
		db1.close();
		return null;
	}
	
	public Video getSelectVideo(int _id) {
		
		SQLiteDatabase db1 = helper.getReadableDatabase();
		// If several rows share _id, each pass overwrites the same Video, so the last row read
		// wins. No matching row gives null.
		Cursor c = db1.rawQuery("select * from " + DBOpenHelper.TABLE_NAME
								+ " where _vid =" + _id, null);
		Video video = null;
		
		if(c!=null&&c.getCount()>0){
			video = new Video(); 
			while(c.moveToNext()){
				video.setId(c.getInt(c.getColumnIndex("_vid")));
				video.setTitle(c.getString(c.getColumnIndex("_vtitle")));
				video.setDescrible(c.getString(c.getColumnIndex("_vdescribe")));
				video.setChannel(c.getString(c.getColumnIndex("_vchannel")));
				video.setVodtype(c.getInt(c.getColumnIndex("_vvodtype")));
				video.setRandomInt(c.getString(c.getColumnIndex("_vrandomInt")));
				video.setPlayedTime(c.getInt(c.getColumnIndex("_vplayedTime")));
				video.setTotalTime(c.getInt(c.getColumnIndex("_vtotalTime")));
				video.setLastPlayTime(c.getInt(c.getColumnIndex("_vlastPlayTime")));
				video.setSmoAddress(c.getString(c.getColumnIndex("_vsmoAddress")));
				video.setChannel_img(c.getString(c.getColumnIndex("_vchannelimg")));
				video.setVod_img(c.getString(c.getColumnIndex("_vvodimg")));
			}
			c.close();
			db1.close();
		} else {
			if(c!=null)
				c.close();
			db1.close();
		}
		
		return video;
	}
	
}
