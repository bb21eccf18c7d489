/*
 * Tests the app-update flow against the content server. A newer server version makes HomeActivity
 * open UpdateActivity, which downloads the package, offers to install it and posts a notification.
 * A manual check with no newer version shows only a toast. Ignoring a version hides that version
 * alone. A failed download leaves a retry button.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.service.DownLoadService;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	@Test
	public void newerServerVersionOpensUpdateThatDownloadsAndInstalls() throws Exception {
		// startServer returns a handle whose d field holds the server's JSON; the test expects
		// version 2 to count as newer. The finally block sets it back to 0, so later tests that
		// start the server see no update.
		JSONObject config = TestSupport.startServer().d.getJSONObject("config");
		config.put("dp_versioncode", "2");
		try {
			// DownLoadService is created and started by hand (flags 0, startId 1) so the download
			// has a running service.
			Robolectric.buildService(DownLoadService.class).create().startCommand(0, 1);
			Robolectric.buildActivity(HomeActivity.class).setup();
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			// A one-element array lets the lambda keep the intent. Each poll takes the next
			// started activity, so other screens that home starts are skipped until UpdateActivity
			// appears.
			final Intent[] open = new Intent[1];
			TestSupport.waitFor(() -> (open[0] = app.getNextStartedActivity()) != null
					&& open[0].getComponent().getClassName().equals(UpdateActivity.class.getName()));
			assertEquals(2, open[0].getIntExtra("version", 0));
			UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class, open[0]).setup().get();
			assertEquals("观影大片 1.0\n\n测试服务器", ((TextView) u.findViewById(R.id.updateValue)).getText().toString());
			u.findViewById(R.id.updateload_ok).performClick();
			TestSupport.waitFor(() -> shadowOf(u).peekNextStartedActivity() != null);
			Intent install = shadowOf(u).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded file is expected to be 65536 bytes.
			assertEquals(65536, new File(install.getData().getPath()).length());
			Notification done = shadowOf((NotificationManager) u.getSystemService(Context.NOTIFICATION_SERVICE))
					.getAllNotifications().get(0);
			assertEquals("下载完成", done.tickerText);
			// The completion notification opens the same file as the install intent.
			assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
		} finally {
			config.put("dp_versioncode", "0");
		}
	}

	@Test
	public void manualCheckWithoutNewerVersionOnlySaysSo() {
		OptionActivity o = Robolectric.buildActivity(OptionActivity.class).setup().get();
		o.findViewById(R.id.linear_version).performClick();
		assertEquals("当前已是最新版本无需更新。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(o).getNextStartedActivity());
	}

	@Test
	public void ignoredVersionIsNotOfferedAgain() {
		UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("version", 2)).setup().get();
		((CheckBox) u.findViewById(R.id.updateload_check)).setChecked(true);
		u.findViewById(R.id.updateload_cancel).performClick();
		// After version 2 is ignored, only 2 is skipped and 3 is still offered.
		assertFalse(AndroidUtil.needUpdate("2"));
		assertTrue(AndroidUtil.needUpdate("3"));
	}

	@Test
	public void failedDownloadLeavesARetryButton() throws Exception {
		((LorveNixApplication) RuntimeEnvironment.getApplication()).setValue("dp_updateaddress", "http://127.0.0.1:1/app.apk");
		UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		Button ok = (Button) u.findViewById(R.id.updateload_ok);
		ok.performClick();
		// The failed download changes the button to 重新下载, leaves it enabled and shows cancel.
		TestSupport.waitFor(() -> "重新下载".equals(ok.getText().toString()));
		assertTrue(ok.isEnabled());
		assertEquals(View.VISIBLE, u.findViewById(R.id.updateload_cancel).getVisibility());
	}
}
