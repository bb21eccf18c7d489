/*
 * Animates a view's layout size from a start width and height to an end width and height over 300
 * ms. It rewrites the view's layout params on each animation frame and requests a new layout.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MyAnimation extends Animation {
	
	private View mView;
	private float mHeight;
	private float mWidth; 
	private float mMheight;
	private float mWidth1; 
	
	public MyAnimation(View v, float starWidth, float  starHeight, float endWidth, float  endHeight) {
		mMheight = endHeight;
		mWidth1= endWidth;
	    mHeight = starHeight; 
	    mWidth = starWidth;
	    mView = v;
	    this.setDuration(300);
	    // If either start size is zero, the view is first forced to 1×1 and each zero start
	    // becomes 1, so growth begins from one pixel; e.g. start 0×200 gives a start width of 1
	    // and a start height of 200.
	    if (mHeight != 0 && mWidth != 0) return;
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		lp.height = 1;
		lp.width = 1;
		mView.requestLayout();
	    mHeight = mHeight==0?1:mHeight;
	    mWidth = mWidth==0?1:mWidth;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		// Linear interpolation per frame: start 100, end 300 at time 0.5 gives 200, and the int
		// casts drop any fraction.
		float height = (mMheight - mHeight) * interpolatedTime + mHeight;
		float width = (mWidth1 - mWidth) * interpolatedTime + mWidth;
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		lp.height = (int) height;
		lp.width = (int) width;
		mView.requestLayout();
	}
}
