/*
 * Passes each call unchanged to one VideoDao and returns whatever it returns, including null from
 * queries that match no rows. Only update adds anything: an error-level log line written before
 * delegating.
 */
package com.mitavex.servicedb;

import android.content.Context;
import android.util.Log;

import com.mitavex.entity.SortInfo;
import com.mitavex.entity.Video;

import java.util.ArrayList;

public class VideoBiz {
	private VideoDao vd;
	
	public VideoBiz(Context context){
		vd = new VideoDao(context);
	}
	
	public ArrayList<SortInfo> getSortInfos(String order){
		return vd.getSortInfos(order);
	}
	
	/**
	 * 插入一个视频
	 * @param video
	 * @return
	 */
	public long insert(Video video){
		return vd.insert(video);
	}
	
	public int update(Video video){
		Log.e("mark","更新1");
		return vd.update(video);
	}
	
	public int delete(Video video){
		return vd.delete(video);
	}
	
	/**
	 * 根据分类查询
	 * @param select_content
	 * @return
	 */
	
	public ArrayList<Video> getSelectVideos(String select_content,int where, boolean isSecond, int limit){
		return vd.getSelectVideos(select_content,where, isSecond, limit);
	}
	
	/**
	 * 根据搜索查询
	 * @param searcher
	 * @return
	 */
	public ArrayList<Video> getSearcherVideos(String searcher){
		return vd.getSearcherVideos(searcher);
	}
	
	/**
	 * 返回浏览历史
	 * @return
	 */
	public ArrayList<Video> getHistoryVideos() {
		return vd.getHistoryVideos();
	}
	
	public Video getSelectVideo(int _id){
		return vd.getSelectVideo(_id);
	}
	
}
