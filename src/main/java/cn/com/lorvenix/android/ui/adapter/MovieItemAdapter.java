/*
 * Lists films one per row with the title, shortened director and starring names, play count and a
 * cover image. setmMovieList copies the given films into the adapter's own list, and getView binds
 * them through a ViewHolder cached in each row's tag. Covers come from the image logic's cache.
 * Failing that, a placeholder is shown and the image is downloaded asynchronously; the callback
 * finds the target ImageView by tag within the parent list.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class MovieItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<FilmInfo> mMovieList = new ArrayList<FilmInfo>();
	/**
	 * Overwritten on every getView call, so it holds only the film bound last.
	 */
	private FilmInfo film;

	public MovieItemAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mMovieList.size();
	}

	public FilmInfo getItem(int position) {
		return mMovieList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder pattern means findViewById runs only when a row is first inflated; recycled rows
	 * reuse the cached views.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_movie_list, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.image = (ImageView) convertView.findViewById(R.id.home_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.text_title);
			holder.playtime = (TextView) convertView.findViewById(R.id.text_playtime);
			holder.star = (TextView) convertView.findViewById(R.id.text_comment);
			holder.director = (TextView) convertView.findViewById(R.id.text_director);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		film = mMovieList.get(position);

		holder.title.setText(film.getmTitle());
		holder.director.setText("导演：" + AndroidUtil.getShortStar(film.getmDirector()));
		holder.star.setText("主演：" + AndroidUtil.getShortStar(film.getmStarring()));
		holder.playtime.setText("播放次数：" + film.getPlaytimes());
		// For example, position 5 with film id 42 gives "5_42". When the row is recycled its tag
		// changes, so a late callback for the old film finds nothing.
		final String temmovieId = position + "_" + film.getmId();

		holder.image.setTag(temmovieId);

		Bitmap tempBitmap = LogicMgr.getImageLogic().getBitmap(film.getmFrontCover());

		if (tempBitmap != null) {
			holder.image.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
		} else {
			// Placeholder stays until the download callback replaces it.
			holder.image.setBackgroundResource(R.drawable.movie_image);
			LogicMgr.getImageLogic().getBitmap(film.getmFrontCover(), new OnImageDownLoad() {
				public void onImageDownLoad(String url, Bitmap bitmap) {
					if (parent != null) {
						// Looks the view up by tag within the parent list instead of using
						// holder.image directly, so a late bitmap is applied only if that row
						// still shows this film.
						ImageView icon = (ImageView) parent.findViewWithTag(temmovieId);
						if (icon != null && bitmap != null) {
							icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}

				}
			});
		}

		return convertView;
	}

	public void setmMovieList(ArrayList<FilmInfo> mMovieList) {
		// Copies the elements into the adapter's own list, which keeps no reference to the
		// caller's list.
		this.mMovieList.clear();
		this.mMovieList.addAll(mMovieList);
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView playtime;
		TextView star;
		TextView director;
	}

}
