package cn.com.lorvenix.android.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Controls the home banner: the inflated root with its ViewFlow and flow indicator.
 */
public class HomeHeaderView {

	private View mRoot;
	private ViewFlow mFlow;

	public HomeHeaderView(View root, AdapterView.OnItemClickListener l) {
		mRoot = root;
		mFlow = (ViewFlow) find(root, ViewFlow.class);
		FlowIndicator indicator = (FlowIndicator) find(root, FlowIndicator.class);
		if (indicator != null) {
			mFlow.setFlowIndicator(indicator);
		}
		mFlow.setOnItemClickListener(l);
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public View getView() {
		return mRoot;
	}

	public ViewFlow getListView() {
		return mFlow;
	}

	public void setVisibility(int visibility) {
		mRoot.setVisibility(visibility);
	}

	public boolean isShown() {
		return mRoot.isShown();
	}

	public void setOnItemScrollListener(ViewFlow.OnItemScrollListener l) {
		mFlow.setOnItemScrollListener(l);
	}

	public void setAdapter(Adapter adapter) {
		mFlow.setAdapter(adapter);
	}

	public void setSize(int size) {
		mFlow.setSize(size);
	}

	public int getSelection() {
		return mFlow.getSelectedItemPosition();
	}

	public void scrollLeft() {
		mFlow.snapTo(mFlow.getSelectedItemPosition() - 1);
	}

	public void scrollRight() {
		mFlow.snapTo(mFlow.getSelectedItemPosition() + 1);
	}
}
