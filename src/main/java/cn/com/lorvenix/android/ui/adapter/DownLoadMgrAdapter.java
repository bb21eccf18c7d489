/*
 * Shows downloads three to a row and lets the user act on each one. setDownLoads copies the list
 * and packs it into arrays of three, which getCount and getView use as rows. getView fills each
 * cell through initMovieItem, which shows progress, state text and a poster taken from the image
 * cache or fetched in the background. Each cell is its own click target: onClick reads the cell's
 * DownLoadInfo from tags set in initMovieItem, then pauses, resumes, retries or plays it, or
 * offers deletion in edit mode. setEdit toggles the delete markers and redraws.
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
import android.widget.Toast;

import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.ProgressButton;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 下载管理的Adapter，每行展示三个影片
 */
public class DownLoadMgrAdapter extends BaseAdapter implements OnClickListener{

	private Context			mContext;
	private LayoutInflater	mLayoutInflater;
	
	/**
	 * When true, every cell shows its delete marker and a click opens the delete dialog instead of
	 * changing the download.
	 */
	private boolean edit;
	
	/**
	 * Flat copy of the last list given to setDownLoads.
	 */
	private ArrayList<DownLoadInfo> downLoads = new ArrayList<DownLoadInfo>();
	/**
	 * Rows for the list: each entry is a DownLoadInfo[3], with null slots only at the end of the
	 * last row.
	 */
	private ArrayList<Object> downLoadsItem = new ArrayList<Object>();
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter it without regrouping
	 * the rows.
	 */
	public ArrayList<DownLoadInfo> getDownLoads() {
		return downLoads;
	}
	
	public DownLoadMgrAdapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list is ignored and leaves the current rows as they are. Items are packed three to a
	 * row in order: with 7 items the rows are [0,1,2], [3,4,5] and [6,null,null], so getCount
	 * returns 3.
	 */
	public void setDownLoads(ArrayList<DownLoadInfo> list) {
		if(list != null) {
			downLoads.clear();
			downLoads.addAll(list);
			
			downLoadsItem.clear();
			DownLoadInfo[] arrTem = new DownLoadInfo[3];
			int i = 0;
			int size = list.size();
			for(int j=0;j<size;j++) {
				arrTem[i] = list.get(j);
				// After the third slot the full row is stored and a fresh array is started, so
				// rows never share an array.
				if(i==2) {
					downLoadsItem.add(arrTem);
					arrTem = new DownLoadInfo[3];
					i=0;
				}else{
					i++;
				}
			}
			// A nonzero i means a partly filled row is pending; with an exact multiple of three,
			// no empty row is added.
			if(i!=0){
				downLoadsItem.add(arrTem);
			}
			notifyDataSetChanged();
		}
	}
	/*
	 * 拿到总数
	 */
	@Override
	public int getCount() {
		return downLoadsItem.size();
	}

	/**
	 * Redraws at once so every visible cell shows or hides its delete marker.
	 */
	public void setEdit(boolean edit) {
		this.edit = edit;
		notifyDataSetChanged();
	}
	
	public boolean getEdit() {
		return edit;
	}
	
	@Override
	public Object getItem(int position) {
		return downLoadsItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view gets its holder once, and recycled views reuse it through the tag. All
		// three cells use the same child ids, so each lookup is scoped to its cell view.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_download, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			
			holder.movieCell1 = convertView.findViewById(R.id.movie_1);
			holder.image1 = (ImageView) holder.movieCell1.findViewById(R.id.movie_img);
			holder.movieName1 = (TextView) holder.movieCell1.findViewById(R.id.title);
			holder.textState1 = (TextView) holder.movieCell1.findViewById(R.id.text_state);
			holder.percent1 = (TextView) holder.movieCell1.findViewById(R.id.text_progress);
			holder.progress1 = (ProgressButton) holder.movieCell1.findViewById(R.id.progressbar_down);
			// Each cell's bar counts whole percent, from 0 to 100.
			holder.progress1.setMaxPregress(100);
			holder.edit1 = (TextView)holder.movieCell1.findViewById(R.id.del);
			
			holder.movieCell2 = convertView.findViewById(R.id.movie_2);
			holder.image2 = (ImageView) holder.movieCell2.findViewById(R.id.movie_img);
			holder.movieName2 = (TextView) holder.movieCell2.findViewById(R.id.title);
			holder.textState2 = (TextView) holder.movieCell2.findViewById(R.id.text_state);
			holder.percent2 = (TextView) holder.movieCell2.findViewById(R.id.text_progress);
			holder.progress2 = (ProgressButton) holder.movieCell2.findViewById(R.id.progressbar_down);
			holder.progress2.setMaxPregress(100);
			holder.edit2 = (TextView)holder.movieCell2.findViewById(R.id.del);
			
			holder.movieCell3 = convertView.findViewById(R.id.movie_3);
			holder.image3 = (ImageView) holder.movieCell3.findViewById(R.id.movie_img);
			holder.movieName3 = (TextView) holder.movieCell3.findViewById(R.id.title);
			holder.textState3 = (TextView) holder.movieCell3.findViewById(R.id.text_state);
			holder.percent3 = (TextView) holder.movieCell3.findViewById(R.id.text_progress);
			holder.progress3 = (ProgressButton) holder.movieCell3.findViewById(R.id.progressbar_down);
			holder.edit3 = (TextView)holder.movieCell3.findViewById(R.id.del);
			
			holder.progress3.setMaxPregress(100);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Delete markers follow the edit flag for all three cells; empty slots are hidden anyway
		// below.
		if(getEdit()) {
			holder.edit1.setVisibility(View.VISIBLE);
			holder.edit2.setVisibility(View.VISIBLE);
			holder.edit3.setVisibility(View.VISIBLE);
		}else{
			holder.edit1.setVisibility(View.GONE);
			holder.edit2.setVisibility(View.GONE);
			holder.edit3.setVisibility(View.GONE);
		}
		DownLoadInfo[] arrTem = (DownLoadInfo[]) downLoadsItem.get(position);
		DownLoadInfo info1  = arrTem[0];
		DownLoadInfo info2  = arrTem[1];
		DownLoadInfo info3  = arrTem[2];
		
		// All cells start hidden and initMovieItem makes visible only those with an item. Trailing
		// slots of the last row stay blank but keep their space, and a recycled row never shows a
		// stale movie there.
		holder.movieCell1.setVisibility(View.INVISIBLE);
		holder.movieCell2.setVisibility(View.INVISIBLE);
		holder.movieCell3.setVisibility(View.INVISIBLE);
		
		initMovieItem(info1, parent, holder.movieCell1, holder.movieName1, holder.image1, holder.textState1, holder.progress1, holder.percent1, position, 0);
		initMovieItem(info2, parent, holder.movieCell2, holder.movieName2, holder.image2, holder.textState2, holder.progress2, holder.percent2, position, 1);
		initMovieItem(info3, parent, holder.movieCell3, holder.movieName3, holder.image3, holder.textState3, holder.progress3, holder.percent3, position, 2);
		return convertView;
	}

	/*
	 * 初始化影片
	 */
	private void initMovieItem(final DownLoadInfo info,final ViewGroup temParent, View imgLayout, TextView movieName, ImageView image, TextView textState, ProgressButton textProgress, TextView percent, int position, int i) {
		// A null info, meaning an empty slot, leaves the cell hidden. The info goes on the
		// textState and imgLayout tags so onClick can find it from the clicked cell.
		if(info != null) {
			
			temParent.setTag(info);
			textState.setTag(info);
			imgLayout.setTag(info);
			
			imgLayout.setOnClickListener(this);
			imgLayout.setVisibility(View.VISIBLE);
			movieName.setText(info.getMovieName());
			long downSize = info.getDownSize();
			long length = info.getLength();
			
			// A length not above zero (none known yet) guards the division below, and the bar stays
			// at 0 with no text.
			if(length <= 0){
				percent.setText("");
				textProgress.setProgress(0);
			}else{
				// A finished count shows whole mebibytes, e.g. 734003200 bytes gives 100% and
				// 700/700M. Otherwise two decimals are shown, e.g. 5242880 of 20971520 bytes gives
				// 5.00/20.00M and 25.00%.
				if(downSize >= length) {
					percent.setText("100%" + "\n" + (length/(1024*1024)) + "/"+ (length/(1024*1024)) + "M");
				}else{
					String text = String.format("%.2f", downSize/(1024d*1024)) + "/" + String.format("%.2f", length/(1024d*1024)) + "M";
					text += String.format("\n%.2f",	100d*downSize/length) + "%" ;
				    percent.setText(text);
				}
				// The product is taken in long before dividing, e.g. 5242880*100/20971520 = 25.
				textProgress.setProgress((int)(downSize*100/length));
			}

			int state = info.getState();
			// The progress views are shown by default and hidden only for OVER.
			textProgress.setVisibility(View.VISIBLE);
			percent.setVisibility(View.VISIBLE);
			if (state == DownLoadInfo.DOWNING) {
				textState.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
				textState.setText("正在下载中");
			} else if(state == DownLoadInfo.PAUSE){
				textState.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.downing, 0, 0);
				textState.setText("已暂停");
			}else if(state == DownLoadInfo.OVER){
				textState.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.playflag, 0, 0);
				textState.setText("已完成");
				textProgress.setVisibility(View.GONE);
				percent.setVisibility(View.GONE);
			}else if(state == DownLoadInfo.ERROR){
				textState.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.retry, 0, 0);
				textState.setText("下载失败");
			}else if(state == DownLoadInfo.WATING){
				textState.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
				textState.setText("正在排队中");
			}
			
			// The tag ties the poster view to this movie, row and slot, e.g. "42_3_1". The
			// background callback looks the view up by this tag inside the list. If the cell has
			// been recycled for another item, the lookup finds nothing and the late bitmap is
			// dropped instead of landing on the wrong cell.
			final String tempId = info.getMovieId()+"_" + position +"_" +i;
			image.setTag(tempId);
			
			// 获取图片
			String imageUrl = info.getImage();
			// A cached bitmap is used at once; otherwise the placeholder shows until the fetch
			// completes.
			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(imageUrl);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				image.setImageResource(R.drawable.movie_image);
				LogicMgr.getImageLogic().getBitmap(imageUrl, new OnImageDownLoad() {
					@Override
					public void onImageDownLoad(String filePath, Bitmap bitmap) {
						if(temParent != null) {
							ImageView imageTem= (ImageView) temParent.findViewWithTag(tempId);
							if(imageTem != null && bitmap != null) {
								imageTem.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Rows are never selectable as list items; clicks reach only the per-cell listeners set in
	 * initMovieItem.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void onClick(View v) {
		
		// Without an SD card nothing runs and a short toast is shown (0 is Toast.LENGTH_SHORT).
		if(AndroidFileUtils.hasSDCard()) {
		try {
			// The item is read from the cell's text_state child, whose tag initMovieItem set to
			// the same DownLoadInfo as the cell's. Any exception raised while handling the click
			// is printed and swallowed.
			DownLoadInfo info = (DownLoadInfo) v.getTag();
			TextView state = (TextView) v.findViewById(R.id.text_state);
			info = (DownLoadInfo) state.getTag();
			int down = info.getState();
			// When isConNetS returns -1, only finished items respond, by opening the player; edit
			// mode and download actions are skipped.
			if(LogicMgr.getMovieListLogic().isConNetS() == -1) {
				if (down == DownLoadInfo.OVER) {
					toPlayer(info);
				}
			}else{
				// In edit mode a click asks for deletion, whatever the state.
				if(getEdit()) {
					showDeleteDialog(info);
				}else{
				// A running download pauses only when isRang is true; otherwise the click does
				// nothing.
				if (down == DownLoadInfo.DOWNING) {
					if(info.isRang())
						pauseDown(info, state);
				} else if (down == DownLoadInfo.PAUSE) {// 点击是开始下载
					// State, icon and label change at once, before the download logic reports
					// anything.
					info.setState(DownLoadInfo.DOWNING);
					state.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
					
					DownLoadLogic.getInstence().downLoadMovie(info);// 下载影片
					state.setText("正在下载中");
					
					TraceLog.saveTraceLog("110,110003,继续下载按钮");
				} else if (down == DownLoadInfo.OVER) {
					toPlayer(info);
					TraceLog.saveTraceLog("110,110006,播放按钮");
				} else if(down == DownLoadInfo.ERROR) {//下载失败
					DownLoadLogic.getInstence().downLoadMovie(info);// 下载影片
					state.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
					info.setState(DownLoadInfo.DOWNING);
					state.setText("正在下载中");
				}else if(down == DownLoadInfo.WATING) {
					info.setState(DownLoadInfo.PAUSE);
					DownLoadLogic.getInstence().paseDown(info.getUrl());
					state.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.downing, 0, 0);
					state.setText("已暂停");
				}
			 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		   }
		}else{
			Toast.makeText(mContext, "没有发现sd存储卡无法下载。", 0).show();
		}
	}

	/*
	 * 暂停下载
	 */
	private void pauseDown(DownLoadInfo info, TextView state1) {
		// Marks the item paused, asks DownLoadLogic to pause it by URL, and shows the resume icon
		// with its label.
		info.setState(DownLoadInfo.PAUSE);
		DownLoadLogic.getInstence().paseDown(info.getUrl());
		state1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.downing, 0, 0);
		state1.setText("已暂停");
	}

	private void toPlayer(DownLoadInfo info) {
		// 去播放
		Intent intent = new Intent(mContext, PlayerActivity.class);
		intent.putExtra("url", AndroidUtil.null2empty(info.getLocalPath()));
		intent.putExtra("movieTitle", info.getMovieName());
		intent.putExtra("movieId", info.getMovieId());
		intent.putExtra("type", "mp4");
		intent.putExtra("image", info.getImage());
		intent.putExtra("staring", info.getStaring());
		intent.putExtra("currentTime", "0");
		intent.putExtra("download", true);
		intent.putExtra("score", info.getScore());
		intent.putExtra("urlType", info.getUrlType());
		mContext.startActivity(intent);
	}
	
	
	/*
	 * 显示对话框
	 */
	public void showDeleteDialog(final DownLoadInfo down) {
		// Confirming logs the action, closes the dialog, shows a progress dialog and asks
		// DownLoadLogic to remove the item; mContext must be a BaseActivity for the progress step.
		// Cancel only closes the dialog.
		final LorvenixDialog gyDlg = new LorvenixDialog(mContext);
		gyDlg.setButton2(R.string.quxiao, new OnClickListener() {
			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				TraceLog.saveTraceLog("110,110005,删除按钮");
				gyDlg.dismiss();
				((BaseActivity) mContext).showProgressDialog("正在删除...");
				DownLoadLogic.getInstence().removeDown(down);// 删除下载
			}

		});
		gyDlg.setInfo("确定要删除该影片吗？");
		gyDlg.show();
	}
	
	/*
	 * ViewHolder for girdView
	 */
	public class ViewHolder {
		/**
		 * Views for the three cells of one row; the suffix 1, 2 or 3 is the slot in the row array.
		 */
		public View movieCell1;
		public View		movieCell2;
		public View	movieCell3;

		public ImageView image1;
		public TextView	movieName1;
		public TextView	textState1;
		public ProgressButton	progress1;
		public TextView	edit1;
		
		public ImageView		image2;
		public TextView movieName2;
		public TextView textState2;
		public ProgressButton  progress2;
		public TextView		edit2;
		
		public TextView	percent1;
		public TextView	percent2;
		public TextView	percent3;
		
		public TextView	movieName3;
		public TextView	textState3;
		public ImageView	image3;
		public TextView	edit3;
		public ProgressButton	progress3;
	}
}
