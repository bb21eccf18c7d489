/*
 * Passes each call straight to a TempVideoDao it owns. Because getVideos drains the buffer, a
 * second call returns null until something is inserted again.
 */
package com.mitavex.servicedb;

import android.content.Context;

import com.mitavex.entity.Video;

import java.util.ArrayList;

public class TempVideoBiz {
	private TempVideoDao vd;
	
	public TempVideoBiz(Context context){
		vd = new TempVideoDao(context);
	}
	
	/**
	 * 得到临时视频列表
	 * @return
	 */
	public ArrayList<Video> getVideos(){
		return vd.getVideos();
	}
	
	/**
	 * 插入视频
	 * @param video
	 * @return
	 */
	public long insert(Video video){
		return vd.insert(video);
	}
	
}
