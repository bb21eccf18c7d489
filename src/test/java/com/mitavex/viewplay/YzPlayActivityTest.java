/*
 * Exercises the player screen against the local server. play() opens a catalogue video by id and
 * waits for its quality buttons, and prepareAndSeek() fakes the device player becoming ready at
 * two minutes long and then drags the progress bar. The tests check the chosen source, that
 * pausing and switching quality keep the position, resuming from history, an address with a query
 * string, and a live channel that cannot be sought.
 */
package com.mitavex.viewplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

import com.mitavex.MitavexSupport;

@RunWith(RobolectricTestRunner.class)
public class YzPlayActivityTest {
	/**
	 * Port 9000 matches the one MitavexSupport starts the server on.
	 */
	static final String BASE = "http://127.0.0.1:9000";

	/** Opens the player for a catalogue video and waits for its play addresses (the quality buttons). */
	public static YzPlayActivity play(int id) throws Exception {
		YzPlayActivity a = Robolectric.buildActivity(YzPlayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YzPlayActivity.class).putExtra("video", id)).setup().get();
		LinearLayout btns = (LinearLayout) a.findViewById(R.id.controller_layout_ll);
		// Each poll also advances the main looper by 100 ms, since the buttons are added by work
		// posted to that looper.
		TestSupport.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return btns.getChildCount() > 0;
		});
		return a;
	}

	/** The device's player gets ready (2 minutes long); the user drags the progress bar to per-mille p. */
	public static VideoView prepareAndSeek(YzPlayActivity a, int p) {
		VideoView v = (VideoView) a.findViewById(R.id.yz_playview_surface_view);
		ShadowVideoView sv = shadowOf(v);
		// Progress is in per-mille of this duration, so p maps to p × 120 ms: 500 gives 60000 ms
		// and 250 gives 30000 ms.
		sv.setDuration(120000);
		sv.getOnPreparedListener().onPrepared(new MediaPlayer());
		a.findViewById(R.id.controller_layout_mediacontroller_pause).performClick();
		ShadowLooper.idleMainLooper();
		SeekBar bar = (SeekBar) a.findViewById(R.id.controller_layout_mediacontroller_progress);
		bar.setProgress(p);
		// setProgress alone does not call onStopTrackingTouch, so the test calls it to finish the
		// drag that the activity seeks on.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper();
		return v;
	}

	@Test
	public void playsTheVideoWithQualityButtons_pauseSeekAndSwitch() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		YzPlayActivity a = play(201);
		LinearLayout btns = (LinearLayout) a.findViewById(R.id.controller_layout_ll);
		// The buttons follow the order of the video's play sources, so button 0 is the first
		// source and button 1 is the last, high-definition one.
		assertEquals("标清", ((Button) btns.getChildAt(0)).getText().toString());
		assertEquals("高清", ((Button) btns.getChildAt(1)).getText().toString());
		VideoView v = prepareAndSeek(a, 500);
		assertEquals(BASE + "/media/201_hd.mp4", shadowOf(v).getVideoPath()); // mobile data: the last source
		Button pause = (Button) a.findViewById(R.id.controller_layout_mediacontroller_pause);
		assertEquals("暂停", pause.getText().toString());
		assertEquals(60000, v.getCurrentPosition());
		assertEquals("00:01:00", ((TextView) a.findViewById(R.id.controller_layout_mediacontroller_time_current)).getText().toString());
		pause.performClick();
		assertEquals("播放", pause.getText().toString());
		// Switching to the first button's source keeps the 60000 ms position and shows the
		// switching message.
		btns.getChildAt(0).performClick();
		assertEquals(BASE + "/media/201_sd.mp4", shadowOf(v).getVideoPath());
		assertEquals(60000, v.getCurrentPosition());
		assertEquals("正在切换视频清晰度...", ((TextView) a.findViewById(R.id.yz_playview_load_show)).getText().toString());
	}

	@Test
	public void playResumesFromTheLastPosition() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		YzPlayActivity a = play(201);
		prepareAndSeek(a, 250);
		// Leaving by the back button stores the 30000 ms position, which the reopened player
		// restores with a toast.
		a.findViewById(R.id.yz_playview_back).performClick();
		VideoView v = (VideoView) play(201).findViewById(R.id.yz_playview_surface_view);
		assertEquals("恢复历史播放!", ShadowToast.getTextOfLatestToast());
		assertEquals(30000, v.getCurrentPosition());
	}

	@Test
	public void anAddressWithAQueryPlaysWhole() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		// This is the second play source of the first catalogue video. It is edited in the
		// server's live data and put back in the finally block, because the same server serves
		// every later test in the JVM.
		JSONObject hd = MitavexSupport.server.data.getJSONArray("videos").getJSONObject(0).getJSONArray("play").getJSONObject(1);
		hd.put("path", "/media/101_hd.mp4?k=1");
		try {
			VideoView v = (VideoView) play(101).findViewById(R.id.yz_playview_surface_view);
			assertEquals(BASE + "/media/101_hd.mp4?k=1", shadowOf(v).getVideoPath()); // mobile data: the last source
		} finally {
			hd.put("path", "/media/101_hd.mp4");
		}
	}

	@Test
	public void liveChannelPlaysInTheLiveViewWithoutSeeking() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		// Video 301 is the live channel: it plays a .hsm address in the separate yz view, and its
		// progress bar is disabled.
		YzPlayActivity a = play(301);
		View yz = a.findViewById(R.id.yz_playview_yzVideoView);
		assertEquals(View.VISIBLE, yz.getVisibility());
		assertEquals(BASE + "/live/301/index.hsm", shadowOf((VideoView) yz).getVideoPath());
		assertFalse(a.findViewById(R.id.controller_layout_mediacontroller_progress).isEnabled());
	}
}
