package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down header: pulled past its height and released, it calls onRefresh() and
 * shows a progress until onRefreshComplete().
 */
public class PullToRefreshListView extends ListView {

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private static final String[] TIPS = { "下拉刷新", "下拉刷新", "松开刷新", "正在刷新..." };

	private LinearLayout mHead;
	protected LinearLayout mHeadEmpty;
	private TextView mTip;
	private ProgressBar mProgress;
	private int mHeadHeight;
	private int mState = DONE;
	private float mStartY = -1;
	private boolean mCanRefresh = true;
	private boolean mNotifying;
	private OnRefreshListener mListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHead = new LinearLayout(context);
		mHead.setOrientation(LinearLayout.VERTICAL);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		content.addView(mProgress);
		mTip = new TextView(context);
		mTip.setPadding(pad, 0, 0, 0);
		content.addView(mTip);
		mHead.addView(content, new LinearLayout.LayoutParams(-1, -2));
		mHeadEmpty = new LinearLayout(context);
		mHeadEmpty.setOrientation(LinearLayout.VERTICAL);
		mHead.addView(mHeadEmpty, new LinearLayout.LayoutParams(-1, -2));
		content.measure(0, 0);
		mHeadHeight = content.getMeasuredHeight();
		addHeaderView(mHead, null, false);
		setState(DONE);
	}

	private void setState(int state) {
		mState = state;
		mTip.setText(TIPS[state]);
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == DONE) {
			mHead.setPadding(0, -mHeadHeight, 0, 0);
		} else if (state == REFRESHING) {
			mHead.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh && mListener != null && mState != REFRESHING) {
			boolean top = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = top ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && top) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					int d = (int) (ev.getY() - mStartY) / 2;
					if (d > 0) {
						setState(d >= mHeadHeight ? RELEASE : PULL);
						mHead.setPadding(0, d - mHeadHeight, 0, 0);
						setSelection(0);
						return true;
					} else if (mState != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mState == RELEASE) {
					setState(REFRESHING);
					mNotifying = true;
					mListener.onRefresh();
					mNotifying = false;
				} else if (mState != DONE) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Called by a listener from onRefresh() when there is nothing to load: drops the pull. */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mNotifying) {
			setState(DONE);
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener l) {
		mListener = l;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setMovieScrollListener(AbsListView.OnScrollListener l) {
		setOnScrollListener(l);
	}

	public void setListScroll(AbsListView.OnScrollListener l) {
		setOnScrollListener(l);
	}
}
