/*
 * Shows a list of storage paths, each labelled with its used and total space, and reports the path
 * the user taps to a DiakChangeListener. The adapter asks AndroidUtil.getSDcardSize for sizes each
 * time a row is bound. Tapping a row closes the dialog before the listener is told.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.player.R;

public class DiskTypeDialog extends LorvenixDialog implements
        AdapterView.OnItemClickListener,View.OnClickListener{
	int selection=0;
	private ListView listView;
	private MyAdapter adapter;
	public DiakChangeListener playTypeListener;
	
	/**
	 * The list is looked up straight after super(context), so it depends on the layout from
	 * getView already being in place. The adapter keeps the paths array itself, not a copy.
	 */
	public DiskTypeDialog(Context context,String[] paths) {
		super(context);
		listView = (ListView) findViewById(R.id.list);
		adapter=new MyAdapter(context,paths);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setTitle(false);
	}
	
	@Override
	public int getView() {
		return R.layout.dialog_disk;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == android.R.id.button1) {
			// the confirm button has no action here
		} else if (view.getId() == android.R.id.button2) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Closes first, then passes on the tapped path, read from the adapter by position.
		dismiss();
		if(playTypeListener!=null){
			playTypeListener.change(adapter.getItem(position));
		}
	}
	public void setPlayTypeListener(DiakChangeListener playTypeListener,int sel){
		this.playTypeListener=playTypeListener;
		// Reports the path at sel at once, so the caller gets a starting value without a tap. sel
		// must be a valid index into paths.
		playTypeListener.change(adapter.getItem(sel));
	}
	
	public interface DiakChangeListener {
		public void change(String type);
	}
	
	public class MyAdapter extends BaseAdapter{
		private String[] items;
		private LayoutInflater mInflater;
		public MyAdapter(Context context,String[] paths) {
			mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items=paths;
		}
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public String getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				view=new TextView(getContext());
			} else {
				view = (TextView)convertView;
			}
			long[] sizes=AndroidUtil.getSDcardSize(items[position]);
			// Both values are cut to whole units of 1024*1024 bytes. sizes[1] is shown as the
			// total and sizes[0] as the free part.
			long totalSize=sizes[1]/1024/1024;
			long freeSize=sizes[0]/1024/1024;
			// "(used G / total G)"
			String su=String.format("(%.2f", (int) (totalSize-freeSize)/1024F);
			su+=("G");
			su+=String.format(" / %.2f", (int) totalSize/1024F);
			su+="G)";
			view.setText(items[position]+"   "+su);
			int dip=AndroidUtil.dip2px(getContext(), 8);
			view.setTextSize(16);
			view.setTextColor(Color.WHITE);
			view.setPadding(dip, dip, dip, dip);
			return view;
		}
		
	}
}
