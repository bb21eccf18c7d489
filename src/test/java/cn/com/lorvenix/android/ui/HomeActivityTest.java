/*
 * Robolectric tests of HomeActivity. Page 0 shows sections, films and a banner loaded from the
 * content server. Taps on films, section headers, banner items, menu rows and the title button
 * start the matching screens. When the server is down, the page shows a retry that loads it. The
 * static helpers are also used by ChannelFragmentTest: page() starts the server and the activity
 * and stores the activity in the static home, which next() reads, so page() must run before
 * next().
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.HomeFragment;
import cn.com.lorvenix.android.ui.view.ViewFlow;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.player.R;
import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Set by page(); next() reads the intents this activity started.
	 */
	static HomeActivity home;

	/** Starts HomeActivity and returns the root view of the fragment on pager page n. */
	static View page(int n) throws Exception {
		TestSupport.startServer();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The support FragmentPagerAdapter tags its fragments "android:switcher:<pager
		// id>:<position>", so this tag finds the fragment on page n.
		return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content + ":" + n).getView();
	}

	/** The TextView showing s under root, or null. */
	static TextView text(View root, String s) {
		// Searches depth-first: the root itself, then each child in order; the first match wins.
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = text(((ViewGroup) root).getChildAt(i), s);
			if (t != null)
				return t;
		}
		return null;
	}

	static Intent next(String screen) {
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(screen, i.getComponent().getClassName());
		return i;
	}

	/** Whether d shows an image that the app loaded (from the server or its file cache), not a placeholder resource. */
	static boolean loaded(Drawable d) {
		// A shadow bitmap decoded from a resource records that resource's id; -1 means the bitmap
		// was decoded from loaded bytes instead.
		return d instanceof BitmapDrawable && shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() == -1;
	}

	private View loadedHome() throws Exception {
		final View v = page(0);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the image requests wait 600 ms on the app's clock
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				// Finds the cover and banner views by the tags the app gives them. The wait ends
				// only when both show real bitmaps.
				View cover = v.findViewWithTag("1003_1_0"), banner = v.findViewWithTag("img/banner/ad1.png_0");
				return cover != null && loaded(((ImageView) cover).getDrawable()) && banner != null && loaded(banner.getBackground());
			}
		});
		return v;
	}

	@Test
	public void homeShowsSectionsFilmsAndBannerFromServer() throws Exception {
		View v = loadedHome();
		// The section header's data_count shows the number of films in brackets.
		assertEquals("(12)", ((TextView) ((View) text(v, "热门推荐").getParent()).findViewById(R.id.data_count)).getText().toString());
		View film = (View) text(v, "极速追击").getParent();
		assertEquals("7.4分", ((TextView) film.findViewById(R.id.score)).getText().toString());
		assertEquals("2013年", ((TextView) film.findViewById(R.id.year)).getText().toString());
		// The banner container, two levels above banner_desc, is visible once the banner data has
		// loaded.
		assertEquals(View.VISIBLE, ((View) v.findViewById(R.id.banner_desc).getParent().getParent()).getVisibility());
	}

	@Test
	public void tapsOpenFilmSectionAndBannerTargets() throws Exception {
		View v = loadedHome();
		((View) text(v, "极速追击").getParent()).findViewById(R.id.stage_photo_bg_1).performClick();
		assertEquals("1003", next(MovieDetailActivity.class.getName()).getStringExtra("movieId"));
		((View) text(v, "热门推荐").getParent()).performClick();
		Intent i = next(ShowFragmentActivity.class.getName());
		assertEquals(HomeFragment.class.getName(), i.getStringExtra("fragment"));
		assertEquals("hot", i.getStringExtra("maintype"));
		// The ViewFlow is the container's first child; items 0, 1 and 2 open a film, a news page
		// and a trailer.
		ViewFlow flow = (ViewFlow) ((ViewGroup) v.findViewById(R.id.banner_desc).getParent().getParent()).getChildAt(0);
		flow.performItemClick(null, 0, 0);
		assertEquals("1001", next(MovieDetailActivity.class.getName()).getStringExtra("movieId"));
		flow.performItemClick(null, 1, 1);
		assertEquals("http://127.0.0.1:8088/page/news/ad2", next(GuideActivity.class.getName()).getStringExtra("INTENT_KEY_URL"));
		flow.performItemClick(null, 2, 2);
		assertEquals("http://127.0.0.1:8088/media/trailer/1012-1.mp4", next(PlayerActivity.class.getName()).getStringExtra("url"));
	}

	@Test
	public void menuRowsAndTitleButtonOpenTheirScreens() throws Exception {
		page(0);
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.menu_list);
		// One screen per menu row, in order; row 3, the boutique screen, also receives the link
		// page url.
		Class<?>[] screens = { DownLoadMgrActivity.class, PlayRecordActivity.class, MyCollectionMovieActivity.class,
				BoutiqueSoftwareActivity.class, OptionActivity.class, FeedbackActivity.class };
		assertEquals(screens.length, menu.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			menu.getChildAt(i).performClick();
			Intent it = next(screens[i].getName());
			if (i == 3)
				assertEquals("http://127.0.0.1:8088/m/link/", it.getStringExtra("INTENT_KEY_URL"));
		}
		home.findViewById(R.id.soft_title_button).performClick();
		assertEquals("http://127.0.0.1:8088/m/link/", next(BoutiqueSoftwareActivity.class.getName()).getStringExtra("INTENT_KEY_URL"));
	}

	@Test
	public void homeShowsRetryWhenServerDoesNotAnswerAndLoadsOnRetry() throws Exception {
		// Deleting the cached movie list forces a fetch, so with the server stopped the page fails
		// instead of showing cached data.
		LogicMgr.getMovieListLogic().delCache(new String[] { AndroidFileUtils.getAppDataDir() + "/movielist" });
		TestSupport.startServer().stop();
		final View v;
		try {
			v = page(0);
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return v.findViewById(R.id.sx).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(View.GONE, v.findViewById(R.id.movie_list).getVisibility());
		} finally {
			// Restarts the server even if the wait fails, so the retry below and later tests have
			// one.
			TestSupport.server = ContentServer.start(8088);
		}
		// Tapping the retry view refetches from the restarted server; the section title appearing
		// means the page has loaded.
		v.findViewById(R.id.sx).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(v, "热门推荐") != null;
			}
		});
		assertEquals(View.VISIBLE, v.findViewById(R.id.movie_list).getVisibility());
	}
}
