/*
 * Background service that shows download progress from two sources: movie downloads from
 * DownLoadLogic and package downloads from the update logic. onStart registers it as a listener
 * with both, gets the NotificationManager and creates the Handler. onNotify uses these fields, so
 * it relies on onStart having run, and onDestroy removes both listeners. Movie events choose a
 * current download and post a Runnable that shows progress either as a status-bar notification or
 * in the FloatView overlay, depending on isBack(). Update events go straight to showNotify, which
 * builds notifications keyed by a hash of the file path.
 */
package cn.com.lorvenix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.UpdateLogic;
import cn.com.lorvenix.android.ui.DownLoadMgrActivity;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

import java.io.File;
import java.util.ArrayList;

public class DownLoadService extends Service implements Observer {
	/**
	 * Shared notification id for the single in-progress movie download. Finished movies get their
	 * own id from the movie id, so those notices stay after the ongoing one is replaced or
	 * cancelled.
	 */
	private static final int DOWNLOADINGID=-10;
	private DownLoadLogic downLoadLogic;
	private Notification notification = null;
	private NotificationManager manager = null;
	/**
	 * Download currently shown in the overlay or notification. The posted Runnables read this
	 * field when they run, so they see its value at run time, not at post time.
	 */
	private DownLoadInfo currentInfo;
	/**
	 * Created in onStart, which a Service runs on the main thread, so the posted Runnables update
	 * FloatView and notifications there.
	 */
	private Handler handler;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.setForeground(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downLoadLogic.removeListener(this);
		LogicMgr.getUpdateLogic().removeListener(this);
	}

	@Override
	public void onNotify(Object object, int event, Object... args) {
		if (downLoadLogic == object) {
			if (event == DownLoadLogic.EVENT_DOWN_LOAD_INFO) {
				DownLoadInfo info = (DownLoadInfo) args[0];
				// A finished download gets its completion notification here directly, in addition
				// to the overlay update that follows.
				if (info.getState() == DownLoadInfo.OVER) {
					showNotifcation(info);
					TraceLog.saveTraceLog("110,110002,下载完成", info.getMovieId(), info.getUrl());
				}
				updateView(info);
				
			} else if (event == DownLoadLogic.EVENT_DOWN_REMOVE) {
				// The remove event carries the remaining list, which is scanned again just like a
				// full list event.
				ArrayList<DownLoadInfo> array = (ArrayList<DownLoadInfo>) args[0];
				DownLoadInfo info = (DownLoadInfo) args[1];
				initView(array);
			} else if(event==DownLoadLogic.EVENT_DOWN_LOAD_LIST){
				ArrayList<DownLoadInfo> array = (ArrayList<DownLoadInfo>) args[0];
				initView(array);
			}
		} else if (LogicMgr.getUpdateLogic() == object) {
			if (event == UpdateLogic.EVENT_DOWNLOAD_PROGRESS) {
				// args[0] is passed as the total length and args[1] as the bytes read, matching
				// the parameter order of showNotify.
				showNotify(true,(Long)args[0],(Long)args[1],(String) args[2]);
			}else if(event==UpdateLogic.EVENT_DOWNLOAD_OVER){
				// Passing 0 and 0 makes byteRead equal contentLength, which takes the completion
				// branch in showNotify.
				showNotify(true,0,0,(String) args[2]);
			}else if(event==UpdateLogic.EVENT_DOWNLOAD_ERROR){
				showNotify(false,0,0,(String) args[2]);
				
			}
		}
	}

	/**
	 * If the list is null, empty or has every entry OVER, the overlay is dismissed. Otherwise the
	 * first DOWNING entry becomes currentInfo and is shown. If no entry is DOWNING, currentInfo
	 * keeps its earlier value, and nothing is posted while that value is null.
	 */
	private void initView(ArrayList<DownLoadInfo> array) {
		boolean downOver = true;
		if (array != null && array.size() != 0) {
			for (int i = 0; i < array.size(); i++) {
				if (array.get(i).getState() != DownLoadInfo.OVER) {
					downOver = false;
					break;
				}
			}
		}
		if (!downOver) {
			for (int i = 0; i < array.size(); i++) {
				DownLoadInfo info = array.get(i);
				if (info.getState()==DownLoadInfo.DOWNING) {
					currentInfo = info;
					break;
				}
			}
			if (currentInfo != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {

							// When isBack() is true, progress goes to the notification. Otherwise
							// the overlay is shown and the DOWNLOADINGID notification is
							// cancelled, so only one of the two shows progress.
							boolean isShow = LorveNixActivityManager.getInstance().isBack();
							if (isShow) {
								showNotifcation(currentInfo);
							} else {
								FloatView instance = FloatView.getInstance();
								if (!instance.isShown()) {
									instance.showView(LorveNixApplication.getApplictionContext());
								}
								// Fraction from 0 to 1, e.g. 512 of 2048 gives 0.25. A length not above zero
								// gives 0 rather than dividing.
								float speed = currentInfo.getLength() <= 0 ? 0f : (float) currentInfo.getDownSize() / currentInfo.getLength();
								instance.speed(speed);
								removeNotifcation(null);
							}
						}
					});
			}
		} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatView.getInstance().dismiss();
					}
				});
		}
	}

	/**
	 * currentInfo is replaced only when it is not DOWNING and the incoming item is. For example,
	 * if A is DOWNING, an update for B still leaves the Runnable showing A, so another item's
	 * update does not take the display from an active download.
	 */
	private void updateView(final DownLoadInfo info) {
		if (currentInfo == null) {
			currentInfo = info;
		}
		if(currentInfo.getState() != DownLoadInfo.DOWNING){
			if(info.getState() == DownLoadInfo.DOWNING){
				currentInfo = info;
			}
		} 
		if (currentInfo != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					FloatView instance = FloatView.getInstance();
					boolean isShow = LorveNixActivityManager.getInstance().isBack();
					// A current download that has stopped or finished clears the ongoing
					// notification, or refreshes the overlay only if it is already visible,
					// without opening it.
					if (currentInfo.getState() != DownLoadInfo.DOWNING) {
						if (isShow) {
							removeNotifcation(null);
						} else {
							if (instance.isShown()) {
								float speed = currentInfo.getLength() <= 0 ? 0f : (float) currentInfo.getDownSize() / currentInfo.getLength();
								instance.speed(speed);
							}
						}
					} else {
						if (isShow) {
							showNotifcation(currentInfo);
						} else {
							if (!instance.isShown()) {
								instance.showView(LorveNixApplication.getApplictionContext());
							}
							float speed = currentInfo.getLength() <= 0 ? 0f : (float) currentInfo.getDownSize() / currentInfo.getLength();
							instance.speed(speed);
							removeNotifcation(null);
						}
					}

				
				}
			});
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		downLoadLogic = DownLoadLogic.getInstence();
		downLoadLogic.addListener(this, DownLoadLogic.EVENT_DOWN_LOAD_INFO, DownLoadLogic.EVENT_DOWN_LOAD_LIST, DownLoadLogic.EVENT_DOWN_REMOVE);
		
		LogicMgr.getUpdateLogic().addListener(this, UpdateLogic.EVENT_DOWNLOAD_OVER, UpdateLogic.EVENT_DOWNLOAD_PROGRESS, UpdateLogic.EVENT_DOWNLOAD_ERROR);

		manager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		handler=new Handler();
	}

	/**
	 * A null argument cancels the shared in-progress notification. Otherwise the id comes from the
	 * movie id, the same id that its completion notification uses.
	 */
	public void removeNotifcation(DownLoadInfo info){
		if(info!=null){
			manager.cancel(AndroidUtil.parseInt(info.getMovieId()));	
		}else{
			manager.cancel(DOWNLOADINGID);
		}
	}
	/**
	 * Progress is computed in long arithmetic before the cast. For example, 512 of 2048 bytes
	 * gives 100*512/2048 = 25. A zero length gives 0, and equal sizes give exactly 100.
	 */
	public void showNotifcation(DownLoadInfo info) {
				long byteRead = info.getDownSize();
				long contentLength=info.getLength();
				int progress=0;
				if(contentLength==0){
					progress=0;
				}else{
					if (byteRead == contentLength) {
						progress = 100;
					} else {
						progress = (int) (100 * byteRead / contentLength);
					}
				}
				if (progress >= 100) {
					notification = new Notification(R.drawable.icon_80, "下载完成", System.currentTimeMillis());
				} else {
					notification = new Notification(R.drawable.icon_80, "正在下载", System.currentTimeMillis());
				}
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.widget_notify_progress);
				Intent in = new Intent(this, DownLoadMgrActivity.class);
				notification.contentView.setTextViewText(R.id.text_title, info.getMovieName());
				notification.contentView.setProgressBar(R.id.progressbar_down, 100, progress, false);
				// Completed downloads are posted under the movie's id and open the manager with
				// selectItem 1 and a clear_notify id. Unfinished ones reuse DOWNLOADINGID with
				// selectItem 0.
				if(progress>=100){
					// The action includes the movie id, so intents for different movies are not
					// equal. As a result, PendingIntent.getActivity with request code 0 does not
					// return one shared intent for all of them.
					in.setAction(info.getMovieId()+"downLoad_over");
					in.putExtra("selectItem", 1);
					in.putExtra("clear_notify", AndroidUtil.parseInt(info.getMovieId()));
					notification.contentView.setTextViewText(R.id.text_progress, "下载完成");
					notification.contentIntent = PendingIntent.getActivity(this, 0, in, 0);
					manager.notify(AndroidUtil.parseInt(info.getMovieId()), notification);
				}else{
					in.setAction(info.getMovieId()+"downLoad_ing");
					in.putExtra("selectItem", 0);
					// The text percentage keeps two decimals, so 512 of 2048 bytes shows 25.00%.
					String speed=String.format("%.2f", byteRead*100.0/contentLength)+"%";
					notification.contentView.setTextViewText(R.id.text_progress, "完成"+speed);
					notification.contentIntent = PendingIntent.getActivity(this, 0, in, 0);
					manager.notify(DOWNLOADINGID, notification);
				}
	}
	
	/**
	 * Package-download notice keyed by hashCode(path). A failure shows an ongoing notice without a
	 * progress bar. Completion cancels the progress notice and posts an auto-cancelling one under
	 * notifyId+1, so the two ids never clash. Otherwise the progress notice is updated in place
	 * under the same id.
	 */
	public void showNotify(boolean isSuccess,long contentLength, long byteRead,String path){
		Intent intent=new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int progress = 0;
		int notifyId=hashCode(path);
		if (!isSuccess) {
			notification=new Notification(R.drawable.icon_80, "下载失败", System.currentTimeMillis());
			notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);  
			notification.flags =Notification.FLAG_ONGOING_EVENT;
			notification.contentView=new RemoteViews(getApplication().getPackageName(),R.layout.widget_notify_progress);
			notification.contentView.setTextViewText(R.id.text_title, "下载失败");
			notification.contentView.setViewVisibility(R.id.progressbar_down, View.GONE);
			manager.notify(notifyId, notification);
		}else{
			if(byteRead == contentLength){
				manager.cancel(notifyId);
				notification=new Notification(R.drawable.icon_80, "下载完成", System.currentTimeMillis());
				intent.setAction(Intent.ACTION_VIEW);
				// Tapping the completion notice asks the system to view the file with the Android
				// package-archive MIME type.
				intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
				notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);  
				notification.flags =Notification.FLAG_AUTO_CANCEL ;
				notification.contentView=new RemoteViews(getApplication().getPackageName(),R.layout.widget_notify_progress);
				notification.contentView.setTextViewText(R.id.text_title, "下载完成");
				notification.contentView.setViewVisibility(R.id.progressbar_down, View.GONE);
				manager.notify(notifyId+1, notification);
			}else{
				notification=new Notification(R.drawable.icon_80, "正在下载", System.currentTimeMillis());
				if (contentLength == 0) {
				    progress = 0;
				} else {
				    if (byteRead == contentLength) {
				        progress = 100;
				    } else {
				    	progress = (int) (100 * byteRead / contentLength);
				    }
				}
				notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);  
				notification.flags =Notification.FLAG_ONGOING_EVENT;
				notification.contentView=new RemoteViews(getApplication().getPackageName(),R.layout.widget_notify_progress);
				notification.contentView.setTextViewText(R.id.text_title, "正在下载");
				notification.contentView.setProgressBar(R.id.progressbar_down, 100, progress, false);
				manager.notify(notifyId, notification);
			}
		}
	}
	/**
	 * Returns 31 + path.hashCode(), or 31 for null; for example, a path whose hashCode is 100
	 * gives 131. It takes a String, so it overloads Object.hashCode rather than overriding it.
	 */
	public int hashCode(String path) {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}
}
