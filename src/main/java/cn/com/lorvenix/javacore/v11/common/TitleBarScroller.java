/*
 * Slides a highlight view horizontally between slots, each half the view's width. A Scroller
 * drives the animation, and this Runnable is posted to the view for each frame until the scroll
 * ends. setSelect starts a move relative to the current slot, run applies each frame's offset, and
 * adjust snaps to exactly minus slot times half width. Offsets are negative, so a higher slot
 * moves the content right.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

public class TitleBarScroller implements Runnable {
	private Scroller mScroller;
	private int mWidht;
	private View mHighLightView;
	private int mCurrentSelect;
	
	public TitleBarScroller(Context context,View v){
		mScroller = new Scroller(context,new AccelerateDecelerateInterpolator());
		mHighLightView = v;
		mCurrentSelect = 0;
	}
	
	public void setSelect(int select){
		mWidht = mHighLightView.getWidth()/2;
		// Before layout the width is 0, so the request is dropped and mCurrentSelect keeps its old
		// value.
		if(mWidht > 0){
			startScroll(select-mCurrentSelect);
			mCurrentSelect = select;
		}
	}
	
	private void adjust(){
		int left = mCurrentSelect * mWidht;
		if(mHighLightView.getScrollX()!=-left){
			mHighLightView.scrollTo(-left, 0);
			mHighLightView.invalidate();
		}
	}
	
	private void move(int delta){
		mHighLightView.scrollBy(delta, 0);
		mHighLightView.invalidate();
	}
	
	private int mLastFlingX;
	
	// step: 相对当前选中项移动的格数
	private void startScroll(int step){
		int distance = mWidht * step;
		int durationMs = 300;
			
		mHighLightView.removeCallbacks(this);
		mScroller.startScroll(0, 0, distance, 0, durationMs);
		mLastFlingX = 0;
		mHighLightView.post(this);
	}
	
	public void onConfigChange(){
		Resources resources = mHighLightView.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Uses half the screen width rather than half the view's width, so it lands where adjust
		// would only when the view spans the screen.
		int left = mCurrentSelect * metrics.widthPixels /2;
		if(mHighLightView.getScrollX()!=-left){
			mHighLightView.scrollTo(-left, 0);
			mHighLightView.invalidate();
		}
	}	
	
	@Override
	public void run() {
		Scroller scroller = mScroller;
		boolean more = scroller.computeScrollOffset();
		int x = scroller.getCurrX();
		// Each frame scrolls by the previous x minus the current x: moving from slot 0 to 2 with
		// half width 100 adds up to a scrollX of -200.
		move(mLastFlingX - x);
		if (more) {
			mLastFlingX = x;
			mHighLightView.post(this);
		} else {
			mHighLightView.removeCallbacks(this);
			adjust();
		}
	}
	
	/**
	 * This constructor uses the Scroller's default interpolator and starts at a given slot instead
	 * of 0.
	 */
	public TitleBarScroller(Context context,View v,int currentId){
		mScroller = new Scroller(context);
		mHighLightView = v;
		mCurrentSelect = currentId;
	}

}
