/*
 * ShowFragmentActivity hosts whichever fragment class its "fragment" extra names. These tests open
 * three of them against the content server: HomeFragment's more-list with paging,
 * HotSpecialFragment's list of specials, and MovieTileFragment with its area, order and year
 * popups. Each test checks the rows the server returns and the intent a tap starts.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.HomeFragment;
import cn.com.lorvenix.android.ui.Fragment.HotSpecialFragment;
import cn.com.lorvenix.android.ui.Fragment.MovieTileFragment;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class ShowFragmentActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * extras are key/value pairs. For example, show(X, "title", "观影推荐", "maintype", "38") adds two
	 * extras; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private ShowFragmentActivity show(Class<?> fragment, String... extras) {
		Intent i = new Intent().putExtra("fragment", fragment.getName());
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(ShowFragmentActivity.class, i).setup().get();
	}

	@Test
	public void moreListShowsFilmsOfMainTypeAndPagesToTheEnd() throws Exception {
		ShowFragmentActivity a = show(HomeFragment.class, "title", "观影推荐", "maintype", "38");
		final ListView list = (ListView) a.findViewById(R.id.movie_list);
		TestSupport.waitFor(() -> !TestSupport.titles(list).isEmpty());
		assertEquals("观影推荐", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("雾城往事", "星河守望者", "第七站台"), TestSupport.titles(list).subList(0, 3));
		// scrolled to the end: the next page (offset 12) is empty, so paging stops and the rows stay
		assertEquals(1, list.getFooterViewsCount());
		// The test selects the last row, runs pending main-loop work so the selection takes
		// effect, and then fires the idle scroll state by hand, because no real scroll happens.
		// This is what makes the fragment request the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer goes once the empty next page arrives. The adapter count then still includes
		// headers, so subtracting them leaves four film rows.
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
		list.findViewById(R.id.stage_photo_bg_1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("movieId"));
		// The maintype extra is passed on as movietype to the detail page.
		assertEquals("38", next.getStringExtra("movietype"));
	}

	@Test
	public void specialsOpenTheirDetails() throws Exception {
		ShowFragmentActivity a = show(HotSpecialFragment.class);
		final ListView list = (ListView) a.findViewById(R.id.movie_list);
		TestSupport.waitFor(() -> !TestSupport.texts(list, R.id.text_title).isEmpty());
		assertEquals("热门专辑", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("播放排行", "高分佳作", "周远作品集"), TestSupport.texts(list, R.id.text_title).subList(0, 3));
		// A special's comment lists its films joined by slashes, with a leading dash and a
		// trailing newline and dots.
		assertEquals("-星河守望者/极速追击/烈焰突围\n......", TestSupport.texts(list, R.id.text_comment).get(2));
		assertEquals(4, list.getCount() - list.getHeaderViewsCount());
		// Position 3 is the row this test expects to open 周远作品集, whose id, name and title travel
		// as extras.
		list.performItemClick(null, 3, 3);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HotSpecialDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("501", next.getStringExtra("id"));
		assertEquals("周远作品集", next.getStringExtra("name"));
		assertEquals("导演周远的动作片", next.getStringExtra("title"));
	}

	/**
	 * pick opens the popup for an option view and clicks every entry equal to item; if nothing
	 * matches, nothing is clicked.
	 */
	private void pick(ShowFragmentActivity a, int option, String item) {
		a.findViewById(option).performClick();
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView l = (ListView) w.getContentView().findViewById(R.id.type_list);
		for (int i = 0; i < l.getCount(); i++)
			if (item.equals(l.getAdapter().getItem(i)))
				l.performItemClick(null, i, i);
	}

	@Test
	public void typeListReloadsOnEachFilter() throws Exception {
		final ShowFragmentActivity a = show(MovieTileFragment.class, "type", "动作");
		final ListView list = (ListView) a.findViewById(R.id.movie_list);
		// The test also waits for the cached movie types, since the filter popups are filled from
		// them.
		TestSupport.waitFor(() -> TestSupport.titles(list).size() == 4 && LogicMgr.getChannelLogic().getMovieTypeFromCache() != null);
		assertEquals(Arrays.asList("星河守望者", "极速追击", "边境战线", "烈焰突围"), TestSupport.titles(list));
		// Each pick reloads the list with the filters chosen so far. Area 美国 drops 边境战线, order
		// 最受好评 moves 烈焰突围 to second place, and year 2010 leaves no film, so the tip appears.
		pick(a, R.id.text_area, "美国");
		TestSupport.waitFor(() -> TestSupport.titles(list).size() == 3);
		assertEquals("美国", ((TextView) a.findViewById(R.id.area)).getText().toString());
		assertEquals(Arrays.asList("星河守望者", "极速追击", "烈焰突围"), TestSupport.titles(list));
		pick(a, R.id.text_order, "最受好评");
		TestSupport.waitFor(() -> TestSupport.titles(list).indexOf("烈焰突围") == 1);
		assertEquals(Arrays.asList("星河守望者", "烈焰突围", "极速追击"), TestSupport.titles(list));
		pick(a, R.id.text_time, "2010");
		TestSupport.waitFor(() -> a.findViewById(R.id.tip_msg).getVisibility() == View.VISIBLE);
		assertEquals("很遗憾，没找到您输入的影片。", ((TextView) a.findViewById(R.id.tip_msg)).getText().toString());
	}
}
