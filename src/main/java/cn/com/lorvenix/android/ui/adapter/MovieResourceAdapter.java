/*
 * Lays out a film's play links in two sections. Links whose source is neither "qvod" nor "bdhd"
 * appear as icon-only rows of three, and qvod or bdhd links appear as rows of two labelled icons.
 * setmList copies the links and computes per-section link and row counts; getCount,
 * getItemViewType and getView all read these counts, and getView assumes the first-section links
 * come first in the list. Clicks go to the listener passed to setOnClickListener, on a view tagged
 * with its MovieResourceInfo. Icons come from a bundled drawable when AndroidUtil.getDrawable
 * finds one, otherwise from the image cache or an asynchronous download.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class MovieResourceAdapter extends BaseAdapter {
	private ArrayList<MovieResourceInfo> links = new ArrayList<MovieResourceInfo>();
	private LayoutInflater mInflater;
	private View.OnClickListener clickListener;
	private Context mContext;
	private Matrix matrix;
	/**
	 * The size fields count links per section, and the count fields count rows per section.
	 */
	private int mp4size, otherSize, mp4count, otherCount;
	private FilmInfo film;

	public MovieResourceAdapter(Context context, FilmInfo film) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.film = film;

		matrix = new Matrix();
		matrix.setScale(1.5f, 1.5f);
	}

	public int getCount() {
		return mp4count + otherCount;
	}

	public MovieResourceInfo getItem(int position) {
		return links == null ? null : links.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 rows use the three-icon layout and type 1 rows the labelled two-icon layout, so a
		// recycled view always comes from the matching layout.
		return position < mp4count ? 0 : 1;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (position < mp4count) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_play_link_all_list, null);
			}
			LinearLayout mRoot = (LinearLayout) convertView.findViewById(R.id.content);
			for (int i = 0; i < 3; i++) {
				// Three links per row, so row 2, slot 1 shows link 7.
				int temp = position * 3 + i;
				if (mp4size > temp) {
					final MovieResourceInfo value = links.get(temp);
					final ImageView mImageView = (ImageView) mRoot.getChildAt(i);
					mImageView.setImageMatrix(matrix);
					mImageView.setOnClickListener(clickListener);
					mImageView.setTag(value);

					String type = value.getType();
					int resID = AndroidUtil.getDrawable(type);

					// A resource id of 0 means there is no bundled icon for this type.
					if (resID != 0) {
						mImageView.setImageResource(resID);
					} else {
						final String tempId = "images/icon/player/" + type + ".png";
						Bitmap tempBitmap = LogicMgr.getImageLogic().getBitmap(tempId);
						if (tempBitmap != null) {
							mImageView.setImageBitmap(tempBitmap);
						} else {
							LogicMgr.getImageLogic().getBitmap(tempId, new OnImageDownLoad() {

								@Override
								public void onImageDownLoad(String url, Bitmap bitmap) {
									// Identity check against the captured link: if the ImageView
									// has since been rebound to another link, the late bitmap is
									// dropped.
									if (mImageView.getTag() != value) {
										return;
									}
									if (parent != null) {
										if (mImageView != null && bitmap != null) {
											mImageView.setImageBitmap(bitmap);
										}
									} else {
										mImageView.setImageBitmap(bitmap);
									}
								}
							});
						}
					}

				} else {
					// Slots past the last link of a partial row are cleared, so a recycled row
					// neither shows nor clicks a stale link.
					ImageView unused = (ImageView) mRoot.getChildAt(i);
					unused.setImageDrawable(null);
					unused.setOnClickListener(null);
					unused.setTag(null);
				}
			}

		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_play_link_all_list2, null);
			}
			LinearLayout mRoot = (LinearLayout) convertView.findViewById(R.id.content);
			for (int i = 0; i < 2; i++) {
				// The second section starts after the mp4size links. For example, with 5
				// first-section links in 2 rows, position 3 is second-section row 1 and shows
				// links 7 and 8.
				int temp = mp4size + (position - mp4count) * 2 + i;
				if (links.size() > temp) {
					MovieResourceInfo value = links.get(temp);
					LinearLayout mll = (LinearLayout) mRoot.getChildAt(i);
					TextView textView = (TextView) mll.getChildAt(1);
					final ImageView mImageView = (ImageView) mll.getChildAt(0);

					mImageView.setImageMatrix(matrix);
					mll.setOnClickListener(clickListener);
					mll.setTag(value);
					textView.setText(value.getPlayType());

					String type = value.getType();

					int resID = AndroidUtil.getDrawable(type);

					if (resID != 0) {
						mImageView.setImageResource(resID);
					} else {
						final String tempId = "images/icon/player/" + type + ".png";
						Bitmap tempBitmap = LogicMgr.getImageLogic().getBitmap(tempId);
						if (tempBitmap != null) {
							mImageView.setImageBitmap(tempBitmap);
						} else {
							LogicMgr.getImageLogic().getBitmap(tempId, new OnImageDownLoad() {

								@Override
								public void onImageDownLoad(String url, Bitmap bitmap) {
									if (parent != null) {
										if (mImageView != null && bitmap != null) {
											mImageView.setImageBitmap(bitmap);
										}
									} else {
										mImageView.setImageBitmap(bitmap);
									}
								}
							});
						}
					}

				}
			}
		}

		return convertView;
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Walks the links once, counting links per section and closing a row each time one fills or
	 * its run of same-kind links ends.
	 */
	public void setmList(ArrayList<MovieResourceInfo> mList) {
		links.clear();
		links.addAll(mList);
		int size = mList.size();
		mp4size = 0;
		otherSize = 0;
		mp4count = 0;
		otherCount = 0;
		int mp4index = 0, otherindex = 0;
		for (int i = 0; i < size; i++) {
			MovieResourceInfo link = mList.get(i);
			if ((link.getSource().equals("qvod")) || (link.getSource().equals("bdhd"))) {
				otherSize++;
				// otherindex marks one link waiting in an unfinished pair; the row is counted when
				// the second link arrives or the list ends. For example, three trailing qvod links
				// give otherCount 2.
				if (otherindex == 1) {
					otherCount++;
					otherindex = 0;
				} else {
					if (i == (size - 1)) {
						otherCount++;
					} else {
						otherindex++;
					}
				}
			} else {
				mp4size++;
				// A first-section row closes after its third link, at list end, or when the next
				// link is qvod or bdhd. For example, four such links followed by a qvod link give
				// mp4count 2.
				if (mp4index == 2) {
					mp4count++;
					mp4index = 0;
				} else {
					if (i == (size - 1)) {
						mp4count++;
					} else {
						if ((mList.get(i + 1).getSource().equals("qvod")) || (mList.get(i + 1).getSource().equals("bdhd"))) {
							mp4count++;
						} else {
							mp4index++;
						}
					}
				}
			}
		}
	}

}
