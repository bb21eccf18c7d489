/*
 * Builds the side menu. doInit fills a vertical layout with icon rows, and each row logs a trace
 * entry and opens another screen. It then measures the cache size on a background thread and posts
 * the label update to the main looper. The cache size covers the two directories returned by
 * getPath. showClearCatchDialog deletes those directories through MovieListLogic on a worker
 * thread, measures them again and posts a toast. The size field is written on worker threads and
 * read on the main thread when rows are built or updated. For the movie-type success event, the
 * handler casts its first two arguments and does nothing more with them.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.BoutiqueSoftwareActivity;
import cn.com.lorvenix.android.ui.DownLoadMgrActivity;
import cn.com.lorvenix.android.ui.FeedbackActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.MyCollectionMovieActivity;
import cn.com.lorvenix.android.ui.OptionActivity;
import cn.com.lorvenix.android.ui.PlayRecordActivity;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class MenuFragmentNew extends BaseFragment {

	private LinearLayout menuList;
	private View clearCatch;
	/**
	 * Formatted cache size text. It stays null until the first background measurement finishes,
	 * and until then getItem shows the plain label.
	 */
	private String size;
	/**
	 * Cast in doFindView, so the host activity must be a HomeActivity or the cast throws
	 * ClassCastException.
	 */
	private HomeActivity mActivity;
	
	@Override
	protected void addInterestedThing() {
		LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_MOVIE_TYPE_LIST_SUCCESS, MovieListLogic.EVENT_MOVIE_TYPE_LIST_ERROR);
	}
	
	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getMovieListLogic().removeListener(this);
		
	}

	@Override
	public void doFindView() {
		menuList = (LinearLayout)findViewById(R.id.menu_list);
		mActivity = (HomeActivity) getActivity();
	}

	@Override
	public void doInit() {
		initMenu();
		// Measuring walks the cache directories, so it runs off the main thread. The result comes
		// back through a Handler on the main looper because views may only be changed there.
		new Thread(){
			public void run() {
				size = AndroidFileUtils.FormetFileSize(getPath());
				android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
				handler.post(new Runnable(){

					@Override
					public void run() {
						// When clearCatch is null, the measured size is only kept in the size
						// field, where rows built later pick it up.
						if (clearCatch!=null) {
							TextView catchText = (TextView) clearCatch
									.findViewById(R.id.text);
							catchText.setText("缓存清理"+"   ("+size+")");
						}
					}
				});
			}
		}.start();
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_menu;
	}

	public View getItem(String value,int res){
		// Inflated with a null parent, so the row takes its layout params from the addView call in
		// initMenu.
		View v = inflater.inflate(R.layout.item_nemu_list, null);
		// For the 随便看看 label the inflated view is discarded and null is returned, so callers must
		// check before adding it.
		if ("随便看看".equals(value)) {
			return null;
		}else{
			// Once size is known, the cache row shows its label followed by three spaces and the
			// size in parentheses.
			if ("缓存清理".equals(value)&&size!=null) {
				value = "缓存清理"+"   ("+size+")";
			}
			TextView text = (TextView) v.findViewById(R.id.text);
			text.setText(value);
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			icon.setImageResource(res);
			return v;
		}
	}

	public View getItemExit(String value){
		ViewGroup group = (ViewGroup) inflater.inflate(R.layout.item_nemu_list, null);
		TextView text = (TextView) group.findViewById(R.id.text);
		// The text gets a wrap-content width and a fixed height of 60 pixels, vertically centred,
		// unlike getItem rows, which keep the layout's own sizing.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 60);
		text.setLayoutParams(p);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setText(value);
		return group;
	}
	
	public String[] getPath(){
		// The image cache under the temp path and the movie list folder under app data. Measuring
		// and clearing both use this same pair, so changing it changes both.
		String dir = AndroidFileUtils.getTempFilePath(LorveNixApplication
				.getApplictionContext()) + "/image/";
		String dir2 = AndroidFileUtils.getAppDataDir() + "/movielist";
		return new String[] { dir,dir2};
	}

	public TextView getTextView(String value){
		TextView text = new TextView(getActivity());
		text.setText(value);
		text.setTextSize(14);
		text.setTextColor(Color.WHITE);
		text.setBackgroundResource(R.drawable.lm);
		text.setGravity(Gravity.CENTER_VERTICAL);
		// The left padding of 7 dp is converted to pixels for the device density.
		text.setPadding(AndroidUtil.dip2px(getActivity(), 7), 0, 0, 0);
		return text;
	}
	
	public void initMenu() {
		// Existing rows are removed first, so calling initMenu again rebuilds the menu instead of
		// appending duplicates.
		menuList.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View downMgr = getItem("下载管理", R.drawable.more_1);
		menuList.addView(downMgr,params);
		downMgr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row saves a comma-separated trace entry before starting its screen.
				TraceLog.saveTraceLog("109,109001,下载管理");
				Intent intent = new Intent(getActivity(), DownLoadMgrActivity.class);
				// FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from receiving
				// onUserLeaveHint when the new screen opens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}

		});
		
		View playRecord = getItem("播放记录", R.drawable.more_2);
		menuList.addView(playRecord,params);
		playRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TraceLog.saveTraceLog("109,109002,播放记录");
				Intent intent = new Intent(getActivity(), PlayRecordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				
			}
		});
		
		
		View collection = getItem("我的收藏", R.drawable.more_3);
		menuList.addView(collection,params);
		collection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TraceLog.saveTraceLog("109,109003,我的收藏");
				Intent intent = new Intent(getActivity(), MyCollectionMovieActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				
			}
		});
		
		
		// The software row is left out when the OEM tag equals any of the three listed values, and
		// the rows after it move up.
		if (!"01.049.49".equals(AndroidUtil.getOemTag()) && !"01.004.04".equals(AndroidUtil.getOemTag()) && !"01.008.08".equals(AndroidUtil.getOemTag())) {
			View boutiqueSoftware = getItem("精品软件", R.drawable.soft_icon);
			menuList.addView(boutiqueSoftware,params);
			boutiqueSoftware.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TraceLog.saveTraceLog("109,109006,精品软件");
					Intent intent = new Intent(getActivity(), BoutiqueSoftwareActivity.class);
					// The URL extra is built from SysConstants.HOST over plain http, with a fixed
					// type extra added alongside it.
					intent.putExtra("INTENT_KEY_URL", "http://" + SysConstants.HOST + "/m/link/");
					intent.putExtra("INTENT_KEY_TYPE", "soft");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					
				}
			});
		}
		
		View setting = getItem("设置中心", R.drawable.more_4);
		menuList.addView(setting,params);
		setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TraceLog.saveTraceLog("109,109004,设置中心");
				Intent intent = new Intent(getActivity(), OptionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				
			}
		});
		
		View feedback = getItem("意见反馈", R.drawable.more_5);
		menuList.addView(feedback,params);
		feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TraceLog.saveTraceLog("109,109005,意见反馈");
				Intent intent = new Intent(getActivity(), FeedbackActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				
			}
		});
	}

	public void onClick(View v) {
		
	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onLogicEventUI(Object sender, int eventID, Object[] args) {

			// Only the success event is checked, and its first two arguments are cast to raw
			// lists.
			if (eventID == MovieListLogic.EVENT_MOVIE_TYPE_LIST_SUCCESS) {
				ArrayList words = (ArrayList) args[0];
				ArrayList others = (ArrayList) args[1];
			}
		
		
	}
	
	/**
	 * 缓存清理
	 */
	public void showClearCatchDialog() {
		
		// Cancel only dismisses the dialog. Confirm starts the deletion thread and dismisses at
		// once, without waiting for the thread to finish.
		final LorvenixDialog gyDlg = new LorvenixDialog(getActivity());
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1(R.string.queding, new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				new Thread(){
					public void run() {
						// Deleting and measuring again both run on the worker thread. The label
						// update and the success toast are posted to the main looper only after
						// both finish.
						LogicMgr.getMovieListLogic().delCache(getPath());
						size = AndroidFileUtils.FormetFileSize(getPath());
						android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
						handler.post(new Runnable(){

							@Override
							public void run() {
								if (clearCatch!=null) {
									TextView catchText = (TextView) clearCatch
											.findViewById(R.id.text);
									catchText.setText("缓存清理"+"   ("+size+")");
								}
								toast("缓存清理成功！");
							}
						});
					}
				}.start();
				gyDlg.dismiss();
			}
		});

		View infoView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_dialog_body, null);
		
		TextView bigtext = ((TextView) infoView.findViewById(R.id.big_text));
		bigtext.setText(R.string.clear_catch);
		TextView smalltext = ((TextView) infoView.findViewById(R.id.small_text));
		smalltext.setText(R.string.clear_catch_info);
		
		gyDlg.setInfo(infoView);
		gyDlg.show();
	}

	/**
	 * 弹出下载对话框
	 */
	public void showDownDialog() {
		final LorvenixDialog gyDlg = new LorvenixDialog(getActivity());
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1(R.string.queding, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming passes a fixed download address to AndroidUtil.downQvod and then
				// closes the dialog.
				AndroidUtil.downQvod(getActivity(), "https://dl.vendor.example/dianying.apk");
				gyDlg.dismiss();
			}
		});

		// The dialog body is inflated from the activity context with a null parent, then handed to
		// the dialog through setInfo.
		Context themedContext = getActivity();
		View infoView = LayoutInflater.from(themedContext).inflate(
				R.layout.item_dialog_body, null);
		TextView bigtext = ((TextView) infoView.findViewById(R.id.big_text));
		bigtext.setText(R.string.lorvenix);
		TextView smalltext = ((TextView) infoView
				.findViewById(R.id.small_text));
		smalltext.setText(R.string.lorvenix_info);
		gyDlg.setInfo(infoView);
		gyDlg.show();
	}
	
}
