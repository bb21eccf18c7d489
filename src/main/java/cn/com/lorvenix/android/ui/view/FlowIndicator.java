package cn.com.lorvenix.android.ui.view;

/**
 * Shows which page of a ViewFlow is current; h of onScrolled is the page index.
 */
public interface FlowIndicator {
	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);
}
