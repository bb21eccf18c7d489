/*
 * Clicks the version row of the more-about screen, with the local server from MitavexSupport
 * answering. It checks the dialog's release notes, then checks that declining keeps the
 * new-version badge visible and leaves a file at Constant.UPDATE_VERSION. Last, it checks that the
 * history row starts HistoryActivity.
 */
package com.mitavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.view.View;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

import com.mitavex.MitavexSupport;
import com.mitavex.constant.Constant;

@RunWith(RobolectricTestRunner.class)
public class MoreAboutActivityTest {

	@Test
	public void versionCheckOffersTheNewerVersion_ignoringKeepsTheBadge() throws Exception {
		MitavexSupport.start();
		MoreAboutActivity a = Robolectric.buildActivity(MoreAboutActivity.class).setup().get();
		a.findViewById(R.id.more_about_activity_version).performClick();
		// The answer comes back asynchronously, so the test polls until a dialog has been shown.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修正播放记录，改进频道刷新", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs posted main-thread work so that the negative button's effects are in place before
		// the badge and the file are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, a.findViewById(R.id.more_about_activity_appnew).getVisibility());
		assertTrue(new File(Constant.UPDATE_VERSION).exists());
		a.findViewById(R.id.more_about_activity_history).performClick();
		assertEquals(HistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
