package cn.com.lorvenix.android.logic;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.WifiLockShadow.class)
public class DownLoadLogicTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void downloadRunsToDone() throws Exception {
		final DownLoadInfo info = new DownLoadInfo();
		info.setUrl("http://127.0.0.1:8088/media/1001/0.mp4");
		info.setMovieName("x");
		long t = System.currentTimeMillis();
		DownLoadLogic.getInstence().downLoadMovie(info);
		TestSupport.waitFor(() -> info.getState() == 2);
		System.out.println("TOOK " + (System.currentTimeMillis() - t) + " " + info.getLocalPath() + " " + info.isRang());
		assertEquals(262144, new File(info.getLocalPath()).length());
	}
}
