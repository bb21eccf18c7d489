/*
 * Static help screen showing the help layout under a fixed title, with the back button finishing
 * the activity.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getContentView() {
		return R.layout.activity_help;
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		// The right button is hidden, so the background doInit sets on it stays out of sight.
		mTitleRightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setBackgroundResource(R.drawable.btn_send);
		mTitleContent.setText("使用帮助");
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] argv) {

	}

	@Override
	public void onClick(View v) {
		if (v == this.mTitleLeftButton) {
			finish();
		}
	}

}
