/*
 * Pushes the playing film to a TvBoxStandIn box and then remote-controls it from QvodPlayActivity.
 * The player's big-screen button sends the film URL to the box, and the remote screen is built
 * from the intent that the button starts. Play/pause, seek, step, volume and exit are each checked
 * by waiting until the screen text or the box's reported state changes. Before each test, a fresh
 * box is created and attached through PeerClientAdapter, so the push goes to that box without the
 * device list being used; both are released after the test.
 */
package cn.com.lorvenix.android.ui;

import static cn.com.lorvenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.SeekBar;
import cn.com.lorvenix.android.ui.view.DaPingMuDialog;
import cn.com.lorvenix.player.R;

import com.solletia.nscreen.client.PeerClientAdapter;

import standin.TvBoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class QvodPlayActivityTest {

	private static final String FILM = "http://127.0.0.1:8088/media/1001/0.mp4";
	private TvBoxStandIn box;
	private PeerClientAdapter adapter;

	@Before
	public void attachBox() throws Exception {
		// A new box for every test, with id TVBOX-7; the peer string attached below names the same
		// id, so the push reaches this box.
		box = new TvBoxStandIn(5998, "TVBOX-7", 600000);
		adapter = PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication());
		// The assertion requires attachPeer to return 0 before any test step runs; every later
		// push depends on this attachment.
		assertEquals(0, adapter.attachPeer("127.0.0.1;TVBOX-7;TV box", "", "phone"));
	}

	@After
	public void release() {
		box.close();
		// getAdapterManager can return null, so the manager is released only when one exists.
		if (DaPingMuDialog.getAdapterManager() != null) {
			DaPingMuDialog.getAdapterManager().release();
		}
		// Released last, after the box is closed and the dialog's manager is released.
		adapter.release(null);
	}

	private static String text(QvodPlayActivity q, int id) {
		return q.<android.widget.TextView> findViewById(id).getText().toString();
	}

	@Test
	public void pushesThePlayingFilmAndRemoteControlsIt() throws Exception {
		Intent i = new Intent().putExtra("url", FILM).putExtra("type", "mp4").putExtra("movieTitle", "Film");
		// currentTime "0" starts the player at the beginning, and the url, type and title extras
		// are what the push later sends.
		PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, i.putExtra("currentTime", "0")).setup().get();
		p.findViewById(R.id.qvod_dp).performClick();
		Intent next = shadowOf(p).getNextStartedActivity();
		// The remote screen is built only after the box reports the film URL, so its first status
		// read sees the film playing.
		waitFor(() -> FILM.equals(box.getUrl()));
		final QvodPlayActivity q = Robolectric.buildActivity(QvodPlayActivity.class, next).setup().get();
		waitFor(() -> text(q, R.id.video_name).equals("正在播放：Film"));
		// The box's reported length appears as 10:00, which is the total the seek below is
		// measured against.
		assertEquals("10:00", text(q, R.id.total_time));
		q.findViewById(R.id.btn_play_pause).performClick();
		waitFor(() -> text(q, R.id.video_name).equals("暂停播放：Film"));
		SeekBar bar = q.findViewById(R.id.PlaybackProgressBar);
		// setProgress alone does not seek; calling onStopTrackingTouch sends the position as if a
		// finger were lifted. The test expects 50 to land at 5:00 of 10:00.
		bar.setProgress(50);
		q.onStopTrackingTouch(bar);
		waitFor(() -> text(q, R.id.current_time).equals("5:00/"));
		// Forward steps ten seconds (5:00 to 5:10), and back returns to 5:00, so both steps are
		// checked against a known position.
		q.findViewById(R.id.btn_forward).performClick();
		waitFor(() -> text(q, R.id.current_time).equals("5:10/"));
		q.findViewById(R.id.btn_back).performClick();
		waitFor(() -> text(q, R.id.current_time).equals("5:00/"));
		q.findViewById(R.id.voiceup).performClick();
		// One press of volume-up leaves the box at volume 9.
		waitFor(() -> box.getVolume() == 9);
		q.findViewById(R.id.back).performClick();
		// Back asks for confirmation first; button1 is the positive button of the latest dialog,
		// and confirming finishes the screen and makes the box report exit.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertTrue(q.isFinishing());
		waitFor(() -> "exit".equals(box.getState()));
	}
}
