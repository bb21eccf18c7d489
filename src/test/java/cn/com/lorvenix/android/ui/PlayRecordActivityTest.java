/*
 * Tests the play history screen with two films already watched: setUp reuses PlayerActivityTest's
 * decoder setup, then watch plays 1004 and then 1001 for 65 seconds each and leaves the player,
 * which stores a record. open builds PlayRecordActivity and idles the main looper so the list is
 * drawn before views are read. The first cell shows the film watched last, and tapping it must
 * resume at 65 seconds; deletion removes one record and then all of them.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayRecordActivityTest {

	@Before
	public void setUp() throws Exception {
		// Called as a plain method, since this class runs no @Before of PlayerActivityTest; it
		// starts the server, clears play records and registers the media sizes and durations.
		new PlayerActivityTest().decoder();
		watch("1004");
		watch("1001");
	}

	/** Plays the film for 65 s and leaves the player. */
	static void watch(String id) throws Exception {
		final ActivityController<PlayerActivity> c = PlayerActivityTest.play(PlayerActivityTest.fromDetail(id));
		// Idling the looper 65 seconds advances playback, and the wait confirms the clock shows
		// 01:05 before back saves the record.
		ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> PlayerActivityTest.text(c.get(), R.id.current_time).equals("01:05"));
		PlayerActivityTest.back(c);
	}

	static PlayRecordActivity open() {
		PlayRecordActivity a = Robolectric.buildActivity(PlayRecordActivity.class).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return a;
	}

	@Test
	public void listsTheRecordAndATapResumesWhereItWasLeft() throws Exception {
		PlayRecordActivity a = open();
		View cell = a.findViewById(R.id.include_record);
		assertEquals("星河守望者", ((TextView) cell.findViewById(R.id.text_title)).getText().toString());
		assertEquals("已看到01:05", ((TextView) cell.findViewById(R.id.text_time)).getText().toString());
		cell.performClick();
		PlayerActivity p = PlayerActivityTest.play(shadowOf(a).getNextStartedActivity()).get();
		// The resumed player must start at the 65 seconds saved when the film was left.
		assertEquals(65, PlayerActivityTest.player(p).mediaPlayer.getCurrentPosition() / 1000);
	}

	@Test
	public void deletesOneRecordThenAll() throws Exception {
		PlayRecordActivity a = open();
		a.findViewById(R.id.right_title_button).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		a.findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// After one delete, the remaining film is 1004, the one watched first, and the second row
		// slot is hidden.
		assertEquals("小熊的冬天", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.include_record1).getVisibility());
		// Called with an empty string, then confirmed through the dialog's first button;
		// afterwards the list is gone and the empty image shows, so every record was removed.
		a.showDeleteDialog("");
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, a.findViewById(R.id.empy_img).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.collection_movie_list).getVisibility());
	}
}
