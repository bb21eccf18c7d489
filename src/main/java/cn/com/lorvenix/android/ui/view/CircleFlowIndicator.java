package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.lorvenix.player.R;

/**
 * Draws one stroked circle per ViewFlow page, or 3 circles until a ViewFlow is set. One filled
 * circle sits over the circle for the current page.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int radius = 4;
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int currentScroll = 0;
	private int flowWidth = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		initColors(0xFFFFFF00, 0xFFFFFFFF);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CircleFlowIndicator);

		// Styleable indexes 0, 1 and 2 are fill colour, stroke colour and radius. The defaults are
		// yellow fill, white stroke and radius 4.
		int fillColor = ta.getColor(0, 0xFFFFFF00);
		int strokeColor = ta.getColor(1, 0xFFFFFFFF);
		radius = ta.getInt(2, 4);
		ta.recycle();
		initColors(fillColor, strokeColor);
	}

	/**
	 * Initialise the colors.
	 */
	private void initColors(int fillColor, int strokeColor) {
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(strokeColor);

		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(fillColor);
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Unless the height is exact, it is one diameter plus vertical padding plus 1px. With
		// radius 4 and no padding that gives 9.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
			result = 2 * radius + getPaddingTop() + getPaddingBottom() + 1;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Calculate the width according the views count
			int count = 3;
			if (viewFlow != null) {
				count = viewFlow.getSize();
			}
			
			// Each circle takes 2*radius, with a gap of radius between neighbours. For 3 circles,
			// radius 4 and no padding: 24 + 8 + 1 = 33.
			result = getPaddingLeft() + getPaddingRight()
					+ (count * 2 * radius) + (count - 1) * radius + 1;
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = 3;
		if (viewFlow != null) {
			count = viewFlow.getSize();
		}
		// Draw stroked circles
		for (int iLoop = 0; iLoop < count; iLoop++) {
			// Centres step by 3*radius. With radius 4 they sit at x 4, 16 and 28, plus left
			// padding.
			canvas.drawCircle(getPaddingLeft() + radius + (2 * radius + radius)
					* iLoop, getPaddingTop() + radius, radius, mPaintStroke);
		}
		// Draw the filled circle according to the current scroll
		float cx = 0;
		// currentScroll is multiplied by 3*radius, so it is used as a circle index: h 2 with
		// radius 4 gives cx 24, the third centre. While flowWidth is 0 the filled circle stays on
		// the first circle.
		if (flowWidth != 0) {
			cx = (currentScroll ) * (2 * radius + radius);

		}
		canvas.drawCircle(getPaddingLeft() + radius +cx, getPaddingTop() + radius,
				radius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		// Dereferences viewFlow, so setViewFlow must be called before any scroll is reported.
		this.flowWidth = viewFlow.getWidth();
		invalidate();
		requestLayout();
	}

	/**
	 * Set the fill color.
	 * 
	 * @param color
	 *            the fill color
	 */
	public void setFillColor(int color) {
		mPaintFill.setColor(color);
		invalidate();
	}

	/**
	 * Set the stroke color.
	 * 
	 * @param color
	 *            the stroke color
	 */
	public void setStrokeColor(int color) {
		mPaintStroke.setColor(color);
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

}
