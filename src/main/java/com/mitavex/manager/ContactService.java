/*
 * Background and key-driven helpers for the play-history screen. The three delete methods each
 * start a new thread that zeroes a Video's checked and time fields, saves it through VideoBiz and
 * removes it from a HistoryActivity list. checkAll and cancelAll set every item's checked state on
 * the caller's thread.
 */
package com.mitavex.manager;

import android.os.Message;

import com.mitavex.activity.HistoryActivity;
import com.mitavex.entity.Video;
import com.mitavex.servicedb.VideoBiz;

public class ContactService {

	public static ContactService service;
	// 单例
	private ContactService() {
	}

	public static ContactService instance() {
		if (service == null) {
			service = new ContactService();
		}
		return service;
	}

	/**
	 * 对应播放记录，删除记录的服务
	 * 
	 * @param activity
	 */
	public void deleteAllItems(final HistoryActivity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop always works on index 0, because i-- and i++ cancel out while size
				// shrinks. With three videos it removes the first element three times and ends
				// with an empty list.
				int size = activity.videos.size();
				for (int i = 0; i < size;) {
					Video video = activity.videos.get(i);
					activity.videos.remove(i);
					video.setChecked(false);
					video.setPlayedTime(0);
					video.setTotalTime(0);
					video.setLastPlayTime(0);
					new VideoBiz(activity).update(video);
					i--;
					size--;
					i++;
				}
				// Sent once after the list is empty, even if it started empty.
				Message msg = new Message();
				msg.what = 10;
				activity.handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 对应播放记录，删除选定的记录
	 * 
	 * @param activity
	 */
	public void deleteSelectedItems(final HistoryActivity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int size = activity.videos.size();
				for (int i = 0; i < size; i++) {
					// Waits in 100 ms steps until canDelete is true. After each removal this
					// thread sets it false, so the next item is examined only after something else
					// sets it true again.
					while (!activity.canDelete) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Video video = activity.videos.get(i);
					if (video.isChecked()) {
						activity.videos.remove(i);
						video.setChecked(false);
						video.setPlayedTime(0);
						video.setTotalTime(0);
						video.setLastPlayTime(0);
						new VideoBiz(activity).update(video);
						// Stepping back re-reads the element that shifted into index i. For
						// example, removing index 1 of [a,b,c] moves c to index 1, and the next
						// pass reads index 1 again.
						i--;
						size--;
						Message msg = new Message();
						msg.what = 5;
						activity.canDelete = false;
						activity.handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * 对应回收站，删除记录的服务
	 * 
	 * @param activity
	 */
	public void deleteHistoryItems(final HistoryActivity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int size = activity.deleVideos.size();
				for (int i = 0; i < size;) {
					// Checks the flag once per item and sleeps 100 ms, then continues either way.
					// Each item is saved and then removed, always from index 0.
					if (!activity.canDelete) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Video video = activity.deleVideos.get(i);
					video.setChecked(false);
					video.setPlayedTime(0);
					video.setTotalTime(0);
					video.setLastPlayTime(0);
					new VideoBiz(activity).update(video);
					activity.deleVideos.remove(i);
					i--;
					size--;
					i++;
				}
			}
		}).start();
	}

	/**
	 * 按键事件,全选
	 * 
	 * @param activity
	 */
	public void checkAll(final HistoryActivity activity) {
		int size = activity.videos.size();
		// notifyDataSetChanged runs once per item, and not at all for an empty list.
		for (int i = 0; i < size; i++) {
			activity.videos.get(i).setChecked(true);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按键事件,取消选择
	 * 
	 * @param activity
	 */
	public void cancelAll(HistoryActivity activity) {
		int size = activity.videos.size();
		for (int i = 0; i < size; i++) {
			(activity.videos.get(i)).setChecked(false);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
