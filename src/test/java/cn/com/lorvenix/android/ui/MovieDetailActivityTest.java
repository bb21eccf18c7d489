/*
 * Drives MovieDetailActivity under Robolectric against the local server that TestSupport starts
 * before each test, and checks what the detail screen shows and which screens its buttons start.
 * Most tests reach the screen through open, which builds the activity with the movieId and Load
 * extras and then blocks until the network answers have been applied, so assertions never read
 * half-filled views. Some tests change the server's film JSON in place to provoke a visible
 * difference, then put the old value back in a finally block so later requests see the original
 * data. tearDown closes the floating view after every test.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.PullToRefreshScrollView;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.closeFloatView();
	}

	private static String text(Activity a, int id) {
		// Casts by id, so an id naming a view that isn't a TextView fails with ClassCastException
		// rather than returning text.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the film by id, as a notice or the collection does, and waits for its resources and "maybe like". */
	private MovieDetailActivity open(String id) throws Exception {
		Intent i = new Intent().putExtra("movieId", id).putExtra("Load", "Load");
		// setup() runs the whole create, start and resume sequence and makes the activity visible,
		// so the screen is live before the wait below starts polling.
		final MovieDetailActivity a = Robolectric.buildActivity(MovieDetailActivity.class, i).setup().get();
		// Both conditions must hold together: the play button is enabled once the film's resources
		// arrive, and the titles strip fills from its own data, so waiting on only one could let
		// assertions run before the other.
		TestSupport.waitFor(() -> a.findViewById(R.id.play).isEnabled() && !TestSupport.titles(a.findViewById(R.id.like_movie)).isEmpty());
		return a;
	}

	@Test
	public void showsFilmResourcesAndMaybeLike() throws Exception {
		MovieDetailActivity a = open("1001");
		assertEquals("星河守望者", text(a, R.id.title_content));
		assertEquals("8.6分", text(a, R.id.text_score));
		assertEquals("类型：科幻/动作", text(a, R.id.text_comment));
		assertEquals("导演：周远", text(a, R.id.director));
		assertEquals("主演：Jack Morrow/韩雪峰", text(a, R.id.main_player));
		assertEquals("播放", text(a, R.id.play));
		assertEquals("下载", text(a, R.id.download));
		// Only the first three titles are compared, so the strip must hold at least three and may
		// hold more.
		assertEquals(Arrays.asList("烈焰突围", "极速追击", "机器之心"), TestSupport.titles(a.findViewById(R.id.like_movie)).subList(0, 3));
		// The first stage-photo slot in the strip must start a new MovieDetailActivity carrying
		// that film's id, 1010 here, rather than reload the current screen.
		a.findViewById(R.id.like_movie).findViewById(R.id.stage_photo_bg_1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1010", next.getStringExtra("movieId"));
	}

	@Test
	public void aFilmOpenedFromAnotherLeavesTheFirstOnItsOwnFilm() throws Exception {
		MovieDetailActivity first = open("1001");
		// The second screen's data must not reach the first one's views: after 1010 loads, the
		// first still shows its own title.
		open("1010");
		assertEquals("星河守望者", text(first, R.id.title_content));
	}

	/** The stand-in's data for the film whose key has this value. */
	private static JSONObject film(String key, String value) throws Exception {
		// Returns the array's own element, which the tests below edit and later restore.
		JSONArray movies = TestSupport.server.d.getJSONArray("movies");
		// The loop has no upper bound: it scans from index 0 until a film's key equals value, so a
		// value no film has ends in the JSONException that getJSONObject throws past the end,
		// never in a null return.
		for (int k = 0;; k++)
			if (value.equals(movies.getJSONObject(k).getString(key)))
				return movies.getJSONObject(k);
	}

	/** Waits for the film's actor strip: true when it shows the actors' photos, false for 没有数据. */
	private static boolean showsActors(MovieDetailActivity a) throws Exception {
		final ViewGroup strip = (ViewGroup) a.findViewById(R.id.actor_ll);
		// A strip that already has children passes at once, so calling this again on an earlier
		// screen reports what is still on it after other screens have loaded.
		TestSupport.waitFor(() -> strip.getChildCount() > 0);
		return strip.getChildAt(0) instanceof ImageView;
	}

	@Test
	public void eachFilmScreenKeepsItsOwnActors() throws Exception {
		JSONObject film = film("id", "1010");
		// The original actors are kept so the finally block can restore them, whatever the
		// assertions do.
		Object actors = film.get("actors");
		// An empty array gives film 1010 no actors, so its strip must show the no-data text
		// instead of photos.
		film.put("actors", new JSONArray());
		try {
			MovieDetailActivity first = open("1001");
			assertTrue(showsActors(first));
			// 1010 has no actors, then 1003 has some: each answer stays on its own film's screen
			MovieDetailActivity second = open("1010");
			assertFalse(showsActors(second));
			// Rechecked after the second screen loads: an empty answer for 1010 must not replace
			// 1001's photos.
			assertTrue(showsActors(first));
			assertTrue(showsActors(open("1003")));
			// 1003's answer arrives last and has actors; the second screen must still show no
			// data.
			assertFalse(showsActors(second));
		} finally {
			film.put("actors", actors);
		}
	}

	@Test
	public void pullReloadsResources() throws Exception {
		final MovieDetailActivity a = open("1002");
		final PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_scroll_layout);
		long t = SystemClock.uptimeMillis();
		// The five y values form one gesture, one millisecond apart: index 0 is ACTION_DOWN at y
		// 10, indices 1 to 3 are moves down to y 800, index 4 is ACTION_UP at 800; the 790-pixel
		// drag must put the view into refreshing, as the assertion after the loop checks.
		float[] ys = { 10, 40, 50, 800, 800 };
		final View like = a.findViewById(R.id.like_movie);
		final String first = TestSupport.titles(like).get(0);
		JSONObject film = film("title", first);
		// Renaming the first suggested film on the server means the new title can only appear if
		// the pull really requested the data again, not if the screen just redrew its old list.
		film.put("title", first + "（新）");
		try {
			for (int k = 0; k < ys.length; k++)
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + k, k == 0 ? MotionEvent.ACTION_DOWN : k == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 20, ys[k], 0));
			assertTrue(pull.isRefreshing());
			// the new "maybe like" answer shows the film's new title
			TestSupport.waitFor(() -> !pull.isRefreshing() && TestSupport.titles(like).get(0).equals(first + "（新）"));
		} finally {
			// Restores the title even when the wait fails, so other tests see the server's
			// original data.
			film.put("title", first);
		}
		// After the reload the play button still shows its label, so refreshing kept the resource
		// area filled.
		assertEquals("播放", text(a, R.id.play));
	}

	@Test
	public void collectAndUncollect() throws Exception {
		MovieDetailActivity a = open("1005");
		View collect = a.findViewById(R.id.right_title_button);
		// The same button toggles: the first click adds film 1005 and shows one toast, the second
		// removes it and shows another.
		collect.performClick();
		assertEquals("已添加到我的收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(LogicMgr.getMovieListLogic().getIsCollectMovieById("1005"));
		// get(0) expects 1005 to head the collected list right after it is added.
		assertEquals("北方的信", LogicMgr.getMovieListLogic().getCollectMovieList().get(0).getmTitle());
		collect.performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(LogicMgr.getMovieListLogic().getIsCollectMovieById("1005"));
	}

	@Test
	public void playAndButtonsOpenTheirScreens() throws Exception {
		MovieDetailActivity a = open("1001");
		a.findViewById(R.id.play).performClick();
		// on a mobile network the cost warning comes first; "继续使用" goes on
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		// Only the end of the URL is compared, so the server's host and port don't matter; the
		// play button picks the 1.mp4 resource.
		assertTrue(play.getStringExtra("url").endsWith("/media/1001/1.mp4"));
		assertEquals("星河守望者", play.getStringExtra("movieTitle"));
		// Clicking the actor strip starts another screen for the same film, identified only by its
		// movieId extra.
		a.findViewById(R.id.actor_ll).performClick();
		assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("movieId"));
		a.findViewById(R.id.photo).performClick();
		assertEquals(StagePhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		((ViewGroup) a.findViewById(R.id.photo)).getChildAt(0).performClick();
		Intent videos = shadowOf(a).getNextStartedActivity();
		assertEquals(ShortVideoActivity.class.getName(), videos.getComponent().getClassName());
		assertEquals("星河守望者", videos.getStringExtra("movieTitle"));
	}

	@Test
	public void missingPlayerAppIsFetchedOverHttps() throws Exception {
		MovieDetailActivity a = open("1001");
		// Choosing the row whose source is qvod makes playback need an external app; with none
		// installed, the second dialog offers to fetch it, and the started intent's URI must use
		// https.
		PlayerActivityTest.find(a.findViewById(R.id.movie_url), "qvod").performClick();
		a.findViewById(R.id.play).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // "继续使用"
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // get the player app
		assertEquals("https", shadowOf(a).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void downloadHandsTheChosenQualityOn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MovieDetailActivity a = open("1003");
		a.findViewById(R.id.download).performClick();
		// on a mobile network the cost warning comes first; "继续使用" goes on
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView qualities = (ListView) d.findViewById(R.id.list);
		// Three qualities are listed; position 1 is the middle one, which the stored download
		// records as 标清.
		assertEquals(3, qualities.getAdapter().getCount());
		qualities.performItemClick(null, 1, 1);
		d.findViewById(android.R.id.button1).performClick();
		assertEquals("该影片已经添加到下载列表中。", ShadowToast.getTextOfLatestToast());
		// hasDown looks the download up by exact URL, so host, port and file index must match the
		// URL the chosen quality gave.
		String url = "http://127.0.0.1:8088/media/1003/1.mp4";
		DownLoadInfo down = DownLoadLogic.getInstence().hasDown(url);
		assertEquals("极速追击", down.getMovieName());
		assertEquals("标清", down.getUrlType());
	}

	@Test
	public void unknownFilmShowsTheEmptyState() throws Exception {
		Intent i = new Intent().putExtra("movieId", "9999").putExtra("Load", "Load");
		final MovieDetailActivity a = Robolectric.buildActivity(MovieDetailActivity.class, i).setup().get();
		// 9999 is an id the server has no film for, so instead of the play button this waits for
		// the empty layout, whose refresh button must also be visible.
		TestSupport.waitFor(() -> a.findViewById(R.id.linearlayout_empty_layout).getVisibility() == View.VISIBLE);
		assertEquals("点击刷新按钮", text(a, R.id.empty_message));
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh).getVisibility());
	}
}
