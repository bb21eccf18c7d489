package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal flow of adapter views, one per screen width. A swipe or scrollLeft/scrollRight snaps
 * to the neighbour; a tap calls the item click listener with this view as parent.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface OnItemScrollListener {
		void OnItemScroll(AdapterView<?> parent, View view, int position, long id);

		void scrollLeft();

		void scrollRight();
	}

	private Adapter mAdapter;
	private int mPos;
	private int mSize;
	private int mTarget;
	private float mDownX, mLastX;
	private boolean mDragging;
	private Scroller mScroller;
	private FlowIndicator mIndicator;
	private GyViewPager mPager;
	private OnItemScrollListener mScrollListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
			if (mScrollListener != null) {
				mScrollListener.OnItemScroll(ViewFlow.this, getSelectedView(), mPos, mAdapter.getItemId(mPos));
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	private void fill() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int p = mPos - 1; p <= mPos + 1; p++) {
				if (p >= 0 && p < mAdapter.getCount()) {
					View v = mAdapter.getView(p, null, this);
					addViewInLayout(v, -1, v.getLayoutParams() != null ? v.getLayoutParams() : generateDefaultLayoutParams(), true);
				}
			}
		}
		scrollTo(0, 0);
		requestLayout();
		invalidate();
		if (mIndicator != null && mSize > 0) {
			mIndicator.onScrolled(mPos % mSize, 0, 0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && height > 0
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = (positionOf(i) - mPos) * w;
			child.layout(x, 0, x + w, child.getMeasuredHeight());
		}
	}

	private int positionOf(int index) {
		return Math.max(0, mPos - 1) + index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				return false;
			}
			mDownX = mLastX = x;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				if (mPager != null) {
					mPager.setIntercepte(false);
				}
			}
			if (mDragging) {
				scrollBy((int) (mLastX - x), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				if (mPager != null) {
					mPager.setIntercepte(true);
				}
				int dx = getScrollX();
				if (dx < -getWidth() / 3 && mPos > 0) {
					if (mScrollListener != null) {
						mScrollListener.scrollLeft();
					}
					snapTo(mPos - 1);
				} else if (dx > getWidth() / 3 && mAdapter != null && mPos < mAdapter.getCount() - 1) {
					if (mScrollListener != null) {
						mScrollListener.scrollRight();
					}
					snapTo(mPos + 1);
				} else {
					snapTo(mPos);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP && getSelectedView() != null) {
				performItemClick(getSelectedView(), mPos, mAdapter.getItemId(mPos));
			}
			break;
		}
		return true;
	}

	/** Scrolls to a neighbouring position (or back to the current one). */
	void snapTo(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || getWidth() == 0) {
			return;
		}
		mTarget = position;
		int dx = (position - mPos) * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mTarget != mPos) {
			mPos = mTarget;
			fill();
			if (mScrollListener != null) {
				mScrollListener.OnItemScroll(this, getSelectedView(), mPos, mAdapter.getItemId(mPos));
			}
		}
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mPos = mTarget = 0;
		fill();
	}

	@Override
	public View getSelectedView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (positionOf(i) == mPos) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public void setSelection(int position) {
		mPos = mTarget = position;
		fill();
	}

	@Override
	public int getSelectedItemPosition() {
		return mPos;
	}

	public int getSize() {
		return mSize;
	}

	public void setSize(int size) {
		mSize = size;
		if (mIndicator != null) {
			((View) mIndicator).requestLayout();
		}
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setIntercepte(GyViewPager pager) {
		mPager = pager;
	}

	public void setOnItemScrollListener(OnItemScrollListener l) {
		mScrollListener = l;
	}
}
