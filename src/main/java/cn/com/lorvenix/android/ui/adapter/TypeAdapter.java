package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Text list of type names.
 */
public class TypeAdapter extends TextListAdapter {

	public TypeAdapter(Context context) {
		super(context);
	}

	public void setType(ArrayList<String> types) {
		setmTexts(types);
		notifyDataSetChanged();
	}
}
