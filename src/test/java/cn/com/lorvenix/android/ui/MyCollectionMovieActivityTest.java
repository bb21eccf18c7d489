/*
 * Checks the collection screen end to end: the test clears any stored collection, collects film
 * 1003 from its detail screen through PlayerActivityTest.detail, then opens
 * MyCollectionMovieActivity. After the screen opens, and again after the title button is pressed,
 * the main looper idles for 100 ms so posted UI work runs before views are read. Tapping the cell
 * must start MovieDetailActivity for 1003, and deleting through the dialog's first button must
 * leave the empty image showing.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionMovieActivityTest {

	@Test
	public void listsCollectedFilmOpensItsDetailAndDeletesIt() throws Exception {
		TestSupport.startServer();
		// Clearing first makes 1003 the only collected film, so layout_info resolves to its cell.
		LogicMgr.getMovieListLogic().deleteCollectMovies();
		PlayerActivityTest.detail("1003").findViewById(R.id.right_title_button).performClick();
		MyCollectionMovieActivity a = Robolectric.buildActivity(MyCollectionMovieActivity.class).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View cell = a.findViewById(R.id.layout_info);
		assertEquals("极速追击", ((TextView) cell.findViewById(R.id.text_title)).getText().toString());
		cell.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1003", i.getStringExtra("movieId"));
		// The title button reveals the delete button clicked next; the idle lets that change run.
		a.findViewById(R.id.right_title_button).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		a.findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, a.findViewById(R.id.empy_img).getVisibility());
	}
}
