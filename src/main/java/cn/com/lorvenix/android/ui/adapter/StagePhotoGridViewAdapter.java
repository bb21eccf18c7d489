/*
 * Shows movie stills four per row, each as a thumbnail with a clickable background image on top.
 * Every filled cell gets a tag made of the small photo URL and its flat index; the tag lets a late
 * download find its cell, and lets onClick recover the index to open the image viewer. Empty cells
 * in the last row are cleared and hidden.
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

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ShowImageActivity;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo.StagePhoto;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 电影详情剧照适配器
 */
public class StagePhotoGridViewAdapter extends BaseAdapter  implements OnClickListener{

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<StagePhoto> mStagePhotoList = new ArrayList<StagePhoto>();

	public StagePhotoGridViewAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Four per row, rounded up: 9 photos give 9/4 = 2, plus 1 for the remainder, so 3 rows,
		// the last showing only index 8.
		int count = mStagePhotoList.size() / 4;
		if(0 != (mStagePhotoList.size() % 4)) {
			count += 1;
		}
		return count;
	}

	@Override
	public StagePhoto getItem(int position) {
		return mStagePhotoList.get(position);
	}

	/**
	 * Null for an index past the end marks an empty cell.
	 */
	public StagePhoto getItemObj(int position) {
		StagePhoto stagePhoto = null;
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
		// Rows cannot be selected as a whole; only the background images, wired to onClick, take
		// clicks.
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_stage_photo, null);
			holder = new ViewHolder();
			holder.image1 = (ImageView)view.findViewById(R.id.stage_photo_1);
			holder.image2 = (ImageView)view.findViewById(R.id.stage_photo_2);
			holder.image3 = (ImageView)view.findViewById(R.id.stage_photo_3);
			holder.image4 = (ImageView)view.findViewById(R.id.stage_photo_4);
			
			holder.imageBg1 = (ImageView)view.findViewById(R.id.stage_photo_bg_1);
			holder.imageBg2 = (ImageView)view.findViewById(R.id.stage_photo_bg_2);
			holder.imageBg3 = (ImageView)view.findViewById(R.id.stage_photo_bg_3);
			holder.imageBg4 = (ImageView)view.findViewById(R.id.stage_photo_bg_4);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		// If any cell throws, the trace is printed and the following cells keep a recycled row's
		// old content.
		try {
			int currentPosition = position * 4;

			StagePhoto photoId = getItemObj(currentPosition);
			initImage(holder.image1, photoId, parent, currentPosition, holder.imageBg1);

			photoId = getItemObj(currentPosition + 1);
			initImage(holder.image2, photoId, parent, currentPosition + 1, holder.imageBg2);

			photoId = getItemObj(currentPosition + 2);
			initImage(holder.image3, photoId, parent, currentPosition + 2, holder.imageBg3);

			photoId = getItemObj(currentPosition + 3);
			initImage(holder.image4, photoId, parent, currentPosition + 3, holder.imageBg4);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public void initImage(ImageView image, final StagePhoto photoId, final ViewGroup parent, int position, ImageView imageBg) {
		// An empty cell clears its tag, image and listener so a recycled view can neither open nor
		// receive a photo for an old index.
		if (photoId == null) {
			imageBg.setTag(null);
			image.setImageDrawable(null);
			imageBg.setOnClickListener(null);
			imageBg.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);
			return ;
		}
		// The tag is the small photo URL, an underscore and the flat index; onClick reads the
		// index back from after the last underscore.
		final String tag = photoId.smallPhoto + "_" + position;
		imageBg.setTag(tag);
		image.setTag(tag);
		image.setVisibility(View.VISIBLE);
		imageBg.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.movie_image);
		imageBg.setOnClickListener(this);
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(photoId.smallPhoto);
		if (bitmap == null) {
			LogicMgr.getImageLogic().getBitmap(photoId.smallPhoto, new OnImageDownLoad() {

				@Override
				public void onImageDownLoad(String imgUrl, Bitmap bitmap) {
					// Looks the view up by tag within the parent, so a cell recycled to another
					// photo no longer matches and the late bitmap is skipped; both the thumbnail
					// and its background carry this tag.
					ImageView iv = (ImageView) parent.findViewWithTag(tag);
					if (iv != null) {
						if (bitmap != null) {
							iv.setImageDrawable(new BitmapDrawable(bitmap));
						}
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
			// Taking the last piece keeps the index correct even when the URL holds underscores:
			// "x_y.jpg_5" splits into x, y.jpg and 5, giving 5. That index, not a URL, goes into
			// the extra named url.
			String[] str = v.getTag().toString().split("_");
			String photoIndex = (v.getTag().toString().split("_"))[str.length-1];
			Intent intent = new Intent(mContext, ShowImageActivity.class);
			intent.putExtra("url",Integer.valueOf(photoIndex));
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			mContext.startActivity(intent);
		}
		
	}
	
	class ViewHolder {
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView image4;
		
		public ImageView imageBg1;
		public ImageView imageBg2;
		public ImageView imageBg3;
		public ImageView imageBg4;
	}

	/**
	 * A null list keeps the current photos; the list is not notified, so callers must.
	 */
	public void settagePhotoList(ArrayList<StagePhoto> stagePhotoList) {
		if (stagePhotoList != null) {
			mStagePhotoList.clear();
			mStagePhotoList.addAll(stagePhotoList);
		}
	}

}
