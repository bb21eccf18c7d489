/*
 * Installs itself as the process-wide default uncaught-exception handler when init is called,
 * keeping the given context and the previous default handler. On an uncaught exception it writes
 * the stack trace and its cause chain to a timestamped .log file in a crash folder under the temp
 * path. It then starts a separate thread that prepares a Looper and shows a dialog on the
 * top-level current activity, or a Toast if there is none or the dialog fails. The crashing thread
 * sleeps three seconds so the tip can appear, then exits the app.
 */
package cn.com.lorvenix.android;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DateUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.Calendar;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";
	private static final String CRASH_REPORTER_EXTENSION = ".log";

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static CrashHandler INSTANCE;

	private CrashHandler() {
	}

	/**
	 * Creates the single instance on the first call; later calls return that same object.
	 */
	public static CrashHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	/**
	 * Writes the crash file and shows the tip on a looper thread of its own; reports the exception
	 * as handled for any input, including null.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		ex.printStackTrace();
		saveCrashInfoToFile(ex);
		// The tip runs on a new thread with its own Looper because Toast and dialog creation need
		// a looper thread, and the crashing thread is about to block in sleep.
		new Thread() {
			public void run() {
				Looper.prepare();
				showCrashTip();
				Looper.loop();
			}
		}.start();
		return true;
	}

	private void saveCrashInfoToFile(Throwable ex) {
		try {
			String saveDir = AndroidFileUtils.getTempFilePath() + "/crash";
			File f = new File(saveDir);
			if (!f.exists()) {
				f.mkdirs();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			PrintWriter pw = null;
			// The name is crash-, then DateUtil's date with "" as separator, a dash, the time with
			// milliseconds using "_" as separator, and .log.
			String reportWrite = saveDir + "/crash-" + DateUtil.getDate(cal, "")
					+ "-" + DateUtil.getTimeWithMillSec(cal, "_")
					+ CRASH_REPORTER_EXTENSION;
			pw = new PrintWriter(reportWrite);
			ex.printStackTrace(pw);
			Throwable cause = ex.getCause();
			// Walks the cause chain until getCause returns null, printing each cause's trace after
			// the top-level one.
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.close();
			pw.flush();
			pw.close();
		} catch (Exception e) {
			// A failure while creating the folder or file is only logged, so the tip and the exit
			// still follow.
			Log.e(TAG, "an error occured while writing report file...", e);
		}
	}

	public void collectCrashDeviceInfo(Context context) {
	}

	/**
	 * Must run before crashes are to be caught; the previous default handler is kept in
	 * mDefaultHandler.
	 */
	public void init(Context ctx) {
		mContext = ctx;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void showCrashTip() {
		// The dialog host is the root parent of the most recently added tracked activity.
		Activity currentActivityToShowDialog = LorveNixActivityManager.getInstance().getCurrentActivityToShowDialog();
		if (currentActivityToShowDialog == null) {
			Toast.makeText(AndroidUtil.getContext(), "程序因未知的原因发生崩溃了，3秒后即将退出", 0).show();
		} else {
			try {
				final LorvenixDialog dialog = new LorvenixDialog(currentActivityToShowDialog);
				dialog.setInfo("程序因未知的原因发生崩溃了，3秒后即将退出");
				dialog.setButton1("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
			} catch (Exception e) {
				// If building or showing the dialog throws, the same message falls back to a
				// Toast.
				Toast.makeText(AndroidUtil.getContext(), "程序因未知的原因发生崩溃了，3秒后即将退出", 0).show();
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException always returns true, so the default-handler branch is never reached and
		// every uncaught exception ends in AndroidUtil.exit(), 3 seconds after the tip.
		if (!handleException(ex)) {
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				AndroidUtil.exit();
			}
		} else {
			SystemClock.sleep(3000);
			AndroidUtil.exit();
		}
	}

}
