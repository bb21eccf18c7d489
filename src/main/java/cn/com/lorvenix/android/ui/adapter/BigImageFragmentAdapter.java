package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.lorvenix.android.ui.Fragment.BigImageFragment;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager of BigImageFragments, one per stage photo, with the big photo URL as argument "url".
 * Each position's fragment is created once and kept in map.
 */
public class BigImageFragmentAdapter extends FragmentPagerAdapter {

	private Context mContext;
	private ArrayList<FilmInfo.StagePhoto> mList = new ArrayList<FilmInfo.StagePhoto>();
	private HashMap<String, Fragment> map = new HashMap<String, Fragment>();

	public BigImageFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	public void setList(ArrayList<FilmInfo.StagePhoto> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = map.get("" + position);
		if (fragment == null) {
			Bundle args = new Bundle();
			args.putString("url", mList.get(position).bigPhoto);
			fragment = Fragment.instantiate(mContext, BigImageFragment.class.getName(), args);
			map.put("" + position, fragment);
		}
		return fragment;
	}
}
