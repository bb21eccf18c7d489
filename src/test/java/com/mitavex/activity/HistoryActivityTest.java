/*
 * Plays three catalogue items through the player screen, leaving each by its back button, then
 * opens the history screen and checks that it lists the two seekable videos newest first, each
 * with its played and total time, and leaves out the live channel.
 */
package com.mitavex.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

import com.mitavex.MitavexSupport;
import com.mitavex.viewplay.YzPlayActivity;
import com.mitavex.viewplay.YzPlayActivityTest;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	/**
	 * Inflates row i with no recycled view and joins its name, played time and total time, as in
	 * 城市夜跑 00:01:00/00:02:00.
	 */
	static String row(ListView lv, int i) {
		View v = lv.getAdapter().getView(i, null, lv);
		return ((TextView) v.findViewById(R.id.history_item_name)).getText() + " " + ((TextView) v.findViewById(R.id.history_item_played)).getText()
				+ "/" + ((TextView) v.findViewById(R.id.history_item_total)).getText();
	}

	@Test
	public void historyListsThePlaysLatestFirstButNotTheLiveOne() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		// Each pair is a video id and a seek in per-mille. On the 120000 ms duration, 500 gives
		// 60000 ms for 201 and 250 gives 30000 ms for 104, which is why 104's row reads 00:00:30.
		for (int[] p : new int[][] { { 201, 500 }, { 104, 250 } }) {
			YzPlayActivity a = YzPlayActivityTest.play(p[0]);
			YzPlayActivityTest.prepareAndSeek(a, p[1]);
			a.findViewById(R.id.yz_playview_back).performClick();
			Thread.sleep(5); // the next play's time is later
		}
		YzPlayActivityTest.play(301).findViewById(R.id.yz_playview_back).performClick();
		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView lv = (ListView) h.findViewById(R.id.history_lv);
		// The list fills later, so the test polls until it holds exactly two rows, which also
		// shows that play 301 was left out.
		TestSupport.waitFor(() -> lv.getCount() == 2);
		assertEquals("森林四季 00:00:30/00:02:00", row(lv, 0));
		assertEquals("城市夜跑 00:01:00/00:02:00", row(lv, 1));
	}
}
