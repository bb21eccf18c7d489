/*
 * Lists the qualities of a movie resource that have a non-empty URL. On the first tap it hands
 * that row's URL and label to a PlayDownListener and closes. setResourceInfo fills the adapter's
 * parallel label and URL lists following a fixed label order. The cancel button only closes the
 * dialog, and the confirm button does nothing.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.List;

public class PlayDownDialog extends LorvenixDialog implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Never changed in this class, so getView always marks row 0 as selected.
	 */
	int selection = 0;
	public PlayDownListener playloadListener;
	class MyAdapter extends BaseAdapter{
		/**
		 * Appended in pairs by setResourceInfo, so the same index in type and url names one entry.
		 */
		private List<String> type=new ArrayList<String>();
		private List<String> url=new ArrayList<String>();
		@Override
		public int getCount() {
			return type==null?0:type.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				view=new TextView(getContext());
			} else {
				view = (TextView)convertView;
			}
			view.setText(type.get(position));
			// Both branches set the drawable because recycled rows would otherwise keep an earlier
			// mark.
			if(position==selection){
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.type_sel, 0);
			}else{
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.type_nor, 0);
			}
			int dip=AndroidUtil.dip2px(getContext(), 8);
			view.setTextSize(16);
			view.setTextColor(Color.WHITE);
			view.setPadding(dip, dip, dip, dip);
			return view;
		}
		
	}
	private ListView listView;
	private MyAdapter adapter;
	private MovieResourceInfo resourceInfo;
	public PlayDownDialog(Context context) {
		super(context);
		listView = (ListView) findViewById(R.id.list);
		adapter=new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setTitle(false);
	}
	@Override
	public int getView() {
		return R.layout.dialog_play_load;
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
		adapter.notifyDataSetChanged();
		if(playloadListener!=null){
			// Uses position directly rather than selection, so the row that was tapped is the one
			// sent.
			playloadListener.startdownLoad(adapter.url.get(position),adapter.type.get(position));
		}
		dismiss();
	}
	
	/**
	 * The listener is only stored here and nothing is reported until a row is tapped. With a null
	 * listener, a tap just closes the dialog.
	 */
	public void setPlayLoadListener(PlayDownListener playloadListener){
		this.playloadListener=playloadListener;
	}
	
	public void setResourceInfo(MovieResourceInfo resourceInfo){
		this.resourceInfo=resourceInfo;
		// Each call appends to the existing lists. A label is added only when getFromUrl returns a
		// non-empty string, and TS and ts are checked as separate labels.
		String lcurl= resourceInfo.getFromUrl("流畅");
		if (!TextUtils.isEmpty(lcurl)) {
			adapter.type.add("流畅");
			adapter.url.add(lcurl);
		}
		String bcurl= resourceInfo.getFromUrl("标清");
		if (!TextUtils.isEmpty(bcurl)) {
			adapter.type.add("标清");
			adapter.url.add(bcurl);
		}
		String gcurl= resourceInfo.getFromUrl("高清");
		if (!TextUtils.isEmpty(gcurl)) {
			adapter.type.add("高清");
			adapter.url.add(gcurl);
		}
		String lgurl= resourceInfo.getFromUrl("蓝光");
		if (!TextUtils.isEmpty(lgurl)) {
			adapter.type.add("蓝光");
			adapter.url.add(lgurl);
		}
		String tsurl= resourceInfo.getFromUrl("TS");
		if (!TextUtils.isEmpty(tsurl)) {
			adapter.type.add("TS");
			adapter.url.add(tsurl);
		}
		tsurl= resourceInfo.getFromUrl("ts");
		if (!TextUtils.isEmpty(tsurl)) {
			adapter.type.add("ts");
			adapter.url.add(tsurl);
		}
	}
	
	public interface PlayDownListener {
		public void startdownLoad(String url,String type);
	}
}
