/*
 * Shows rows of up to four label buttons; clicking one opens MovieSearchListActivity with the
 * label text as the search keyword. Each row is one inner list from setHotTypeList. getView shows
 * each non-empty entry as a clickable label tagged with its text, while null or empty entries are
 * hidden but keep their place.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.android.ui.MovieSearchListActivity;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class HotSpecialTypeAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Each inner list must hold at least four entries, read by index 0 to 3.
	 */
	private ArrayList<ArrayList<String>> mHotTypeList = new ArrayList<ArrayList<String>>();
	private LayoutInflater mInflater;
	private Context mContext;

	public HotSpecialTypeAdapter(Context content) {
		mContext = content;
		mInflater = (LayoutInflater) content
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mHotTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's labels.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_lable, null);
		}

		// The holder is built anew on each call and never stored, so every bind looks its four
		// views up again.
		ViewHolder holder = new ViewHolder();
		ArrayList<String> label = mHotTypeList.get(position);
		holder.tv1 = (TextView) convertView
				.findViewById(R.id.lable1);
		if (label.get(0) == null || label.get(0).equals("")) {
			// INVISIBLE rather than GONE keeps the remaining labels in their columns.
			holder.tv1.setVisibility(View.INVISIBLE);
		} else {
			holder.tv1.setText(label.get(0));
			holder.tv1
					.setOnClickListener(this);
			holder.tv1.setVisibility(View.VISIBLE);
			holder.tv1.setTag(label.get(0));
		}

		holder.tv2 = (TextView) convertView
				.findViewById(R.id.lable2);
		if (label.get(1) == null || label.get(1).equals("")) {
			holder.tv2.setVisibility(View.INVISIBLE);
		} else {
			holder.tv2.setText(label.get(1));
			holder.tv2
					.setOnClickListener(this);
			holder.tv2.setVisibility(View.VISIBLE);
			holder.tv2.setTag(label.get(1));
		}

		holder.tv3 = (TextView) convertView
				.findViewById(R.id.lable3);
		if (label.get(2) == null || label.get(2).equals("")) {
			holder.tv3.setVisibility(View.INVISIBLE);
		} else {
			holder.tv3.setText(label.get(2));
			holder.tv3
					.setOnClickListener(this);
			holder.tv3.setVisibility(View.VISIBLE);
			holder.tv3.setTag(label.get(2));
		}

		holder.tv4 = (TextView) convertView
				.findViewById(R.id.lable4);
		if (label.get(3) == null || label.get(3).equals("")) {
			holder.tv4.setVisibility(View.INVISIBLE);
		} else {
			holder.tv4.setText(label.get(3));
			holder.tv4
					.setOnClickListener(this);
			holder.tv4.setVisibility(View.VISIBLE);
			holder.tv4.setTag(label.get(3));
		}

		return convertView;
	}

	public void setHotTypeList(ArrayList<ArrayList<String>> mHotTypeList) {
		// Keeps the caller's list itself, not a copy, so later changes by the caller show up in
		// the adapter; no redraw is triggered here.
		this.mHotTypeList = mHotTypeList;
	}
	
	public static class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
	}

	@Override
	public void onClick(View v) {
		
		// Only views with a tag start a search; getView sets that tag to the label text.
		if(v.getTag() != null) {
			Intent intent = new Intent(mContext,
					MovieSearchListActivity.class);
			intent.putExtra("keyword", v.getTag().toString());
			// FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving
			// onUserLeaveHint for this launch.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			mContext.startActivity(intent);
		}
	}
	
}
