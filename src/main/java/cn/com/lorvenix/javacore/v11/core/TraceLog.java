/*
 * Collects user-action records as formatted comma-joined lines in one static list shared by all
 * callers. saveTraceLog builds each line from an event key, the current network name and up to
 * five extra fields. When the buffer reaches MAX_NUM entries, the whole list is handed to
 * LogicMgr's update logic and then cleared. Each event is also reported to Umeng. onAppExit writes
 * the unsent lines to a cache file, and on the next run loadLogChip reads them back and deletes
 * the file. summitUserStatistic flushes whatever is left.
 */
package cn.com.lorvenix.javacore.v11.core;

import android.content.Context;
import android.text.TextUtils;

import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class TraceLog {

	/**
	 * This is the flush threshold: after the 50th entry since the last clear, the buffer is
	 * submitted and emptied.
	 */
	private static final int MAX_NUM = 50;
	private static ArrayList<String> mTraceLog = new ArrayList<String>(MAX_NUM);
	/**
	 * Counts entries added since the last clear, so it tracks mTraceLog.size(); clearTraceLog
	 * resets both together.
	 */
	private static int COUNT = 0;

	public static void clearTraceLog() {
		COUNT = 0;
		mTraceLog.clear();
	}

	public static ArrayList<String> getTraceLog() {
		// Returns the shared list itself, so any change a caller makes to it alters the buffer
		// that will be submitted.
		return mTraceLog;
	}

	/**
	 * 将上次缓存在文件中尚未上传的日志读回 mTraceLog
	 * @param context
	 */
	public static void loadLogChip(Context context) {
		/** log记录本地缓存，文件名为logChip */
		String logChip = context.getCacheDir().getAbsolutePath() + "logChip";
		// The path is the cache directory's absolute path with "logChip" appended and no
		// separator; "/x/cache" becomes "/x/cachelogChip". It must be built exactly as onAppExit
		// builds it, or the two would not find the same file.
		File logNoSubmit = new File(logChip);
		if (logNoSubmit.exists()) {
			try {
				InputStreamReader isr = new InputStreamReader(
						new FileInputStream(logChip));
				BufferedReader reader = new BufferedReader(isr);

				String line;
				while ((line = reader.readLine()) != null) {
					// Each line is already formatted, so it is added as is. It counts toward
					// MAX_NUM and may trigger a submit.
					COUNT++;
					mTraceLog.add(line);
					if (COUNT >= MAX_NUM) {
						LogicMgr.getUpdateLogic().summitUserStatistic(mTraceLog);
						TraceLog.clearTraceLog();
					}
				}
				isr.close();
				reader.close();
				// The file is deleted once it has been read, so the same lines are not loaded and
				// submitted again on a later start.
				logNoSubmit.delete();
			} catch (IOException e) {
				// If a read fails, the file is still deleted, and any lines not yet read are
				// dropped.
				logNoSubmit.delete();
				e.printStackTrace();
			}

		}
	}

	/**
	 * 将当前的日志逐行写入缓存文件logChip
	 * @param context
	 */
	public static void onAppExit(Context context) {
		// FileOutputStream opens the file in overwrite mode, so only the current buffer is kept,
		// not earlier contents.
		String logChip = context.getCacheDir().getAbsolutePath() + "logChip";

		try {
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(logChip)));
			int i;
			for (i = 0; i < mTraceLog.size(); i++) {
				writer.write(mTraceLog.get(i));
				// One entry per line is what lets loadLogChip's readLine restore each entry, so an
				// entry that contains a line break would come back as several entries.
				writer.write("\n");
			}
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveTraceLog(String s) {
		saveTraceLog(s, null, null);
	}

	public static void saveTraceLog(String s, String p1, String p2) {
		saveTraceLog(s, p1, p2, null, null, null);
	}

	/**
	 * The event is expected to have at least three comma-separated fields, because the Umeng call
	 * below reads fields 1 and 2 after the line has already been buffered.
	 */
	public static void saveTraceLog(String event, String s1, String s2,
			String s3, String s4, String s5) {
		FLog.d(event);
		String apn = NetUtil.getCurrentApnName();
		// Network name "0" is kept as "0" and "1" is written as "wifi"; for any other value, the
		// proxy name is used instead.
		if ("0".equals(apn)) {
			apn = ",0";
		} else if ("1".equals(apn)) {
			apn = ",wifi";
		} else {
			apn = "," + NetUtil.getApnProxy().name;
		}

		// A null or empty field is written as ", " so that each line has the same number of
		// columns. For example, event "100,100001,X" with s1 "7" on network "1" gives
		// "100,100001,X,wifi,7, , , , ".
		if (!TextUtils.isEmpty(s1)) {
			s1 = "," + s1;
		} else
			s1 = ", ";

		if (!TextUtils.isEmpty(s2)) {
			s2 = "," + s2;
		} else
			s2 = ", ";

		if (!TextUtils.isEmpty(s3)) {
			s3 = "," + s3;
		} else
			s3 = ", ";

		if (!TextUtils.isEmpty(s4)) {
			s4 = "," + s4;
		} else
			s4 = ", ";

		if (!TextUtils.isEmpty(s5)) {
			s5 = "," + s5;
		} else
			s5 = ", ";

		COUNT++;
		String log = event + apn + s1 + s2 + s3 + s4 + s5;
		mTraceLog.add(log);
		// Submitting and clearing here keeps the buffer from growing past MAX_NUM entries.
		if (COUNT >= MAX_NUM) {
			LogicMgr.getUpdateLogic().summitUserStatistic(mTraceLog);
			TraceLog.clearTraceLog();
		}
		
		//for umeng
		String onEventStr[] = event.split(",");
		// Field 1 of the event key is passed as the event id and field 2 as its label. For
		// "100,100001,X", these are "100001" and "X".
		MobclickAgent.onEvent(
						LorveNixActivityManager.getInstance().getCurrentActivity(),
						onEventStr[1], onEventStr[2]);
	}

	public static void summitUserStatistic() {
		// The emptiness check means no submission is made for an empty buffer.
		if (mTraceLog.size() > 0) {
			LogicMgr.getUpdateLogic().summitUserStatistic(mTraceLog);
			TraceLog.clearTraceLog();
		}
	}
}
