/*
 * Shows a swipeable guide in a ViewPager and leaves it for HomeActivity in two ways: a click on
 * the view with id thrid, or a leftward fling while page index 2 is selected. onPageSelected
 * records the current page in selectItem. The touch listener feeds every pager touch to a
 * GestureDetector, and its onFling reads that index. getContentView also sets the static
 * FIRST_LOGIN flag to true. The back key exits through AndroidUtil.exit instead of returning to an
 * earlier screen.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.NewHandLeadPageAdapter;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.player.R;

/**
 * 新手指引页面
 * 
 */
public class NewHandLeadActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener{
	/**
	 * 第一次登录
	 */
	public static boolean FIRST_LOGIN=false;
	private ViewPager mNewHandViewPager;
	private int selectItem = 0;
	GestureDetector detector;
	private GestureDetector gestureDetector;

	@Override
	protected void onLogicEventUI(Object caller, int eventId, Object[] param) {
	}

	@Override
	protected void addInterestedThing() {
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getLoginLogic().removeListener(this);
	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	@Override
	protected int getContentView() {
		FIRST_LOGIN=true;
		return R.layout.activity_new_hand_lead;
	}

	@Override
	public void doFindView() {
		mNewHandViewPager = (ViewPager) findViewById(R.id.new_hand_view);
		NewHandLeadPageAdapter adapter=new NewHandLeadPageAdapter(this);
		adapter.setonclickListener(this);
		mNewHandViewPager.setAdapter(adapter);
		mNewHandViewPager.setOnPageChangeListener(this);
		mNewHandViewPager.setOnTouchListener(this);
		// Every callback returns false, so the detector only watches the gestures and never claims
		// them from the pager.
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY)
			{
				// Negative velocityX means the finger moved right to left. Index 2 is the third
				// page, so swiping past it, where the pager has nothing further to show, opens the
				// home screen.
				if (selectItem == 2 && velocityX < 0) {
					toNextPage();
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});

	}

	@Override
	public void doInit() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.thrid:
			toNextPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Finishing after startActivity removes the guide from the back stack, so Back on the home
	 * screen does not return here.
	 */
	public void toNextPage(){
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		this.selectItem = arg0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AndroidUtil.exit();
			return true;
		}
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event to the ViewPager, so paging still works while the
		// detector only observes.
		gestureDetector.onTouchEvent(event);
		return false;
	}

}
