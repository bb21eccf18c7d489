/*
 * Fills the history list from Video entries, showing each title, played time, total time, a
 * thumbnail and a checkbox. Checked state lives in each Video, not in the row view, so it survives
 * view recycling. Every toggle writes the state back and then calls showPop on the owning
 * HistoryActivity. The constructor requires that activity type because the checkbox listener casts
 * the stored context back to it. Lists are swapped through changeData, with null replaced by an
 * empty list.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.mitavex.activity.HistoryActivity;
import com.mitavex.entity.Video;
import com.mitavex.util.StringUtils;

import java.util.ArrayList;

public class HistorylAdapter extends BaseAdapter {

	private ArrayList<Video> videos;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean mBusy = false;
	ViewHolder holder = null;
	private DisplayImageOptions options;

	public HistorylAdapter(HistoryActivity context, ArrayList<Video> videos) {
		this.setVideos(videos);
		inflater = LayoutInflater.from(context);
		mContext = context;
		// Placeholder shown while a thumbnail loads; memory and disk caching avoid reloading rows
		// scrolled back into view.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.channel_sort_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public void setVideos(ArrayList<Video> videos) {
		if (videos != null) {
			this.videos = videos;
		} else {
			this.videos = new ArrayList<Video>();
		}
	}

	/**
	 * Keeps the given list itself and redraws; checked flags set on its entries stay visible to
	 * whoever holds the same list.
	 */
	public void changeData(ArrayList<Video> videos) {
		this.setVideos(videos);
		super.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_item, null);
			holder = new ViewHolder();
			holder.history_item_img = (ImageView) convertView.findViewById(R.id.history_item_img);
			holder.history_item_name = (TextView) convertView.findViewById(R.id.history_item_name);
			holder.history_item_played = (TextView) convertView
					.findViewById(R.id.history_item_played);
			holder.history_item_total = (TextView) convertView.findViewById(R.id.history_item_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Video video = videos.get(position);
		holder.history_item_name.setText(video.getTitle());
		// Both times go through StringUtils.generateTime, so played and total time share one
		// format.
		holder.history_item_played.setText(StringUtils.generateTime(video.getPlayedTime()));
		holder.history_item_total.setText(StringUtils.generateTime(video.getTotalTime()));

		String path = video.getChannel_img();
		// 回调异步执行，holder字段届时可能已指向别的行
		final ImageView imageView = holder.history_item_img;
		ImageLoader.getInstance().displayImage(path, holder.history_item_img, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
						imageView.setAnimation(anim);
						anim.start();
					}
				});

		// Looked up on every call, not cached in the holder like the other row views.
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.history_item_check);
		// Detached first: a recycled row still carries the listener of its previous position.
		// Without this, setChecked would write this row's state into that old video and trigger
		// showPop.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(this.videos.get(position).isChecked());
		// The new listener captures this call's position, so a toggle updates the video the row
		// now shows.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				HistorylAdapter.this.videos.get(position).setChecked(isChecked);
				((HistoryActivity) mContext).showPop();
			}

		});
		// A focusable child in a list row would take the row's click; with focus off, item clicks
		// still reach the list.
		checkBox.setFocusable(false);
		return convertView;
	}

	static class ViewHolder {
		private ImageView history_item_img;
		private TextView history_item_name;
		private TextView history_item_played;
		private TextView history_item_total;

	}
}
