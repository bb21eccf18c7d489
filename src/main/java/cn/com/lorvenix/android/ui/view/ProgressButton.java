package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat progress bar: a dark track filled from the left by progress / max.
 */
public class ProgressButton extends View {

	private int mMax = 100;
	private int mProgress;
	private Paint mPaint = new Paint();

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxPregress(int max) {
		mMax = max;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(0x80000000);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(0xff2a8fd6);
		canvas.drawRect(0, 0, mMax > 0 ? getWidth() * Math.min(mProgress, mMax) / mMax : 0, getHeight(), mPaint);
	}
}
