/*
 * Shows three fixed guide pages in a ViewPager. The constructor inflates all three pages once, and
 * the pager then attaches and detaches those same View objects as pages come in and out of range.
 * The last page's button gets the listener given through setonclickListener, so that listener has
 * to be set before the pager first builds page 2. Pager state is neither saved nor restored.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.List;

public class NewHandLeadPageAdapter extends PagerAdapter {

	/**
	 * Built once in the constructor, always holding exactly three pages; positions index into it
	 * directly.
	 */
	private List<View> mListViews;

	Context mContext;

	LayoutInflater mInflater;

    View.OnClickListener mOnclickListener;

	/**
	 * addView needs mInflater, so the inflater must be set up before it is called.
	 */
	public NewHandLeadPageAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		addView();
	}

	private void addView() {
		mListViews = new ArrayList<View>();

		mListViews.add(mInflater.inflate(R.layout.item_new_hand_first, null));

		mListViews.add(mInflater.inflate(R.layout.item_new_hand_second, null));

		mListViews.add(mInflater.inflate(R.layout.item_new_hand_thrid, null));

	}

	/**
	 * Only detaches the page; the View stays in mListViews and is reattached by instantiateItem.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((mListViews.get(position)));

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
        // the last page carries the button that leaves the guide
        if(position==2){
            // Reads mOnclickListener each time page 2 is attached, so a listener set later takes
            // effect on the next attach; if none is set yet, null is installed.
            mListViews.get(position).findViewById(R.id.thrid).setOnClickListener(mOnclickListener);
        }
		return mListViews.get(position);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check works because instantiateItem returns the page View itself as the key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
    public void setonclickListener(View.OnClickListener mOnclickListener){
        this.mOnclickListener=mOnclickListener;
    }
}
