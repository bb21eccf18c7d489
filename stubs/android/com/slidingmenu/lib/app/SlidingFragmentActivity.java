// Stand-in for the SlidingMenu library's SlidingFragmentActivity: content and menu views in one SlidingMenu container.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getContentFrame(), false));
	}

	/**
	 * Leaving this uncalled raises nothing here; the library's activity throws
	 * IllegalStateException then.
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getMenuFrame(), false));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
