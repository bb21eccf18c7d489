package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import cn.com.lorvenix.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private Intent startAndWait() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideOnceThenHome() throws Exception {
		TestSupport.startServer();
		assertEquals(NewHandLeadActivity.class.getName(), startAndWait().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), startAndWait().getComponent().getClassName());
	}
}
