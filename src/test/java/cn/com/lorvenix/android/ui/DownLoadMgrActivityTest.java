/*
 * Robolectric tests of downloading films. A download started from the film detail posts a
 * notification that opens the downloaded page and plays from the local file; a running download
 * pauses and is deleted with its partial file in edit mode; a queued download is deleted too. The
 * manager's pages are fragments in a ViewPager: page 0 lists downloading films, page 1 downloaded
 * ones. DownLoadLogic is a shared singleton, so tests that set its thread limit to 0 to keep a
 * film queued set it back to 3. The tests run with TestSupport's wifi lock shadow, and tearDown
 * closes the float view after each test.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.service.DownLoadService;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.WifiLockShadow.class)
public class DownLoadMgrActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startDownloads();
	}

	@After
	public void tearDown() {
		TestSupport.closeFloatView();
	}

	static View page(DownLoadMgrActivity a, int i) {
		// Reads the view of the pager fragment at index i: 0 is the downloading page, 1 the
		// downloaded page.
		return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.scrollview)).getAdapter()).getItem(i).getView();
	}

	static String state(View page) {
		return ((TextView) page.findViewById(R.id.text_state)).getText().toString();
	}

	/** In edit mode, deletes the first film on the downloading page and waits for the empty-list tip. */
	static void deleteFirstInEditMode(final DownLoadMgrActivity a) throws Exception {
		// The right title button turns on edit mode. The wait confirms the del marks are shown,
		// because only in edit mode does tapping a film ask to delete it instead of pausing it.
		a.findViewById(R.id.right_title_button).performClick();
		TestSupport.waitFor(() -> page(a, 0).findViewById(R.id.del).getVisibility() == View.VISIBLE);
		page(a, 0).findViewById(R.id.movie_1).performClick();
		// button1 is the dialog's positive button, which confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		TestSupport.waitFor(() -> page(a, 0).findViewById(R.id.tip_msg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void filmChosenInDetailIsNotifiedListedAsDownloadedAndPlaysFromFile() throws Exception {
		// The download service is created and started so the download has somewhere to run; it is
		// destroyed once the notification has appeared.
		ServiceController<DownLoadService> s = Robolectric.buildService(DownLoadService.class).create().startCommand(0, 1);
		final MovieDetailActivity d = Robolectric.buildActivity(MovieDetailActivity.class,
				new Intent().putExtra("movieId", "1004").putExtra("movieName", "小熊的冬天")).setup().get();
		TestSupport.waitFor(() -> d.findViewById(R.id.download).isEnabled());
		d.findViewById(R.id.download).performClick();
		// on a mobile network the cost warning comes first; "继续使用" goes on
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// The next dialog's positive button is pressed the same way to confirm the download.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		final ShadowNotificationManager nm = shadowOf((NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification id is the movie id, 1004.
		TestSupport.waitFor(() -> nm.getNotification(1004) != null);
		// The intent saved in the notification's content PendingIntent is what tapping the
		// notification would start.
		Intent open = shadowOf(nm.getNotification(1004).contentIntent).getSavedIntent();
		s.destroy();

		// the downloaded page (the pager turns to it 100 ms after the start)
		assertEquals(1, open.getIntExtra("selectItem", 0));
		// Building the manager from that intent opens it the way the notification would.
		final DownLoadMgrActivity a = Robolectric.buildActivity(DownLoadMgrActivity.class, open).setup().get();
		TestSupport.waitFor(() -> !TestSupport.titles(page(a, 1)).isEmpty());
		assertEquals(Arrays.asList("小熊的冬天"), TestSupport.titles(page(a, 1)));
		assertEquals("已完成", state(page(a, 1)));
		page(a, 1).findViewById(R.id.movie_1).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("download", false));
		// The play url is a local file path. Its 262144 bytes are the complete file, which the
		// paused download below stays under.
		assertEquals(262144, new File(play.getStringExtra("url")).length());
	}

	@Test
	public void downloadingFilmPausesAndIsDeletedInEditMode() throws Exception {
		final DownLoadInfo info = new DownLoadInfo();
		info.setUrl("http://127.0.0.1:8088/media/1005/0.mp4");
		info.setMovieName("北方的信");
		// queued (no free slot) while the screen starts, which takes longer than the whole download
		DownLoadLogic.getInstence().setMaxThread(0);
		DownLoadLogic.getInstence().downLoadMovie(info);
		final DownLoadMgrActivity a = Robolectric.buildActivity(DownLoadMgrActivity.class).setup().get();
		// The slot limit is raised and exequeue called only once the screen is up, so the screen
		// is listening when the download starts.
		DownLoadLogic.getInstence().setMaxThread(3);
		DownLoadLogic.getInstence().exequeue();
		// State 1 together with the downloading label means the transfer is running and is shown
		// as running.
		TestSupport.waitFor(() -> info.getState() == 1 && "正在下载中".equals(state(page(a, 0))));
		assertEquals(Arrays.asList("北方的信"), TestSupport.titles(page(a, 0)));
		// Outside edit mode, tapping the film pauses it.
		page(a, 0).findViewById(R.id.movie_1).performClick();
		assertEquals("已暂停", state(page(a, 0)));
		// Waiting until nothing is downloading lets the file size settle before it is compared.
		TestSupport.waitFor(() -> !DownLoadLogic.getInstence().isDownLoading());
		final File part = new File(info.getLocalPath());
		// The partial file ends in .gy, its length equals the recorded downloaded size, and it is
		// under the full 262144 bytes, so the pause stopped the download midway.
		assertTrue(part.getName().endsWith(".gy") && part.length() == info.getDownSize() && part.length() < 262144);

		deleteFirstInEditMode(a);
		// Deleting removes the partial file and the record that hasDown finds by url.
		assertTrue(!part.exists());
		assertNull(DownLoadLogic.getInstence().hasDown(info.getUrl()));
	}

	@Test
	public void queuedFilmIsDeletedInEditMode() throws Exception {
		final DownLoadInfo info = new DownLoadInfo();
		info.setUrl("http://127.0.0.1:8088/media/1003/0.mp4");
		info.setMovieName("极速追击");
		// With zero slots the film stays queued and page 0 shows it as queued.
		DownLoadLogic.getInstence().setMaxThread(0);
		DownLoadLogic.getInstence().downLoadMovie(info);
		final DownLoadMgrActivity a = Robolectric.buildActivity(DownLoadMgrActivity.class).setup().get();
		TestSupport.waitFor(() -> "正在排队中".equals(state(page(a, 0))));
		deleteFirstInEditMode(a);
		assertNull(DownLoadLogic.getInstence().hasDown(info.getUrl()));
		// Neither a downloaded record nor a downloading entry remains for the url.
		assertNull(DownLoadLogic.getInstence().isDowning(info.getUrl()));
		// Restores the singleton's limit for the other tests; this step is skipped if an assertion
		// above fails.
		DownLoadLogic.getInstence().setMaxThread(3);
	}
}
