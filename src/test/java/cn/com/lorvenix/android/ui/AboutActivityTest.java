/*
 * Tests the about screen's version text and the hidden tap count that opens project mode. It then
 * starts screens directly with only the extras they read, and waits until their film lists are
 * filled from the local server.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsVersionAndSixthTapOpensProjectMode() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) a.findViewById(R.id.about_vertion)).getText().toString());
		View icon = a.findViewById(R.id.version_icon);
		for (int i = 0; i < 5; i++)
			icon.performClick();
		// Five taps must start nothing; getNextStartedActivity also takes the started intent off
		// the queue.
		assertNull(shadowOf(a).getNextStartedActivity());
		icon.performClick();
		// The sixth tap is the first to start an activity.
		assertEquals(ProjectModeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screensThatNothingStartsOpenWhenStartedDirectly() throws Exception {
		TestSupport.startServer();
		// Each screen must build its layout without any extras.
		for (Class<? extends Activity> c : new Class[] { HelpActivity.class, UserTreatyActivity.class, MySpaceActivity.class })
			assertNotNull(Robolectric.buildActivity(c).setup().get().findViewById(R.id.title_content));
		Activity shake = Robolectric.buildActivity(ShackMovieActivity.class, new Intent().putExtra("type", "随便看看")).setup().get();
		Activity search = Robolectric.buildActivity(MovieSearchListActivity.class, new Intent().putExtra("keyword", "追击")).setup().get();
		Activity movies = Robolectric.buildActivity(ShowFragmentActivity.class, new Intent().putExtra("type", "随便看看")
				.putExtra("fragment", "cn.com.lorvenix.android.ui.Fragment.MovieFragment")).setup().get();
		// Advances the main looper clock 1.5 s so delayed posts run before waiting on the lists.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		for (Activity a : new Activity[] { shake, search, movies }) {
			ListView l = (ListView) a.findViewById(R.id.movie_list);
			// The list wraps its adapter for header views, so the count of the inner adapter is
			// the number of loaded films.
			TestSupport.waitFor(() -> ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() > 0);
		}
		Activity about = Robolectric.buildActivity(ShowFragmentActivity.class,
				new Intent().putExtra("fragment", "cn.com.lorvenix.android.ui.Fragment.AboutFragment")).setup().get();
		// The fragment labels the version "版本1.0", while AboutActivity shows "V1.0".
		assertEquals("版本1.0", ((TextView) about.findViewById(R.id.about_vertion)).getText().toString());
	}
}
