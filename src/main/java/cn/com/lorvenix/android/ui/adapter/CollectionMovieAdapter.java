/*
 * Lays out collected movies three per row: getCount returns rows, and getView hands movies
 * 3·position to 3·position+2 to initInfo, one cell each. initInfo hides a cell without a movie,
 * and otherwise sets it to open MovieDetailActivity on tap. It also loads the cover from the image
 * logic's cache or by a download matched back to the view by tag. In edit mode each cell also
 * shows a delete button, wired to the listener given to setMOnClickListener, with the movie id as
 * its tag. setEdit refreshes the grid, while setmMovieList only replaces the contents.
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
import cn.com.lorvenix.android.ui.MovieDetailActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class CollectionMovieAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * One listener shared by every delete button; it tells movies apart by the movie id kept in
	 * the button's tag.
	 */
	private View.OnClickListener ClickListener;
	private ArrayList<FilmInfo> mMovieList = new ArrayList<FilmInfo>();
	private LayoutInflater mInflater;
	private boolean isEdit=false;
	
	class ViewHolder {
		ImageView image;
		TextView title;
		TextView score;
		TextView delete;
		LinearLayout layoutInfo;
		
		ImageView image1;
		TextView title1;
		TextView score1;
		TextView delete1;
		LinearLayout layoutInfo1;
		
		ImageView image2;
		TextView title2;
		TextView score2;
		TextView delete2;
		LinearLayout layoutInfo2;
	}
	
	public CollectionMovieAdapter(Context context){
		mContext=context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	@Override
	public int getCount() {
		// Rows, rounded up; for example, 7 movies give 2 + 1 = 3 rows, with one filled cell in the
		// last row.
		int count = mMovieList.size()/3;
		if(mMovieList.size() % 3 != 0)
		{
			count ++;
		}
		
		return count;
	}
	@Override
	public FilmInfo getItem(int position) {
		// Indexes movies directly, not rows.
		return mMovieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null past the end, so the empty trailing cells of the last row are hidden.
	 */
	public FilmInfo getItemObj(int position) {
		FilmInfo memberInfo=null;
		if(position<mMovieList.size()){
			try{
				memberInfo=mMovieList.get(position);
			}catch(Exception e){
				
			}
			
		}
		return memberInfo;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_collection_movie, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.image = (ImageView) convertView.findViewById(R.id.home_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.text_title);
			holder.delete = (TextView) convertView.findViewById(R.id.del_btn);
			holder.score = (TextView) convertView.findViewById(R.id.text_score);
			holder.layoutInfo = (LinearLayout) convertView.findViewById(R.id.layout_info);
			
			holder.image1 = (ImageView) convertView.findViewById(R.id.home_list_item1);
			holder.title1 = (TextView) convertView.findViewById(R.id.text_title1);
			holder.delete1 = (TextView) convertView.findViewById(R.id.del_btn1);
			holder.score1 = (TextView) convertView.findViewById(R.id.text_score1);
			holder.layoutInfo1 = (LinearLayout) convertView.findViewById(R.id.layout_info1);
			
			holder.image2 = (ImageView) convertView.findViewById(R.id.home_list_item2);
			holder.title2 = (TextView) convertView.findViewById(R.id.text_title2);
			holder.delete2 = (TextView) convertView.findViewById(R.id.del_btn2);
			holder.score2 = (TextView) convertView.findViewById(R.id.text_score2);
			holder.layoutInfo2 = (LinearLayout) convertView.findViewById(R.id.layout_info2);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row 1, for example, holds movies 3, 4 and 5.
		FilmInfo film1 = getItemObj(position*3);
		initInfo(holder.layoutInfo, holder.title, holder.delete, holder.score, holder.image, film1, position*3, parent);
		
		FilmInfo film2 = getItemObj(position*3+1);
		initInfo(holder.layoutInfo1, holder.title1, holder.delete1, holder.score1, holder.image1, film2, position*3+1, parent);
		
		FilmInfo film3 = getItemObj(position*3+2);
		initInfo(holder.layoutInfo2, holder.title2, holder.delete2, holder.score2, holder.image2, film3, position*3+2, parent);
		return convertView;
	}

	public ArrayList<FilmInfo> getFilmInfoArrays(){
		return mMovieList;
	}
	
	// 填充单个影片格子，影片为空时隐藏该格子
	private void initInfo(LinearLayout layout,TextView title,TextView delete,TextView score,ImageView image,final FilmInfo film,int position,final ViewGroup temParent) {
		// A null movie and a movie without an id are treated alike and the cell is hidden.
		if(film!=null&&film.getmId()!=null){
			layout.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled cell opens the movie it shows
			// now.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
							Intent intent = new Intent(mContext, MovieDetailActivity.class);
							intent.putExtra("movieId", film.getmId());
							intent.putExtra("movieName", film.getmTitle());
							intent.putExtra("Load", "");
							// The trace entry is saved before the detail screen starts.
							TraceLog.saveTraceLog("112,112001,播放按钮");
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			layout.setTag(film);
			// Outside edit mode the button is only hidden; its old listener and tag stay in place.
			if(isEdit){
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(ClickListener);
				delete.setTag(film.getmId());
			}else {
				delete.setVisibility(View.GONE);
			}
			title.setText(film.getmTitle());
			score.setText(AndroidUtil.null2zero(film.getmScore())+"分");
			
			// The position prefix keeps tags distinct when the same movie id shows up more than
			// once, e.g. "4_1001".
			final String temmovieId = position + "_" + film.getmId();
			image.setTag(temmovieId);

			final Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(
					film.getmFrontCover());
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				// 同时去加载网络图片
				image.setImageResource(R.drawable.movie_image);
				LogicMgr.getImageLogic().getBitmap(film.getmFrontCover(),
						new OnImageDownLoad() {
							@Override
							public void onImageDownLoad(String url, Bitmap bitmap) {
								// The view is matched by tag, so a cell recycled for another movie
								// no longer matches and the late cover is dropped.
								if (temParent != null) {
									ImageView iv = (ImageView) temParent
											.findViewWithTag(temmovieId);
									if (null != iv && null != bitmap) {
										iv.setImageBitmap(bitmap);
									}
								}
							}

						});
			}
			
		}else {
			layout.setVisibility(View.INVISIBLE);
			// Drops the reference to the movie this cell showed before being recycled.
			layout.setOnClickListener(null);
			
		}
	}
	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Notifies the list so every visible cell is rebound and its delete button shown or hidden.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		this.notifyDataSetChanged();
	}

	public void setMOnClickListener(View.OnClickListener mOnClickListener) {
		this.ClickListener = mOnClickListener;
	}

	/**
	 * A null list leaves it empty; the list is not notified here.
	 */
	public void setmMovieList(ArrayList<FilmInfo> mMovieinfoList) {
		mMovieList.clear();
		if(mMovieinfoList!=null){
			mMovieList.addAll(mMovieinfoList);
		}
	}
}
