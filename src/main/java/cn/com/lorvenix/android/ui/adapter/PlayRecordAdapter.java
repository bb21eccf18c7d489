/*
 * Turns a flat list of play records into list rows of three cells each, binding three included
 * cell layouts per row through a cached holder. Tapping a filled cell opens the player with the
 * record's fields as intent extras. In edit mode each filled cell shows a delete button that hands
 * its record, via the button tag, to a listener supplied from outside. Thumbnails come from the
 * image cache at once, or arrive later from a download and are placed by looking the cell up by
 * tag.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.PlayRecordInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 播放记录adapter
 * 
 */
public class PlayRecordAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Flat record list shown three per row, so row r covers indices 3r to 3r+2; it is filled only
	 * by copying in setmMovieList.
	 */
	private ArrayList<PlayRecordInfo> mPlayRecordList = new ArrayList<PlayRecordInfo>();
	/**
	 * When true, each filled cell shows its delete button; change it through setEdit so the list
	 * is redrawn.
	 */
	private boolean isEdit = false;
	/**
	 * Shared listener for every delete button, which can read the record from the clicked button's
	 * tag; if it is never set, delete buttons get a null listener.
	 */
	private OnClickListener ClickListener;

	public PlayRecordAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setMOnClickListener(OnClickListener clickListener) {
		this.ClickListener = clickListener;
	}
	
	@Override
	public int getCount() {
		// Rounds up so a partial last row still appears: 7 records give 7/3 = 2, plus 1 for the
		// remainder, so 3 rows, the last holding only index 6.
		int count = mPlayRecordList.size() / 3;
		if(0 != (mPlayRecordList.size() % 3)) {
			count += 1;
		}
		return count;
	}

	@Override
	public PlayRecordInfo getItem(int position) {
		return mPlayRecordList.get(position);
	}

	/**
	 * Returns null rather than throwing for an index at or past the end, which is how empty cells
	 * in the last row are found; a negative index throws inside the try and also yields null.
	 */
	public PlayRecordInfo getItemObj(int position) {
		PlayRecordInfo info = null;
		if(position < mPlayRecordList.size()) {
			try{
				info = mPlayRecordList.get(position);
			} catch (Exception e) {
				info = null;
			}
		}
		return info;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<PlayRecordInfo> getPlayRecordArrays(){
		return mPlayRecordList;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_record_list, null);
			holder = new ViewHolder();
			
			// Recycled rows get this holder back from the tag, so the fifteen view lookups below
			// run once per inflated row.
			view.setTag(holder);
			
			holder.include = view.findViewById(R.id.include_record);
			holder.movieImg = (ImageView) holder.include.findViewById(R.id.movie_img);
			holder.time = (TextView) holder.include.findViewById(R.id.text_time);
			holder.movieName = (TextView) holder.include.findViewById(R.id.text_title);
			holder.delBtn = (TextView) holder.include.findViewById(R.id.del_btn);
			
			holder.include1 = view.findViewById(R.id.include_record1);
			holder.movieImg1 = (ImageView) holder.include1.findViewById(R.id.movie_img);
			holder.time1 = (TextView) holder.include1.findViewById(R.id.text_time);
			holder.movieName1 = (TextView) holder.include1.findViewById(R.id.text_title);
			holder.delBtn1 = (TextView) holder.include1.findViewById(R.id.del_btn);
			
			holder.include2 = view.findViewById(R.id.include_record2);
			holder.movieImg2 = (ImageView) holder.include2.findViewById(R.id.movie_img);
			holder.time2 = (TextView) holder.include2.findViewById(R.id.text_time);
			holder.movieName2 = (TextView) holder.include2.findViewById(R.id.text_title);
			holder.delBtn2 = (TextView) holder.include2.findViewById(R.id.del_btn);

		}else {
			holder = (ViewHolder) view.getTag();
		}
		
			// Row 2 binds records 6, 7 and 8; the flat index is passed on so each cell's image tag
			// stays distinct.
			int currentPosition = position * 3;
			PlayRecordInfo playRecord = getItemObj(currentPosition);
			initInfo(holder.include, holder.movieName, holder.delBtn, holder.time, holder.movieImg, playRecord, currentPosition, parent);
			playRecord = getItemObj(currentPosition + 1);
			initInfo(holder.include1, holder.movieName1, holder.delBtn1, holder.time1, holder.movieImg1, playRecord, currentPosition + 1, parent);
			playRecord = getItemObj(currentPosition + 2);
			initInfo(holder.include2, holder.movieName2, holder.delBtn2, holder.time2, holder.movieImg2, playRecord, currentPosition + 2, parent);
		
		return view;
	}

	/**
	 * 初始化一个item中的内容
	 */
	private void initInfo(View include, TextView movieName, TextView delBtn, TextView time, 
			ImageView movieImg,final PlayRecordInfo playRecord, int position,final ViewGroup parent) {
		// A missing record, or one without a movie id, hides the cell while keeping its space and
		// drops its click listener so a recycled cell cannot open a stale record.
		if(null == playRecord || null == playRecord.getmMovieId()) {
			include.setVisibility(View.INVISIBLE);
			include.setOnClickListener(null);
		} else {
			include.setVisibility(View.VISIBLE);
			// The listener captures this record, so a recycled cell gets a new listener on every
			// bind.
			include.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					TraceLog.saveTraceLog("111,111001,播放按钮");
					Intent intent = new Intent(mContext, PlayerActivity.class);
					intent.putExtra("url", AndroidUtil.null2empty(playRecord.getUrl()));
					intent.putExtra("movieTitle", playRecord.getmMovieName());
					intent.putExtra("movieId",playRecord.getmMovieId());
					intent.putExtra("type", AndroidUtil.null2empty(playRecord.getmType()));
					intent.putExtra("image", playRecord.getmImage());
					intent.putExtra("staring", playRecord.getmStaring());
					intent.putExtra("currentTime", playRecord.getmCurrentTime());
					intent.putExtra("info",playRecord.getMovieResourceInfo());
					intent.putExtra("score", playRecord.getMscore());
					intent.putExtra("urlType", playRecord.getUrlType());					
					mContext.startActivity(intent);
					
				}
			});
			if(isEdit) {
				delBtn.setVisibility(View.VISIBLE);
				delBtn.setOnClickListener(ClickListener);
				// The record rides on the button's tag for the shared delete listener; outside
				// edit mode the old listener and tag remain but the button is gone.
				delBtn.setTag(playRecord);
			} else {
				delBtn.setVisibility(View.GONE);
			}
			movieName.setText(playRecord.getmMovieName());
			time.setText("已看到" + AndroidUtil.getCurrentPlayTimeNoWord(playRecord.getmCurrentTime()));
			// The tag, the flat index, an underscore and the movie id, marks which cell asked for
			// the image; the callback finds the view by this tag, so a cell recycled and retagged
			// for another record no longer matches and the late bitmap is dropped.
			final String temmovieId = position + "_" + playRecord.getmMovieId();
			movieImg.setTag(temmovieId);
			// A cached bitmap is shown at once; otherwise a placeholder is shown and a download is
			// requested.
			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(playRecord.getmImage());
			if (bitmap != null) {
				movieImg.setImageBitmap(bitmap);
			} else {
				movieImg.setImageResource(R.drawable.movie_image);
				LogicMgr.getImageLogic().getBitmap(playRecord.getmImage(), new OnImageDownLoad() {
					
					@Override
					public void onImageDownLoad(String imgUrl, Bitmap bitmap) {
						if (parent != null) {
							ImageView iv = (ImageView)parent.findViewWithTag(temmovieId);
							if (iv != null && bitmap != null) {
								iv.setImageBitmap(bitmap);
							}
						}
						
					}
				});

			}
		}
	}
	
	public void setEdit(boolean edit) {
		isEdit = edit;
		notifyDataSetChanged();
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	
	class ViewHolder {
		View include;
		ImageView movieImg;
		TextView time;
		TextView movieName;
		TextView delBtn;
		
		View include1;
		ImageView movieImg1;
		TextView time1;
		TextView movieName1;
		TextView delBtn1;
		
		View include2;
		ImageView movieImg2;
		TextView time2;
		TextView movieName2;
		TextView delBtn2;
		
	}
	
	/**
	 * Copies the given records into the adapter's own list, and null leaves it empty; it does not
	 * call notifyDataSetChanged, so callers must.
	 */
	public void setmMovieList(ArrayList<PlayRecordInfo> mRecordList){
		mPlayRecordList.clear();
		if(mRecordList != null){
			mPlayRecordList.addAll(mRecordList);
		}
	}
	
}
