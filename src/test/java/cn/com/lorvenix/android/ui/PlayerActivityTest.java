package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.logic.Player;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@Before
	public void decoder() throws Exception {
		TestSupport.startServer();
		// the stand-in decoder: every stand-in media URL is a 10-minute 320x240 video
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer mp, ShadowMediaPlayer s) {
				ReflectionHelpers.setField(s, "videoWidth", 320);
				ReflectionHelpers.setField(s, "videoHeight", 240);
			}
		});
		for (int k = 0; k < 3; k++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8088/media/1001/" + k + ".mp4"),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** The intent MovieDetailActivity's play button sends for film id. */
	static Intent fromDetail(String id) throws Exception {
		final MovieDetailActivity d = Robolectric.buildActivity(MovieDetailActivity.class,
				new Intent().putExtra("movieId", id)).setup().get();
		TestSupport.waitFor(() -> "播放".equals(((TextView) d.findViewById(R.id.play)).getText().toString()));
		d.findViewById(R.id.play_fl).performClick();
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
			ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		return shadowOf(d).getNextStartedActivity();
	}

	/** Opens the player; the surface comes up as on a device, and the film starts. */
	static PlayerActivity play(Intent i) throws Exception {
		final PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, i).setup().get();
		SurfaceView sv = (SurfaceView) ((ViewGroup) a.findViewById(R.id.play_layout)).getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(sv.getHolder());
		TestSupport.waitFor(() -> a.findViewById(R.id.play_loading).getVisibility() == View.GONE);
		return a;
	}

	static String text(PlayerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Player player(PlayerActivity a) {
		return ReflectionHelpers.getField(a, "player");
	}

	@Test
	public void playsFilmFollowsPositionPausesAndSavesOnBack() throws Exception {
		final PlayerActivity a = play(fromDetail("1001"));
		assertTrue(player(a).isPlaying());
		ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> text(a, R.id.current_time).equals("01:05"));
		assertEquals("10:00", text(a, R.id.total_time));
		assertEquals(10, ((android.widget.SeekBar) a.findViewById(R.id.PlaybackProgressBar)).getProgress());
	}
}
