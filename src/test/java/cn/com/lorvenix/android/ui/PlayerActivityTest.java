/*
 * Runs PlayerActivity in landscape against the local server, reaching it the way a user does:
 * detail opens a film's screen, fromDetail taps play and returns the started intent, and
 * play(Intent) builds the player, calls surfaceCreated on every callback the surface holder has
 * registered and waits for loading to end. decoder runs before each test here and is also called
 * by PlayRecordActivityTest; it clears play records and registers six media URLs as 10-minute
 * videos so ShadowMediaPlayer can prepare them. Playback time moves only when a test idles the
 * main looper, which is how positions like 65 seconds are reached. back, touch, swipe and tap
 * deliver input, and player reads the activity's private player field.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.Player;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.javacore.v11.models.PlayRecordInfo;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayerActivityTest {
	static final String MEDIA = "http://127.0.0.1:8088/media/1001/";

	@Before
	public void decoder() throws Exception {
		TestSupport.startServer();
		LogicMgr.getDownLoadLinkLogic().deletePlayRecords();
		// the stand-in decoder: the stand-in's media URLs are 10-minute 320x240 videos
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer mp, ShadowMediaPlayer s) {
				ReflectionHelpers.setField(s, "videoWidth", 320);
				ReflectionHelpers.setField(s, "videoHeight", 240);
			}
		});
		// k % 3 picks the file and k below 3 picks film 1001, else 1004: k = 4 gives
		// .../media/1004/1.mp4. Each gets a 600000 ms duration and no preparation delay.
		for (int k = 0; k < 6; k++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA.replace("1001", k < 3 ? "1001" : "1004") + k % 3 + ".mp4"),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	static MovieDetailActivity detail(String id) throws Exception {
		final MovieDetailActivity d = Robolectric.buildActivity(MovieDetailActivity.class,
				new Intent().putExtra("movieId", id).putExtra("Load", "Load")).setup().get();
		// A click listener on play_fl and a filled title together mean the film's data has reached
		// the screen.
		TestSupport.waitFor(() -> d.findViewById(R.id.play_fl).hasOnClickListeners()
				&& ((TextView) d.findViewById(R.id.title_content)).getText().length() > 0);
		return d;
	}

	/** The intent MovieDetailActivity's play button sends for film id. */
	static Intent fromDetail(String id) throws Exception {
		MovieDetailActivity d = detail(id);
		play(d);
		return shadowOf(d).getNextStartedActivity();
	}

	/** Taps the detail's play button, going on past the mobile-data warning. */
	static void play(MovieDetailActivity d) {
		d.findViewById(R.id.play_fl).performClick();
		ok();
	}

	/** Taps the first button of the dialog that shows, if one does. */
	static void ok() {
		// Does nothing when no dialog is showing, so callers can use it whether or not a warning
		// appears.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
			ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
	}

	/** Opens the player; the surface comes up as on a device, and the film starts. */
	static ActivityController<PlayerActivity> play(Intent i) throws Exception {
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, i).setup();
		final PlayerActivity a = c.get();
		// The SurfaceView is taken to be play_layout's first child.
		SurfaceView sv = (SurfaceView) ((ViewGroup) a.findViewById(R.id.play_layout)).getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(sv.getHolder());
		// Returns only once play_loading is GONE, so callers start with a playing film.
		TestSupport.waitFor(() -> a.findViewById(R.id.play_loading).getVisibility() == View.GONE);
		return c;
	}

	/** Back twice leaves the player. */
	static void back(ActivityController<PlayerActivity> c) {
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Two back presses must leave the activity finishing; pause, stop and destroy then run,
		// after which tests read the saved record.
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	static String text(PlayerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Player player(PlayerActivity a) {
		// Reflection ties this to the field name; if the field is renamed, the lookup fails at
		// runtime.
		return ReflectionHelpers.getField(a, "player");
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up get the same timestamp, so a touch has no duration.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static void swipe(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// The move comes 50 ms after the press and the release 10 ms later; with equal start and
		// end points the same call gives a quick tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** The resource row of the given source under v. */
	static View find(View v, String source) {
		// Depth-first: a view matches when its tag is a MovieResourceInfo of that source; children
		// are searched in order, the first match wins, and null means none.
		if (v.getTag() instanceof MovieResourceInfo && source.equals(((MovieResourceInfo) v.getTag()).getSource()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), source);
			if (f != null)
				return f;
		}
		return null;
	}

	@Test
	public void playsFilmFollowsPositionPausesAndSavesOnBack() throws Exception {
		ActivityController<PlayerActivity> c = play(fromDetail("1001"));
		final PlayerActivity a = c.get();
		assertTrue(player(a).isPlaying());
		ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> text(a, R.id.current_time).equals("01:05"));
		assertEquals("10:00", text(a, R.id.total_time));
		// 10 is 65000 ms of 600000 ms as a whole percentage, 10.8 cut down to 10.
		assertEquals(10, ((SeekBar) a.findViewById(R.id.PlaybackProgressBar)).getProgress());
		a.findViewById(R.id.btn_play_pause).performClick();
		assertFalse(player(a).isPlaying());
		assertEquals("暂停", text(a, R.id.play_key));
		a.findViewById(R.id.btn_play_pause).performClick();
		assertTrue(player(a).isPlaying());
		back(c);
		PlayRecordInfo r = LogicMgr.getDownLoadLinkLogic().getPlayRecordList().get(0);
		assertEquals(MEDIA + "1.mp4", r.getUrl());
		// The record keeps milliseconds as a string; dividing by 1000 accepts any position within
		// the 65th second.
		assertEquals(65, Integer.parseInt(r.getmCurrentTime()) / 1000);
	}

	@Test
	public void reopeningAFilmResumesWhereItWasLeft() throws Exception {
		ActivityController<PlayerActivity> c = play(fromDetail("1001"));
		ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> text(c.get(), R.id.current_time).equals("01:05"));
		back(c);
		final PlayerActivity a = play(fromDetail("1001")).get();
		assertEquals(65, player(a).mediaPlayer.getCurrentPosition() / 1000);
		TestSupport.waitFor(() -> text(a, R.id.current_time).equals("01:05"));
	}

	@Test
	public void seeksByBarAndGestureAndSetsVolumeAndBrightness() throws Exception {
		final PlayerActivity a = play(fromDetail("1001")).get();
		SeekBar bar = (SeekBar) a.findViewById(R.id.PlaybackProgressBar);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, 1);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2, 1);
		// ms turns the percentage back into a position: p = 50 gives 600000 * 50 / 100 = 300000
		// ms, shown as 05:00, and the player must be within 100 ms of it.
		int p = bar.getProgress(), ms = 600000 * p / 100;
		assertTrue(p > 40 && p < 60);
		ShadowLooper.idleMainLooper();
		assertEquals(ms, player(a).mediaPlayer.getCurrentPosition(), 100);
		assertEquals(String.format("%02d:%02d", ms / 60000, ms / 1000 % 60), text(a, R.id.current_time));
		View screen = a.findViewById(R.id.tool_bar_lay);
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// presses in the empty middle band: the bars above and below take their own touches
		int vol = audio.getStreamVolume(AudioManager.STREAM_MUSIC), w = screen.getWidth(), y = screen.getHeight() / 2;
		// a window with no brightness of its own starts from the system's, 102 of 255 (40%)
		Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		swipe(screen, 5, y, 5, y - 50);
		// A 50-pixel upward swipe at the left edge raises brightness from 40% to 45%.
		assertEquals("亮度：45%", text(a, R.id.params));
		swipe(screen, w - 5, y, w - 5, y - 50);
		// The same swipe at the right edge raises music volume by one step.
		assertEquals(vol + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		swipe(screen, w / 2, y, w / 2, y);
		swipe(screen, w / 2, y, w / 2, y);
		// Two motionless swipes in the middle act as taps; after them voice_text must be showing.
		assertTrue(a.findViewById(R.id.voice_text).isShown());
		a.findViewById(R.id.voice_text).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		touch(a.findViewById(R.id.voice_seekbar), MotionEvent.ACTION_DOWN, 1, 0);
		// Touching the voice bar at its top edge sets the highest volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.findViewById(R.id.light_text).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View light = a.findViewById(R.id.light_seekbar);
		touch(light, MotionEvent.ACTION_DOWN, 1, light.getHeight() / 2);
		// A touch halfway down the light bar sets window brightness to 0.5.
		assertEquals(0.5f, a.getWindow().getAttributes().screenBrightness, 0.01f);
	}

	/** A tap at the view's centre, dispatched from the window as a finger's would be. */
	static void tap(PlayerActivity a, View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		View root = a.getWindow().getDecorView();
		touch(root, MotionEvent.ACTION_DOWN, xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2);
		touch(root, MotionEvent.ACTION_UP, xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2);
		// The 300 ms idle lets posted work from the tap run before the next step reads views.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	@Test
	public void lockedScreenTapsOnlyToggleTheUnlockButton() throws Exception {
		PlayerActivity a = play(fromDetail("1001")).get();
		View controls = a.findViewById(R.id.play_button_layout), unlock = a.findViewById(R.id.lock1);
		View pause = a.findViewById(R.id.btn_play_pause), screen = a.findViewById(R.id.play_layout);
		// the loading overlay left the controls' state at shown: the first tap hides, the second shows
		tap(a, screen);
		tap(a, screen);
		assertTrue(controls.isShown());
		tap(a, a.findViewById(R.id.lock));
		assertFalse(controls.isShown());
		assertTrue(unlock.isShown());
		assertEquals("解锁", text(a, R.id.lock1));
		// While locked, a screen tap only hides the unlock button, and a tap where pause lies
		// shows it again without pausing, so playback goes on.
		tap(a, screen);
		assertFalse(unlock.isShown());
		tap(a, pause);
		assertTrue(unlock.isShown());
		assertFalse(controls.isShown());
		assertTrue(player(a).isPlaying());
		tap(a, unlock);
		assertTrue(controls.isShown());
		assertFalse(unlock.isShown());
	}

	@Test
	public void qualitySwitchGoesOnFromTheSamePosition() throws Exception {
		final PlayerActivity a = play(fromDetail("1001")).get();
		ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
		TestSupport.waitFor(() -> text(a, R.id.current_time).equals("01:05"));
		a.findViewById(R.id.play_type).performClick();
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals(3, l.getAdapter().getCount());
		// Position 2 is 高清; the player must load 2.mp4 and go on from the same 65 seconds.
		l.performItemClick(null, 2, 0);
		assertEquals("高清", text(a, R.id.play_type));
		TestSupport.waitFor(() -> player(a).isPlaying());
		assertEquals(DataSource.toDataSource(MEDIA + "2.mp4"), shadowOf(player(a).mediaPlayer).getDataSource());
		assertEquals(65, player(a).mediaPlayer.getCurrentPosition() / 1000);
	}

	@Test
	public void downloadButtonHandsTheChosenQualityToTheDownloads() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PlayerActivity a = play(fromDetail("1001")).get();
		a.findViewById(R.id.load).performClick();
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		l.performItemClick(null, 0, 0);
		// Position 0 picks the 0.mp4 resource, and ok confirms the next dialog if one shows.
		ok();
		assertEquals("该影片已经添加到下载列表中。", ShadowToast.getTextOfLatestToast());
		assertEquals("星河守望者", DownLoadLogic.getInstence().hasDown(MEDIA + "0.mp4").getMovieName());
	}

	@Test
	public void externalPlayerGetsTheResourceOrItsDownloadIsOffered() throws Exception {
		MovieDetailActivity d = detail("1001");
		find(d.getWindow().getDecorView(), "qvod").performClick();
		play(d);
		ok();
		// With the qvod row chosen and no matching app installed, confirming the offer starts an
		// ACTION_VIEW intent.
		assertEquals("android.intent.action.VIEW", shadowOf(d).getNextStartedActivity().getAction());
		shadowOf(d.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.solletia.player", "Main"));
		shadowOf(d.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.solletia.player", "Main"),
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		play(d);
		// Once the package manager knows a launcher activity for that package, play starts the
		// app's own play action instead.
		assertEquals("QvodPlayer.VIDEO_PLAY_ACTION", shadowOf(d).getNextStartedActivity().getAction());
	}
}
