/*
 * Tests the search start screen against the content server. Hot-word taps route by each word's
 * type: a search list, a film detail page or a special's page. The typed search box refuses empty
 * input. The filter screen that the title button opens narrows films by type and then by area.
 * Every test starts from a fresh SearchMovieActivity built in setUp.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.ui.Fragment.SearchMovieByKeyWord;
import cn.com.lorvenix.android.ui.Fragment.SearchMovieByOther;
import cn.com.lorvenix.javacore.v11.models.KeyWordsInfo;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class SearchMovieActivityTest {

	private SearchMovieActivity a;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		a = Robolectric.buildActivity(SearchMovieActivity.class).setup().get();
	}

	@Test
	public void hotWordTapOpensWhatItsTypeSays() throws Exception {
		final ViewGroup flow = (ViewGroup) a.findViewById(R.id.key_list);
		// The fragment in fragment_layout supplies the hot words, and calling its onFling is how a
		// new batch is requested.
		SearchMovieByKeyWord f = (SearchMovieByKeyWord) a.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
		Set<String> seen = new HashSet<String>();
		// The loop keeps requesting batches until all three types have been tapped, but stops
		// after 30 rounds so that a missing type fails the final assertion instead of looping
		// forever. The fling in the update clause runs only after each batch has been checked.
		for (int n = 0; n < 30 && seen.size() < 3; n++, f.onFling(null, null, 0, 0)) {
			// Each batch is expected to hold exactly eight words.
			TestSupport.waitFor(() -> flow.getChildCount() == 8);
			for (int i = 0; i < flow.getChildCount(); i++) {
				TextView v = (TextView) flow.getChildAt(i);
				// Each word view carries its KeyWordsInfo as its tag, so the view's text can be
				// checked against the tab name.
				KeyWordsInfo k = (KeyWordsInfo) v.getTag();
				assertEquals(k.getTabName(), v.getText().toString());
				v.performClick();
				Intent next = shadowOf(a).getNextStartedActivity();
				seen.add(k.getmType());
				String to = next.getComponent().getClassName();
				// Type 0 searches by the word's name, type 1 opens the film with the word's id,
				// and any other type opens a special with the hotword flag set.
				if (k.getmType().equals("0")) {
					// Joining the class name and the extra into one string makes a single
					// assertion show both values when either is wrong.
					assertEquals(SearchListActivity.class.getName() + " " + k.getTabName(), to + " " + next.getStringExtra("keyword"));
				} else if (k.getmType().equals("1")) {
					assertEquals(MovieDetailActivity.class.getName() + " " + k.getTabId(), to + " " + next.getStringExtra("movieId"));
				} else {
					assertEquals(HotSpecialDetailsActivity.class.getName() + " " + k.getTabId(), to + " " + next.getStringExtra("id"));
					assertTrue(next.getBooleanExtra("hotword", false));
				}
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("0", "1", "2")), seen);
	}

	@Test
	public void typedKeywordSearchesAndEmptyIsRefused() throws Exception {
		// With the input empty, the tap starts nothing and only shows a toast.
		a.findViewById(R.id.submit).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("没有填写搜索内容哦", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.search_input)).setText("科幻");
		a.findViewById(R.id.submit).performClick();
		assertEquals("科幻", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	public void filterSearchShowsFilmsOfTheChosenTypeAndArea() throws Exception {
		a.findViewById(R.id.right_title_button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The title button opens ShowFragmentActivity, naming SearchMovieByOther in the fragment
		// extra; that activity is then built from the same intent.
		assertEquals(SearchMovieByOther.class.getName(), i.getStringExtra("fragment"));
		final ShowFragmentActivity s = Robolectric.buildActivity(ShowFragmentActivity.class, i).setup().get();
		// Type buttons are found by their tag text. 科幻 lists three films, and adding the area 美国
		// drops 深海回声, so the two filters combine.
		s.findViewById(R.id.type_layout).findViewWithTag("科幻").performClick();
		TestSupport.waitFor(() -> TestSupport.titles(s.findViewById(R.id.search_list)).size() == 3);
		assertEquals(Arrays.asList("星河守望者", "深海回声", "机器之心"), TestSupport.titles(s.findViewById(R.id.search_list)));
		s.findViewById(R.id.are_layout).findViewWithTag("美国").performClick();
		TestSupport.waitFor(() -> TestSupport.titles(s.findViewById(R.id.search_list)).size() == 2);
		assertEquals(Arrays.asList("星河守望者", "机器之心"), TestSupport.titles(s.findViewById(R.id.search_list)));
	}
}
