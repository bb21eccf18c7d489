/*
 * Shows the user agreement as scrollable text under a fixed title, with the left title button
 * closing the screen.
 */
package cn.com.lorvenix.android.ui;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

public class UserTreatyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void doFindView() {
		// Looks up the title view again by R.id.title_content, replacing the inherited reference
		// before it is used.
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		TextView mUserTreatyText = (TextView) findViewById(R.id.user_treaty_text_value);
		// ScrollingMovementMethod lets this TextView scroll its own long text without an enclosing
		// ScrollView.
		mUserTreatyText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleContent.setText("用户使用协议书");
		mTitleLeftButton.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_treaty;
	}

	@Override
	protected void onLogicEventUI(Object logic, int event, Object[] params) {

	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		}
	}
}
