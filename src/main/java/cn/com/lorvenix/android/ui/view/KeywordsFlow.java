package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.lorvenix.javacore.v11.models.KeyWordsInfo;
import cn.com.lorvenix.player.R;

import java.util.Random;
import java.util.Vector;

/**
 * Tag cloud: keywords fed with feedKeyword are shown by go2Show, one per row at a random place
 * and size. Each keyword view has the id hotword and its KeyWordsInfo as tag.
 */
public class KeywordsFlow extends FrameLayout {

	private static final int MAX = 8;
	private static final int[] COLORS = { 0xffe8541e, 0xff2a8fd6, 0xff3aa14a, 0xffb84fc4, 0xffd4a017 };
	private Vector<KeyWordsInfo> mKeywords = new Vector<KeyWordsInfo>();
	private View.OnClickListener mListener;
	private Random mRandom = new Random();

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(View.OnClickListener l) {
		mListener = l;
	}

	public boolean feedKeyword(KeyWordsInfo keyword) {
		return mKeywords.size() < MAX && mKeywords.add(keyword);
	}

	public void rubKeywords() {
		mKeywords.clear();
	}

	public boolean go2Show(final int animType) {
		if (getWidth() == 0 || getHeight() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					go2Show(animType);
				}
			});
			return false;
		}
		removeAllViews();
		int rowHeight = getHeight() / MAX;
		for (int i = 0; i < mKeywords.size(); i++) {
			TextView text = new TextView(getContext());
			text.setId(R.id.hotword);
			text.setTag(mKeywords.get(i));
			text.setText(mKeywords.get(i).getTabName());
			text.setTextSize(14 + mRandom.nextInt(9));
			text.setTextColor(COLORS[mRandom.nextInt(COLORS.length)]);
			text.setShadowLayer(1, 1, 1, Color.GRAY);
			text.setOnClickListener(mListener);
			text.measure(0, 0);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
			lp.leftMargin = mRandom.nextInt(Math.max(1, getWidth() - text.getMeasuredWidth()));
			lp.topMargin = i * rowHeight;
			addView(text, lp);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new AlphaAnimation(0, 1));
			set.addAnimation(new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			set.setDuration(600);
			text.startAnimation(set);
		}
		return true;
	}
}
