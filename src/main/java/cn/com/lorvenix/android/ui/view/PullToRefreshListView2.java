package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * PullToRefreshListView with its own listener type and access to the empty layout under the
 * pull header.
 */
public class PullToRefreshListView2 extends PullToRefreshListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(final OnRefreshListener l) {
		setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				l.onRefresh();
			}
		});
	}

	public LinearLayout getHeadEmptyLayout() {
		return mHeadEmpty;
	}
}
