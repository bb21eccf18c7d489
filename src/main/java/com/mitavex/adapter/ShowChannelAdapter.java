/*
 * Fills a grid of video cells sized from the static dimensions in ScreenInfo, each showing a
 * title, a thumbnail and a play icon. The sizes are applied only when a cell is first inflated, so
 * recycled cells keep them, and ScreenInfo must hold its values before the first getView. Binding
 * sets the title, shows the play icon only for entries whose getIsVideo() is 0, and loads
 * getVod_img() through the shared ImageLoader with a placeholder and caching.
 */
package com.mitavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitavex.entity.ScreenInfo;
import com.mitavex.entity.Video;

import java.util.ArrayList;

public class ShowChannelAdapter extends BaseAdapter {

	private ArrayList<Video> videos;
	private LayoutInflater inflater;

	ViewHolder holder = null;
	DisplayImageOptions options;

	/**
	 * Keeps the caller's list itself; null becomes an empty list so getCount never fails.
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
	 * Redraws only, for entries of the current list changed in place.
	 */
	public void changeUI() {

		super.notifyDataSetChanged();

	}

	public void changeData(ArrayList<Video> videos) {

		this.setVideos(videos);
		super.notifyDataSetChanged();

	}

	public ShowChannelAdapter(Context context, ArrayList<Video> videos) {
		this.setVideos(videos);
		inflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.channel_default)
				.cacheInMemory().cacheOnDisc().build();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.showchannel_gridview_item, null);
			// The outer container and the overlay view both get the outer size SON_RLWIDTH by
			// SON_RLHEIGHT, replacing whatever the layout file set.
			RelativeLayout contains = (RelativeLayout) convertView
					.findViewById(R.id.showchannel_gridview_item_fl_channel_item);
			contains.setLayoutParams(new RelativeLayout.LayoutParams(ScreenInfo.SON_RLWIDTH,
					ScreenInfo.SON_RLHEIGHT));
			View view = convertView.findViewById(R.id.showchannel_gridview_item_view);
			view.setLayoutParams(new RelativeLayout.LayoutParams(ScreenInfo.SON_RLWIDTH,
					ScreenInfo.SON_RLHEIGHT));
			holder = new ViewHolder();
			holder.imgVd = (ImageView) convertView
					.findViewById(R.id.showchannel_gridview_item_ItemImage);
			// The image gets the smaller inner size, centred in the cell; FIT_CENTER keeps its
			// aspect ratio inside that box.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ScreenInfo.SON_INWIDTH, ScreenInfo.SON_INHEIGHT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.imgVd.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.imgVd.setLayoutParams(params);

			holder.videoName = (TextView) convertView
					.findViewById(R.id.showchannel_gridview_item_ItemText);
			// The title spans the inner width, with wrapped height, pinned to the bottom centre of
			// the cell.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					ScreenInfo.SON_INWIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			holder.videoName.setLayoutParams(params1);

			holder.play_btn = (ImageView) convertView.findViewById(R.id.showchannel_playbutton);

			convertView.setTag(holder);
		} else
			holder = ((ViewHolder) convertView.getTag());

		if (videos.size() != 0) {

			Video video = videos.get(position);
			holder.videoName.setText(video.getTitle());
			// Both branches set visibility, since a recycled cell may still show the icon state of
			// another video.
			if (video.getIsVideo() == 0) {
				holder.play_btn.setVisibility(View.VISIBLE);
			} else {
				holder.play_btn.setVisibility(View.INVISIBLE);
			}
			String path = video.getVod_img();
			// No listener here, so unlike the other adapters images appear without a fade;
			// channel_default is the stub.
			ImageLoader.getInstance().displayImage(path, holder.imgVd, options, null);
		}
		return convertView;
	}

	static class ViewHolder {

		private ImageView imgVd;

		private ImageView play_btn;
		private TextView videoName;
	}
}
