/*
 * Checks the trailer list for a film. When videos exist, each row shows its length, and a tap
 * opens PlayerActivity in short-video mode with that trailer's URL and name. When there are none,
 * an error panel with a message appears instead.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * The film id and title are the only inputs; the content server decides which trailers come
	 * back.
	 */
	private ShortVideoActivity open(String id, String title) {
		Intent i = new Intent().putExtra("movieId", id).putExtra("movieTitle", title);
		return Robolectric.buildActivity(ShortVideoActivity.class, i).setup().get();
	}

	@Test
	public void tapPlaysTheVideo() throws Exception {
		ShortVideoActivity a = open("1012", "机器之心");
		final View list = a.findViewById(R.id.picture_list);
		// The list fills asynchronously, so the test waits for both duration texts. Lengths read
		// as minutes and seconds, such as 2分2秒.
		TestSupport.waitFor(() -> TestSupport.texts(list, R.id.time).size() == 2);
		assertEquals(Arrays.asList("2分2秒", "1分30秒"), TestSupport.texts(list, R.id.time));
		// findViewById returns the first row's background, so the tap plays the first trailer,
		// 正式预告, at 1012-1.mp4.
		list.findViewById(R.id.shor_video_bg).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8088/media/trailer/1012-1.mp4", play.getStringExtra("url"));
		assertEquals("正式预告", play.getStringExtra("movieTitle"));
		assertTrue(play.getBooleanExtra("shortVideo", false));
	}

	@Test
	public void filmWithoutVideosSaysSo() throws Exception {
		final ShortVideoActivity a = open("1006", "深海回声");
		// Film 1006 has no trailers, so the error view becomes visible.
		TestSupport.waitFor(() -> a.findViewById(R.id.error).getVisibility() == View.VISIBLE);
		assertEquals("还没有预告，稍候再来", ((TextView) a.findViewById(R.id.msg)).getText().toString());
	}
}
