package com.mitavex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

import com.mitavex.MitavexSupport;

@RunWith(RobolectricTestRunner.class)
public class SearcherActivityTest {

	@Test
	public void searchListsTheVideosWhoseChannelOrTitleHoldsTheText() throws Exception {
		MitavexSupport.start();
		MitavexSupport.sync();
		SearcherActivity a = Robolectric.buildActivity(SearcherActivity.class).setup().get();
		TextView shown = (TextView) a.findViewById(R.id.searcher_activity_search_show_textview);
		ListView lv = (ListView) a.findViewById(R.id.searcher_activity_Lv);
		((EditText) a.findViewById(R.id.searcher_activity_searcher_edit)).setText("深海");
		TestSupport.waitFor(() -> "共为您搜索到1条数据".equals(shown.getText().toString()));
		TextView title = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.searcher_activity_item_videoTitle);
		assertEquals("深海鱼群", title.getText().toString());
		lv.performItemClick(null, 0, 0);
		assertEquals(102, shadowOf(a).getNextStartedActivity().getIntExtra("video", 0));
		((EditText) a.findViewById(R.id.searcher_activity_searcher_edit)).setText("没有的片子");
		TestSupport.waitFor(() -> "没有找到您所要的数据".equals(shown.getText().toString()));
	}
}
