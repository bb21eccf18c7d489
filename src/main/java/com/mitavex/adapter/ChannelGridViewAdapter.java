/*
 * Fills a grid of category cells from a list of SortInfo, each cell showing a title, three
 * sub-titles and an image. The list is replaced through setSortInfos or changeData, where null
 * becomes an empty list. getView binds one entry per cell and reuses inflated cells through a
 * ViewHolder kept in the view's tag. Images load asynchronously through the shared ImageLoader
 * with a placeholder and memory and disk caching, and fade in once loaded.
 */
package com.mitavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.mitavex.entity.SortInfo;

import java.util.ArrayList;

/**
 * 此类是频道分类GridView的适配器
 */
public class ChannelGridViewAdapter extends BaseAdapter {

	private ArrayList<SortInfo> sortInfos;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean mBusy = false;
	/**
	 * Shared scratch slot reassigned on every getView call; it only refers to the cell being bound
	 * during that call.
	 */
	ViewHolder holder = null;
	DisplayImageOptions options;

	public ChannelGridViewAdapter(Context context, ArrayList<SortInfo> sortInfos) {
		this.setSortInfos(sortInfos);
		inflater = LayoutInflater.from(context);
		mContext = context;

		// The stub drawable shows while a cell's image loads; the memory and disk caches let cells
		// scrolled back into view skip the download.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.channel_sort_default).cacheInMemory().cacheOnDisc()
				.build();
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show up after changeUI or changeData.
	 */
	public void setSortInfos(ArrayList<SortInfo> sortInfos) {
		if (sortInfos != null) {
			this.sortInfos = sortInfos;
		} else {
			this.sortInfos = new ArrayList<SortInfo>();
		}
	}

	public ArrayList<SortInfo> getSortInfos() {
		return sortInfos;
	}

	/**
	 * Only redraws; use it when entries of the current list were changed in place.
	 */
	public void changeUI() {
		super.notifyDataSetChanged();

	}

	public void changeData(ArrayList<SortInfo> sortInfos) {
		this.setSortInfos(sortInfos);
		super.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return sortInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return sortInfos.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever the list is reordered
		// or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_gridview_item, null);
			holder = new ViewHolder();
			holder.imgVd = (ImageView) convertView
					.findViewById(R.id.channel_gridview_item_ItemImage);
			holder.title = (TextView) convertView.findViewById(R.id.channel_gridview_item_title);

			holder.firsttitle = (TextView) convertView
					.findViewById(R.id.channel_gridview_item_fristtitle);
			holder.secondtitle = (TextView) convertView
					.findViewById(R.id.channel_gridview_item_secondtitle);
			holder.thirdtitle = (TextView) convertView
					.findViewById(R.id.channel_gridview_item_thirdtitle);
			convertView.setTag(holder);
		} else
			holder = ((ViewHolder) convertView.getTag());
		if (sortInfos.size() != 0) {
			SortInfo sortInfo = sortInfos.get(position);
			holder.title.setText(sortInfo.getStitle());
			holder.firsttitle.setText(sortInfo.getFirstTitle());
			holder.secondtitle.setText(sortInfo.getSecondTitle());
			holder.thirdtitle.setText(sortInfo.getThirdTitle());
			String path = sortInfo.getImagePath();
			// 回调异步执行，holder字段届时可能已指向别的行
			final ImageView imageView = holder.imgVd;
			ImageLoader.getInstance().displayImage(path, holder.imgVd, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The fade-in runs only when a load completes, after the stub has
							// already been shown.
							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();
						}
					});

		}
		return convertView;
	}

	static class ViewHolder {

		private ImageView imgVd;
		private TextView title;
		private TextView firsttitle;
		private TextView secondtitle;
		private TextView thirdtitle;

	}

}
