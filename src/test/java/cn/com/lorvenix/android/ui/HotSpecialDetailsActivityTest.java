/*
 * Robolectric test of HotSpecialDetailsActivity. Given a special's id, name and title, it shows
 * the name as the screen title, the title in a list header and the special's films. Tapping a film
 * opens its detail with the special's id as movietype.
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

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class HotSpecialDetailsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void specialFilmsOpenWithTheSpecialAsType() throws Exception {
		Intent i = new Intent().putExtra("id", "501").putExtra("name", "周远作品集").putExtra("title", "导演周远的动作片");
		HotSpecialDetailsActivity a = Robolectric.buildActivity(HotSpecialDetailsActivity.class, i).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.movie_list);
		// The films load asynchronously; the first title appearing means the list is filled.
		TestSupport.waitFor(() -> !TestSupport.texts(list, R.id.text_title).isEmpty());
		assertEquals("周远作品集", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		assertEquals("导演周远的动作片", ((TextView) list.findViewById(R.id.hot_special_title)).getText().toString());
		assertEquals(Arrays.asList("星河守望者", "极速追击"), TestSupport.texts(list, R.id.text_title).subList(0, 2));
		// Removing the header views from the count leaves the special's three films.
		assertEquals(3, list.getCount() - list.getHeaderViewsCount());
		// Positions include header views, so position 2 lands on a film row; it opens film 1003
		// and passes 501 as movietype.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("movieId"));
		assertEquals("501", next.getStringExtra("movietype"));
	}
}
