/*
 * Walks the channel folder screens from ShowChannelActivity down to ShFiveCnActivity, building
 * each one from the intent its parent's grid click fired. grid() finds the screen's grid in the
 * view tree, titles() waits for the grid to fill and reads the item texts, and click() taps a
 * titled item and returns the intent it started. The tests cover a full path to a video, an
 * unknown folder at each level and a refresh on returning to a screen.
 */
package com.mitavex.tyactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

import com.mitavex.MitavexSupport;
import com.mitavex.viewplay.YzPlayActivity;

@RunWith(RobolectricTestRunner.class)
public class ShowChannelActivityTest {

	/**
	 * Depth-first search of the view tree for the first GridView, giving null when there is none.
	 * A matching child is searched twice, once to test it and once to return it.
	 */
	static GridView grid(View v) {
		if (v instanceof GridView)
			return (GridView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (grid(((ViewGroup) v).getChildAt(i)) != null)
				return grid(((ViewGroup) v).getChildAt(i));
		return null;
	}

	static List<String> titles(Activity a) throws Exception {
		GridView g = grid(a.getWindow().getDecorView());
		// Waits for a non-empty grid, so it cannot be used on a folder with no items; the
		// empty-folder test below waits only for the adapter.
		TestSupport.waitFor(() -> g.getAdapter() != null && g.getCount() > 0);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getCount(); i++)
			l.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.showchannel_gridview_item_ItemText)).getText().toString());
		return l;
	}

	static Intent click(Activity a, String title) throws Exception {
		GridView g = grid(a.getWindow().getDecorView());
		// The title must be in the grid, since its index is used as the clicked position and as
		// the view to inflate.
		int i = titles(a).indexOf(title);
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void channelPathLeadsFolderByFolderToTheVideo() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		Activity a = Robolectric.buildActivity(ShowChannelActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowChannelActivity.class).putExtra("title", "纪录片")).setup().get();
		assertEquals("[自然]", titles(a).toString());
		// Each step is the folder to click and the titles the next level must show, following
		// 纪录片/自然/海洋/深海/鱼类.
		String[][] path = { { "自然", "[高山, 海洋, 森林四季, 海上日出]" }, { "海洋", "[深海]" }, { "深海", "[鱼类]" }, { "鱼类", "[深海鱼群]" } };
		for (String[] step : path) {
			Intent next = click(a, step[0]);
			// The activity class is taken from the intent, since each folder level is a different
			// activity.
			a = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			assertEquals(step[1], titles(a).toString());
		}
		assertEquals(ShFiveCnActivity.class, a.getClass());
		Intent play = click(a, "深海鱼群");
		assertEquals(YzPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(102, play.getIntExtra("video", 0));
	}

	@Test
	public void aFolderWithNoVideosShowsAnEmptyGrid() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		for (Class<? extends Activity> c : Arrays.asList(ShowChannelActivity.class, ShSecondCnActivity.class,
				ShThirdCnActivity.class, ShFourCnActivity.class, ShFiveCnActivity.class)) {
			Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)
					.putExtra("title", "沙漠").putExtra("mytitle", "纪录片/自然")).setup().get();
			GridView g = grid(a.getWindow().getDecorView());
			TestSupport.waitFor(() -> g.getAdapter() != null);
			// The class name is the assertion message, so a failure names the level.
			assertEquals(c.getSimpleName(), 0, g.getCount());
		}
	}

	@Test
	public void returningToTheScreenRefreshesItFromTheServer() throws Exception {
		// With the clock at 1000, 足球周报（修订版） is kept out of the first load.
		MitavexSupport.start().now = 1000;
		MitavexSupport.sync();
		ActivityController<ShowChannelActivity> c = Robolectric.buildActivity(ShowChannelActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowChannelActivity.class).putExtra("title", "体育")).setup();
		assertEquals("[跑步, 篮球集锦]", titles(c.get()).toString());
		MitavexSupport.server.now = Long.MAX_VALUE;
		c.pause().stop().restart().start().resume(); // Home, then back
		// Returning to the screen fetches again from the server, whose clock is now at its end, so
		// 足球周报（修订版） appears between the other two titles.
		TestSupport.waitFor(() -> titles(c.get()).size() == 3);
		assertEquals("[跑步, 足球周报（修订版）, 篮球集锦]", titles(c.get()).toString());
	}
}
