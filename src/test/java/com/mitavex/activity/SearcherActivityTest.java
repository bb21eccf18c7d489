/*
 * Types into the search box and checks the result count text, the matching title and the video id
 * that an item click passes on. It also checks that clearing the box before a lookup answers
 * leaves the list empty.
 */
package com.mitavex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

import com.mitavex.MitavexSupport;

@RunWith(RobolectricTestRunner.class)
public class SearcherActivityTest {

	/**
	 * Starts the server and runs the first sync so that the catalogue the search reads is loaded,
	 * then builds the search screen.
	 */
	private static SearcherActivity open() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		return Robolectric.buildActivity(SearcherActivity.class).setup().get();
	}

	@Test
	public void searchListsTheVideosWhoseChannelOrTitleHoldsTheText() throws Exception {
		SearcherActivity a = open();
		TextView shown = (TextView) a.findViewById(R.id.searcher_activity_search_show_textview);
		ListView lv = (ListView) a.findViewById(R.id.searcher_activity_Lv);
		((EditText) a.findViewById(R.id.searcher_activity_searcher_edit)).setText("深海");
		// The summary text changes only once the lookup has answered, so it serves as the signal
		// that the results are in.
		TestSupport.waitFor(() -> "共为您搜索到1条数据".equals(shown.getText().toString()));
		TextView title = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.searcher_activity_item_videoTitle);
		assertEquals("深海鱼群", title.getText().toString());
		lv.performItemClick(null, 0, 0);
		// Item 0 is 深海鱼群, and a click passes its catalogue id 102 to the next activity under the
		// video extra.
		assertEquals(102, shadowOf(a).getNextStartedActivity().getIntExtra("video", 0));
		((EditText) a.findViewById(R.id.searcher_activity_searcher_edit)).setText("没有的片子");
		TestSupport.waitFor(() -> "没有找到您所要的数据".equals(shown.getText().toString()));
	}

	@Test
	public void clearingTheBoxWhileASearchRunsLeavesNoResults() throws Exception {
		SearcherActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.searcher_activity_Lv);
		EditText box = (EditText) a.findViewById(R.id.searcher_activity_searcher_edit);
		box.setText("深海");
		box.setText("");
		// A fixed wait rather than waitFor: the list must still be empty after the answer for 深海
		// would have arrived, and polling for emptiness would pass before that answer.
		long end = System.currentTimeMillis() + 1500; // the lookup answers well within this
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(0, lv.getAdapter().getCount());
	}
}
