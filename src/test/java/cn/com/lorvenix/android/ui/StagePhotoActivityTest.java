/*
 * Checks the stage-photo grid for an actor or a film, and the full-screen viewer it opens. The
 * helper builds StagePhotoActivity with a single id extra and waits until the list holds the
 * expected number of data rows. The actor test checks the photo tags and waits for a thumbnail to
 * load. The film test opens the viewer, pages through it and toggles its toolbar.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class StagePhotoActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * rows counts only data rows, with header and footer views removed; the title text is checked
	 * once the rows are there.
	 */
	private ListView photos(String extra, String id, final int rows) throws Exception {
		StagePhotoActivity a = Robolectric.buildActivity(StagePhotoActivity.class, new Intent().putExtra(extra, id)).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.picture_list);
		TestSupport.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		assertEquals("欣赏剧照", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		return list;
	}

	@Test
	public void actorPhotosComeFromTheActorAndShowOnceDownloaded() throws Exception {
		ListView list = photos("actor", "a01", 2);
		// Tags are the image path, an underscore and the zero-based photo index, so 1_s.png_0 is
		// the first photo.
		assertNotNull(list.findViewWithTag("img/actor/a01/1_s.png_0"));
		// the sixth photo: second row, second cell
		final ImageView photo = (ImageView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.stage_photo_2);
		// With four photos a row, photo 6 (index 5) falls in the second row, second cell, because
		// 6 = 4 + 2.
		assertEquals("img/actor/a01/6_s.png_5", photo.getTag());
		TestSupport.waitFor(() -> {
			// the image requests wait 600 ms on the app's clock
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return HomeActivityTest.loaded(photo.getDrawable());
		});
	}

	@Test
	public void filmPhotosOpenBigImagesThatSwipeAndToggleTheToolbar() throws Exception {
		ListView list = photos("movieId", "1001", 3);
		list.findViewById(R.id.stage_photo_bg_2).performClick();
		Intent big = shadowOf((StagePhotoActivity) list.getContext()).getNextStartedActivity();
		// The url extra carries the tapped photo's index: 1 for the second cell. The viewer shows
		// it one-based over the total, as 2/12.
		assertEquals(1, big.getIntExtra("url", -1));
		final ShowImageActivity s = Robolectric.buildActivity(ShowImageActivity.class, big).setup().get();
		final TextView count = (TextView) s.findViewById(R.id.count);
		assertEquals("2/12", count.getText().toString());
		((ViewPager) s.findViewById(R.id.scrollview)).setCurrentItem(5);
		assertEquals("6/12", count.getText().toString());
		final View zoom = s.findViewById(R.id.scrollview).findViewById(R.id.zoomview);
		// One second of looper time passes before the wait for the page's zoom view to become
		// visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitFor(() -> zoom.getVisibility() == View.VISIBLE);
		View toolBar = s.findViewById(R.id.tool_bar);
		zoom.performClick();
		// The first tap hides the toolbar only after two seconds of looper time; the second tap
		// shows it again at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, toolBar.getVisibility());
		zoom.performClick();
		assertEquals(View.VISIBLE, toolBar.getVisibility());
	}
}
