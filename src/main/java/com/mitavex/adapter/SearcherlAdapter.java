/*
 * Backs the search result list: each row shows a video's title, description and channel image.
 * SearcherActivity builds a new instance for each accepted result. The list is held by reference,
 * with null replaced by an empty list. Rows reuse inflated views through a ViewHolder in the view
 * tag, and images load asynchronously through the shared ImageLoader with a placeholder, caching
 * and a fade-in once loaded.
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
import com.mitavex.entity.Video;

import java.util.ArrayList;

/**
 * 此类是SearcherActivity中ListView的适配器
 * 
 */
public class SearcherlAdapter extends BaseAdapter {

	private ArrayList<Video> videos;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean mBusy = false;
	/**
	 * Scratch slot reassigned on each getView call; valid only while that row is being bound.
	 */
	ViewHolder holder = null;
	private DisplayImageOptions options;

	public SearcherlAdapter(Context context, ArrayList<Video> videos) {
		this.setVideos(videos);
		inflater = LayoutInflater.from(context);
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.channel_sort_default).cacheInMemory().cacheOnDisc()
				.build();
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Null becomes an empty list so getCount and getView never see null.
	 */
	public void setVideos(ArrayList<Video> videos) {
		if (videos != null) {
			this.videos = videos;
		} else {
			this.videos = new ArrayList<Video>();
		}
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	/**
	 * Redraws without replacing the list, for entries changed in place.
	 */
	public void changeUI() {

		super.notifyDataSetChanged();

	}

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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searcher_activity_item, null);
			holder = new ViewHolder();
			holder.imgVd = (ImageView) convertView
					.findViewById(R.id.searcher_activity_item_img);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.searcher_activity_item_videoTitle);

			holder.videoDescrible = (TextView) convertView
					.findViewById(R.id.searcher_activity_item_videoDescrible);
			convertView.setTag(holder);
		} else
			holder = ((ViewHolder) convertView.getTag());
		if (videos.size() != 0) {
			Video video = videos.get(position);
			holder.videoName.setText(video.getTitle());
			holder.videoDescrible.setText(video.getDescrible());
			// The row image comes from the video's channel image path, not a per-video picture.
			String path = video.getChannel_img();
			// 回调异步执行，holder字段届时可能已指向别的行
			final ImageView imageView = holder.imgVd;
			ImageLoader.getInstance().displayImage(path, holder.imgVd, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The fade-in runs only after a successful load, replacing the stub
							// with a smooth transition.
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
		private TextView videoName;
		private TextView videoDescrible;

	}
}
