/*
 * Robolectric tests of the channel grid on home pager page 1. Subscribing to types and specials in
 * ChannelActivity adds tiles that open their lists, dragging reorders tiles and saves the order, a
 * renamed main type replaces its saved entry, and the add tile returns after edit mode.
 * Subscriptions persist in the app's data dir, so @Before first removes every non-main channel.
 * Helpers drive the grid with synthetic touch events at tile centres and read the saved order
 * through a fresh ChannelLogic started from disk.
 */
package cn.com.lorvenix.android.ui;

import static cn.com.lorvenix.android.ui.HomeActivityTest.next;
import static cn.com.lorvenix.android.ui.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.logic.ChannelLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.MovieTileFragment;
import cn.com.lorvenix.android.ui.view.DraggableGridView;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {

	/** Drops the subscriptions that earlier runs saved in the app's data dir. */
	@Before
	public void unsubscribeAll() {
		// The loop walks a copy of the channel list, so removing channels does not disturb the
		// iteration.
		ChannelLogic l = LogicMgr.getChannelLogic();
		for (SpecialInfo s : new ArrayList<SpecialInfo>(l.getChannel()))
			if (!"main".equals(s.getType()))
				l.removeChannel(s);
	}

	private DraggableGridView grid() throws Exception {
		DraggableGridView g = (DraggableGridView) HomeActivityTest.page(1).findViewById(R.id.content);
		// Advances the main looper 600 ms so the grid's posted work runs before tiles are counted
		// or touched.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return g;
	}

	/** In the subscription centre, opens top row n and ticks the row showing s. */
	private void subscribe(int n, final String s) throws Exception {
		ChannelActivity c = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		// Row n of the top list picks the category; its entries then load asynchronously into
		// content2.
		shadowOf((ListView) c.findViewById(R.id.content)).performItemClick(n);
		final ListView rows = (ListView) c.findViewById(R.id.content2);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(rows, s) != null;
			}
		});
		View row = text(rows, s);
		// text() may return a TextView nested inside the row. Climbing to the list's direct child
		// gives the row view whose position performItemClick needs.
		while (row.getParent() != rows)
			row = (View) row.getParent();
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		// Lets the subscription's posted updates reach the grid before the caller inspects it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static String title(DraggableGridView g, int i) {
		return ((TextView) g.getChildAt(i).findViewById(R.id.title)).getText().toString();
	}

	private static void touch(DraggableGridView g, int action, int tile) {
		View t = g.getChildAt(tile);
		long now = SystemClock.uptimeMillis();
		// The event lands at the tile's centre, taken from its layout bounds, so the grid
		// hit-tests the intended tile.
		g.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (t.getLeft() + t.getRight()) / 2, (t.getTop() + t.getBottom()) / 2, 0));
	}

	private static void tap(DraggableGridView g, int tile) {
		// A down followed at once by an up stays under the long-press timeout, so it counts as a
		// tap, not a drag.
		touch(g, MotionEvent.ACTION_DOWN, tile);
		touch(g, MotionEvent.ACTION_UP, tile);
	}

	@Test
	public void subscribedTypeAndSpecialBecomeTilesThatOpenTheirLists() throws Exception {
		DraggableGridView g = grid();
		// Before any subscription there are the three main tiles plus the add tile at index 3,
		// which opens ChannelActivity.
		assertEquals(4, g.getChildCount());
		tap(g, 3);
		next(ChannelActivity.class.getName());
		subscribe(0, "动作");
		subscribe(1, "周远作品集");
		// The new tiles go in before the add tile: the type at 3, the special at 4, and the add
		// tile moves to 5.
		assertEquals(6, g.getChildCount());
		assertEquals("动作", title(g, 3));
		assertEquals("周远作品集", title(g, 4));
		assertEquals(View.VISIBLE, g.getChildAt(4).findViewById(R.id.hot).getVisibility());
		tap(g, 3);
		assertEquals(MovieTileFragment.class.getName(), next(ShowFragmentActivity.class.getName()).getStringExtra("fragment"));
		tap(g, 4);
		// A special tile opens the special's detail screen with its id, 501.
		assertEquals("501", next(HotSpecialDetailsActivity.class.getName()).getStringExtra("id"));
	}

	@Test
	public void draggingATileMovesItAndTheOrderIsSaved() throws Exception {
		DraggableGridView g = grid();
		subscribe(0, "动作");
		subscribe(0, "喜剧");
		touch(g, MotionEvent.ACTION_DOWN, 3);
		// Holding past the long-press timeout starts a drag; moving onto tile 4 and releasing
		// there swaps the two tiles.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 10, TimeUnit.MILLISECONDS);
		touch(g, MotionEvent.ACTION_MOVE, 4);
		touch(g, MotionEvent.ACTION_UP, 4);
		assertEquals("喜剧", title(g, 3));
		assertEquals("动作", title(g, 4));
		// A new ChannelLogic reads the order back from disk, so finding the moved type at index 4
		// proves the order was saved, not just shown.
		ChannelLogic saved = new ChannelLogic();
		saved.start();
		assertEquals("动作", saved.getChannel().get(4).getSpecialtype());
	}

	/** The channel titles that the next start of the app loads. */
	private static String savedTitles() {
		ChannelLogic saved = new ChannelLogic();
		saved.start();
		ArrayList<String> l = new ArrayList<String>();
		for (SpecialInfo c : saved.getChannel())
			l.add(c.getSpecialtype());
		return l.toString();
	}

	@Test
	public void renamedMainTypeLeavesNoOldTileBehind() throws Exception {
		grid();
		subscribe(0, "动作");
		// Renames the third main type in the server's data; getMovieTypes(false) then refetches.
		// The saved list must show the new name in the same place, with no leftover entry under
		// the old name.
		JSONObject third = TestSupport.server.d.getJSONArray("mainTypes").getJSONObject(2);
		third.put("name", "好莱坞新片");
		try {
			LogicMgr.getChannelLogic().getMovieTypes(false);
			// Polls because the refetch and save are asynchronous.
			TestSupport.waitFor(() -> savedTitles().equals("[观影推荐, 最新预告, 好莱坞新片, 动作]"));
		} finally {
			// Restores the name and waits for it to be saved again, so later tests start from the
			// original channels even if the check above fails.
			third.put("name", "好莱坞大片");
			LogicMgr.getChannelLogic().getMovieTypes(false);
			TestSupport.waitFor(() -> savedTitles().equals("[观影推荐, 最新预告, 好莱坞大片, 动作]"));
		}
	}

	@Test
	public void addTileComesBackWhenEditingEnds() throws Exception {
		DraggableGridView g = grid();
		subscribe(0, "动作");
		View edit = ((View) g.getParent()).findViewById(R.id.edit);
		// The first click enters edit mode, where each tile's del button removes its subscription;
		// the second click ends editing.
		edit.performClick();
		g.getChildAt(3).findViewById(R.id.del).performClick();
		ShadowLooper.idleMainLooper();
		edit.performClick();
		ShadowLooper.idleMainLooper();
		// With the only subscription deleted, the grid is back to the main tiles plus the add
		// tile, and tile 3 again opens ChannelActivity.
		assertEquals(4, g.getChildCount());
		tap(g, 3);
		next(ChannelActivity.class.getName());
	}
}
