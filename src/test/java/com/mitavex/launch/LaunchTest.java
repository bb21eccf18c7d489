/*
 * Checks launch routing: the first start opens WelCome, WelCome's try button opens YzMainActivity,
 * and a later start of Launch goes straight to YzMainActivity.
 */
package com.mitavex.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import cn.com.lorvenix.player.R;

import com.mitavex.MitavexSupport;
import com.mitavex.main.YzMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Builds Launch, advances the main looper 1100 ms for its scheduled start and returns the
	 * intent it fired.
	 */
	private Intent launch() {
		Launch a = Robolectric.buildActivity(Launch.class).setup().get();
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsWelComeWhichOpensTheMainScreen_laterRunsGoStraightThere() throws Exception {
		MitavexSupport.start();
		assertEquals(WelCome.class.getName(), launch().getComponent().getClassName());
		WelCome w = Robolectric.buildActivity(WelCome.class).setup().get();
		w.findViewById(R.id.try_account_btn).performClick();
		assertEquals(YzMainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		// This runs after WelCome's button was clicked in this test, and the launch now leads to
		// the main screen instead of WelCome.
		assertEquals(YzMainActivity.class.getName(), launch().getComponent().getClassName());
	}
}
