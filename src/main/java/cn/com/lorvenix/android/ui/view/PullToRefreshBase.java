package cn.com.lorvenix.android.ui.view;

/**
 * Holder of the no-argument refresh listener used with PullToRefreshScrollView.
 */
public class PullToRefreshBase {

	public interface OnRefreshListener {
		void onRefresh();
	}
}
