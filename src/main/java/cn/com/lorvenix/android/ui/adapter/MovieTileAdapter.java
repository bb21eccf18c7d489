/*
 * Lays a flat list of films out as list rows of three tiles each and opens a film's detail screen
 * when a tile is tapped. getCount and getItem map row positions onto the flat list in groups of
 * three. getView reuses a cached ViewHolder per row view and fills each cell through
 * initMovieItem. initMovieItem shows a cached cover at once, or a placeholder plus an asynchronous
 * download whose callback finds the image again by tag. Clicks arrive on each cell's background
 * view, whose tag holds the FilmInfo that onClick turns into Intent extras.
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
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class MovieTileAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter and refilled in place by setmMovieList; entries 3n, 3n+1 and 3n+2 make
	 * up row n.
	 */
	private ArrayList<FilmInfo> mMovieList = new ArrayList<FilmInfo>();

	/**
	 * Not used for display; it is passed unchanged as the movietype extra of every detail Intent.
	 */
	private String type;

	public MovieTileAdapter(Context context, String fragmentType) {
		this.type = fragmentType;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Only the upper bound is checked, so indexes past the end of the list give null, which is an
	 * empty cell. A negative index would throw from ArrayList.get.
	 */
	private FilmInfo getIndex(int position) {
		if (position < mMovieList.size()) {
			return mMovieList.get(position);
		}
		return null;
	}

	/**
	 * Fills one cell in the given row and column (0 to 2). A null info only removes
	 * the click listener, and the cell stays invisible because getView hides all three cells
	 * first.
	 */
	private void initMovieItem(FilmInfo info, final ViewGroup parent,
			View cell, TextView title, TextView score,
			TextView year, ImageView image, View bg, int row, int column) {
		if (info == null) {
			bg.setOnClickListener(null);
		} else {
			// When getYear returns its marker text, that text is shown as is; any other value gets
			// the year suffix appended.
			String _year = AndroidUtil.getYear(info.getmPlayTime());

			year.setText("未知".equals(_year) ? "未知"
					: _year + "年");
			bg.setOnClickListener(this);
			cell.setVisibility(View.VISIBLE);
			bg.setTag(info);
			title.setText(info.getmTitle());
			// With state -9999 no score is shown and the score text is cleared.
			if (info.getmState() != -9999) {
				score.setText(AndroidUtil.null2zero(info.getmScore()) + "分");
			} else {
				score.setText("");
			}
			// Row and column make the tag unique per cell, e.g. film id 42 in row 5, column 1
			// gives "42_5_1". If the view is rebound to another film before the download ends, its
			// tag changes and the late bitmap is dropped.
			final String tempId = info.getmId() + "_" + row + "_" + column;
			image.setTag(tempId);
			// The one-argument call checks for an already available bitmap; a null result starts
			// the listener-based download below.
			Bitmap bm = LogicMgr.getImageLogic()
					.getBitmap(info.getmFrontCover());
			if (bm != null) {
				image.setImageBitmap(bm);
			} else {
				image.setImageResource(R.drawable.movie_image);
				OnImageDownLoad l = new OnImageDownLoad() {

					@Override
					public void onImageDownLoad(String url, Bitmap b) {
						// the row may have been recycled, so look the image up by its tag
						if (parent != null) {
							ImageView image = (ImageView) parent
									.findViewWithTag(tempId);
							if (image != null && b != null) {
								image.setImageBitmap(b);
							}
						}
					}
				};
				LogicMgr.getImageLogic()
						.getBitmap(info.getmFrontCover(), l);
			}

		}
	}

	@Override
	public int getCount() {
		// Rounds up so that a partial last row still counts: 7 films give 7 / 3 + 1 = 3 rows, and
		// row 2 holds only index 6. An empty list gives 0 rows.
		return mMovieList.size() % 3 == 0 ? mMovieList.size() / 3
				: mMovieList.size() / 3 + 1;
	}

	@Override
	public FilmInfo[] getItem(int position) {
		// Returns all three films of a row, with null for slots past the end of the list, so
		// callers must check each slot.
		FilmInfo[] infos = new FilmInfo[3];
		infos[0] = getIndex(position * 3);
		infos[1] = getIndex(position * 3 + 1);
		infos[2] = getIndex(position * 3 + 2);
		return infos;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child lookups happen only when a row view is first inflated; recycled views get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_movie_tile, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.movieCell1 = convertView.findViewById(R.id.movie_1);
			holder.image1 = (ImageView) holder.movieCell1
					.findViewById(R.id.movie_img);
			holder.title1 = (TextView) holder.movieCell1
					.findViewById(R.id.title);
			holder.score1 = (TextView) holder.movieCell1
					.findViewById(R.id.score);
			holder.year1 = (TextView) holder.movieCell1.findViewById(R.id.year);
			holder.bg1 = holder.movieCell1
					.findViewById(R.id.stage_photo_bg_1);

			holder.movieCell2 = convertView.findViewById(R.id.movie_2);
			holder.image2 = (ImageView) holder.movieCell2
					.findViewById(R.id.movie_img);
			holder.title2 = (TextView) holder.movieCell2
					.findViewById(R.id.title);
			holder.score2 = (TextView) holder.movieCell2
					.findViewById(R.id.score);
			holder.year2 = (TextView) holder.movieCell2.findViewById(R.id.year);
			holder.bg2 = holder.movieCell2
					.findViewById(R.id.stage_photo_bg_1);

			holder.movieCell3 = convertView.findViewById(R.id.movie_3);
			holder.image3 = (ImageView) holder.movieCell3
					.findViewById(R.id.movie_img);
			holder.title3 = (TextView) holder.movieCell3
					.findViewById(R.id.title);
			holder.score3 = (TextView) holder.movieCell3
					.findViewById(R.id.score);
			holder.year3 = (TextView) holder.movieCell3.findViewById(R.id.year);
			holder.bg3 = holder.movieCell3
					.findViewById(R.id.stage_photo_bg_1);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The three flat indexes of this row, e.g. row 2 reads indexes 6, 7 and 8.
		FilmInfo f1 = getIndex(position * 3);
		FilmInfo f2 = getIndex(position * 3 + 1);
		FilmInfo f3 = getIndex(position * 3 + 2);
		holder.movieCell1.setVisibility(View.INVISIBLE);
		holder.movieCell2.setVisibility(View.INVISIBLE);
		holder.movieCell3.setVisibility(View.INVISIBLE);
		initMovieItem(f1, parent, holder.movieCell1, holder.title1,
				holder.score1, holder.year1, holder.image1, holder.bg1,
				position, 0);
		initMovieItem(f2, parent, holder.movieCell2, holder.title2,
				holder.score2, holder.year2, holder.image2, holder.bg2,
				position, 1);
		initMovieItem(f3, parent, holder.movieCell3, holder.title3,
				holder.score3, holder.year3, holder.image3, holder.bg3,
				position, 2);

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows themselves are not selectable; taps are handled by the per-cell background
		// listeners set in initMovieItem.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The tag is the FilmInfo stored by initMovieItem; a background view that has never been
		// bound has no tag and is ignored.
		FilmInfo info = (FilmInfo) v.getTag();

		if (info != null) {

			try {
				Intent intent = new Intent(this.mContext,
						MovieDetailActivity.class);
				intent.putExtra("movieId", info.getmId());// 传一个影片的id
				intent.putExtra("movieName", info.getmTitle());
				intent.putExtra("movieImage", info.getmFrontCover());
				intent.putExtra("starring", info.getmStarring());
				intent.putExtra("type", info.getmType());
				intent.putExtra("playtimes", info.getPlaytimes());
				intent.putExtra("playtimes", info.getPlaytimes());
				intent.putExtra("timelong",info.getmLongTime());
				intent.putExtra("introduce", info.getmIntroduce());
				intent.putExtra("director", info.getmDirector());
				intent.putExtra("star",info.getmStarring());
				intent.putExtra("playtime", info.getmPlayTime());
				intent.putExtra("score", info.getmScore());
				intent.putExtra("movietype", type);
				// FLAG_ACTIVITY_NO_USER_ACTION keeps the launching activity from getting
				// onUserLeaveHint for this launch.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				this.mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Views for the three cells of one row, held in the row view's tag so recycled rows need no
	 * new findViewById calls.
	 */
	class ViewHolder {
		View movieCell1;
		ImageView image1;
		TextView title1;
		TextView score1;
		TextView year1;
		View movieCell2;
		ImageView image2;
		TextView title2;
		TextView score2;
		TextView year2;
		View movieCell3;
		ImageView image3;
		TextView title3;
		TextView score3;
		TextView year3;

		public View bg1;
		public View bg2;
		public View bg3;
	}

	public void setmMovieList(ArrayList<FilmInfo> mRecommendList) {
		// The elements are copied into the adapter's own list, so later changes to the caller's
		// list do not show here. A null argument throws from addAll.
		this.mMovieList.clear();
		this.mMovieList.addAll(mRecommendList);

	}

}
