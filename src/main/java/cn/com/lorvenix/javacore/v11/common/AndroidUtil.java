/*
 * Static helpers for an Android video app: they turn dates and durations into Chinese display
 * strings, clean up numbers and text, convert units and storage sizes, start system or external
 * activities by intent, post notifications, and read network response bodies. Many helpers catch
 * parse errors and return an empty string, zero or a fallback value instead of throwing. A few
 * share static state: the exit timer fields drive the press-twice-to-exit flow through
 * exitNumberAdd, setState and exit, and getScreenSize and initScreenSize fill one cached
 * DisplayMetrics. The streamToString variants read a Response, optionally gunzip or inflate it,
 * and put good bodies in the application's shared map cache, which is emptied once it holds more
 * than 200 entries.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.service.DownLoadService;
import cn.com.lorvenix.android.ui.UpdateActivity;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo.MPlayInfo;
import cn.com.lorvenix.player.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class AndroidUtil {

	/**
	 * Posts an auto-cancelling notification under nID. nID is also the PendingIntent request code
	 * and FLAG_UPDATE_CURRENT is set, so posting again with the same nID replaces the earlier
	 * notification and updates its pending intent's extras instead of adding a second one.
	 */
	public static void ShowNotification(Context context, int nID,
			Intent intent, int iconid, String ticker, String title) {

		Notification notification = new Notification(iconid, ticker,
				System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, nID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The ticker text is also passed as the content title, and the title argument becomes the
		// body text.
		notification.setLatestEventInfo(context, ticker, title, pendingIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.notify(nID, notification);
	}

	/**
	 * Upper-case hex digits, indexed by a nibble value from 0 to 15.
	 */
	private final static String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// Takes the high nibble with a shift and mask, then the low nibble. Masking with 0x0f
		// drops the sign-extended bits, so a negative byte such as -1 (0xFF) gives "FF" and not an
		// out-of-range index.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * Returns true only when the package manager resolves the name. The flag also asks it to
	 * include packages that were removed but kept their data.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Cancels every notification this app has posted, not just the ones from ShowNotification.
	 */
	public static void clearNotification(Context context) {
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * 将逗号分隔的时间（HH:mm）按先后顺序排序
	 */
	public static String[] compareTime(String timess) {

		// Splits on bare commas and does no trimming, so each entry must be exactly in HH:mm form
		// to parse.
		String[] times = timess.split(",");

		final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		int size = times.length;
		try {
			String temp = null;
			// Bubble sort: each outer pass moves the latest remaining time into slot j, and every
			// comparison parses both strings again. Example "12:30,08:15,09:00": with j=2 the
			// first step swaps to 08:15,12:30,09:00 and the next to 08:15,09:00,12:30; the pass
			// with j=1 swaps nothing.
			for (int j = size - 1; j >= 1; j--) {
				for (int i = 0; i < j; i++) {
					if (sdf.parse(times[i]).after(sdf.parse(times[i + 1]))) {
						temp = times[i];
						times[i] = times[i + 1];
						times[i + 1] = temp;
					}
				}
			}
		} catch (ParseException e) {
			// A time that fails to parse ends the sort early, and the array is returned in
			// whatever order the swaps so far have left it.
			e.printStackTrace();
		}

		return times;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone into epoch milliseconds.
	 * Null, empty, "null", "NULL" or unparseable text gives 0, which getCommentDate and
	 * getTrackDate then treat as the epoch.
	 */
	public static long convert2long(String date) {

		long longTime = 0;
		if (!"".equals(AndroidUtil.null2empty(date))) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date dt2;
			try {
				dt2 = formatter.parse(date);
				longTime = dt2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return longTime;
	}

	/**
	 * 复制到剪贴板
	 * 
	 * @param context
	 * @param str
	 *            待复制的字符串内容
	 */
	public static void copy2ClipboardManager(Context context, String str) {
		// Uses the older android.text ClipboardManager setText call, then shows a toast that
		// repeats the copied text on a new line after the prefix.
		ClipboardManager clipboardMgr = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardMgr.setText(str);
		Toast.makeText(context, "复制完成:\n" + str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Formats in the default time zone. Any exception from formatting is swallowed and gives the
	 * empty string.
	 */
	public static String date_yyyy_MM_dd_HH_mm_ss(Date time) {

		String orderTime = "";
		try {
			SimpleDateFormat formater = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			orderTime = formater.format(time);

		} catch (Exception e) {

		}

		return orderTime;
	}

	/**
	 * The strikethrough covers the whole text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later
	 * at either end from being struck through.
	 */
	public static SpannableString delLineText(Context context, String s) {

		SpannableString sp = new SpannableString(s);
		sp.setSpan(new StrikethroughSpan(), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sp;
	}

	/**
	 * @param str
	 *            去除后面无意义的0
	 * @return 3.0->3, 3.10->3.1
	 */
	public static String delZero(String str) {

		// Null becomes the empty string. Strings with no dot are returned unchanged, so "300"
		// keeps its zeros.
		if (str == null)
			str = "";
		else if (str.indexOf(".") != -1) {

			char[] c = str.toCharArray();
			// Scans from the end and blanks each trailing '0'. It stops at the first other
			// character and blanks that too if it is the decimal point; trim() then removes the
			// blanks. "3.10" gives "3.1 " and then "3.1", and "3.00" gives "3" because the dot is
			// blanked as well. trim() also strips any leading whitespace in the input.
			for (int i = c.length - 1; i > -1; i--) {

				if (c[i] == '0')
					c[i] = ' ';
				else if (c[i] == '.') {
					c[i] = ' ';
					str = new String(c).trim();
					break;
				} else {
					str = new String(c).trim();
					break;
				}

			}

		}
		return str;
	}

	public static String deleteEnglishStarting(String s) {

		String str = "";

		if (s == null || s.equals(""))
			return "";

		// Splits on space-slash only. Each part gives its first space-separated word plus a
		// trailing space, so "Tom Hanks /Meg Ryan" becomes "Tom Meg ". A part that begins with a
		// space gives an empty word.
		String[] strs = s.split(" /");
		for (int i = 0; i < strs.length; i++) {

			str = str + strs[i].split(" ")[0] + " ";

		}

		return str;
	}

	/**
	 * Reverses serialize by reading one object and casting it to a map. A class-not-found or I/O
	 * failure, such as truncated or non-serialized bytes, returns null.
	 */
	public static Map<String, String> deserialize(byte[] data) {

		Map<String, String> map = null;
		try {
			ByteArrayInputStream byteArrIn = new ByteArrayInputStream(data);

			ObjectInputStream objOut = new ObjectInputStream(byteArrIn);
			map = (HashMap<String, String>) objOut.readObject();
			objOut.close();
			byteArrIn.close();

		} catch (ClassNotFoundException e) {
			map = null;
		} catch (IOException e) {
			map = null;
		}

		return map;
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds to nearest
	 * for positive values: 7dp at density 1.5 gives 10.5 + 0.5 = 11.0 and so 11px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inserts a comma every three characters from the right: it reverses the text, takes it in
	 * threes, and reverses back. "1234567" reversed is "7654321", which gives "765,432,1" and then
	 * "1,234,567".
	 */
	public static String divisionComma(String str) {

		String strs = new StringBuilder(str).reverse().toString();

		String result = "";

		for (int i = 0; i < strs.length(); i++) {

			// When the length is a multiple of three the loop leaves a trailing comma, which the
			// endsWith check removes: "123456" gives "654,321," then "654,321", and finally
			// "123,456".
			if (i * 3 + 3 > strs.length()) {

				result = result + strs.substring(i * 3, strs.length());

				break;
			}

			result = result + strs.substring(i * 3, i * 3 + 3) + ",";

		}

		if (result.endsWith(","))
			result = result.substring(0, result.length() - 1);

		return new StringBuilder(result).reverse().toString();
	}

	/**
	 * Opens url with a VIEW intent. Any exception, including the case where no app handles the
	 * link, is ignored.
	 */
	public static void downQvod(Context context, String url) {

		try {
			Uri qvodUri = Uri.parse(url);
			Intent it = new Intent("android.intent.action.VIEW", qvodUri);
			context.startActivity(it);

		} catch (Exception e) {
		}

	}

	/**
	 * State for the back-press exit flow in exitNumberAdd. currentContext is the screen that saw
	 * the last press, hasTask is true while the two-second window is open, and taskCinema is the
	 * task that closes it. Both schedule calls use the one Timer tExit.
	 */
	private static Timer tExit = new Timer();
	private static Context currentContext = null;
	private static TimerTask taskCinema = null;
	private static boolean hasTask = false;

	/**
	 * Delegates with false: downloads are paused and the process is killed, not just the screens
	 * closed.
	 */
	public static void exit() {
		exit(false);
	}

	/**
	 * 退出
	 * 
	 * @param isKeepMainThread
	 *            正在下载时为 true 则只关闭页面，不结束进程
	 */
	public static void exit(boolean isKeepMainThread) {
		// Three outcomes. If a download is running and isKeepMainThread is true, only the
		// activities are finished and the process and download service stay alive. If a download
		// is running and the flag is false, downloads are paused, the service stopped, the
		// activities finished and the process killed after a delay. With no download, the service
		// is stopped and the process killed at once.
		LorveNixApplication context = LorveNixApplication
				.getApplictionContext();
		if (DownLoadLogic.getInstence().isDownLoading()) {
			if (isKeepMainThread) {
				LorveNixActivityManager.getInstance().finishAll();
			} else {
				DownLoadLogic.getInstence().paseAll();
				context.stopService(new Intent(context, DownLoadService.class));
				LorveNixActivityManager.getInstance().finishAll();

				// Posting the kill to the main looper with a 700 ms delay lets this call return
				// and the FloatView dismissal below run first. TraceLog.onAppExit is recorded just
				// before the kill.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						TraceLog.onAppExit(LorveNixApplication
								.getApplictionContext());
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 700);
			}
		} else {
			context.stopService(new Intent(context, DownLoadService.class));
			LorveNixActivityManager.getInstance().finishAll();

			TraceLog.onAppExit(LorveNixApplication
					.getApplictionContext());
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		FloatView.getInstance().dismiss();
	}

	/**
	 * Call on each back press. The first press shows the hint toast and opens a two-second window.
	 * A second press from the same context while hasTask is still true calls exit(). Pressing at 0
	 * s and again at 1 s exits; pressing at 0 s and at 3 s only shows the toast again. A press
	 * from a new screen while the window is open shows the toast and switches currentContext
	 * without a new timer, so the next press there exits.
	 */
	public static void exitNumberAdd(final Context context) {
		if (context != currentContext) {
			currentContext = context;
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			if (!hasTask) {
				hasTask = true;
				taskCinema = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer thread, not the UI thread. hasTask is a plain static
						// flag that is written here and read by exitNumberAdd.
						hasTask = false;
						if (taskCinema != null) {
							taskCinema.cancel();
						}
					}
				};
				tExit.schedule(taskCinema, 2000);

			}
		} else if (!hasTask) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			hasTask = true;
			taskCinema = new TimerTask() {
				@Override
				public void run() {
					hasTask = false;
					if (taskCinema != null) {
						taskCinema.cancel();
					}
				}
			};
			tExit.schedule(taskCinema, 2000);

		} else {
			exit();
		}
	}

	/**
	 * Drops the first two and the last three characters: "yyyy-MM-dd HH:mm:ss" becomes "yy-MM-dd
	 * HH:mm". Null, or text shorter than five characters, throws inside the try and gives the
	 * empty string.
	 */
	public static String formatDate(String date) {

		String str = "";
		try {

			date = date.substring(2);
			date = date.substring(0, date.length() - 3);
			str = date;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Parses "yyyy-MM-dd" and builds month, day and weekday. Calendar months start at 0, hence the
	 * +1. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes Week
	 * from Sunday. A null date uses today; unparseable text returns the empty string.
	 */
	public static String formatDate1(String date) {
		String[] Week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = "";

		try {
			Calendar c = Calendar.getInstance();
			if (date != null) {
				c.setTime(sdf.parse(date));
			}
			int wday = c.get(Calendar.DAY_OF_WEEK) - 1;
			time = c.get(Calendar.MONTH) + 1 + "月" + c.get(Calendar.DAY_OF_MONTH)
					+ "日" + Week[wday];
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Same steps as formatDate1, but gives "M.d" followed by a space and the weekday name.
	 */
	public static String formatDate2(String date) {
		String[] Week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = "";

		try {
			Calendar c = Calendar.getInstance();
			if (date != null) {
				c.setTime(sdf.parse(date));
			}
			int wday = c.get(Calendar.DAY_OF_WEEK) - 1;
			time = c.get(Calendar.MONTH) + 1 + "." + c.get(Calendar.DAY_OF_MONTH)
					+ " " + Week[wday];
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Same parsing as formatDate1, but gives only "M.d", without leading zeros.
	 */
	public static String formatDate3(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = "";

		try {
			Calendar c = Calendar.getInstance();
			if (date != null) {
				c.setTime(sdf.parse(date));
			}
			int wday = c.get(Calendar.DAY_OF_WEEK) - 1;
			time = c.get(Calendar.MONTH) + 1 + "." + c.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * 格式化时间函数
	 * 
	 * @param date
	 *            时间
	 * @return 只截取字符串的第一部分 如：输入date 2013-04-12 10:12:35 返回date 2013-04-12
	 */
	public static String formatDateDay(String date) {
		String str = "";
		try {
			// Keeps the text before the first space. Null throws inside the try and gives the
			// empty string.
			str = date.split(" ")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Turns dashes into dots and keeps the first ten characters. There is no catch, so non-empty
	 * input needs at least ten characters.
	 */
	public static String formatDatePoint(String date) {
		if (date != null && !date.equals("")) {
			date = date.replace("-", ".");
			return date.substring(0, 10);
		}
		return "";
	}

	/**
	 * Whole days are truncated and then one is added, so any part of a day counts as a full day:
	 * 129,600,000 ms (1.5 days) gives 1 + 1 = 2, shown as "02天", and 0 ms already gives "01天".
	 * Values under ten get a leading zero.
	 */
	public static String formatLeftDay(long temp) {

		long lefttime = temp / (1000 * 60 * 60 * 24) + 1;

		String str = "";

		str = (lefttime < 10 ? "0" + lefttime : lefttime + "") + "天";

		return str;

	}

	/**
	 * The same round-up rule as formatLeftDay, returned as a number: exactly 20 days in
	 * milliseconds gives 21.
	 */
	public static int leftDays(long temp) {

		long lefttime = temp / (1000 * 60 * 60 * 24) + 1;
		return (int) lefttime;

	}

	/**
	 * Splits a span in milliseconds into days, hours, minutes and seconds, taking away each larger
	 * unit before dividing, and pads each part to two digits. 90,061,000 ms = 86,400,000 +
	 * 3,600,000 + 60,000 + 1,000 gives "01天01时01分01秒". Unlike formatLeftDay, nothing is added
	 * here.
	 */
	public static String formatLeftTime(long temp) {

		long day = temp / (1000 * 60 * 60 * 24);

		long h = (temp - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

		long m = (temp - day * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60))
				/ (1000 * 60);

		long s = (temp - day * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60) - m
				* (1000 * 60)) / 1000;

		String str = "";

		str = (day < 10 ? "0" + day : day + "") + "天"

		+ (h < 10 ? "0" + h : h + "") + "时"

		+ (m < 10 ? "0" + m : m + "")

		+ "分" +

		(s < 10 ? "0" + s : s + "") + "秒";

		return str;

	}

	/**
	 * Total external storage in MB: block size times block count, divided by 1024 twice and
	 * truncated. Both values are widened to long before the multiply, so large volumes do not
	 * overflow int.
	 */
	public static long getAllSize() {
		File mFile = Environment.getExternalStorageDirectory();
		StatFs mStatFs = new StatFs(mFile.getPath());
		long blockSize = mStatFs.getBlockSize();
		long blockCount = mStatFs.getBlockCount();
		long value = (blockSize * blockCount) / 1024 / 1024;
		return value;
	}

	/**
	 * Free external storage in MB, computed the same way from the available blocks. Any failure is
	 * logged and gives 0.
	 */
	public static long getAvailaleSize() {

		long value = 0;
		try {
			File mFile = Environment.getExternalStorageDirectory();
			StatFs mStatFs = new StatFs(mFile.getPath());
			long blockSize = mStatFs.getBlockSize();
			long blockCount = mStatFs.getAvailableBlocks();
			value = (blockSize * blockCount) / 1024 / 1024;

		} catch (Exception e) {
			FLog.e(e.toString());
		}

		return value;
	}

	/**
	 * 统计某字符串中含有某字符串的次数
	 */
	public static int getCharNum(String s, String str) {
		// Finds str and cuts s just after each match, so matches are counted without overlap. The
		// loop counts once more on the final miss, and the -1 takes that back: s="aaaa" and
		// str="aa" give 2.
		int index = 0;
		int count = 0;
		while (index != -1) {
			index = s.indexOf(str);
			if (index != -1) {
				s = s.substring(index + str.length());
			}
			++count;
		}
		return count - 1;
	}

	public static String getCommentDate(String date) {

		String str = "";
		try {

			long curTime = convert2long(date);

			int leftTime = AndroidUtil
					.leftDays((System.currentTimeMillis() - curTime));

			// leftDays adds one, so this means more than 20 whole days. An unparseable date
			// gives 0 from convert2long and lands here too.
			if (leftTime > 20) {
				str = "三周前";

			} else {
				// Strips the "yyyy-" prefix and any fraction after a seconds dot, then drops the
				// trailing ":ss" and marks month and day, so "MM-dd HH:mm:ss.S" becomes "MM月dd日
				// HH:mm".
				str = date.substring(5);
				if (str.contains(".")) {
					int size = str.indexOf(".");
					str = str.substring(0, size);

				}
				str = str.substring(0, str.length() - 3);
				str = str.replace("-", "月").replace(" ", "日 ");

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a null or too-short date, falls back to the three-weeks-ago
			// label.
			str = "三周前";

		}

		return str;
	}

	/**
	 * The application context, so helpers that need no Activity can reach resources and system
	 * services.
	 */
	public static Context getContext() {
		return LorveNixApplication.getApplictionContext();
	}

	/**
	 * Takes milliseconds as text. Minutes do not wrap into hours: 3,725,000 ms is 62 minutes and 5
	 * seconds, shown as "62分05秒". Unparseable text parses to 0 and returns "0秒".
	 */
	public static String getCurrentPlayTime(String millis) {

		int ms = AndroidUtil.parseInt(millis);
		if (ms == 0)
			return "0秒";

		int minute = ms / (1000 * 60);

		int second = ms / 1000 % 60;

		String str = "";

		str = (minute >= 10 ? (minute + "") : "0" + minute)
				+ "分"
				+ (second >= 10 ? "" + second : "0" + second) + "秒";

		return str;
	}

	/**
	 * The colon form of getCurrentPlayTime: 65,000 ms gives "01:05". Zero returns "0:00", which
	 * has a one-digit minute field.
	 */
	public static String getCurrentPlayTimeNoWord(String millis) {

		int ms = AndroidUtil.parseInt(millis);
		if (ms == 0)
			return "0:00";

		int minute = ms / (1000 * 60);

		int second = ms / 1000 % 60;

		String str = "";

		str = (minute >= 10 ? (minute + "") : "0" + minute)
				+ ":"
				+ (second >= 10 ? "" + second : "0" + second);

		return str;
	}

	/**
	 * 格式化时间函数
	 * 
	 * @return 时间输出格式为 2013-04-12
	 */
	public static String getCurrentTime() {
		// Today's date in the default time zone.
		Date now = new Date(System.currentTimeMillis());

		SimpleDateFormat sfTime = new SimpleDateFormat("yyyy-MM-dd");

		return sfTime.format(now);
	}

	/**
	 * 格式化时间函数
	 * 
	 * @return 时间输出格式为 2013-04-12 下午 17:54:11
	 */
	public static String getCurrentTimeForListView() {
		String time = "";
		try {
			Date now = new Date();

			// The "a" field adds the locale's AM/PM marker, while HH still shows the 24-hour hour,
			// so both appear.
			SimpleDateFormat sfTime = new SimpleDateFormat(
					"yyyy-MM-dd a HH:mm:ss");
			time = sfTime.format(now);
		} catch (Exception e) {

		}
		return time;
	}

	/**
	 * 格式化时间函数
	 * 
	 * @return 时间输出格式为 时分 05:54
	 */
	public static String getCurrentTimeForPlayer() {
		String time = "";
		try {
			Date now = new Date();

			// Current hour and minute on the 24-hour clock.
			SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm");
			time = sfTime.format(now);
		} catch (Exception e) {

		}
		return time;
	}

	/**
	 * 格式化时间函数
	 * 
	 * @return 时间输出格式为04.09 星期二
	 */
	public static String getCurrentTimeFormat() {
		String str = getCurrentTime();
		str = str.replace("-", ".");
		int i = str.indexOf(".");
		// Drops the year by cutting after the first dot, which leaves "MM.dd" before the weekday
		// name is added.
		str = str.substring(i + 1, str.length());
		// 获得拼接字符串
		str = str + " " + getWeekOfDate(new Date());
		return str;
	}

	/**
	 * 
	 * @param date
	 *            字符类型的日期
	 * @param days
	 *            需要做判断的日期后几天
	 * @return 输出格式为 yyyy-MM-dd
	 */

	public static String getDateAfter(String date, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String nexDay = "";
		try {
			Date d = sdf.parse(date);
			Calendar now = Calendar.getInstance();
			now.setTime(d);
			// Adds days through the DATE field. The calendar is lenient by default, so an overflow
			// rolls into the next month or year and a negative count moves back. Unparseable text
			// returns the empty string.
			now.set(Calendar.DATE, now.get(Calendar.DATE) + days);
			nexDay = sdf.format(now.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return nexDay;
	}

	/**
	 * Looks up a drawable's id by resource name at run time, using the package of the R class;
	 * getIdentifier returns 0 when there is no such resource.
	 */
	public static int getDrawable(String name) {
		Resources res = getContext().getResources();
		return res.getIdentifier(name,
				R.drawable.class.getSimpleName(), R.class.getPackage().getName());
	}

	/**
	 * Takes at most the first six films and groups them in rows of three. The last row is padded
	 * with placeholder FilmInfo items whose id is "无". Four films give one row of three and a
	 * second row of one film plus two placeholders. An empty list gives a single row of three
	 * placeholders.
	 */
	public static ArrayList<ArrayList<FilmInfo>> getILikeMovie(
			ArrayList<FilmInfo> fList) {

		ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
		int count = 0;
		ArrayList<ArrayList<FilmInfo>> moreList = new ArrayList<ArrayList<FilmInfo>>();

		count = (fList.size() > 6 ? 6 : fList.size());

		for (int i = 0; i < count; i++) {

			if (i != 0 && i % 3 == 0) {
				moreList.add((ArrayList<FilmInfo>) list.clone());
				list.clear();
			}
			list.add(fList.get(i));

		}

		if (list.size() != 3) {

			int temp = 3 - fList.size() % 3;

			for (int j = 0; j < temp; j++) {
				FilmInfo fi = new FilmInfo();
				fi.setmId("无");

				list.add(fi);
			}

		}

		moreList.add((ArrayList<FilmInfo>) list.clone());

		return moreList;

	}

	/**
	 * Reads the device id through the application context, so no Activity is needed.
	 */
	public static String getIMEI() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) LorveNixApplication
				.getApplictionContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		return imei;
	}

	/**
	 * Reads the subscriber id through the application context, as getIMEI does.
	 */
	public static String getIMSI() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) LorveNixApplication
				.getApplictionContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		return imsi;
	}

	/**
	 * @param str1
	 *            标签1
	 * @param str2
	 *            标签2
	 * @param str3
	 *            标签3
	 * @param str4
	 *            标签4
	 * @param num
	 *            几个为一行
	 * @return
	 */
	public static ArrayList<ArrayList<String>> getLable(String str1,
			String str2, String str3, String str4, int num) {

		// Joins the non-empty labels with "/" in their given order, then splits the result and
		// groups it into rows of num, padding the last row with empty strings. "A", "", "B", "C"
		// with num 2 give "A/B/C/", then [A,B] and [C,""]. A label that itself contains a slash
		// turns into separate entries. If all four are null or empty, the outer list is empty.
		String str = "";

		if (str1 != null) {

			if (str1 == null || str1.equals("")) {

			} else {

				str = str + str1 + "/";
			}

		}

		if (str2 != null) {

			if (str2 == null || str2.equals("")) {

			} else {

				str = str + str2 + "/";
			}

		}

		if (str3 != null) {

			if (str3 == null || str3.equals("")) {

			} else {

				str = str + str3 + "/";
			}

		}

		if (str4 != null) {

			if (str4 == null || str4.equals("")) {

			} else {

				str = str + str4 + "/";
			}

		}

		ArrayList<String> list = new ArrayList<String>();
		ArrayList<ArrayList<String>> moreList = new ArrayList<ArrayList<String>>();

		if (!str.equals("")) {

			str1 = str;

			String[] s = str1.split("/");
			for (int i = 0; i < s.length; i++) {

				if (i != 0 && i % num == 0) {
					moreList.add((ArrayList<String>) list.clone());
					list.clear();
				}
				list.add(s[i]);

			}

			if (list.size() != num) {

				int temp = num - s.length % num;

				for (int j = 0; j < temp; j++) {

					list.add("");
				}

			}

			moreList.add((ArrayList<String>) list.clone());

		}

		return moreList;

	}

	/**
	 * An inflater bound to the application context, not to an Activity theme.
	 */
	public static LayoutInflater getLayoutInflater() {
		Context context = getContext();
		LayoutInflater mInflater = LayoutInflater.from(context);
		return mInflater;
	}

	/**
	 * Returns the date minus curTime in milliseconds, which is positive while the date is still
	 * ahead; a curTime of 0 means now. Unparseable text returns 0, the same as an exact match.
	 */
	public static long getLeftTime(long curTime, String date) {

		if (curTime == 0) {

			curTime = (new Date()).getTime();
		}

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date dt2;

		long diff = 0;

		try {
			dt2 = formatter.parse(date);
			long oper = dt2.getTime();
			diff = oper - curTime;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return diff;

	}

	/**
	 * Keeps, in their original order, the items whose price string equals str exactly, so "30" and
	 * "30.0" do not match.
	 */
	public static ArrayList<MPlayInfo> getMPlayInfoByPrice(
			ArrayList<MPlayInfo> list, String str) {
		ArrayList<MPlayInfo> mmlist = new ArrayList<MPlayInfo>();

		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).price.equals(str)) {
				mmlist.add(list.get(i));
			}
		}

		return mmlist;
	}

	/**
	 * Returns the empty string, never null, when there is no Wi-Fi connection info or the address
	 * is null.
	 */
	public static String getMacAddresss(Context context) {
		String address = null;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wifiManager.getConnectionInfo();
		if (wi == null) {
			address = "";
		} else {
			address = wi.getMacAddress();
			if (address == null) {
				address = "";
			}
		}
		return address;
	}

	/**
	 * @param date
	 *            字符类型的日期：yyyy-MM-dd HH:mm:ss
	 * @return 输出格式为 MM月dd日 HH:mm
	 */
	public static String getMonthAndDay(String date) {

		String str = "";
		try {
			// Expects "yyyy-MM-dd HH:mm:ss". It drops the first five characters (the year and its
			// dash) and the last three (":ss"), then marks month and day. Null or too-short input
			// gives the empty string.
			str = date.substring(5);
			str = str.substring(0, str.length() - 3);
			str = str.replace("-", "月").replace(" ", "日 ");

		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}

	/**
	 * @param date
	 *            字符类型的日期：yyyy-MM-dd HH:mm:ss
	 * @return 输出格式为 MM月dd日
	 */
	public static String getMonthAndDayForFriend(String date) {

		String str = "";
		try {
			str = date.substring(5);
			// Taking off eight characters keeps the space after the day, and the second replace
			// turns that space into 日: "MM-dd HH:mm:ss" becomes "MM-dd " and then "MM月dd日".
			str = str.substring(0, str.length() - 8);
			str = str.replace("-", "月").replace(" ", "日");

		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}

	/**
	 * The oem string resource. needUpdate compares it against a fixed channel value.
	 */
	public static String getOemTag() {
		return getContext().getString(R.string.oem);
	}

	public static String getPhoneNum(Context context) {
		String str = "";
		TelephonyManager telephoneManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		str = telephoneManager.getLine1Number();

		// A null number becomes the empty string, and every "+86" in it is removed.
		str = null2empty(str).replace("+86", "");

		return str;
	}

	/**
	 * 播放次数处理
	 */
	public static String getPlayTimes(String times) {

		try {
			if (times != null && times.length() > 3) {

				// Inserts only one comma, before the last three characters: "1234567" becomes
				// "1234,567", while divisionComma groups every three.
				times = times.substring(0, times.length() - 3) + ","
						+ times.substring(times.length() - 3, times.length());

			}

		} catch (Exception e) {

			times = "";
		}
		return times;

	}

	/**
	 * URL-decodes the text and returns its third "|"-separated field, or the empty string when
	 * there are fewer than three fields.
	 */
	public static String getQvodName(String str) {

		String ret = "";

		try {
			String str2 = Uri.decode(str);
			String[] array2 = str2.split("\\|");
			if (array2.length > 2) {
				ret = array2[2];
			}
		} catch (Exception e) {

		}

		return ret;
	}

	/**
	 * Sizes in bytes, not MB: index 0 is available space and index 1 is total space. Both stay 0
	 * when AndroidFileUtils reports no card.
	 */
	public static long[] getSDcardSize(String mSDCardPath) {
		long[] sdCardInfo = new long[2];

		if (AndroidFileUtils.hasSDCard()) {
			StatFs sf = new StatFs(mSDCardPath);
			long bSize = sf.getBlockSize();
			long bCount = sf.getBlockCount();
			long availBlocks = sf.getAvailableBlocks();

			sdCardInfo[0] = availBlocks * bSize;
			sdCardInfo[1] = bSize * bCount;
		}
		return sdCardInfo;
	}

	/**
	 * Reads the system brightness setting and falls back to 255, the top of its 0 to 255 range,
	 * when it cannot be read.
	 */
	public static int getScreenBrightness(Activity activity) {
		ContentResolver localContentResolver = activity.getContentResolver();
		int screenBrightness = 255;
		try {
			screenBrightness = Settings.System.getInt(localContentResolver,
					"screen_brightness");
		} catch (Exception localException) {

		}
		return screenBrightness;
	}

	/**
	 * Set only while null, so getScreenSize and initScreenSize return the same object from then
	 * on.
	 */
	private static DisplayMetrics dm;

	private static BitmapFactory.Options options;

	public static DisplayMetrics getScreenSize() {

		if (dm == null) {

			dm = AndroidUtil.getContext().getResources().getDisplayMetrics();

		}

		return dm;
	}

	/**
	 * Shortens a cast list: deleteEnglishStarting keeps the first word of each space-slash entry.
	 * If a "/" is still present, the first two slash parts are joined with two spaces.
	 */
	public static String getShortStar(String str) {

		String s = "";
		try {

			str = AndroidUtil.deleteEnglishStarting(str);

			if (str.contains("/")) {

				String strs[] = str.split("/");

				if (strs.length >= 2) {
					s = strs[0] + "  " + strs[1];

				} else if (strs.length == 1) {
					s = strs[0];

				}

			} else {

				s = str;
			}

		} catch (Exception e) {
			s = "";
		}

		return s;
	}

	/**
	 * Looks up a string resource id by name, the same way getDrawable does; 0 means not found.
	 */
	public static int getString(String name) {
		Resources res = getContext().getResources();
		return res.getIdentifier(name, R.string.class.getSimpleName(),
				R.class.getPackage().getName());
	}

	/**
	 * @param date
	 *            字符类型的日期：yyyy-MM-dd HH:mm:ss
	 * @return 输出格式为 MM月dd日 HH:mm
	 */
	public static String getTrackDate(String date) {

		String str = "";
		try {

			long curTime = convert2long(date);

			long leftTime = System.currentTimeMillis() - curTime;

			long hours = leftTime / (1000 * 60 * 60);

			long minute = leftTime / (1000 * 60);

			// Picks a relative label by age. From 1 to 24 whole hours it shows "N小时前"; from one
			// minute up to an hour, "N分钟前"; zero or negative minutes, meaning under a minute old
			// or in the future, give "刚刚"; anything older gets the month-day-time form. 90 minutes
			// gives "1小时前", and 25 hours falls through to the date form.
			if (hours <= 24 && hours > 0) {
				str = (int) hours + "小时前";
			} else if (minute <= 60 && minute > 0) {

				str = (int) minute + "分钟前";
			} else if (minute <= 0) {
				str = "刚刚";
			} else {

				str = date.substring(5);
				str = str.substring(0, str.length() - 3);
				str = str.replace("-", "月").replace(" ", "日 ");
			}

		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}

	/**
	 * Falls back to "1.0.0" when the version resource is null.
	 */
	public static String getVersion() {
		String ver = getContext().getString(R.string.version);
		if (ver == null)
			return "1.0.0";
		return ver;
	}

	/**
	 * The versioncode string resource parsed as an int; non-numeric text gives 0.
	 */
	public static int getVersionCode() {
		return parseInt(getContext().getString(R.string.versioncode));
	}

	/**
	 * @param dt
	 *            日期
	 * @return 获取星期
	 */
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 to 7, so the index runs from 0 for Sunday to 6; the guard clamps
		// anything below zero to Sunday.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * @param date
	 *            字符类型的日期：yyyy-MM-dd HH:mm:ss
	 * @return 年
	 */
	public static String getYear(String date) {

		// The first four characters, or "未知" when the text is null or shorter than four.
		String str = "未知";

		try {
			str = date.substring(0, 4);
		} catch (Exception e) {

		}
		return str;
	}

	/**
	 * Like getYear, but falls back to the empty string.
	 */
	public static String getYearForSpecialType(String date) {

		String str = "";

		try {
			str = date.substring(0, 4);
		} catch (Exception e) {

		}
		return str;
	}

	/**
	 * @param date
	 *            字符类型的日期：yyyy-MM-dd
	 * @return 输出格式为 yyyy年mm月dd日
	 */
	public static String getYearMonthAndDay(String date) {

		String str = "";

		try {

			// The first dash becomes 年, every later dash becomes 月, and 日 is appended:
			// "yyyy-MM-dd" becomes "yyyy年MM月dd日".
			str = date.replaceFirst("-", "年").replace("-", "月") + "日";

		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

	/**
	 * Compresses the string's default-charset bytes. The GZIP stream is closed before toByteArray
	 * so its trailer is included. It also decompresses the result through unzip and prints it to
	 * standard output before returning the compressed bytes.
	 */
	public static byte[] gzip(String str) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(bos);
		gos.write(str.getBytes());
		gos.flush();
		gos.close();

		byte[] buffer = bos.toByteArray();
		bos.close();

		String s = unzip(new ByteArrayInputStream(buffer));
		System.out.println(s);
		return buffer;
	}

	/**
	 * Hides the keyboard tied to the view's window token.
	 */
	public static void hideSoftInputFromWindow(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	/**
	 * Fills the same cached dm as getScreenSize, from the application context.
	 */
	public static DisplayMetrics initScreenSize(Activity act) {

		if (dm == null) {

			dm = AndroidUtil.getContext().getResources().getDisplayMetrics();

		}

		return dm;
	}

	/**
	 * 调用的方法，返回值
	 * 
	 * @param targetObj
	 *            方法对象
	 * @param methodName
	 *            方法名称
	 * @param argsClass
	 *            参数类型
	 * @param args
	 *            参数值
	 * @return 返回值
	 */
	public static Object invokeMethod(Object targetObj, String methodName,
			Class[] argsClass, Object[] args) {
		try {
			// getMethod finds only public methods, inherited ones included. Any failure, including
			// an exception thrown by the invoked method, is logged and returns null; a void method
			// also returns null.
			Method method = targetObj.getClass().getMethod(methodName,
					argsClass);
			if (null != method) {
				return method.invoke(targetObj, args);
			}
		} catch (Exception e) {
			FLog.e("No Method Found :" + methodName + "[" + argsClass + "]");
		}
		return null;
	}

	/**
	 * Subtracts a from the unsigned byte value modulo 256; adding 256 when the value is smaller
	 * keeps the result non-negative before the cast. Data 0x02 with a=5 gives 2 + 256 - 5 = 253,
	 * which is 0xFD. For a from 0 to 255 it undoes unzibtext.
	 */
	public static byte inzibtext(byte data, int a) {

		int itemp = data & 0x000000FF;
		byte temp;
		if (itemp < a) {
			itemp += 256;
			temp = (byte) (itemp - a);
		} else {
			temp = (byte) (itemp - a);
		}

		return temp;
	}

	/**
	 * Compares only hour and minute. The current time is formatted and parsed back as "HH:mm", so
	 * both sides fall on the same epoch day. A time equal to the current minute counts as expired.
	 * Unparseable text returns false.
	 */
	public static boolean isExpired(String str) {

		boolean b = false;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		try {

			Date currentTime = new Date(System.currentTimeMillis());

			String str3 = sdf.format(currentTime);
			currentTime = sdf.parse(str3);

			b = !sdf.parse(str).after(currentTime);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Compares "H:mm" with the current hour and minute as integer fields; a time in the current
	 * minute is not overdue here, unlike in isExpired. Input without a colon stays true through
	 * the catch, and a non-numeric part parses to 0.
	 */
	public static boolean isOverdue(String str) {

		boolean b = true;
		try {

			String[] time = str.split(":");

			int hour = AndroidUtil.parseInt(time[0]);
			int minute = AndroidUtil.parseInt(time[1]);

			Calendar now = Calendar.getInstance();

			int nowHour = now.get(Calendar.HOUR_OF_DAY);
			int nowMinute = now.get(Calendar.MINUTE);

			if (hour < nowHour) {

				b = true;

			} else if (hour == nowHour) {

				if (minute < nowMinute) {

					b = true;
				} else {
					b = false;
				}

			} else {

				b = false;
			}

		} catch (Exception e) {

		}

		return b;
	}

	/**
	 * 
	 * @param starTime
	 * @param endTime
	 * @return true:在时间之内 false:在时间之外
	 */
	public static boolean isShow(String starTime, String endTime) {
		boolean bool = false;

		try {

			// Both bounds are Unix seconds and are compared with the current time in seconds,
			// inclusive at both ends; a non-numeric bound leaves false.
			long now = System.currentTimeMillis() / 1000;
			long statTime = Long.parseLong(starTime);
			long enTime = Long.parseLong(endTime);

			if (now >= statTime && now <= enTime) {

				FLog.e("显示");

				bool = true;

			} else {
				FLog.e("不显示");
				bool = false;
			}

		} catch (Exception e) {

		}
		return bool;
	}

	/**
	 * 查看软键盘是否显示，目前总是返回 true
	 */
	public static boolean isSoftInputShow(Context context) {
		InputMethodManager imms = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imms != null) {
		}
		return true;
	}

	/**
	 * Output is lower-case hex from BigInteger, which drops leading zero digits; the odd-length
	 * check adds one zero back. md5(byte[]) returns upper case through toHex.
	 */
	public static String md5(String str) {

		if (null != str) {
			MessageDigest alg = null;

			try {
				alg = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			alg.update(str.getBytes());
			BigInteger bi = new BigInteger(1, alg.digest());
			str = bi.toString(16);

			if (str.length() % 2 != 0) {
				str = "0" + str;
			}

		}

		return str;
	}

	/**
	 * Returns 32 upper-case hex characters, or the empty string if the MD5 algorithm is not
	 * available.
	 */
	public static String md5(byte[] buffer) {

		try {

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(buffer);
			return toHex(md5.digest());
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Replaces space-slash with a single space first, so "A /B" becomes "A B" and not "A  B"; any
	 * remaining slashes then become spaces.
	 */
	public static String movieDetailsFormat(String str) {

		if (str == null || str.equals("")) {
			str = "";
		} else {

			if (str.contains("/")) {

				str = str.replace(" /", " ");
				if (str.contains("/")) {
					str = str.replace("/", " ");

				}

			}
		}
		return str;

	}

	/**
	 * 检查是否有新版本，需要时打开升级页面
	 * */
	public static boolean needUpdate(String vString) {

		boolean b = false;

		if ("01.049.49".equals(getOemTag())) { // 该渠道包不检查更新
			return b;
		}

		if (LorveNixActivityManager.getInstance().isBack()) { // 如果是从后台恢复，不检查更新
			return b;
		}

		// vString is parsed leniently, so non-numeric text becomes 0. The update page is
		// considered only when this exceeds the installed version code.
		int version = parseInt(vString);

		if (version > getVersionCode()) {

			int currentVersion = LocalConfig.getInt("version", 0);

			boolean bool = LocalConfig.getBool("check_update", false);

			String value2 = ((LorveNixApplication) LorveNixApplication
					.getApplictionContext()).getValue("dp_updateornot");
			// 是否强制升级 1为强制升级
			boolean b2 = "1".equals(null2zero(value2).trim());

			// The page is held back only when the offered version equals the one stored under
			// "version", "check_update" is set and the forced flag is off. null2zero turns a
			// missing server value into "0", which is not forced. True is returned only after
			// UpdateActivity is started.
			if (version == currentVersion && bool && !b2) {

			} else {

				Intent localIntent = new Intent(getContext(),
						UpdateActivity.class);
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				localIntent.putExtra("version", version);
				getContext().startActivity(localIntent);

				b = true;

			}

		}

		return b;
	}

	/**
	 * Also maps the literal texts "null" and "NULL" to the empty string; other spellings such as
	 * "Null" pass through.
	 */
	public static String null2empty(String s) {
		return s == null || s.equals("null") || s.equals("NULL") ? "" : s;
	}

	/**
	 * Null or empty becomes "0"; whitespace-only text is kept as it is.
	 */
	public static String null2zero(String s) {
		return s == null || s.equals("") ? "0" : s;
	}

	/**
	 * Starts an explicit component with ACTION_MAIN. There is no catch, so a missing component
	 * throws to the caller.
	 */
	public static void openLorvenix(Context context, String packname,
			String packclass) {
		Intent localIntent = new Intent();
		localIntent.setComponent(new ComponentName(packname, packclass));
		localIntent.setAction(Intent.ACTION_MAIN);
		context.startActivity(localIntent);
	}

	/**
	 * Delegates straight to openMapBak.
	 */
	public static void openMap(Context mContext, String lon, String lag) {

		openMapBak(mContext, lon, lag);

	}

	/**
	 * The query puts lag first and lon second, the reverse of the parameter order. A missing
	 * handler or any other exception is ignored.
	 */
	public static void openMapBak(Context mContext, String lon, String lag) {
		try {

			Uri gmmIntentUri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
					+ lag + "," + lon);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

			mContext.startActivity(mapIntent);
		} catch (Exception e) {

		}
	}

	/**
	 * Null or non-numeric text gives 0.
	 */
	public static double parseDouble(String str) {
		double d = 0;
		try {

			d = Double.parseDouble(str);

		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * Trims, then parses. Null, non-numeric or out-of-range text is logged and gives 0, so callers
	 * cannot tell it apart from a real "0".
	 */
	public static int parseInt(String s) {

		int result = 0;
		try {
			result = Integer.parseInt(s.trim());
		} catch (Exception e) {
			FLog.e(s + "不是数字");

		}

		return result;
	}

	/**
	 * The same rules as parseInt, for long values.
	 */
	public static long parseLong(String s) {

		long result = 0;
		try {
			result = Long.parseLong(s.trim());
		} catch (Exception e) {
			FLog.e(s + "不是数字");
		}

		return result;
	}

	/**
	 * Scales degrees to whole microdegrees, truncating toward zero: "39.5" gives 39500000. Bad
	 * text parses to 0 and gives "0".
	 */
	public static String parseMapPoint(String pos) {

		return Long.toString((long) (AndroidUtil.parseDouble(pos) * 1E6));
	}

	/**
	 * 根据剩余时间值，解析出需要显示的值，<br>
	 * mm:ss 转为 m分s秒 <br>
	 * mm:00 转为 m分 <br>
	 * 00:ss 转为 s秒
	 */
	public static String parseTime(String time) {
		String result = "";
		if (TextUtils.isEmpty(time)) {
			return result;
		}
		// Needs exactly one colon, or the result is empty. Only one leading zero is stripped, and
		// a part equal to "0" or "00" is left out: "05:30" gives "5分30秒", "10:00" gives "10分",
		// "00:07" gives "7秒" and "00:00" gives the empty string.
		String[] hhMm = time.split(":");
		if (hhMm == null || hhMm.length != 2) {
			return result;
		}
		StringBuilder sb = new StringBuilder();
		if (!"0".equals(hhMm[0]) && !"00".equals(hhMm[0])) {
			if (hhMm[0].startsWith("0")) {
				sb.append(hhMm[0].substring(1) + "分");
			} else {
				sb.append(hhMm[0] + "分");
			}

		}
		if (!"0".equals(hhMm[1]) && !"00".equals(hhMm[1])) {
			if (hhMm[1].startsWith("0")) {
				sb.append(hhMm[1].substring(1) + "秒");
			} else {
				sb.append(hhMm[1] + "秒");
			}

		}
		result = sb.toString();
		return result;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
	 * context, not from an Activity.
	 */
	public static void player(String url) {
		Intent localIntent = new Intent();
		localIntent.setDataAndType(Uri.parse(url), "video/mp4");
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(localIntent);

	}

	/**
	 * The inverse of dip2px, with the same half-up rounding: 15px at density 1.5 gives 10.0 + 0.5,
	 * which is 10dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Reads until read returns zero or less, closes the input, and decodes with the default
	 * charset.
	 */
	public static String readToString(InputStream in) throws IOException {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		while ((len = in.read(b)) > 0)
			bout.write(b, 0, len);
		in.close();
		bout.close();
		return new String(bout.toByteArray());
	}

	/**
	 * Removes only one leading zero ("007" becomes "07"); null or empty becomes "0".
	 */
	public static String removeFristZero(String str) {

		if (str == null || str.equals("")) {
			str = "0";
		} else {
			if (str.indexOf("0") == 0) {

				str = str.substring(1, str.length());
			}

		}
		return str;
	}

	/**
	 * Writes the system brightness setting, then notifies the setting's URI so content observers
	 * of screen_brightness see the change.
	 */
	public static void saveBrightness(ContentResolver paramContentResolver,
			int paramInt) {
		Uri localUri = Settings.System
				.getUriFor("screen_brightness");
		Settings.System.putInt(paramContentResolver, "screen_brightness",
				paramInt);
		paramContentResolver.notifyChange(localUri, null);
	}

	/**
	 * The ObjectOutputStream is closed before toByteArray so its buffered data is written out;
	 * reading the byte stream after close is allowed. Returns null on an I/O failure, and
	 * deserialize reverses the result.
	 */
	public static byte[] serialize(Map<String, String> map) {

		byte[] data = null;
		try {
			ByteArrayOutputStream byteArrOut = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(byteArrOut);
			objOut.writeObject(map);
			objOut.close();
			byteArrOut.close();

			data = byteArrOut.toByteArray();

		} catch (IOException e) {
		}

		return data;
	}

	/**
	 * Closes the exit window early, so the next exitNumberAdd press shows the toast again instead
	 * of exiting.
	 */
	public static void setState() {

		hasTask = false;

	}

	/**
	 * 进入系统分享功能
	 */
	public static void share(Activity context, String subject, String shareTxt) {

		// A null subject falls back to "分享", and the subject is also the title of the chooser.
		if (subject == null) {

			subject = "分享";

		}

		Intent mmIntent = new Intent(Intent.ACTION_SEND);
		mmIntent.setType("text/plain");
		mmIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		mmIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);

		mmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(Intent.createChooser(mmIntent, subject));
	}

	/**
	 * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is shown
	 * hides it.
	 */
	public static void showSoftInput(Context context) {
		InputMethodManager imms = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imms != null) {

			imms.toggleSoftInput(
					InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * Gathers the distinct prices through HashMap keys and drops "0", then bubble-sorts them by
	 * their parseInt value, so "5" comes before "30". A non-integer price such as "12.5" parses as
	 * 0 and moves to the front. Prices 30, 0, 5, 30 give ["5", "30"].
	 */
	public static String[] sortPrices(ArrayList<MPlayInfo> arrayList) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		for (int i = 0; i < arrayList.size(); i++) {

			hashMap.put(arrayList.get(i).price, "");
		}

		hashMap.remove("0");

		Set s = hashMap.keySet();
		String[] strs = new String[s.size()];

		Iterator it = s.iterator();

		int num = 0;
		while (it.hasNext()) {
			strs[num] = it.next().toString();
			num++;
		}

		String str = null;
		int strInt = 0;
		int strNextInt = 0;
		for (int j = strs.length - 1; j >= 1; j--) {
			for (int i = 0; i < j; i++) {
				strInt = AndroidUtil.parseInt(strs[i]);
				strNextInt = AndroidUtil.parseInt(strs[i + 1]);

				if (strInt > strNextInt) {
					str = strs[i];
					strs[i] = strs[i + 1];
					strs[i + 1] = str;
				}
			}
		}

		return strs;
	}

	/**
	 * Returns false only when no activity handles the view intent; other exceptions reach the
	 * caller.
	 */
	public static boolean startActivityBdhd(Context mContext, String str) {
		boolean bool = true;

		PackageManager localPackageManager = mContext.getPackageManager();

		try {
			Intent it = new Intent("android.intent.action.VIEW");
			it.setData(Uri.parse("bdvideo://play/" + str));
			mContext.startActivity(it);
		} catch (ActivityNotFoundException e) {
			bool = false;
		}
		return bool;
	}

	public static boolean startActivityKuaiBo(Context mContext, String url) {
		boolean bool = false;
		PackageManager manager = mContext.getPackageManager();
		try {
			if (manager.getLaunchIntentForPackage("com.solletia.player") != null) {
				Intent qvodIntent = new Intent("QvodPlayer.VIDEO_PLAY_ACTION");
				FLog.e("startActivityKuaiBo");
				qvodIntent.setDataAndType(Uri.parse(Uri.decode(url)),
						"video/*");
				qvodIntent.putExtra("play_position", 0);

				mContext.startActivity(qvodIntent);

				bool = true;
			}

		} catch (Exception e) {
		}
		return bool;
	}

	// 多媒体短信
	public static void startSmsActivity(Activity context, String number) {
		Intent mmsIntent = new Intent(Intent.ACTION_VIEW);
		// number goes into the sms_body extra, so it fills in the message text; no recipient is
		// set.
		mmsIntent.putExtra("sms_body", number);
		mmsIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(mmsIntent);
	}

	/**
	 * Reads the body, then updates the shared application cache under the key formed by request
	 * body plus type. Returns the empty string when the response has no stream.
	 */
	public static String streamToString(Response response) {

		InputStream in = response.getmInputStream();
		if (in == null) {
			return "";
		}

		String responseBodyString = null;
		BufferedInputStream bin = new BufferedInputStream(in);

		try {

			String contentType = AndroidUtil.null2empty(response
					.getmContentType());

			// Gunzips only when the content type is exactly "gzip", ignoring case; otherwise it
			// decodes the raw bytes with the default charset.
			if ("gzip".toLowerCase().equals(contentType.toLowerCase())) {

				responseBodyString = AndroidUtil.unzip(bin);
			} else {

				responseBodyString = readToString(bin);

			}

			Map<String, String> cache = LorveNixApplication
					.getApplictionContext().mCache;
			Request request = response.getmRequest();
			String value = request.getBody() + request.getType();
			Object useCache = request
					.getParameter(SysConstants.KEY_CACHE);
			if (useCache != null) {

				// The success marker is matched as raw text. Bodies with it are stored only if the
				// cache parameter is true. Bodies without it overwrite an existing entry under the
				// same key but never create one.
				int returnCode = responseBodyString
						.indexOf("\"return_code\":10000");
				if (returnCode != -1) {

					if ((Boolean) useCache) {
						// 存储缓存
						if (cache.size() > 200) {

							// When the map holds more than 200 entries it is emptied all at once,
							// before the new entry is added.
							cache.clear();

						}

						cache.put(value, responseBodyString);
					}

				} else {
					// 如果缓存存在，则替换成新数据
					if (cache.get(value) != null) {
						cache.put(value, responseBodyString);
					}

				}

			}

			FLog.i("[BODY]:" + responseBodyString);
			responseBodyString = responseBodyString.trim();
			String replace = responseBodyString.replace("\u001a", "->");
			responseBodyString = replace;

		} catch (IOException e) {

			e.printStackTrace();
			// An I/O failure returns null, unlike the empty string returned for a missing stream.
			responseBodyString = null;
		} finally {

			try {
				bin.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return responseBodyString;

	}

	public static String streamToString(InputStream in) {
		BufferedReader br = null;

		br = new BufferedReader(new InputStreamReader(in));
		String line;
		StringBuilder sb = new StringBuilder();
		try {

			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			FLog.i("[BODY]:" + sb.toString());

			String ret = sb.toString().trim();

			String replace = ret.replace("\u001a", "->");

			return replace;

		} catch (IOException e) {

			e.printStackTrace();
		} finally {

			try {
				br.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return null;
	}

	public static String streamToString2(InputStream in) {
		try {
			byte[] buffer = new byte[1024];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataInputStream dis = new DataInputStream(in);
			int len = 0;
			while ((len = dis.read(buffer)) > 0) {
				baos.write(buffer, 0, len);

			}

			byte[] rstBuff = baos.toByteArray();
			FLog.i("[BODY-----1]:" + new String(rstBuff, "UTF-8"));
			String decompress = ZipUtil.decompress(rstBuff);

			FLog.i("[BODY]:" + decompress.toString());

			String replace = decompress.toString().replace("\u001a", "->");

			return replace;

		} catch (IOException e) {

			e.printStackTrace();
		} finally {

			try {
				in.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Per-position offsets for streamToString333: byte 10+i of a body is reduced by Rsa[i] through
	 * inzibtext.
	 */
	public static byte[] Rsa = new byte[] { 1, 3, 5, 7, 9 };

	/**
	 * Reads the whole body byte by byte, restores five bytes as noted below, inflates the result,
	 * then joins its lines as streamToString does. Returns null when there is no stream.
	 */
	public static String streamToString333(Response response) {
		InputStream in = response.getmInputStream();
		if (in == null) {
			return null;
		}

		BufferedReader br = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int ch;
		try {
			while ((ch = in.read()) != -1) {
				baos.write(ch);
			}

		} catch (IOException e1) {

			e1.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		byte[] rstBuff = baos.toByteArray();
		// 对第 10 字节起的 5 个字节按 Rsa 表还原
		if (rstBuff.length >= 10 + 5) {

			// Each position subtracts its own offset modulo 256: an offset of 3 turns 0x04 into
			// 0x01 and 0x02 into 0xFF. Bodies shorter than 15 bytes skip this and go straight to
			// the inflater.
			for (int i = 0; i < Rsa.length; i++) {

				rstBuff[10 + i] = inzibtext(rstBuff[10 + i], Rsa[i]);
			}
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(rstBuff);
		// InflaterInputStream expects zlib-wrapped deflate data; an inflate error ends reading and
		// keeps whatever was produced up to that point.
		InflaterInputStream iis = new InflaterInputStream(bais);
		ByteArrayOutputStream uncompressedBaos = new ByteArrayOutputStream();

		try {
			while ((ch = iis.read()) != -1) {
				uncompressedBaos.write(ch);
			}
		} catch (IOException e) {

			e.printStackTrace();
		}

		ByteArrayInputStream tmpBais = new ByteArrayInputStream(
				uncompressedBaos.toByteArray());
		br = new BufferedReader(new InputStreamReader(tmpBais));
		String line;
		StringBuilder sb = new StringBuilder();
		try {

			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			FLog.i("[BODY]:" + sb.toString());

			String ret = sb.toString().trim();

			String replace = ret.replace("\u001a", "->");
			ret = replace;
			if (ret != null && !ret.equals("")) {

				// This variant reads the cache flag under the numeric parameter key 129, keys the
				// cache by the request body alone, and caches only non-empty text.
				Object useCache = response.getmRequest().getParameter(129);
				if (useCache != null) {
					if ((Boolean) useCache) {
						// 存储缓存
						if (((LorveNixApplication) LorveNixApplication
								.getApplictionContext()).mCache.size() > 200) {

							((LorveNixApplication) LorveNixApplication
									.getApplictionContext()).mCache.clear();

						}

						((LorveNixApplication) LorveNixApplication
								.getApplictionContext()).mCache.put(response
								.getmRequest().getBody(), ret);
					}
				}

			}

			return ret;

		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// Logs the time elapsed since the request's "time" parameter, then resets that
			// parameter to now.
			long time = (Long) response.getmRequest().getParameter("time");
			FLog.e(response.getmRequest().getUrl()
					+ " Time:"
					+ (System.currentTimeMillis() - time)
					+ "ms");
			response.getmRequest()
					.addParameter("time", System.currentTimeMillis());
			try {
				br.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Null or non-numeric text gives 0.
	 */
	public static float string2float(String str) {

		float fl = 0;

		try {

			fl = Float.parseFloat(str);
		} catch (Exception e) {

		}
		return fl;
	}

	/**
	 * Hex of the string's default-charset bytes.
	 */
	public static String toHex(String input) {
		return toHex(input.getBytes());
	}

	/**
	 * Two upper-case hex digits per byte, so {0x0A, -1} gives "0AFF"; null gives the empty string.
	 */
	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	/**
	 * There is no catch, so a link with no handler throws to the caller.
	 */
	public static void toUrl(Context context, String str) {

		Uri localUri = Uri.parse(str);
		context.startActivity(new Intent("android.intent.action.VIEW", localUri));
	}

	public static void toast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts from the parsed date at midnight, or from the current moment when date is null, empty
	 * or unparseable. It adds day times 24 hours in milliseconds; the 24L keeps the product in
	 * long arithmetic.
	 */
	public static String todyAfter(String date, int day) {
		Date date1;
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		if ((date == null) || date.equals("")) {
		} else {
			try {
				Date d1 = df.parse(date);
				calendar.setTime(d1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		long time1 = calendar.getTimeInMillis();
		long time2 = time1 + day * 24L * 60 * 60 * 1000;
		date1 = new Date(time2);
		df.format(date1);
		return df.format(date1);
	}

	/**
	 * Adds a modulo 256: 250 + 10 = 260 wraps to 4. inzibtext reverses it.
	 */
	public static byte unzibtext(byte data, int a) {

		int itemp = data & 0x000000FF;

		byte temp;
		itemp += a;
		if (itemp > 255) {
			temp = (byte) (itemp % 256);
		} else {

			temp = (byte) itemp;
		}

		return temp;
	}

	/**
	 * Gunzips the whole stream in 1 KB reads and decodes it with the default charset. Closing the
	 * GZIP stream also closes bis.
	 */
	public static String unzip(InputStream bis) throws IOException {
		GZIPInputStream gis = new GZIPInputStream(bis);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = gis.read(buf)) > 0) {
			bos.write(buf, 0, len);
		}
		gis.close();
		bos.close();

		buf = bos.toByteArray();
		String line = new String(buf);
		return line;

	}

}
