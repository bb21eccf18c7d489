/*
 * Builds a menu screen of three tappable rows inside a vertical LinearLayout; each row starts its
 * own activity with FLAG_ACTIVITY_NO_USER_ACTION. doFindView binds the title views and the
 * container, empties the container, then calls initItem, which builds each row with getTextView
 * and attaches its click listener. doInit reads mTitleContent, which doFindView assigns, so it
 * must run after doFindView. The title's left button is wired to this activity, whose onClick
 * finishes the screen.
 */
package cn.com.lorvenix.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

public class MySpaceActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout mySpaceLayout;

	/**
	 * Rows are added in display order, and all three addView calls share one params object. Only
	 * the third row passes last=true, so it alone gets the closing-row background.
	 */
	private void initItem() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		View downLoadView = getTextView("离线管理", false);
		mySpaceLayout.addView(downLoadView, params);
		downLoadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						DownLoadMgrActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});

		View playrecord = getTextView("播放记录", false);
		mySpaceLayout.addView(playrecord, params);
		playrecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseContext(),
						PlayRecordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});

		View collection = getTextView("我的收藏", true);
		mySpaceLayout.addView(collection, params);
		collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						MyCollectionMovieActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("InflateParams")
	public View getTextView(String text, boolean last) {
		View itemView = inflater.inflate(R.layout.item_option, null);
		((TextView) itemView.findViewById(R.id.option_value)).setText(text);
		View lyaout = itemView.findViewById(R.id.linear_option);
		if (last) {
			lyaout.setBackgroundResource(R.drawable.list_bg_down_load_link);
		} else {
			lyaout.setBackgroundResource(R.drawable.list_item_bg);
		}

		return itemView;
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			finish();
		}
	}

	@Override
	protected void onLogicEventUI(Object caller, int eventId, Object[] param) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_my_space;
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) (findViewById(R.id.title_content));
		mTitleLeftButton.setVisibility(View.VISIBLE);

		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.INVISIBLE);

		mySpaceLayout = (LinearLayout) findViewById(R.id.linearLayout_my_space);
		// Removes any children already in the container, so running doFindView again does not
		// stack a second set of rows.
		mySpaceLayout.removeAllViews();
		initItem();
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("我的空间");
	}

}
