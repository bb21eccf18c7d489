package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.slidingmenu.lib.SlidingMenu;

import cn.com.lorvenix.player.R;

/**
 * Grid of tiles, three per row. A tap reports the tile; a long press on a tile that carries a tag
 * drags it, and dropping it on another tagged tile moves it there. State 1 (editing) shows each
 * tagged tile's del button.
 */
public class DraggableGridView extends ViewGroup {

	private static final int COLS = 3;
	private int mState;
	private int mRowHeight;
	private int mDrag = -1;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mMoved;
	private OnRearrangeListener mRearrangeListener;
	private AdapterView.OnItemClickListener mClickListener;
	private GyViewPager mPager;
	private SlidingMenu mMenu;
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			int i = indexAt(mDownX, mDownY);
			if (i >= 0 && getChildAt(i).getTag() != null) {
				mDrag = i;
				setDragging(true);
			}
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (mDrag < 0) {
			return i;
		}
		return i == childCount - 1 ? mDrag : (i >= mDrag ? i + 1 : i);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int spec = MeasureSpec.makeMeasureSpec(width / COLS, MeasureSpec.EXACTLY);
		mRowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRowHeight = Math.max(mRowHeight, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(width, mRowHeight * ((getChildCount() + COLS - 1) / COLS));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = (r - l) / COLS;
		for (int i = 0; i < getChildCount(); i++) {
			if (i != mDrag) {
				int x = i % COLS * w, y = i / COLS * mRowHeight;
				getChildAt(i).layout(x, y, x + w, y + mRowHeight);
			}
		}
	}

	private int indexAt(float x, float y) {
		if (x < 0 || y < 0 || x >= getWidth() || mRowHeight == 0) {
			return -1;
		}
		int i = (int) y / mRowHeight * COLS + (int) x * COLS / getWidth();
		return i < getChildCount() ? i : -1;
	}

	private void setDragging(boolean dragging) {
		getParent().requestDisallowInterceptTouchEvent(dragging);
		if (mPager != null) {
			mPager.setIntercepte(!dragging);
		}
		if (mMenu != null) {
			mMenu.setSlidingEnabled(!dragging);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mMoved = false;
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDrag >= 0) {
				getChildAt(mDrag).offsetLeftAndRight((int) (x - mLastX));
				getChildAt(mDrag).offsetTopAndBottom((int) (y - mLastY));
				invalidate();
			} else if (Math.abs(x - mDownX) + Math.abs(y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mMoved = true;
				removeCallbacks(mLongPress);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDrag >= 0) {
				int from = mDrag, to = indexAt(x, y);
				mDrag = -1;
				setDragging(false);
				if (to >= 0 && to != from && getChildAt(to).getTag() != null) {
					View child = getChildAt(from);
					removeViewAt(from);
					addView(child, to);
					if (mRearrangeListener != null) {
						mRearrangeListener.onRearrange(from, to);
					}
				}
				requestLayout();
			} else if (!mMoved && ev.getAction() == MotionEvent.ACTION_UP && mClickListener != null) {
				int i = indexAt(x, y);
				if (i >= 0) {
					mClickListener.onItemClick(null, getChildAt(i), i, i);
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		showDel(child);
	}

	private void showDel(View child) {
		View del = child.findViewById(R.id.del);
		if (del != null && child.getTag() != null) {
			del.setVisibility(mState == 1 ? View.VISIBLE : View.GONE);
		}
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
		for (int i = 0; i < getChildCount(); i++) {
			showDel(getChildAt(i));
		}
	}

	public void setOnRearrangeListener(OnRearrangeListener l) {
		mRearrangeListener = l;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mClickListener = l;
	}

	public void setIntercepte(GyViewPager pager) {
		mPager = pager;
	}

	public void setIntercepte(SlidingMenu menu) {
		mMenu = menu;
	}
}
