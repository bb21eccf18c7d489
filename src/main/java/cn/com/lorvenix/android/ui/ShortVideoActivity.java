/*
 * Shows a trailer screen with a titled bar whose back button closes the activity. doInit creates a
 * ShortVideoFragment with the intent extras as its arguments, sets its movieName from the
 * "movieTitle" extra, and places it in the client layout container with a replace transaction.
 */
package cn.com.lorvenix.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.lorvenix.android.ui.Fragment.ShortVideoFragment;
import cn.com.lorvenix.player.R;

public class ShortVideoActivity extends BaseActivity {

	@Override
	protected void onLogicEventUI(Object source, int what, Object[] args) {
		
	}

	@Override
	public void doFindView() {
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("预告片");
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void doInit() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The instance comes back typed as Fragment, so it is cast to set the movieName field
		// before the transaction commits.
		Fragment fragment = Fragment.instantiate(this, ShortVideoFragment.class.getName(), getIntent().getExtras());
		((ShortVideoFragment)fragment).movieName = getIntent().getStringExtra("movieTitle");
		ft.replace(R.id.linearlayout_client_layout, fragment);
		ft.commit();
	}

	@Override
	protected int getContentView() {
		return -1;
	}

}
