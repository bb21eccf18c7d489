/*
 * Exercises the big-screen dialog that the player's qvod_dp button opens. The dialog lists boxes
 * found on the network, and a tap attaches the chosen box; a second tap pushes the film and starts
 * QvodPlayActivity. A box that stops answering is not attached, and a long press opens Setting to
 * send a Wi-Fi network and password to the box. Each test uses a box named after its method, and
 * the teardown waits for the shared AdapterManager's threads before the next test.
 */
package cn.com.lorvenix.android.ui.view;

import static cn.com.lorvenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.android.ui.QvodPlayActivity;
import cn.com.lorvenix.android.ui.Setting;
import cn.com.lorvenix.player.R;

import com.solletia.DeviceScan.AdapterManager;
import com.solletia.nscreen.client.PeerClientAdapter;

import standin.TvBoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class DaPingMuDialogTest {

	private static final String FILM = "http://127.0.0.1:8088/media/1001/0.mp4";
	/** A box of its own per test: the app keeps the last attached box id across tests. */
	@Rule
	public TestName name = new TestName();
	/**
	 * "TV-" plus the test method's name, so each test looks for its own row in the shared device
	 * list.
	 */
	private String boxId;
	private TvBoxStandIn box;
	private PeerClientAdapter adapter;
	private PlayerActivity player;
	private ListView list;
	/**
	 * Set by row to the index of the matching row, and used by the clicks that follow.
	 */
	private int pos;
	/**
	 * Volatile because the clock thread reads it while the test thread clears it.
	 */
	private volatile boolean attaching;

	/** The player's big-screen button opens the dialog; its surface comes up as on a device. */
	@Before
	public void openDialog() throws Exception {
		boxId = "TV-" + name.getMethodName();
		box = new TvBoxStandIn(5998, boxId, 600000);
		adapter = PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication());
		Intent i = new Intent().putExtra("url", FILM).putExtra("type", "mp4").putExtra("movieTitle", "Film");
		player = Robolectric.buildActivity(PlayerActivity.class, i.putExtra("currentTime", "0")).setup().get();
		// The first child of play_layout is the player's SurfaceView; every registered callback is
		// given surfaceCreated with the view's holder.
		SurfaceView v = (SurfaceView) ((ViewGroup) player.findViewById(R.id.play_layout)).getChildAt(0);
		for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(v.getHolder());
		}
		player.findViewById(R.id.qvod_dp).performClick();
		list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
	}

	/**
	 * The app keeps one AdapterManager for its whole run; a test that releases it waits for its threads to end, as
	 * they would go on reconnecting and blocking the shared device list while the next test's manager works.
	 */
	@After
	public void release() throws InterruptedException {
		box.close();
		DaPingMuDialog.getAdapterManager().release();
		adapter.release(null);
		// The scan repeats until a full pass finds no thread whose class name begins with
		// AdapterManager's, since a thread may remain or appear after others are joined.
		for (boolean alive = true; alive;) {
			alive = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().startsWith(AdapterManager.class.getName())) {
					t.join();
					alive = true;
				}
			}
		}
	}

	/** The text of the box's row, found at pos; "" while it is not listed. */
	private String row() {
		// pos ends at the matching row, or at the count when the box is not listed.
		for (pos = 0; pos < list.getAdapter().getCount(); pos++) {
			TextView t = list.getAdapter().getView(pos, null, list).findViewById(R.id.text_peer_name);
			// startsWith also matches a row whose name has the attached-state suffix.
			if (t.getText().toString().startsWith(boxId)) {
				return t.getText().toString();
			}
		}
		return "";
	}

	private void attach() throws Exception {
		// The plain id means the box is listed but not yet attached; after the tap, the suffixed
		// name marks it as attached.
		waitFor(() -> row().equals(boxId));
		list.performItemClick(null, pos, pos);
		waitFor(() -> row().equals(boxId + "(长按进入可设置大屏幕wifi)"));
	}

	@Test
	public void listsTheBoxFoundAttachesItAndPushesTheFilm() throws Exception {
		attach();
		assertEquals("127.0.0.1", adapter.getAttachedPeerID());
		// Tapping the row that is already attached pushes the film instead of attaching again.
		list.performItemClick(null, pos, pos);
		assertEquals(QvodPlayActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> FILM.equals(box.getUrl()));
	}

	@Test
	public void boxThatStopsAnsweringIsNotAttached() throws Exception {
		waitFor(() -> row().equals(boxId));
		// Closing the box before the tap means the attach gets no answer.
		box.close();
		list.performItemClick(null, pos, pos);
		attaching = true;
		// The app's clock moves one second for every 100 ms of real time so the attach can time
		// out. The finally block stops the thread even if the wait fails.
		new Thread(() -> {
			while (attaching) {
				// the attach waits on the app's clock, which only moves when a test moves it
				ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		try {
			waitFor(() -> "亲，连接出现异常~".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			attaching = false;
		}
		// After the failure the row still shows the plain id, and no peer is attached.
		assertEquals(boxId, row());
		assertNull(adapter.getAttachedPeerID());
	}

	@Test
	public void longPressOpensSettingWhichSetsTheBoxWifi() throws Exception {
		attach();
		// The long-click listener is called directly, with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		final Setting s = Robolectric.buildActivity(Setting.class, shadowOf(player).getNextStartedActivity()).setup().get();
		assertEquals(s.getString(R.string.device_id_text) + boxId, ((TextView) s.findViewById(R.id.device_id_tv)).getText().toString());
		final ListView wifi = s.findViewById(R.id.wifi_listview);
		// The box reports three networks, and HomeNet comes first.
		waitFor(() -> wifi.getAdapter().getCount() == 3);
		TextView first = wifi.getAdapter().getView(0, null, wifi).findViewById(R.id.wifi_ssid_tv);
		assertEquals("HomeNet", first.getText().toString());
		wifi.performItemClick(null, 0, 0);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.password_edit)).setText("secret123");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// Confirming stores the password in the wifi_config preferences under the SSID and sends
		// both to the box.
		waitFor(() -> "secret123".equals(s.getSharedPreferences("wifi_config", 0).getString("HomeNet", null)));
		assertEquals("HomeNet", box.getSsid());
		assertEquals("secret123", box.getKey());
	}
}
