/*
 * Supplies pages that each hold one fragment per tab registered with addTab; fragments are created
 * lazily and cached by position.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DownLoadViewAdapter extends FragmentPagerAdapter {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private HashMap<String, Fragment> map = new HashMap<String, Fragment>();
	
	static final class TabInfo {
        private Class<?> clss;
        private Bundle args;

        TabInfo(Class<?> _class, Bundle _args) {
            clss = _class;
            args = _args;
        }
    }
	
	public DownLoadViewAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	public void addTab(Class<?> clss, Bundle args) {
        TabInfo info = new TabInfo(clss, args);
        mTabs.add(info);
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Each position is built once and kept in map, so later calls return the same fragment.
		// Before building, the tab's args receive the position under the fragment class's full
		// name as key, e.g. position 1 stored under that name.
		Fragment fragment = map.get(""+position);
		if(fragment == null) {
			TabInfo info = mTabs.get(position);
			if(info.args == null) {
				info.args = new Bundle();
			}
			info.args.putInt(info.clss.getName(), position);
			fragment =  Fragment.instantiate(mContext, info.clss.getName(),	info.args);
			map.put(""+position, fragment);
		}
		return fragment;
	}

}
