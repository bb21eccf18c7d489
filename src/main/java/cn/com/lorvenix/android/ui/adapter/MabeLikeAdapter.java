/*
 * Shows films in a list whose rows each hold up to three tiles; setMovies supplies the films
 * already grouped into rows. getView binds a row's three cells through initMovieItem.
 * initMovieItem hides a cell whose slot has no film, and otherwise fills in the year, title, score
 * and cover, taking the cover from the image logic's cache or downloading it asynchronously. Each
 * visible cell's background view carries its FilmInfo as tag and this adapter as click listener.
 * onClick then reads the film back from the tag and opens the movie detail screen with the film's
 * fields as extras.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.MovieDetailActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class MabeLikeAdapter extends BaseAdapter implements View.OnClickListener {

	// each row holds up to three films
	private ArrayList<ArrayList<FilmInfo>> movies = new ArrayList<ArrayList<FilmInfo>>();
	private LayoutInflater mInflater;
	private Context mContext;

	public MabeLikeAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return movies.size();
	}

	@Override
	public ArrayList<FilmInfo> getItem(int position) {
		// Any exception from the lookup is swallowed, so an out-of-range position yields an empty
		// list instead of throwing.
		ArrayList<FilmInfo> item = new ArrayList<FilmInfo>();
		try {
			item = movies.get(position);
		} catch (Exception e) {
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_movie_tile, null);
			// The holder is built once per inflated row and stored as the view's tag, so recycled
			// rows skip every findViewById call.
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.movieCell1 = convertView.findViewById(R.id.movie_1);
			holder.image1 = (ImageView) holder.movieCell1.findViewById(R.id.movie_img);
			holder.title1 = (TextView) holder.movieCell1.findViewById(R.id.title);
			holder.score1 = (TextView) holder.movieCell1.findViewById(R.id.score);
			holder.year1 = (TextView) holder.movieCell1.findViewById(R.id.year);
			holder.bg1 = holder.movieCell1.findViewById(R.id.stage_photo_bg_1);

			holder.movieCell2 = convertView.findViewById(R.id.movie_2);
			holder.image2 = (ImageView) holder.movieCell2.findViewById(R.id.movie_img);
			holder.title2 = (TextView) holder.movieCell2.findViewById(R.id.title);
			holder.score2 = (TextView) holder.movieCell2.findViewById(R.id.score);
			holder.year2 = (TextView) holder.movieCell2.findViewById(R.id.year);
			holder.bg2 = holder.movieCell2.findViewById(R.id.stage_photo_bg_1);

			holder.movieCell3 = convertView.findViewById(R.id.movie_3);
			holder.image3 = (ImageView) holder.movieCell3.findViewById(R.id.movie_img);
			holder.title3 = (TextView) holder.movieCell3.findViewById(R.id.title);
			holder.score3 = (TextView) holder.movieCell3.findViewById(R.id.score);
			holder.year3 = (TextView) holder.movieCell3.findViewById(R.id.year);
			holder.bg3 = holder.movieCell3.findViewById(R.id.stage_photo_bg_1);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<FilmInfo> list = movies.get(position);

		// Each row must hold at least one film, because get(0) throws on an empty row; the second
		// and third slots become null when the row is shorter.
		FilmInfo film1 = list.get(0);
		FilmInfo film2 = list.size() > 1 ? list.get(1) : null;
		FilmInfo film3 = null;
		if (list.size() > 2) {
			film3 = list.get(2);
		}

		// All three cells start hidden so a recycled row shows nothing stale; initMovieItem makes
		// visible only the cells that have a film.
		holder.movieCell1.setVisibility(View.INVISIBLE);
		holder.movieCell2.setVisibility(View.INVISIBLE);
		holder.movieCell3.setVisibility(View.INVISIBLE);

		initMovieItem(film1, parent, holder.movieCell1, holder.title1, holder.score1, holder.year1, holder.image1, holder.bg1, position, 0);
		initMovieItem(film2, parent, holder.movieCell2, holder.title2, holder.score2, holder.year2, holder.image2, holder.bg2, position, 1);
		initMovieItem(film3, parent, holder.movieCell3, holder.title3, holder.score3, holder.year3, holder.image3, holder.bg3, position, 2);

		return convertView;
	}

	private void initMovieItem(FilmInfo film, ViewGroup parent, final View cell, TextView title, TextView score, TextView year, final ImageView image, View bg, int row, int col) {
		if (film == null) {
			cell.setVisibility(View.INVISIBLE);
			// Clearing the listener keeps a hidden, recycled cell from opening the film it showed
			// before.
			bg.setOnClickListener(null);
		} else {

			// When getYear returns the unknown marker it is shown as is; any other value gets the
			// year suffix appended.
			String temyear = AndroidUtil.getYear(film.getmPlayTime());
			year.setText("未知".equals(temyear) ? "未知" : temyear + "年");

			bg.setOnClickListener(this);
			cell.setVisibility(View.VISIBLE);
			// onClick reads this tag to learn which film was tapped.
			bg.setTag(film);
			title.setText(film.getmTitle());

			// For a state of -9999 the score text is left empty.
			if (film.getmState() != -9999)
				score.setText(AndroidUtil.null2zero(film.getmScore()) + "分");
			else
				score.setText("");

			// Tag combines film id, row and column; for example, film 42 at row 3, column 1 gives
			// "42_3_1". The callback can therefore find this exact slot.
			final String tempId = film.getmId() + "_" + row + "_" + col;
			image.setTag(tempId);

			Bitmap tempBitmap = LogicMgr.getImageLogic().getBitmap(film.getmFrontCover());

			if (tempBitmap != null) {
				image.setImageBitmap(tempBitmap);
			} else {
				image.setImageResource(R.drawable.movie_image);
				LogicMgr.getImageLogic().getBitmap(film.getmFrontCover(), new OnImageDownLoad() {
					public void onImageDownLoad(String url, Bitmap bitmap) {
						if (cell != null) {
							// Searches only inside the captured cell. If the cell has been rebound
							// to another film, the tag no longer matches and the bitmap is
							// discarded.
							ImageView icon = (ImageView) cell.findViewWithTag(tempId);
							if (icon != null && bitmap != null) {
								icon.setImageBitmap(bitmap);
							}
						}

					}
				});
			}

		}
	}

	public void setMovies(ArrayList<ArrayList<FilmInfo>> movies) {
		this.movies = movies;
	}

	/**
	 * Caches the views of the three columns of one row, suffixed 1 to 3 by column.
	 */
	class ViewHolder {
		View movieCell1, movieCell2, movieCell3;
		ImageView image1, image2, image3;
		TextView title1, title2, title3;
		public View bg1, bg2, bg3;
		TextView score1, score2, score3, year1, year2, year3;
	}

	@Override
	public void onClick(View v) {
		FilmInfo info = (FilmInfo) v.getTag();
		// Returns early when the tapped view carries no film tag.
		if (info == null)
			return;
		try {
			Intent intent = new Intent(mContext, MovieDetailActivity.class);
			intent.putExtra("movieId", info.getmId());
			intent.putExtra("movieName", info.getmTitle());
			intent.putExtra("movieImage", info.getmFrontCover());
			intent.putExtra("starring", info.getmStarring());
			intent.putExtra("type", info.getmType());
			intent.putExtra("playtimes", info.getPlaytimes());
			intent.putExtra("playtimes", info.getPlaytimes());
			intent.putExtra("timelong", info.getmLongTime());
			intent.putExtra("introduce", info.getmIntroduce());
			intent.putExtra("director", info.getmDirector());
			intent.putExtra("star", info.getmStarring());
			intent.putExtra("playtime", info.getmPlayTime());
			intent.putExtra("score", info.getmScore());
			// This flag tells the system that the launch was not a user action, so the current
			// activity does not get its user-leave callback.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			mContext.startActivity(intent);
			// The trace entry is written only after startActivity returns; any exception along the
			// way is printed and otherwise ignored.
			TraceLog.saveTraceLog("105,105010,猜你喜欢");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
