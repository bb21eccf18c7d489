package cn.com.lorvenix.android.ui.view;

import static cn.com.lorvenix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.player.R;

import com.solletia.nscreen.client.PeerClientAdapter;

import standin.TvBoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class DaPingMuDialogTest {

	private TvBoxStandIn box;
	private ListView list;
	private int pos;

	@Before
	public void openDialog() throws Exception {
		box = new TvBoxStandIn(5998, "TVBOX-9", 600000);
		Intent i = new Intent().putExtra("url", "http://127.0.0.1:8088/film.mp4").putExtra("type", "mp4")
				.putExtra("movieTitle", "Film").putExtra("currentTime", "0");
		PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, i).setup().get();
		SurfaceView v = (SurfaceView) ((ViewGroup) p.findViewById(R.id.play_layout)).getChildAt(0);
		for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(v.getHolder());
		}
		p.findViewById(R.id.qvod_dp).performClick();
		list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
	}

	@After
	public void release() {
		box.close();
		PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication()).detachPeer();
		ShadowLooper.idleMainLooper();
		DaPingMuDialog.getAdapterManager().release();
		PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication()).release(null);
	}

	private String row(String id) {
		for (pos = 0; pos < list.getAdapter().getCount(); pos++) {
			String t = ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.text_peer_name)).getText().toString();
			if (t.startsWith(id)) {
				return t;
			}
		}
		return "";
	}

	@Test
	public void listsTheBoxFoundAndAttachesTheChosenOne() throws Exception {
		waitFor(() -> row("TVBOX-9").equals("TVBOX-9"));
		list.performItemClick(null, pos, pos);
		waitFor(() -> row("TVBOX-9").equals("TVBOX-9(长按进入可设置大屏幕wifi)"));
		assertEquals("127.0.0.1", PeerClientAdapter.getInstance(RuntimeEnvironment.getApplication()).getAttachedPeerID());
	}

	@Test
	public void boxThatStopsAnsweringIsNotAttached() throws Exception {
		waitFor(() -> row("TVBOX-9").equals("TVBOX-9"));
		box.close();
		list.performItemClick(null, pos, pos);
		waitFor(() -> "亲，连接出现异常~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("TVBOX-9", row("TVBOX-9"));
	}
}
