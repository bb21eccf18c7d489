/*
 * Polls the server for offline messages on a repeating wall-clock alarm and turns each returned
 * message into a notification. getOffline polls through getAlartBill only from 09:00 to 22:59 and
 * otherwise just sets the next alarm. The reply, handled in onRequestFinshed, may change the poll
 * interval in minutes, which is kept both in mInterval and in LocalConfig; each message is parsed
 * by its type into an intent for a notification, and the last handled message id is stored so the
 * next poll sends it. The push, mobile-network and last-message-id settings live in LocalConfig,
 * so they outlast this object.
 */
package cn.com.lorvenix.android.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.receiver.AlertReceiver;
import cn.com.lorvenix.android.ui.GuideActivity;
import cn.com.lorvenix.android.ui.MovieDetailActivity;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.models.Message;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class OffLineLogic extends BaseLogic implements Observer {

	AlarmManager am;

	public boolean isRequestBill = false; // 是否正在请求账单

	/**
	 * Poll period in minutes; callers multiply by 60 * 1000 to get the alarm delay in
	 * milliseconds. Starts at 60 and is replaced in init by any stored value.
	 */
	private int mInterval = 60;

	private String lastmessId = "0";

	/**
	 * Sent in place of the session value when ssic is empty.
	 */
	private String mSsid = "guest";// 没登录状态

	public static final String ACTION_SYSTEM = "system";
	public static final String ACTION_ADVERTS = "adverts";

	@Override
	protected void init() {
		mInterval = LocalConfig.getInt("interval", mInterval);
	}

	@Override
	protected void destroy() {

	}

	/**
	 * 轮询InterfaceOffLine接口
	 */
	public void getAlartBill() {

		// With push turned off, no request is sent and no alarm is set here, so polling resumes
		// only when something else schedules an alarm.
		if (getPush()) {
			Request request = new Request(this);
			String ssic = getApplication().getValue("ssic");
			if ("".equals(ssic)) {
				ssic = mSsid;
			}
			// The stored last message id goes with the request; onRequestFinshed updates it after
			// each handled message.
			request.setBody(RequestWrapperJson.getOffline(
					ssic, getLastmessId()));

			// Type 93 routes the reply to the offline branch of onRequestFinshed.
			request.setType(93);
			request.setUrl(getApplication().getValue("offlineNotice"));
			sendRequest(request);
			FLog.e("getAlartBill");
		}
	}

	/**
	 * 接收Alarm,开始检查服务器
	 */
	public void getOffline() {
		// Polls only for hours 9 through 22; at other hours it waits one interval, e.g. 60 minutes
		// gives a delay of 3,600,000 ms, and the hour is checked again on the next alarm.
		int nowHour = new Date(System.currentTimeMillis()).getHours();
		if (nowHour > 8 && nowHour < 23) {
			getAlartBill();
		} else {
			setAliveAlarm(mInterval * 60 * 1000, ACTION_SYSTEM);
		}
	}

	private PendingIntent getAlarmPendingIntent(String param) {
		// Every alarm intent targets AlertReceiver with the given action and request code 0, so
		// intents with the same action match. FLAG_CANCEL_CURRENT drops the earlier PendingIntent
		// before making a new one, and AlarmManager.set replaces an alarm with a matching intent,
		// leaving one pending alarm per action.
		Intent intent = new Intent(LorveNixApplication
				.getApplictionContext(), AlertReceiver.class);
		intent.setAction(param);
		return PendingIntent.getBroadcast(LorveNixApplication
				.getApplictionContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * 设置移动网络状态,true为允许移动网络进行更新
	 */
	public void setMobileNet(boolean isMobileNet) {
		LocalConfig.putBool("isMobileNet", isMobileNet);
	}

	/**
	 * 获取移动网络状态,true为允许移动网络进行更新
	 */
	public boolean getMobileNet() {
		// Mobile-network updates are allowed when no value has been stored.
		return LocalConfig.getBool("isMobileNet", true);
	}

	/**
	 * 设置消息推送 ,true为推送
	 */
	public void setPush(boolean isPush) {
		LocalConfig.putBool("isPush", isPush);
	}

	/**
	 * 获取消息推送状态,true为推送
	 */
	public boolean getPush() {
		// Push is on until turned off explicitly, so a fresh install polls.
		return LocalConfig.getBool("isPush", true);
	}

	public void showNetDialog() {
		LorvenixDialog dialog = new LorvenixDialog(AndroidUtil.getContext());
		dialog.setTitle("提示");
		dialog.setInfo("是否允许使用2G网络");
		dialog.show();
	}

	public synchronized void setAliveAlarm(long elapse, String action) {
		PendingIntent pendIntent = getAlarmPendingIntent(action);
		am = (AlarmManager) LorveNixApplication
				.getApplictionContext().getSystemService(
						Context.ALARM_SERVICE);

		// RTC_WAKEUP takes an absolute wall-clock time and wakes the device, so the delay is added
		// to the current time.
		long ms = System.currentTimeMillis() + elapse;
		am.set(AlarmManager.RTC_WAKEUP, ms, pendIntent);
	}

	/**
	 * 获取上次获得离线消息的id
	 */
	public String getLastmessId() {
		return LocalConfig.getString("lastmessId", "0");
	}

	/**
	 * 保存上次获得离线消息的id
	 */
	public void setLastmessId(String lastmessId) {
		LocalConfig.putString("lastmessId", lastmessId);
	}

	@Override
	public void onNotify(Object sender, int id, Object... args) {
	}

	@Override
	public void onRequestFinshed(Response response) {
		int requestType = response.getmRequest().getType();
		int responseCode = response.getmResponseCode();

		String result = response.getmContent();
		if (result == null) {
			result = AndroidUtil.streamToString(response);
		}
		if (requestType == 93) {
			if (responseCode == Response.CODE_SUCCESS) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						int return_code = json.optInt("return_code");
						if (return_code == Response.SERVER_SUCCESS) {
							ArrayList<Message> list = RequestParserJson
									.parseOffline(json);
							int interval;
							// The server may send a new interval as a string. A positive value is
							// adopted and persisted, e.g. "30" gives 30 * 60 * 1000 = 1,800,000
							// ms; an empty, zero or negative value keeps mInterval. A non-numeric
							// value makes parseInt throw, and the catch below absorbs it.
							String i = json.optString("interval");
							if (i != null && !"".equals(i)) {
								interval = Integer.parseInt(i);
								if (interval > 0) {
									LocalConfig.putInt("interval", mInterval = interval);
								} else {
									interval = mInterval;
								}
							} else {
								interval = mInterval;
							}
							ArrayList<Message> messagelist = new ArrayList<Message>();
							// With no parsed list, the alarm is set from the current interval, and
							// the method returns before the shared reschedule at the end.
							if (list == null) {
								setAliveAlarm(interval * 60 * 1000, ACTION_SYSTEM);
								return;
							}
							for (int i1 = 0; i1 < list.size(); i1++) {

								Message message = list.get(i1);
								// A sys message has the form text[to_url]target. The part before
								// the last marker becomes the notification text, and the part
								// after it becomes the URL extra for GuideActivity. Content
								// without the marker makes lastIndexOf return -1, so substring
								// throws and control leaves the loop for the catch below.
								if (message.getType().equals("sys")) {
									Intent intent = new Intent(
											getApplication(),
											GuideActivity.class);
									intent.putExtra("off-line", true);
									String string = message.getContent();
									int index = string.lastIndexOf("[to_url]");
									String msg = string.substring(0, index);
									String url = string.substring(index
											+ "[to_url]".length(), string
											.length());
									intent.putExtra("INTENT_KEY_URL",
											url);
									// Sys notifications use the fixed id 2, while movie and play
									// notifications use hash codes of their ids.
									AndroidUtil.ShowNotification(
											getApplication(), 2, intent,
											R.drawable.launvn, "观影大片", msg);
								} else if (message.getType().equals("movie")) {
									Intent intent = new Intent(
											getApplication(),
											MovieDetailActivity.class);
									String string = message.getContent();
									// Movie content is text[movie_id]id. The text serves both as
									// the notification text and as the movieName extra, and the
									// part after the last marker becomes movieId.
									int index = string.lastIndexOf("[movie_id]");
									String msg = string.substring(0, index);
									String url = string.substring(index
											+ "[movie_id]".length(), string
											.length());
									intent.putExtra("isOffLine", true);
									intent.putExtra(
											"movieId",
											url);
									intent.putExtra(
											"movieName",
											msg);
									intent.putExtra(
											"Load",
											"");
									intent
											.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
									AndroidUtil.ShowNotification(
											getApplication(), url.hashCode(),
											intent, R.drawable.launvn, "观影大片",
											msg);
								} else if (message.getType().equals("play")) {
									Intent intent = new Intent(
											getApplication(),
											PlayerActivity.class);
									String string = message.getContent();
									// Play content is text[movie_id]id[play_url]url. The movie id
									// marker must come before the play URL marker, since the id is
									// cut out between the two indices.
									int movheindex = string
											.lastIndexOf("[movie_id]");
									int playurlindex = string
											.lastIndexOf("[play_url]");
									String msg = string.substring(0,
											movheindex);
									String movieid = string.substring(movheindex
											+ "[movie_id]".length(),
											playurlindex);
									String url = string.substring(playurlindex
											+ "[play_url]".length(), string
											.length());
									intent.putExtra("url", url);
									intent.putExtra("movieTitle", msg);
									intent.putExtra("type", "");
									intent.putExtra("isOffLine", true);
									intent
											.putExtra("shortVideo",
													true);
									intent
											.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

									AndroidUtil.ShowNotification(
											getApplication(),
											movieid.hashCode(), intent,
											R.drawable.launvn, "观影大片", msg);
								}
								// The alarm is rescheduled and the id saved for each message, so
								// after the loop the stored id is that of the last message in list
								// order, and each later call replaces the earlier alarm.
								setAliveAlarm(interval * 60 * 1000, ACTION_SYSTEM);
								setLastmessId(message.getMessageid());
							}
						}
					} catch (Exception e) {
					}
					// Runs after a finished loop, a non-success return_code or a caught exception,
					// and re-arms the alarm with mInterval, which already holds any positive
					// interval just received. A null result skips this and sets no alarm.
					setAliveAlarm(mInterval * 60 * 1000, ACTION_SYSTEM);
				}
			} else {
				// A failed transport still keeps the polling chain alive, using the current
				// interval.
				setAliveAlarm(mInterval * 60 * 1000, ACTION_SYSTEM);
			}

		}
	}
}
