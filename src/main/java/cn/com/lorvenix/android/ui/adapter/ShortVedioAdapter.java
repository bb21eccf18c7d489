/*
 * Shows short video clips three per row, each cell with a thumbnail, an optional duration and a
 * click image. Binding strips the stored name from each clip's description, then shows a cached
 * thumbnail or requests a download whose result is applied only if the view still holds the same
 * clip. Clicks on the click image reach this adapter's onClick, which opens the player with the
 * clip's URL and description. setVedioList must supply the list and name before rows are bound.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.ShortVideo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 电影详情精彩看点适配器
 */
public class ShortVedioAdapter extends BaseAdapter  implements OnClickListener{

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Flat clip list, three per row, so row r holds indices 3r to 3r+2.
	 */
	private ArrayList<ShortVideo> mStagePhotoList = new ArrayList<ShortVideo>();
	/**
	 * Text removed from each clip description on bind; set together with the list by setVedioList.
	 */
	private String name;

	public ShortVedioAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Rounds up: 10 clips give 10/3 = 3 full rows, plus 1 for the remainder, so 4 rows.
		int count = mStagePhotoList.size() / 3;
		if(0 != (mStagePhotoList.size() % 3)) {
			count += 1;
		}
		return count;
	}

	@Override
	public ShortVideo getItem(int position) {
		return mStagePhotoList.get(position);
	}

	/**
	 * Null for an index past the end marks an empty cell in the last row.
	 */
	public ShortVideo getItemObj(int position) {
		ShortVideo stagePhoto = null;
		if(position < mStagePhotoList.size()) {
			try{
				stagePhoto = mStagePhotoList.get(position);
			} catch (Exception e) {
				stagePhoto = null;
			}
		}
		return stagePhoto;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows cannot be selected or clicked as a whole; only each cell's click image, wired to
		// onClick, reacts.
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_short_video, null);
			holder = new ViewHolder();
			holder.include1 = view.findViewById(R.id.include_shorvideo);
			holder.image1 = (ImageView)holder.include1.findViewById(R.id.stage_photo);
			holder.time1 = (TextView)holder.include1.findViewById(R.id.time);
			holder.shortVideoClickImg1 = (ImageView)holder.include1.findViewById(R.id.shor_video_bg);
			
			holder.include2 = view.findViewById(R.id.include_shorvideo1);
			holder.image2 = (ImageView)holder.include2.findViewById(R.id.stage_photo);
			holder.time2 = (TextView)holder.include2.findViewById(R.id.time);
			holder.shortVideoClickImg2 = (ImageView)holder.include2.findViewById(R.id.shor_video_bg);
			
			holder.include3 = view.findViewById(R.id.include_shorvideo2);
			holder.image3 = (ImageView)holder.include3.findViewById(R.id.stage_photo);
			holder.time3 = (TextView)holder.include3.findViewById(R.id.time);
			holder.shortVideoClickImg3 = (ImageView)holder.include3.findViewById(R.id.shor_video_bg);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		// If binding any cell throws, the trace is printed and the cells after it keep whatever a
		// recycled row last showed.
		try {
			int currentPosition = position * 3;
			ShortVideo short1 = getItemObj(currentPosition);
			initImage(holder.include1, holder.image1, holder.time1, short1, parent, currentPosition, holder.shortVideoClickImg1);
			ShortVideo short2 = getItemObj(currentPosition + 1);
			initImage(holder.include2, holder.image2, holder.time2, short2, parent, currentPosition + 1, holder.shortVideoClickImg2);
			ShortVideo  short3 = getItemObj(currentPosition + 2);
			initImage(holder.include3, holder.image3, holder.time3, short3, parent, currentPosition + 2, holder.shortVideoClickImg3);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public void initImage(View include, final ImageView image, TextView time, final ShortVideo shortVideo, final ViewGroup parent, int position, ImageView clickImg) {
		// An empty cell is hidden but keeps its place in the row; its old tags and listener are
		// left as they were.
		if (shortVideo == null) {
			include.setVisibility(View.INVISIBLE);
			return ;
		} else {
			include.setVisibility(View.VISIBLE);
		}
		// Removes every occurrence of name from the description, with name treated as plain
		// text. This changes the model object itself, and desc and name must both be
		// non-null.
		shortVideo.desc = shortVideo.desc.replace(name, "");
		image.setVisibility(View.VISIBLE);
		clickImg.setVisibility(View.VISIBLE);
		String strTime = shortVideo.time;
		// The duration shows only when the raw value is non-empty and parseTime also returns
		// non-empty text.
		if (strTime != null && !strTime.equals("")) {
			time.setVisibility(View.VISIBLE);
			strTime = AndroidUtil.parseTime(strTime);
			time.setText(strTime);
			if (strTime.equals("")) {
				time.setVisibility(View.GONE);
			}
		}else {
			time.setVisibility(View.GONE);
		}
		image.setImageResource(R.drawable.movie_image);
		// Both views carry the clip object: the click image for onClick, and the thumbnail so the
		// download callback can check it still shows this clip.
		image.setTag(shortVideo);
		clickImg.setTag(shortVideo);
		clickImg.setOnClickListener(this);
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(shortVideo.image);
		if (bitmap == null) {
			LogicMgr.getImageLogic().getBitmap(shortVideo.image, new OnImageDownLoad() {

				@Override
				public void onImageDownLoad(String imgUrl, Bitmap bitmap) {
					// Identity check: if the view was recycled for another clip its tag changed,
					// and the late bitmap is ignored.
					if (bitmap != null && image.getTag() == shortVideo) {
						image.setImageDrawable(new BitmapDrawable(bitmap));
					}
				}
			});
		} else {
			image.setImageDrawable(new BitmapDrawable(bitmap));
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			ShortVideo sv = (ShortVideo)v.getTag();
			Intent intent = new Intent(mContext, PlayerActivity.class);
			// The play URL is the application value for key img with the clip's url appended; the
			// description, already stripped of name, becomes the title.
			intent.putExtra("url", LorveNixApplication.getApplictionContext().getValue("img")+sv.url);
			intent.putExtra("movieTitle",sv.desc);
			intent.putExtra("type", AndroidUtil.null2empty(sv.type));
			intent.putExtra("shortVideo", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			mContext.startActivity(intent);
		}
		
	}
	
	class ViewHolder {
		public View include1;
		public ImageView image1;
		public ImageView shortVideoClickImg1;
		public TextView time1;
		
		public View include2;
		public ImageView image2;
		public ImageView shortVideoClickImg2;
		public TextView time2;
		
		public View include3;
		public ImageView image3;
		public TextView time3;
		public ImageView shortVideoClickImg3;
	}

	/**
	 * A null list keeps the current clips, but the name is replaced either way; the list is not
	 * notified.
	 */
	public void setVedioList(String desc , ArrayList<ShortVideo> stagePhotoList) {
		if (stagePhotoList != null) {
			mStagePhotoList.clear();
			mStagePhotoList.addAll(stagePhotoList);
		}
		this.name = desc;
	}

	public ArrayList<ShortVideo> getShortVideo(){
		return mStagePhotoList;
	}
}
