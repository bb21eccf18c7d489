/*
 * Shows a search screen: doInit titles the bar and puts a keyword-search fragment into the
 * fragment container through changeFragment. The title bar's left button hides the soft keyboard
 * and closes the screen. The right button logs a trace entry and opens ShowFragmentActivity,
 * passing the SearchMovieByOther class name and a title as extras.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.lorvenix.android.ui.Fragment.SearchMovieByKeyWord;
import cn.com.lorvenix.android.ui.Fragment.SearchMovieByOther;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.player.R;

public class SearchMovieActivity extends BaseActivity implements View.OnClickListener{

	private Fragment currentFragment;
	
	/**
	 * Replaces whatever fragment occupies the fragment container. If building or committing the
	 * transaction throws, the exception is swallowed and currentFragment keeps the previous
	 * fragment, because the assignment comes after commit.
	 */
	public void changeFragment(Fragment fragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_layout, fragment);
			ft.commit();
			currentFragment = fragment;
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void onLogicEventUI(Object source, int what, Object[] args) {
		
	}

	@Override
	public void doFindView() {
		// Runs before doInit, so the listeners and visibility are in place before the title text
		// and first fragment are set.
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		AndroidUtil.dip2px(this, 8.0f);
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setOnClickListener(this);
		mTitleRightButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setBackgroundResource(R.drawable.btn_filter);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_fragment;
	}

	@Override
	public void doInit() {
		mTitleContent.setText("搜索");
		Fragment movielist = new SearchMovieByKeyWord();
		changeFragment(movielist);
	}

	@Override
	public void onClick(View v) {
		// The sender is matched by reference against the two title buttons; clicks from any other
		// view do nothing.
		if(v == mTitleLeftButton) {
			hideInputMode(v);
			finish();
		}else if (v == mTitleRightButton){
			Intent intent = new Intent(this, ShowFragmentActivity.class);
			intent.putExtra("fragment", SearchMovieByOther.class.getName());
			intent.putExtra("title","搜索影片");
			TraceLog.saveTraceLog("100,100013,影片列表--更多按钮");
			intent.setFlags(0x40000);
			startActivity(intent);
		}
		
	}
}
