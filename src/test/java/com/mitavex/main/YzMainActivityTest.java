/*
 * Tests the main category grid against the local server. open() walks Launch, WelCome and the main
 * screen, then waits until the grid has its four categories and the server has logged two
 * requests. The server's now field decides which catalogue entries it serves, and its times list
 * records the time each request asked from. The tests shift now and read times to check the first
 * load, the pull-down refresh, the pull-up and the update offer on a later run.
 */
package com.mitavex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitavex.MitavexSupport;
import com.mitavex.launch.Launch;
import com.mitavex.launch.WelCome;

import standin.MitavexServer;

@RunWith(RobolectricTestRunner.class)
public class YzMainActivityTest {

	static PullToRefreshGridView open() throws Exception {
		Launch l = Robolectric.buildActivity(Launch.class).setup().get();
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		WelCome w = Robolectric.buildActivity(WelCome.class, shadowOf(l).getNextStartedActivity()).setup().get();
		w.findViewById(R.id.try_account_btn).performClick();
		YzMainActivity a = Robolectric.buildActivity(YzMainActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		PullToRefreshGridView p = (PullToRefreshGridView) a.findViewById(R.id.yzvideo_main_MyGridView);
		TestSupport.waitFor(() -> p.getRefreshableView().getCount() == 4 && MitavexSupport.server.times.size() == 2); // and the refresh that follows
		return p;
	}

	/** The category's name and first title as its cell shows them. */
	static String cell(GridView g, String category) {
		// Searches every cell by title and gives null when no category has that name, so a missing
		// category fails the equality checks below instead of throwing.
		for (int i = 0; i < g.getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			String t = ((TextView) v.findViewById(R.id.channel_gridview_item_title)).getText().toString();
			if (t.equals(category))
				return t + ":" + ((TextView) v.findViewById(R.id.channel_gridview_item_fristtitle)).getText();
		}
		return null;
	}

	@Test
	public void gridShowsTheCataloguesCategories_pullDownBringsTheChanges() throws Exception {
		MitavexServer s = MitavexSupport.start();
		// With the server's clock at 1000, entries it dates later are held back, so the first load
		// lacks the newer 纪录片 title.
		s.now = 1000;
		PullToRefreshGridView p = open();
		assertEquals("[0, 1000]", s.times.toString()); // the refresh asks for changes since the first answer's ut
		GridView g = p.getRefreshableView();
		assertNotEquals("纪录片:森林四季", cell(g, "纪录片")); // not yet published
		// Moving the clock to the end makes every entry current, and the pull-down then fetches
		// what changed since the last answer.
		s.now = Long.MAX_VALUE;
		MitavexSupport.pull(p, true);
		TestSupport.waitFor(() -> "纪录片:森林四季".equals(cell(g, "纪录片")));
		// The count stays at 4 because the changes replace titles inside existing categories
		// rather than adding cells.
		assertEquals("体育:足球周报（修订版）", cell(g, "体育"));
		assertEquals(4, g.getCount());
	}

	@Test
	public void pullUpSaysThereAreNoMoreCategories() throws Exception {
		MitavexSupport.start();
		MitavexSupport.pull(open(), false);
		TestSupport.waitFor(() -> "没有更多分类了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void laterRunOffersTheNewerVersion_downloadsIt_andRefusesAnUnsignedFile() throws Exception {
		MitavexSupport.start();
		open();
		// open() has already handled the first run, so this second Launch leads straight to the
		// main screen, and it is this run that shows the update dialog.
		Launch l = Robolectric.buildActivity(Launch.class).setup().get();
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		YzMainActivity a = Robolectric.buildActivity(YzMainActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修正播放记录，改进频道刷新", shadowOf(d).getMessage().toString());
		// Accepting starts the download; the file arrives whole but is refused, and the failure
		// toast reports the refusal.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		ProgressDialog pd = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pd.getMax(), pd.getProgress()); // the whole file came
		assertTrue(pd.getMax() > 0);
		// No installer activity was started, and the refused file was not left in the cache
		// directory.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(new File(a.getCacheDir(), "update.apk").exists());
	}
}
