/*
 * Tests downloading through DownLoadLogic against the local server on port 8088 and the download
 * table. setUp clears the DownLoadLogic singleton, so each test, and each restart inside one test,
 * gets a fresh instance that reads the table again. The tests cover pausing, restarting, resuming
 * with a range request and comparing bytes; a failing connection; and a database upgrade that
 * keeps old rows.
 */
package cn.com.lorvenix.android.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.javacore.v11.datacontainer.SdDatabaseHelper;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.WifiLockShadow.class)
public class DownLoadLogicTest {
	static final String URL = "http://127.0.0.1:8088/media/1002/0.mp4";

	@Before
	public void setUp() throws Exception {
		// Started once per JVM; mounted storage gives the download somewhere to write.
		TestSupport.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.restartDownLoadLogic();
	}

	@Test
	public void pausedDownloadSurvivesRestartAndResumesWithRange() throws Exception {
		final DownLoadInfo info = new DownLoadInfo();
		info.setUrl(URL);
		info.setMovieName("雾城往事");
		DownLoadLogic.getInstence().downLoadMovie(info);
		// Waits for the first bytes so the pause lands in the middle of the file.
		TestSupport.waitFor(() -> info.getDownSize() > 0);
		Thread download = DownLoadLogic.getInstence().isDowning(URL);
		DownLoadLogic.getInstence().paseDown(URL);
		// Joining ensures the paused state is in the table before the restart reads it.
		download.join(20000); // the thread saves the paused state last
		long part = new File(info.getLocalPath()).length();
		// The pause must have stopped the file before 262144 bytes, and the stored size must equal
		// the bytes on disk.
		assertTrue(part > 0 && part < 262144);
		assertEquals(part, info.getDownSize());

		// A fresh instance must rebuild the entry from the table alone.
		TestSupport.restartDownLoadLogic();
		final List<DownLoadInfo> list = new ArrayList<DownLoadInfo>();
		// The list arrives as the event's first argument.
		DownLoadLogic.getInstence().addListener((o, e, a) -> list.addAll((List<DownLoadInfo>) a[0]), DownLoadLogic.EVENT_DOWN_LOAD_LIST);
		DownLoadLogic.getInstence().getDownList();
		TestSupport.waitFor(() -> !list.isEmpty());
		final DownLoadInfo saved = list.get(0);
		// State 0 with the same size means the paused entry was stored as it was.
		assertEquals("雾城往事 0 " + part, saved.getMovieName() + " " + saved.getState() + " " + saved.getDownSize());

		DownLoadLogic.getInstence().downLoadMovie(saved);
		// Resuming a saved entry must continue until state 2, the state taken here as finished.
		TestSupport.waitFor(() -> saved.getState() == 2);
		assertTrue(saved.isRang());
		assertTrue(saved.getLocalPath().endsWith(".mp4"));
		try (InputStream in = new URL(URL).openStream()) {
			// The resumed file must match a fresh full fetch byte for byte, so the range join
			// loses or repeats nothing.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(saved.getLocalPath()).toPath()));
		}
	}

	@Test
	public void unreachableServerFailsTheDownload() throws Exception {
		final DownLoadInfo info = new DownLoadInfo();
		// Assumes nothing listens on port 1, so the connection fails and the state must become -1.
		info.setUrl("http://127.0.0.1:1/media/1003/0.mp4");
		info.setMovieName("极速追击");
		DownLoadLogic.getInstence().downLoadMovie(info);
		TestSupport.waitFor(() -> info.getState() == -1);
	}

	@Test
	public void upgradeKeepsTheScoreOfStoredDownloads() throws Exception {
		// a table of the version before, which had score but no urltype
		final File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download-v3");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(db, null);
		old.execSQL("create table download (url PRIMARY KEY,path,length,downsize,state,movieId,movieName,image,movieStaring,score)");
		old.execSQL("insert into download values(?,'/x.mp4',10,10,2,'1002','雾城往事','i','s','8.5')", new Object[] { URL });
		// Version 3 makes the helper run its upgrade from that version on open.
		old.setVersion(3);
		old.close();
		SdDatabaseHelper helper = new SdDatabaseHelper(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			// Points the helper at the prepared file whatever name it asks for.
			@Override
			public File getDatabasePath(String name) {
				return db;
			}
		});
		Cursor c = helper.getReadableDatabase().rawQuery("select movieName,score,urltype from download", null);
		assertTrue(c.moveToNext());
		// The upgraded row keeps its score, and the added urltype column reads as null.
		assertEquals("雾城往事 8.5 null", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		c.close();
		helper.close();
	}
}
