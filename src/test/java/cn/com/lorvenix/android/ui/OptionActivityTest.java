/*
 * Tests OptionActivity's download settings, with downloads started by TestSupport.startDownloads
 * before each test and the floating view closed after each. download queues a film's 0.mp4 from
 * the local server through the DownLoadLogic singleton and returns the DownLoadInfo whose state
 * the tests poll; they treat 1 as the running download, 3 as waiting and 2 as finished. Other
 * tests cover the download directory chosen in DirectoryViewActivity, the floating box setting and
 * clearing the image cache. Each test that saves a directory deletes the saved downLoadUrl file
 * afterwards so the choice doesn't carry into other tests.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.service.DownLoadService;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.WifiLockShadow.class)
public class OptionActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startDownloads();
	}

	@After
	public void tearDown() {
		TestSupport.closeFloatView();
	}

	static DownLoadInfo download(String film) {
		DownLoadInfo info = new DownLoadInfo();
		// Each film id gives its own URL, so downloads of different films never share an entry.
		info.setUrl("http://127.0.0.1:8088/media/" + film + "/0.mp4");
		info.setMovieName(film);
		DownLoadLogic.getInstence().downLoadMovie(info);
		return info;
	}

	static String text(OptionActivity o, int id) {
		return ((TextView) o.findViewById(id)).getText().toString();
	}

	@Test
	public void oneDownloadAtATimeQueuesTheRest() throws Exception {
		OptionActivity o = Robolectric.buildActivity(OptionActivity.class).setup().get();
		// The count starts at 3; two clicks of remove bring it to 1, where remove stops being
		// clickable, so 1 is the floor.
		assertEquals("3", text(o, R.id.num));
		o.findViewById(R.id.remove).performClick();
		o.findViewById(R.id.remove).performClick();
		assertEquals("1", text(o, R.id.num));
		assertFalse(o.findViewById(R.id.remove).isClickable());
		final DownLoadInfo a = download("1006"), b = download("1007");
		// With one download allowed, a runs first (state 1) while b waits (state 3); b reaches 2
		// only after a, so a is already 2 when b finishes.
		TestSupport.waitFor(() -> a.getState() == 1);
		assertEquals(3, b.getState());
		TestSupport.waitFor(() -> b.getState() == 2);
		assertEquals(2, a.getState());
	}

	@Test
	public void directoryChosenInBrowserTakesTheDownloads() throws Exception {
		final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
		// Movies is created under external storage so the browser has an entry to pick.
		movies.mkdirs();
		final OptionActivity o = Robolectric.buildActivity(OptionActivity.class).setup().get();
		o.findViewById(R.id.linear_url).performClick();
		Intent i = shadowOf(o).getNextStartedActivity();
		assertEquals(DirectoryViewActivity.class.getName(), i.getComponent().getClassName());
		final DirectoryViewActivity d = Robolectric.buildActivity(DirectoryViewActivity.class, i).setup().get();
		final ListView list = (ListView) d.findViewById(android.R.id.list);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		d.findViewById(R.id.return_btn).performClick();
		// Two presses of return_btn move the browser up two levels to where Movies is listed; the
		// search loop below has no bound and fails by exception if the entry is missing.
		d.findViewById(R.id.return_btn).performClick();
		int p = 0;
		while (!"Movies".equals(list.getAdapter().getItem(p))) {
			p++;
		}
		list.performItemClick(null, p, p);
		// The chosen path is shown with a trailing slash, the same form load_url must reach once
		// ok is pressed.
		assertEquals(movies.getPath() + "/", ((TextView) d.findViewById(R.id.current_url)).getText().toString());
		d.findViewById(R.id.ok).performClick();
		TestSupport.waitFor(() -> text(o, R.id.load_url).equals(movies.getPath() + "/"));
		try {
			final DownLoadInfo info = download("1008");
			TestSupport.waitFor(() -> info.getState() == 2);
			// The finished file's parent must be the chosen directory.
			assertEquals(movies, new File(info.getLocalPath()).getParentFile());
		} finally {
			// Runs whether or not the download passed, so the chosen directory doesn't carry over.
			new File(AndroidFileUtils.getAppDataDir() + "/movielist/downLoadUrl").delete();
		}
	}

	@Test
	public void browserOpensAtTheFirstRootWhenTheSavedDirectoryIsOnNone() throws Exception {
		// A saved path under no storage root must make the browser open under external storage
		// instead.
		DownLoadLogic.getInstence().setDownLoadUrl("/mnt/oldcard/download/");
		try {
			final DirectoryViewActivity d = Robolectric.buildActivity(DirectoryViewActivity.class).setup().get();
			final ListView list = (ListView) d.findViewById(android.R.id.list);
			TestSupport.waitFor(() -> list.getAdapter() != null);
			assertTrue(((TextView) d.findViewById(R.id.current_url)).getText().toString()
					.startsWith(Environment.getExternalStorageDirectory().getPath()));
		} finally {
			new File(AndroidFileUtils.getAppDataDir() + "/movielist/downLoadUrl").delete();
		}
	}

	@Test
	public void floatingBoxFollowsItsSetting() throws Exception {
		OptionActivity o = Robolectric.buildActivity(OptionActivity.class).setup().get();
		// The download service is created and started so the floating box can appear while a
		// download runs.
		Robolectric.buildService(DownLoadService.class).create().startCommand(0, 1);
		final DownLoadInfo info = download("1009");
		TestSupport.waitFor(() -> FloatView.getInstance().isShown());
		o.findViewById(R.id.load_dialog).performClick();
		// Switching the setting hides the box at once, and it stays hidden until the download
		// ends.
		assertFalse(FloatView.getInstance().isShown());
		TestSupport.waitFor(() -> info.getState() == 2);
		assertFalse(FloatView.getInstance().isShown());
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		File img = new File(AndroidFileUtils.getTempFilePath(LorveNixApplication.getApplictionContext()) + "/image/x.png");
		img.getParentFile().mkdirs();
		// A 2048-byte file in the image cache makes the cache size non-zero.
		java.nio.file.Files.write(img.toPath(), new byte[2048]);
		final OptionActivity o = Robolectric.buildActivity(OptionActivity.class).setup().get();
		// The label keeps its initial text until the size has been worked out, so this wait marks
		// the end of that calculation.
		TestSupport.waitFor(() -> !text(o, R.id.clear_catch).equals("清除缓存"));
		assertFalse(text(o, R.id.clear_catch).equals(".00B"));
		o.findViewById(R.id.linear_clear_catch).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// After the dialog's first button confirms, the label must read 0KB and the file must be
		// gone.
		TestSupport.waitFor(() -> text(o, R.id.clear_catch).equals("0KB"));
		assertTrue(!img.exists());
	}
}
