/*
 * Builds the about screen through create, start and resume and checks that its version line reads
 * the fixed text Android v1.0.0; it needs no server or synced data.
 */
package com.mitavex.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class AboutYZActivityTest {

	@Test
	public void aboutShowsTheAppsVersion() {
		AboutYZActivity a = Robolectric.buildActivity(AboutYZActivity.class).setup().get();
		assertEquals("Android v1.0.0", ((TextView) a.findViewById(R.id.copyright_yz_version)).getText().toString());
	}
}
