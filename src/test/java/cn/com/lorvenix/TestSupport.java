package cn.com.lorvenix;

import static org.junit.Assert.assertTrue;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiManager;

import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.player.R;

import standin.ContentServer;

/** Starts the content stand-in on the port that the nav asset names, and waits for the app's background work. */
public class TestSupport {

	public static ContentServer server;

	public static synchronized ContentServer startServer() throws Exception {
		if (server == null) {
			try {
				server = ContentServer.start(8088);
			} catch (BindException e) {
				// another Robolectric sandbox of this JVM started it already
			}
		}
		return server;
	}

	/** Runs the main looper until the condition holds (the app's requests run on their own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Texts of the shown film titles (TextViews with id title) under v, in screen order. */
	public static List<String> titles(View v) {
		return texts(v, R.id.title);
	}

	/** Texts of the shown TextViews with this id under v, in screen order. */
	public static List<String> texts(View v, int id) {
		List<String> l = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return l;
		}
		if (v.getId() == id && v instanceof TextView) {
			l.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			l.addAll(texts(((ViewGroup) v).getChildAt(i), id));
		}
		return l;
	}

	/** The server, mounted external storage with free space, and a new DownLoadLogic: where the download screens start. */
	public static void startDownloads() throws Exception {
		startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		restartDownLoadLogic();
	}

	/**
	 * Takes the download float window (a singleton that a download shows) down within the test. Robolectric clears
	 * the main looper between tests, so a window left up would fail to close in the next test.
	 */
	public static void closeFloatView() {
		FloatView.getInstance().dismiss();
		ShadowLooper.idleMainLooper();
	}

	/** A new DownLoadLogic, as after a process start: it reads the download table again. */
	public static void restartDownLoadLogic() throws Exception {
		java.lang.reflect.Field f = cn.com.lorvenix.android.logic.DownLoadLogic.class.getDeclaredField("downLoadLogic");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Robolectric's WifiLock has no binder, so its toString (DownLoadLogic logs the lock) would throw. */
	@Implements(WifiManager.WifiLock.class)
	public static class WifiLockShadow extends ShadowWifiManager.ShadowWifiLock {
		@Implementation
		public String toString() {
			return "WifiLock";
		}
	}
}
