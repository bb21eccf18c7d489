package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by touch can be switched off with setIntercepte(false).
 */
public class GyViewPager extends ViewPager {

	private boolean mIntercepte = true;

	public GyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntercepte(boolean intercepte) {
		mIntercepte = intercepte;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mIntercepte && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mIntercepte && super.onTouchEvent(ev);
	}
}
