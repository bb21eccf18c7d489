/*
 * Lets the user pick one quality of a movie resource to download, then hands its URL and label to
 * a DownloadStartListener. The constructor shows the free space of the media directory that holds
 * the download directory. setResourceInfo then sets the icon and fills two parallel lists, labels
 * and URLs, following a fixed order of quality labels. Tapping a row only moves selection and
 * redraws the marks. The confirm button sends the selected pair and closes the dialog, and the
 * cancel button just closes it.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.Util;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadDialog extends LorvenixDialog implements
		AdapterView.OnItemClickListener ,View.OnClickListener{
	/**
	 * Index into the adapter's parallel lists. Because it starts at 0, the first entry is marked,
	 * and it is the one sent if the user confirms without tapping.
	 */
	int selection=0;
	private DownloadStartListener downloadListener;
	class MyAdapter extends BaseAdapter{
		/**
		 * type and url are only ever appended together in setResourceInfo, so index i of one
		 * always pairs with index i of the other.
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
			// Rows are recycled, so both branches must set the right-hand drawable; otherwise a
			// reused view would keep its old mark.
			if(position==selection){
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.type_sel, 0);
			}else{
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.type_nor, 0);
			}
			int dip=AndroidUtil.dip2px(getContext(), 8);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.type_size));
			view.setTextColor(Color.BLACK);
			view.setPadding(dip, dip, dip, dip);
			return view;
		}
		
	}
	private ListView listView;
	private MyAdapter adapter;
	private MovieResourceInfo resourceInfo;
	public DownloadDialog(Context context) {
		super(context);
		listView = (ListView) findViewById(R.id.list);
		adapter=new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setTitle("选择下载清晰度");
		
		String downdir=DownLoadLogic.getDownDir();
		String[] paths=Util.getMediaDirectories();
		// find the media directory that holds the download directory
		int i=0;
		// The first path that is a prefix of the download directory wins. If none matches, i ends
		// equal to paths.length and the capacity text is left unset.
		for(;i<paths.length;i++){
			if(downdir.startsWith(paths[i])){
				break;
			}
		}
		if(i<paths.length){
			String path=paths[i];
			long[] sizes=AndroidUtil.getSDcardSize(path);
			long totalSize=sizes[1]/1024/1024;
			long freeSize=sizes[0]/1024/1024;
			// Only the free space is shown: 20480 units of 1024*1024 bytes becomes 20480/1024F,
			// displayed as 20.00.
			String sizetext=String.format("%.2f", (int) freeSize/1024F);
			((TextView)findViewById(R.id.capacity)).setText("剩余容量:"+sizetext+"G");
		}
		
		this.setButton1(R.string.queding, this);
		this.setButton1Enabled(true);
		this.setButton2(R.string.quxiao, this);
		this.setButton2Enabled(true);
	}
	@Override
	public int getView() {
		return R.layout.dialog_download;
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == android.R.id.button1) {
			if(downloadListener!=null){
				// Reads both lists at the current selection, so they must hold at least
				// selection+1 entries by this point.
				downloadListener.startdownLoad(adapter.url.get(selection),adapter.type.get(selection));
			}
			dismiss();
		} else if (view.getId() == android.R.id.button2) {
			dismiss();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selection=position;
		// Redraws the rows so that getView moves the selected mark to the newly tapped row.
		adapter.notifyDataSetChanged();
	}
	
	public void setDownloadListener(DownloadStartListener downloadListener){
		this.downloadListener=downloadListener;
	}
	public void setResourceInfo(MovieResourceInfo resourceInfo){
		this.resourceInfo=resourceInfo;
		final ImageView imageView=(ImageView) findViewById(android.R.id.icon);
		resourceInfo.getType();
		String type=resourceInfo.getType();
		// The icon falls through three sources. It first tries a bundled drawable id for the type,
		// then a bitmap the image logic already holds. Failing both, it uses a default icon, which
		// the async download callback replaces once a bitmap arrives.
		int id=AndroidUtil.getDrawable(type);
		if (id!=0) {
			imageView.setBackgroundResource(id);
		}else {
			Bitmap b=LogicMgr.getImageLogic().getBitmap("images/icon/player/" + type + ".png");
			if (b!=null) {
				imageView.setBackgroundDrawable(new BitmapDrawable(b));
			}else {
				imageView
						.setBackgroundResource(R.drawable.icon_default_play_icon);
				LogicMgr.getImageLogic().getBitmap("images/icon/player/" + type + ".png",
						new OnImageDownLoad() {

							@Override
							public void onImageDownLoad(String id, Bitmap bitmap) {
								if (imageView != null && bitmap != null) {
									imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							}
						});
			}
		}
		// Each call appends, and entries added by an earlier call remain. A label is added only if
		// its URL is non-empty.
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
		// Upper-case TS and lower-case ts are looked up separately, so both can appear as rows.
		tsurl= resourceInfo.getFromUrl("ts");
		if (!TextUtils.isEmpty(tsurl)) {
			adapter.type.add("ts");
			adapter.url.add(tsurl);
		}
	}
	public interface DownloadStartListener {
		public void startdownLoad(String url,String type);
	}
}
