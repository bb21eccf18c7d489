// Stand-in for the SlidingMenu library's SlidingMenu view: a content frame with a menu frame laid over one side.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mContent;
	private final LinearLayout mBehind;
	private final FrameLayout mMenu;
	private final View mShadow;
	private int mMode, mTouchMode = TOUCHMODE_MARGIN, mOffset;
	private float mFade;
	private boolean mSlidingEnabled = true, mShowing, mTracking;
	private float mDownX, mDownY;
	private OnOpenedListener mOpened;
	private OnClosedListener mClosed;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind = new LinearLayout(context);
		mShadow = new View(context);
		mMenu = new FrameLayout(context);
		mBehind.addView(mShadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		mBehind.addView(mMenu, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		mBehind.setVisibility(GONE);
		addView(mBehind);
		placeBehind();
	}

	public FrameLayout getContentFrame() {
		return mContent;
	}

	public FrameLayout getMenuFrame() {
		return mMenu;
	}

	public void setContent(View v) {
		mContent.removeAllViews();
		mContent.addView(v);
	}

	public void setMenu(View v) {
		mMenu.removeAllViews();
		mMenu.addView(v);
	}

	private void placeBehind() {
		boolean right = mMode == RIGHT;
		int shadow = mShadow.getLayoutParams().width;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				right ? Gravity.RIGHT : Gravity.LEFT);
		if (right)
			lp.leftMargin = Math.max(0, mOffset - shadow);
		else
			lp.rightMargin = Math.max(0, mOffset - shadow);
		mBehind.setLayoutParams(lp);
		mBehind.removeView(mShadow);
		mBehind.addView(mShadow, right ? 0 : 1);
	}

	public void setShadowWidthRes(int resId) {
		mShadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		placeBehind();
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mOffset = getResources().getDimensionPixelSize(resId);
		placeBehind();
	}

	public void setFadeDegree(float f) {
		mFade = f;
	}

	/**
	 * This stub stores any int and lays out every value but RIGHT on the left. The library's
	 * setMode instead throws IllegalStateException for a value other than LEFT, RIGHT or
	 * LEFT_RIGHT.
	 */
	public void setMode(int mode) {
		mMode = mode;
		placeBehind();
	}

	/**
	 * This stub stores any value, and every mode but TOUCHMODE_MARGIN lets a drag start anywhere.
	 * The library instead throws IllegalStateException for a mode other than its fullscreen,
	 * margin or none constants.
	 */
	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		mOpened = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		mClosed = l;
	}

	public void setSlidingEnabled(boolean b) {
		mSlidingEnabled = b;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	private float hiddenX() {
		int w = mBehind.getWidth() > 0 ? mBehind.getWidth() : getResources().getDisplayMetrics().widthPixels;
		return mMode == RIGHT ? w : -w;
	}

	public void showMenu(boolean animate) {
		if (mShowing)
			return;
		mShowing = true;
		mBehind.setVisibility(VISIBLE);
		mBehind.animate().cancel();
		if (!animate) {
			mBehind.setTranslationX(0);
			mBehind.setAlpha(1);
			if (mOpened != null)
				mOpened.onOpened();
			return;
		}
		mBehind.setTranslationX(hiddenX());
		mBehind.setAlpha(1 - mFade);
		mBehind.animate().translationX(0).alpha(1).withEndAction(new Runnable() {
			public void run() {
				if (mOpened != null)
					mOpened.onOpened();
			}
		});
	}

	public void showContent(boolean animate) {
		if (!mShowing)
			return;
		mShowing = false;
		mBehind.animate().cancel();
		Runnable end = new Runnable() {
			public void run() {
				mBehind.setVisibility(GONE);
				if (mClosed != null)
					mClosed.onClosed();
			}
		};
		if (animate)
			mBehind.animate().translationX(hiddenX()).alpha(1 - mFade).withEndAction(end);
		else
			end.run();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled)
			return false;
		float x = ev.getX();
		boolean right = mMode == RIGHT;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
			mDownY = ev.getY();
			int margin = (int) (32 * getResources().getDisplayMetrics().density);
			if (mShowing)
				mTracking = right ? x < mOffset : x > getWidth() - mOffset;
			else
				mTracking = mTouchMode != TOUCHMODE_MARGIN || (right ? x > getWidth() - margin : x < margin);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTracking) {
			float dx = x - mDownX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mTracking = false;
				if (mShowing == (right ? dx > 0 : dx < 0)) {
					if (mShowing)
						showContent(true);
					else
						showMenu(true);
					return true;
				}
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTracking && mShowing) {
			mTracking = false;
			showContent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mSlidingEnabled;
	}
}
