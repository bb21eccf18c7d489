package cn.com.lorvenix.android.ui.view;

public interface OnRearrangeListener {
	void onRearrange(int oldIndex, int newIndex);
}
