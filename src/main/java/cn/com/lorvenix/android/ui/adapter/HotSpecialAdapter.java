/*
 * Lists special topics, each with a title, up to four movie names and a poster. getView binds one
 * SpecialInfo per row and builds the name text. It loads the poster from the image cache or in the
 * background, matching the late result to its view by tag. setHotList replaces the data.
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
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class HotSpecialAdapter extends BaseAdapter {
	private ArrayList<SpecialInfo> mHotList = new ArrayList<SpecialInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	private SpecialInfo specialInfo;

	public HotSpecialAdapter(Context content) {
		mContext = content;
		mInflater = (LayoutInflater) content
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mHotList.size();
	}

	@Override
	public SpecialInfo getItem(int position) {
		return mHotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup temParent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_special_list,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.image = (ImageView) convertView
					.findViewById(R.id.home_list_item);
			holder.title = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.specialText = (TextView) convertView
					.findViewById(R.id.text_comment);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// specialInfo is shared across calls and holds only the item of the most recently bound
		// row.
		specialInfo = mHotList.get(position);
		// The position_id tag lets the background callback find this row's image view. Once the
		// view is recycled for another row the tag differs, and the late bitmap is not applied.
		final String temmovieId = position + "_" + specialInfo.getId();
		holder.image.setTag(temmovieId);
		holder.title.setText(specialInfo.getSpecialtype());
		String movienames = specialInfo.getMovienames();
		// Names are comma separated, and more than four are cut to the first four. Each name
		// becomes a line starting with '-', and the final '-' gives way to an ellipsis. For
		// example, "A,B,C,D,E" gives -A, -B, -C and -D on separate lines followed by "......", and
		// "A" gives "-A" followed by "......".
		if(movienames != null && !movienames.equals("")){
		if(movienames.contains(",")) {
			String[]  tem = movienames.split(",");
			if(tem.length > 4) {
				tem = movienames.split(",");
				movienames = "";
				for(int i = 0; i < 4; i++) {
					movienames += tem[i] + ",";
				}
			}else{
				movienames += ",";
			}
		} else {
			movienames += ",";
		}
		movienames = "-" + movienames.replace(",", "\n-");
		
		holder.specialText.setText(movienames.substring(0, movienames.length()-1) + "......");
		} else {
			holder.specialText.setText("");
		}
		// 获取图片
		Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(specialInfo.getDisplayimage());
		if (bitmap != null) {
			holder.image.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			holder.image.setBackgroundResource(R.drawable.movie_image);
			LogicMgr.getImageLogic().getBitmap(specialInfo.getDisplayimage(),
					new OnImageDownLoad() {
						@Override
						public void onImageDownLoad(String filePath, Bitmap bitmap) {
							if(temParent != null) {
								ImageView image = (ImageView) temParent.findViewWithTag(temmovieId);
								if (image != null && bitmap != null) {
									image.setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							}
						}
					});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView specialText;
		TextView title;
	}
	
	/**
	 * Copies the entries, and a null list throws. The list view is not told to redraw here.
	 */
	public void setHotList(ArrayList<SpecialInfo> list) {
		mHotList.clear();
		mHotList.addAll(list);

	}
}
