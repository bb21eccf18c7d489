/*
 * Hosts any support fragment whose class name arrives in the launching intent's "fragment" extra,
 * with the intent's "title" extra shown in the inherited title bar. doInit builds the fragment and
 * hands it to changeFragment, which swaps it into R.id.fragment_layout. The left title button
 * closes the screen, and the right one logs a trace entry and opens movie search.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.player.R;

public class ShowFragmentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Replaces whatever fragment occupies R.id.fragment_layout; any exception from building or
	 * committing the transaction is caught and dropped, leaving the previous content in place.
	 */
	public void changeFragment(Fragment f) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			transaction.replace(R.id.fragment_layout, f);
			transaction.commit();
		} catch (Exception e) {
		}

	}

	@Override
	public void doFindView() {
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		// Reassigns the title view's id, so later lookups by R.id.title_name find this view.
		mTitleContent.setId(R.id.title_name);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setBackgroundResource(R.drawable.btn_title_search);

		mTitleRightButton.setOnClickListener(this);
		setTitle(getIntent().getStringExtra("title"));
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleLeftButton.setOnClickListener(this);

		// Fragment.instantiate needs the extra to name a Fragment subclass with a public
		// no-argument constructor; this call is outside changeFragment's try block.
		Fragment f = Fragment.instantiate(this,
				getIntent().getStringExtra("fragment"));
		// The whole extras bundle becomes the fragment's arguments, so the "fragment" and "title"
		// keys are passed along with any others.
		f.setArguments(getIntent().getExtras());
		changeFragment(f);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_fragment;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		} else if (v == mTitleRightButton) {
			TraceLog.saveTraceLog("101,101001,搜索按钮");
			Intent i = new Intent(this, SearchMovieActivity.class);
			// FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from triggering onUserLeaveHint on
			// the current activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			this.startActivity(i);
		}
	}

	@Override
	protected void onLogicEventUI(Object logic, int event, Object[] params) {

	}

	public void setTitle(String str) {
		mTitleContent.setText(str);
	}

}
