/*
 * Walks the first-run path from Launch through WelCome to the main screen in Robolectric and
 * prints one line per category cell, so its output follows the catalogue the local server serves.
 */
package com.mitavex.launch;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mitavex.MitavexSupport;
import com.mitavex.main.YzMainActivity;

/** For the README: starts the stand-in and the sub-app from Launch, and prints what its main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRun {

	@Test
	public void run() throws Exception {
		MitavexSupport.start();
		Launch l = Robolectric.buildActivity(Launch.class).setup().get();
		// Advances the main looper's clock by 1100 ms so that a start which Launch schedules
		// within that time has run.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(l).getNextStartedActivity();
		System.out.println("Launch -> " + next.getComponent().getShortClassName() + " (first run), its button -> main screen");
		// WelCome is built from the very intent Launch sent, so any extras on that intent reach
		// it.
		WelCome w = Robolectric.buildActivity(WelCome.class, next).setup().get();
		w.findViewById(R.id.try_account_btn).performClick();
		YzMainActivity a = Robolectric.buildActivity(YzMainActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		GridView g = ((PullToRefreshGridView) a.findViewById(R.id.yzvideo_main_MyGridView)).getRefreshableView();
		// Categories arrive asynchronously, so the test waits for at least one cell before reading
		// the grid.
		TestSupport.waitFor(() -> g.getCount() > 0);
		System.out.println(a.getClass().getSimpleName() + ": " + g.getCount() + " categories");
		int[] ids = { R.id.channel_gridview_item_title, R.id.channel_gridview_item_fristtitle, R.id.channel_gridview_item_secondtitle,
				R.id.channel_gridview_item_thirdtitle };
		for (int i = 0; i < g.getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			StringBuilder sb = new StringBuilder("  ");
			for (int id : ids)
				sb.append(((TextView) v.findViewById(id)).getText()).append(id == ids[0] ? ": " : " | ");
			System.out.println(sb);
		}
	}
}
