package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void homeShowsSectionsAndBanner() throws Exception {
		TestSupport.startServer();
		final HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final View home = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content + ":0").getView();
		final ListView list = (ListView) home.findViewById(R.id.movie_list);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 2;
			}
		});
		System.out.println("COUNT " + list.getAdapter().getCount() + " vis " + list.getVisibility() + " children " + list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			dump(list.getChildAt(i), "");
		}
	}

	static void dump(View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
}
