/*
 * Robolectric tests of the actor screens against the local content server on port 8088: a film's
 * actor list, one actor's details with a paged list of their films, and the error view whose retry
 * loads the actor. Each test builds its activity with intent extras. It then polls with
 * TestSupport.waitFor until the asynchronous load reaches the views, and only then asserts. Clicks
 * are checked through the next started activity's component and extras.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;
import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ActorInfoActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test so that each activity has a server to load from; the retry test
		// stops the server itself.
		TestSupport.startServer();
	}

	@Test
	public void filmActorsOpenTheActor() throws Exception {
		final ActorListActivity a = Robolectric.buildActivity(ActorListActivity.class, new Intent().putExtra("movieId", "1010")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.actor_list);
		// Each row holds two actors, in actor_name_1 and actor_name_2. Three actors therefore fill
		// two rows with one name in the second column, and seeing that single name means the whole
		// list has arrived.
		TestSupport.waitFor(() -> TestSupport.texts(list, R.id.actor_name_2).size() == 1);
		assertEquals(Arrays.asList("Jack Morrow", "金敏浩"), TestSupport.texts(list, R.id.actor_name_1));
		assertEquals(Arrays.asList("韩雪峰"), TestSupport.texts(list, R.id.actor_name_2));
		// three actors are less than a page of 10: no "more" footer
		assertEquals(0, list.getFooterViewsCount());
		// The first photo of the first row belongs to the first actor, so the started intent must
		// carry that actor's id and name.
		list.findViewById(R.id.actor_photo_bg_1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActorInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("a03", next.getStringExtra("actorId"));
		assertEquals("Jack Morrow", next.getStringExtra("name"));
	}

	@Test
	public void anActorThatCannotBeLoadedShowsRetryThatLoadsIt() throws Exception {
		// Stopping the server makes the first load fail. The finally block restarts it on 8088
		// even if the wait times out, so the retry below and later tests have a server.
		TestSupport.startServer().stop();
		final ActorInfoActivity a;
		try {
			a = Robolectric.buildActivity(ActorInfoActivity.class, new Intent().putExtra("actorId", "a05")).setup().get();
			TestSupport.waitFor(() -> a.findViewById(R.id.error).getVisibility() == View.VISIBLE);
		} finally {
			TestSupport.server = ContentServer.start(8088);
		}
		assertEquals("获取演员信息失败", ((TextView) a.findViewById(R.id.msg)).getText().toString());
		View retry = a.findViewById(R.id.error).findViewById(R.id.refresh);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		// The retry has worked once the details list is visible again.
		TestSupport.waitFor(() -> a.findViewById(R.id.list).getVisibility() == View.VISIBLE);
		assertEquals("金敏浩", ((TextView) a.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void actorShowsDetailsAndFilmsPagedToTheEnd() throws Exception {
		Intent i = new Intent().putExtra("actorId", "a03").putExtra("name", "Jack Morrow");
		final ActorInfoActivity a = Robolectric.buildActivity(ActorInfoActivity.class, i).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list);
		final TextView count = (TextView) a.findViewById(R.id.count);
		// Waits until the count line has text, which happens only after the details and films have
		// loaded.
		TestSupport.waitFor(() -> count.getText().length() > 0);
		assertEquals("Jack Morrow", ((TextView) a.findViewById(R.id.name)).getText().toString());
		assertEquals("美国洛杉矶\n1970-11-02\n演员", ((TextView) a.findViewById(R.id.info)).getText().toString());
		assertEquals("相关影片:(共4部)", count.getText().toString());
		// getCount also counts header and footer views, which is why it is six for four films;
		// position 2 is a film row.
		assertEquals(6, list.getCount());
		assertEquals("上映日期：2013-07-12", TestSupport.texts(list.getAdapter().getView(2, null, list), R.id.text_playtime).get(0));
		// at the end of the list the next page (from 4) is empty: paging stops, the films stay
		list.setSelection(list.getCount() - 1);
		// Idling the main looper lets the selection settle before the scroll listener looks at the
		// last visible row.
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Simulates the scroll stopping at the end: the listener adds the loading footer at once
		// and removes it when the empty page comes back.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, list.getFooterViewsCount());
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
		// A second idle scroll after the empty page must not add a footer again, because paging
		// has stopped.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(6, list.getCount());
		// The row at position 2, whose release date was checked above, opens the detail of film
		// 1012.
		list.performItemClick(null, 2, 2);
		Intent film = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("1012", film.getStringExtra("movieId"));
		// The photo opens another screen and passes the actor id under the key "actor".
		a.findViewById(R.id.photo).performClick();
		assertEquals("a03", shadowOf(a).getNextStartedActivity().getStringExtra("actor"));
	}
}
