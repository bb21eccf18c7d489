/*
 * Runs one loop: it lets 1600 ms of looper time pass, takes the activity the current screen
 * started, builds it from that intent and prints it. The loop stops when a screen starts nothing
 * in that time. On the guide it moves to the third page and taps through, so the next round
 * reaches home.
 */
package cn.com.lorvenix.android.ui;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

/**
 * Starts the app from StartActivity under Robolectric (the host here), with the content stand-in on
 * 127.0.0.1:8088, follows the screens that it opens and prints what each shows. Not a test: run it with
 * mvn -o test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void run() throws Exception {
		TestSupport.startServer();
		Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		print(a);
		while (true) {
			ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next == null) {
				break;
			}
			// The target class is loaded by name from the intent's component; asSubclass throws
			// ClassCastException if that class is not an Activity.
			a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			if (a instanceof HomeActivity) {
				// This waits three seconds of wall-clock time, not looper time, so content loaded
				// over the network can appear before home is printed.
				final long end = System.currentTimeMillis() + 3000;
				TestSupport.waitFor(() -> System.currentTimeMillis() > end);
			}
			print(a);
			if (a instanceof NewHandLeadActivity) {
				((ViewPager) a.findViewById(R.id.new_hand_view)).setCurrentItem(2);
				ShadowLooper.idleMainLooper();
				a.findViewById(R.id.thrid).performClick();
			}
		}
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth-first, skipping invisible views together with their children, and
	 * prints each non-empty TextView's text indented.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
