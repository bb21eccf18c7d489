/*
 * Binds a list of label strings to text cells and highlights one: the cell whose text equals the
 * selection, or the first cell when no selection is set. Each cell's default text colours and
 * background are saved on first inflate and restored on every bind, so a recycled highlighted cell
 * returns to normal before the highlight checks run.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 
 * 搜索标签adapter
 * 
 */
public class SearchLableAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mLableList = new ArrayList<String>();
	private String mSelection;

	public SearchLableAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return mLableList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the label; the label is kept on the row view's plain
		// tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_type, null);
			TextView inflated = (TextView) convertView.findViewById(R.id.search_type);
			// Saved under the view's own id as key, leaving the plain tag free for the label.
			inflated.setTag(R.id.search_type, new Object[] { inflated.getTextColors(), inflated.getBackground() });
		}
		TextView searchType =(TextView)convertView.findViewById(R.id.search_type);
		Object[] defaults = (Object[]) searchType.getTag(R.id.search_type);
		searchType.setTextColor((ColorStateList) defaults[0]);
		searchType.setBackgroundDrawable((Drawable) defaults[1]);
		searchType.setText(mLableList.get(position));
		convertView.setTag(mLableList.get(position));
		// With no selection set, the first label counts as selected.
		if ((null == mSelection) && 0 == position){
			searchType.setTextColor(Color.WHITE);
			searchType.setBackgroundResource(R.drawable.search_type_background);
		}
		if((null != mSelection) && mSelection.equals(mLableList.get(position))){
			searchType.setTextColor(Color.WHITE);
			searchType.setBackgroundResource(R.drawable.search_type_background);
		}
		
		return convertView;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy; neither setter notifies the list, so
	 * callers must.
	 */
	public void setHotTypeList(ArrayList<String> hotTypeList) {
		mLableList = hotTypeList;
	}
	
	public void setSelection(String selection) {
		mSelection = selection;
	}
	
}
