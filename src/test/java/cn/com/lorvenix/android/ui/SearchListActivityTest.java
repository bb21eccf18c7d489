/*
 * Checks the keyword search results screen against the content server that TestSupport starts. A
 * matching keyword lists its films, and tapping one opens MovieDetailActivity with that film's id.
 * A keyword with no match shows a note and fills the list with suggestions instead.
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
import android.view.View;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Results load asynchronously, so the helper waits until the list shows at least one title;
	 * both cases fill the list, the no-match case with suggestions.
	 */
	private SearchListActivity search(String keyword) throws Exception {
		Intent i = new Intent().putExtra("keyword", keyword);
		final SearchListActivity a = Robolectric.buildActivity(SearchListActivity.class, i).setup().get();
		TestSupport.waitFor(() -> !TestSupport.titles(a.findViewById(R.id.movie_list)).isEmpty());
		return a;
	}

	@Test
	public void keywordShowsMatchingFilmsAndOpensOne() throws Exception {
		// The keyword is echoed as the screen title, and the no-match tip stays hidden when there
		// are results.
		SearchListActivity a = search("周远");
		assertEquals("周远", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.tip_msg).getVisibility());
		assertEquals(Arrays.asList("极速追击", "星河守望者", "烈焰突围"), TestSupport.titles(a.findViewById(R.id.movie_list)));
		// stage_photo_bg_1 resolves to the first cell in the list, which is 极速追击, and the server
		// data gives that film the id 1003.
		a.findViewById(R.id.movie_list).findViewById(R.id.stage_photo_bg_1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("movieId"));
	}

	@Test
	public void unknownKeywordShowsNoteAndSuggestions() throws Exception {
		SearchListActivity a = search("zzqx");
		TextView tip = (TextView) a.findViewById(R.id.tip_msg);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("没有符合条件的数据", tip.getText().toString());
		// Even with no match, six suggested titles appear under the visible tip.
		assertEquals(6, TestSupport.titles(a.findViewById(R.id.movie_list)).size());
	}
}
