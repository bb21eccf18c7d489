/*
 * Shows a list whose entries are either section header rows or rows of three film tiles, and
 * routes taps to different screens. The list holds mixed objects: a String[] of title, count and
 * main type becomes a header, and anything else is cast to a FilmInfo[] of three tiles. getView
 * switches one recycled row layout between its header part and its tile part. Tile cells are
 * filled by initMovieItem, which loads covers from cache or downloads them and then finds the
 * image by tag. onClick tells header taps from tile taps by view id, and tiles with state -9999
 * open a different screen from other films.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.HomeFragment;
import cn.com.lorvenix.android.ui.HotSpecialDetailsActivity;
import cn.com.lorvenix.android.ui.MovieDetailActivity;
import cn.com.lorvenix.android.ui.ShowFragmentActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class MovieTileAdapter2 extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Each element is one whole row: a String[] header or a FilmInfo[] of three slots. Grouping
	 * into rows must be done by the caller before setmMovieList.
	 */
	private ArrayList<Object> mMovieList = new ArrayList<Object>();

	public MovieTileAdapter2(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Only the upper bound is checked; indexes past the end give null.
	 */
	private Object getIndex(int position) {
		if (position < mMovieList.size()) {
			return mMovieList.get(position);
		}
		return null;
	}

	/**
	 * Fills one cell in the given row and column; a null info leaves the cell hidden
	 * and unclickable.
	 */
	private void initMovieItem(FilmInfo info, final ViewGroup parent,
			View cell, TextView title, TextView score,
			TextView year, ImageView image, View bg, int row, int column) {
		if (info == null) {
			bg.setOnClickListener(null);
		} else {
			bg.setOnClickListener(this);
			cell.setVisibility(View.VISIBLE);
			bg.setTag(info);
			title.setText(info.getmTitle());
			// When getYear returns its marker text, that text is shown as is; any other value gets
			// the year suffix appended.
			String _year = AndroidUtil.getYear(info.getmPlayTime());
			year.setText("未知".equals(_year) ? "未知"
					: _year + "年");
			if (info.getmState() != -9999) {
				score.setText(AndroidUtil.null2zero(info.getmScore()) + "分");
			} else {
				score.setText("");
			}
			// Row and column make the tag unique per cell, e.g. film id 42 in row 5, column 1
			// gives "42_5_1". A view that has been rebound carries a new tag, so a late download
			// for its old film is dropped.
			final String tempId = info.getmId() + "_" + row + "_" + column;

			image.setTag(tempId);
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
		// One list element is one row, unlike MovieTileAdapter, which divides by three.
		return mMovieList.size();
	}

	@Override
	public Object getItem(int position) {
		return getIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_movie_tile2, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			LinearLayout titleLayout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			holder.listLayout = (LinearLayout) convertView
					.findViewById(R.id.list_layout);
			holder.titleLayout = titleLayout;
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

		// No bounds check here, so position must be below getCount, as the list view guarantees.
		Object ob = mMovieList.get(position);
		if (ob instanceof String[]) {
			// section header row: title, count, main type
			String[] values = (String[]) ob;
			// Header rows hide the tile area, and clearing the three images drops the bitmaps left
			// over from an earlier tile row.
			clearImage(holder);
			
			holder.listLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			// The whole values array goes into the tag because onClick needs both the title at
			// index 0 and the main type at index 2.
			holder.titleLayout.setOnClickListener(this);
			holder.titleLayout.setTag(values);
			TextView titleText = (TextView) holder.titleLayout
					.findViewById(R.id.title_text);
			titleText.setText(values[0]);
			// A count of "0" hides the count; any other value is shown in parentheses, e.g. "12"
			// becomes "(12)".
			if ("0".equals(values[1])) {
				TextView dataCount = (TextView) holder.titleLayout
						.findViewById(R.id.data_count);
				dataCount.setText("");
			} else {
				TextView dataCount = (TextView) holder.titleLayout
						.findViewById(R.id.data_count);
				dataCount.setText("(" + values[1] + ")");
			}
		} else {
			holder.listLayout.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.GONE);
			// Any element that is not a String[] must be a FilmInfo[] of at least three slots,
			// otherwise the cast or the indexing throws; null slots stay as empty cells.
			FilmInfo[] infos = (FilmInfo[]) ob;
			FilmInfo f1 = infos[0];
			FilmInfo f2 = infos[1];
			FilmInfo f3 = infos[2];
			// All three cells are hidden first because a recycled row may still show cells from
			// its earlier use; initMovieItem shows only the cells it fills.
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
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are not selectable; taps come only from the header layout and the cell backgrounds.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Header taps come from title_layout, whose tag is the String[]; every other click source
		// is a cell background tagged with a FilmInfo. This branch is not inside the try, so a
		// failure here propagates.
		if (v.getId() == R.id.title_layout) {
			Intent intent = new Intent(this.mContext, ShowFragmentActivity.class);
			intent.putExtra("fragment", HomeFragment.class.getName());
			// Index 2 holds the main type, which is sent as both maintype and movietype; index 0
			// is the title.
			String[] values = (String[]) v.getTag();
			intent.putExtra("maintype", values[2]);
			intent.putExtra("title", values[0]);
			intent.putExtra("movietype",values[2]);
			TraceLog.saveTraceLog("100,100013,影片列表--更多按钮");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			this.mContext.startActivity(intent);
		} else {
			FilmInfo info = (FilmInfo) v.getTag();

			if (info != null) {

				try {
					// State -9999 marks a tile that opens HotSpecialDetailsActivity with its type
					// as the title; the same state also hides the score in initMovieItem.
					if (info.getmState() == -9999) {
						Intent intent = new Intent(this.mContext,
								HotSpecialDetailsActivity.class);
						intent.putExtra("title", info.getmType());
						intent.putExtra("id", info.getmId());
						intent.putExtra("name", info.getmTitle());
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						this.mContext.startActivity(intent);
					} else {
						// Only ordinary films record this trace entry before the detail screen
						// opens.
						TraceLog.saveTraceLog("100,100012,影片列表");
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
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						this.mContext.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both the header views and the three tile cells of one row, so a single recycled layout can
	 * be used for either kind of row.
	 */
	class ViewHolder {

		LinearLayout listLayout;

		LinearLayout titleLayout;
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

	public void setmMovieList(ArrayList<Object> mRecommendList) {
		// The elements are copied into the adapter's own list; a null argument throws from addAll.
		this.mMovieList.clear();
		this.mMovieList.addAll(mRecommendList);

	}
	
	/**
	 * Setting null bitmaps empties the three image views.
	 */
	private void clearImage(ViewHolder holder) {
		holder.image1.setImageBitmap(null);
		holder.image2.setImageBitmap(null);
		holder.image3.setImageBitmap(null);
	}

}
