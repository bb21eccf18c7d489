package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line with a movie title and its score at the end.
 */
public class MovieTitleView extends LinearLayout {

	private TextView mTitle;
	private TextView mScore;

	public MovieTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitle = new TextView(context);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mScore = new TextView(context);
		mScore.setTextColor(0xffe8541e);
		addView(mScore);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setScore(String score) {
		mScore.setText(score);
	}
}
