/*
 * Robolectric tests of FeedbackActivity. Sent text reaches the content server's feedback list, and
 * the saved draft is cleared. A draft stored in LocalConfig under feedbackContent is shown on
 * start, and blank text is refused with a toast, leaving the draft and the screen as they were.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		// The server appends each posted feedback JSON to this list, so the last entry is the one
		// just sent.
		List<JSONObject> got = TestSupport.startServer().feedback;
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edittext_feedback_content)).setText("播放很流畅，谢谢");
		a.findViewById(R.id.btnsend).performClick();
		// The screen finishes only after the send succeeds, so polling isFinishing waits for the
		// server's reply.
		TestSupport.waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
		assertEquals("播放很流畅，谢谢", got.get(got.size() - 1).getString("content"));
		assertEquals("", LocalConfig.getString("feedbackContent", null));
	}

	@Test
	public void draftIsShownAndEmptyTextRefused() {
		LocalConfig.putString("feedbackContent", "上次没发出去的");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText text = (EditText) a.findViewById(R.id.edittext_feedback_content);
		assertEquals("上次没发出去的", text.getText().toString());
		// Whitespace alone counts as empty text.
		text.setText("   ");
		a.findViewById(R.id.btnsend).performClick();
		assertEquals(a.getString(R.string.feedback_content_is_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("上次没发出去的", LocalConfig.getString("feedbackContent", null));
	}
}
