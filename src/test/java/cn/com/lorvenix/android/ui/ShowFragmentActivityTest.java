package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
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
		list.setSelection(list.getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
		list.findViewById(R.id.stage_photo_bg_1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("movieId"));
		assertEquals("38", next.getStringExtra("movietype"));
	}
}
