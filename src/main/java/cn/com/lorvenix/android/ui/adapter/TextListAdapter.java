/*
 * Shows plain strings one per row, each set into the text view of a row layout that is inflated
 * once and then reused.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 
 * 只包含文字的list适配器
 * 
 */
public class TextListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<String> mTexts = new ArrayList<String>();

	public TextListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTexts.size();
	}

	@Override
	public String getItem(int position) {
		return mTexts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_text_list, null);
		}

		// Looked up on every bind because no holder is kept.
		TextView text = (TextView)convertView.findViewById(R.id.text);
		text.setText(mTexts.get(position));

		return convertView;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show once the list is notified.
	 */
	public void setmTexts(ArrayList<String> texts) {
		mTexts = texts;
	}

	/**
	 * Replaces the current list's contents with the array's strings in order; a null array throws.
	 */
	public void setmTexts(String[] texts) {
		mTexts.clear();
		for (int i = 0; i < texts.length; i ++) {
			mTexts.add(texts[i]);
		}
	}
}
