package cn.com.lorvenix.android.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

/**
 * Dialog frame: a title, a body (the layout from getView(), or a view/message set later) and up to
 * three buttons with the ids android.R.id.button1..3.
 */
public class LorvenixDialog extends Dialog {

	private TextView mTitle;
	private FrameLayout mBody;
	private LinearLayout mButtons;
	private Button[] mButton = new Button[3];

	public LorvenixDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int dip = AndroidUtil.dip2px(context, 8);
		LinearLayout frame = new LinearLayout(context);
		frame.setOrientation(LinearLayout.VERTICAL);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		mTitle.setPadding(dip * 2, dip * 2, dip * 2, dip);
		mTitle.setVisibility(View.GONE);
		frame.addView(mTitle);
		mBody = new FrameLayout(context);
		mBody.setPadding(dip * 2, dip, dip * 2, dip);
		frame.addView(mBody, new LinearLayout.LayoutParams(-1, -2));
		if (getView() != 0) {
			LayoutInflater.from(context).inflate(getView(), mBody);
		}
		mButtons = new LinearLayout(context);
		mButtons.setVisibility(View.GONE);
		int[] ids = { android.R.id.button1, android.R.id.button2, android.R.id.button3 };
		for (int i = 0; i < 3; i++) {
			mButton[i] = new Button(context);
			mButton[i].setId(ids[i]);
			mButton[i].setVisibility(View.GONE);
			mButtons.addView(mButton[i], new LinearLayout.LayoutParams(0, -2, 1));
		}
		frame.addView(mButtons, new LinearLayout.LayoutParams(-1, -2));
		setContentView(frame);
	}

	/** Layout of the body; 0 for none. */
	public int getView() {
		return 0;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		setTitle(true);
	}

	public void setTitle(boolean show) {
		mTitle.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setInfo(String info) {
		TextView text = new TextView(getContext());
		text.setText(info);
		text.setTextSize(16);
		setInfo(text);
	}

	public void setInfo(View view) {
		mBody.removeAllViews();
		mBody.addView(view);
	}

	public void setView(View view) {
		setInfo(view);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		mBody.setPadding(left, top, right, bottom);
	}

	private void setButton(int i, CharSequence text, View.OnClickListener l) {
		mButton[i].setText(text);
		mButton[i].setOnClickListener(l);
		mButton[i].setVisibility(View.VISIBLE);
		mButtons.setVisibility(View.VISIBLE);
	}

	public void setButton1(String text, View.OnClickListener l) {
		setButton(0, text, l);
	}

	public void setButton1(int text, View.OnClickListener l) {
		setButton(0, getContext().getText(text), l);
	}

	public void setButton2(String text, View.OnClickListener l) {
		setButton(1, text, l);
	}

	public void setButton2(int text, View.OnClickListener l) {
		setButton(1, getContext().getText(text), l);
	}

	public void setButton3(String text, View.OnClickListener l) {
		setButton(2, text, l);
	}

	public void setButton1Enabled(boolean enabled) {
		mButton[0].setEnabled(enabled);
	}

	public void setButton2Enabled(boolean enabled) {
		mButton[1].setEnabled(enabled);
	}
}
