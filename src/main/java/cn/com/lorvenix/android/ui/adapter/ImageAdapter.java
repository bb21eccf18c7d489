/*
 * Feeds a Gallery an endless loop of advert images: getCount reports Integer.MAX_VALUE and every
 * position is taken modulo the advert count, so scrolling wraps around. setmBills copies each
 * advert's image URL into urls, and until it has been given a non-empty list getView returns a
 * bare cell. Each cell's ImageView is tagged with its URL plus position so that an asynchronous
 * download callback can find the right view again through the weakly held list view.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.AdvertInfo;
import cn.com.lorvenix.player.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

	/**
	 * Held weakly so pending download callbacks do not keep the list view reachable; once it is
	 * cleared the callback does nothing.
	 */
	private WeakReference<View> mListView;
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] urls;
	private ArrayList<AdvertInfo> mBills = new ArrayList<AdvertInfo>();

	public ImageAdapter(Context context, View listView) {
		mListView = new WeakReference<View>(listView);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Effectively endless count. For example, position 7 with 3 adverts maps to advert 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public AdvertInfo getItem(int position) {
		if (mBills.isEmpty())
			return null;
		// Returns null until adverts are set.
		return mBills.get(position % mBills.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_image_list, null);
		}
		// Applied to new and recycled cells alike, so every cell fills the gallery.
		convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));

		if (urls == null || urls.length == 0)
			return convertView;

		Bitmap tempBitmap = LogicMgr.getImageLogic().getBitmap(urls[(position % urls.length)]);

		ImageView icon = (ImageView) convertView.findViewById(R.id.imgView);
		// The position is part of the tag, so the same image at positions 1 and 4 of a
		// three-advert loop gets distinct tags.
		final String id = urls[position % urls.length] + "_" + position;
		icon.setTag(id);

		if (tempBitmap != null) {
			icon.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
		} else {
			icon.setBackgroundResource(R.drawable.pic);
			LogicMgr.getImageLogic().getBitmap(urls[position % urls.length], new OnImageDownLoad() {
				public void onImageDownLoad(String url, Bitmap bitmap) {
					final View listView = mListView.get();
					if (listView == null)
						return;
					// Looks the view up by tag instead of using the captured icon. If the cell has
					// been recycled for another position, its tag has changed, the lookup returns
					// null and the late bitmap is dropped.
					ImageView icon = (ImageView) listView.findViewWithTag(id);
					if (icon != null && bitmap != null) {
						icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
			});
		}
		return convertView;
	}

	public void setmBills(ArrayList<AdvertInfo> mBills) {
		this.mBills = mBills;
		// An empty list leaves urls as it was.
		if (this.mBills.size() != 0) {
			urls = new String[this.mBills.size()];
			for (int i = 0; i < this.mBills.size(); i++) {
				urls[i] = this.mBills.get(i).getImgUrl();
			}
		}
	}

}
