/*
 * Tests notice polling: it waits for the poll made at app start, then changes the server's JSON to
 * a 5-minute interval and adds a fourth notice. A connectivity broadcast triggers a new poll, and
 * the test checks the four notifications and the next alarm time. The finally block restores the
 * shared JSON.
 */
package cn.com.lorvenix.android.logic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.receiver.ConnectionChangeReceiver;

@RunWith(RobolectricTestRunner.class)
public class OffLineLogicTest {

	@Test
	public void noticesArePolledShownEachWithItsOwnTargetAndTheServersIntervalKept() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		OffLineLogic logic = LogicMgr.getOffLineLogic();
		// the poll of the app's start is over (failed, or showed all)
		TestSupport.waitFor(() -> alarms.peekNextScheduledAlarm() != null && (nm.size() == 0 || "3".equals(logic.getLastmessId())));
		// Later tests in this JVM see these edits to d, hence the restore in finally.
		JSONObject d = TestSupport.startServer().d;
		d.put("interval", 5);
		// a second notice of one type keeps its own film
		d.getJSONArray("notices").put(new JSONObject().put("id", 4).put("type", "movie").put("text", "新片上线：雾城往事").put("movie", "1002"));
		try {
			new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// 5 from the server must put the next alarm within 6 minutes, which the check takes as
			// minutes, unlike the 60 restored later.
			TestSupport.waitFor(() -> nm.size() == 4 && "4".equals(logic.getLastmessId()) && alarms.peekNextScheduledAlarm().triggerAtTime < System.currentTimeMillis() + 6 * 60000);
			Set<String> shown = new HashSet<String>();
			for (Notification n : nm.getAllNotifications()) {
				Intent i = shadowOf(n.contentIntent).getSavedIntent();
				shown.add(i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
						+ " " + i.getStringExtra(i.hasExtra("movieId") ? "movieId" : i.hasExtra("url") ? "url" : "INTENT_KEY_URL").replaceAll("^http://[^/]*/", ""));
			}
			assertEquals(new HashSet<String>(Arrays.asList("GuideActivity 观影快报：本周片单 page/news/2", "MovieDetailActivity 新片上线：北方的信 1005", "MovieDetailActivity 新片上线：雾城往事 1002",
					"PlayerActivity 抢先看：极速追击预告 media/trailer/1003-1.mp4")), shown);
		} finally {
			d.put("interval", 60);
			// Index 3 is the notice added above, after the server's three.
			d.getJSONArray("notices").remove(3);
		}
	}
}
