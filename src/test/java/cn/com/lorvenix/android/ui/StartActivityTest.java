/*
 * Checks where the splash screen leads. On a first run it opens the guide, and the button on the
 * guide's third page opens home. Once isFirstLoginVersion holds the current version, the splash
 * goes straight to home.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private String startAndWait() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The splash waits on the main looper; 1600 ms of looper time is enough for it to start
		// the next screen.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideWhoseThirdPageOpensHome() {
		assertEquals(NewHandLeadActivity.class.getName(), startAndWait());
		Activity guide = Robolectric.buildActivity(NewHandLeadActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.new_hand_view)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		guide.findViewById(R.id.thrid).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunGoesStraightHome() {
		// Storing the current version marks the first run as done.
		LocalConfig.putString("isFirstLoginVersion", AndroidUtil.getVersion());
		assertEquals(HomeActivity.class.getName(), startAndWait());
	}
}
