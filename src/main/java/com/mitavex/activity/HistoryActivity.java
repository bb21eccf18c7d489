/*
 * Lists the playback history and lets the user delete entries. Each onResume shows a loading
 * overlay and starts a background thread that reads the history from VideoBiz. That thread keeps
 * the first 10 entries for display, parks the rest in deleVideos, posts the kept list to the
 * handler, and then asks ContactService to delete history items. All UI changes go through handler
 * message codes: load results, a failure toast, the empty placeholder, refreshes after a delete
 * (which also reset canDelete) and a toast when a delete ends. A bottom popup, opened through
 * showPop, passes delete-selected, delete-all and cancel on to ContactService with this activity,
 * and tapping a row opens YzPlayActivity.
 */
package com.mitavex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.player.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitavex.adapter.HistorylAdapter;
import com.mitavex.entity.Video;
import com.mitavex.manager.ContactService;
import com.mitavex.servicedb.VideoBiz;
import com.mitavex.viewplay.YzPlayActivity;

import java.util.ArrayList;

public class HistoryActivity extends Activity {
	/**
	 * It is public, like adapter, videos, deleVideos and canDelete, so code given this activity
	 * (the ContactService calls get HistoryActivity.this) can reach it. It is created in onCreate,
	 * so every message is handled on the main thread.
	 */
	public Handler handler;
	public HistorylAdapter adapter;
	private ListView lvVideos;
	/**
	 * These are the rows on screen. CHANGE_DATA and a non-null NO_CONTENT replace them, and the
	 * field is null until the first load arrives.
	 */
	public ArrayList<Video> videos;
	private static final int CHANGE_DATA = 2;
	private View history_my_video_content;
	private View history_delete_popView;
	private Button history_delete_choose, history_delete_all,
			history_delete_cancle;
	private PopupWindow history_delete_popWindow;
	/** 提示无匹配列表的文本 */
	public static final int NO_CONTENT = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		// The codes are: 2 loads new rows, 1 shows a network failure, 4 shows the empty
		// placeholder, 5 and 6 refresh after a delete, 7 reports that a delete ended, and 10
		// refreshes and then shows the placeholder.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case CHANGE_DATA:
					// The cast is unchecked, so any sender of CHANGE_DATA must put an
					// ArrayList<Video> in obj.
					videos = (ArrayList<Video>) msg.obj;
					adapter.changeData(videos);
					dismissProgressDialog();
					break;
				case 1:
					Toast.makeText(HistoryActivity.this, "联网解析失败,请检查网络",
							Toast.LENGTH_LONG).show();
					dismissProgressDialog();

					break;
				case NO_CONTENT:
					// sendEmptyMessage(NO_CONTENT) from cases 5 and 10 carries no obj, and in that
					// case the current list is kept.
					if (msg.obj != null) {
						videos = (ArrayList<Video>) msg.obj;
					}
					dismissProgressDialog();
					RelativeLayout history_nocentent = (RelativeLayout) findViewById(R.id.history_nocentent);
					history_nocentent.setVisibility(View.VISIBLE);

					break;
				case 5:
					adapter.notifyDataSetChanged();
					// If the delete left the list empty, NO_CONTENT is re-posted so the
					// placeholder shows after this refresh.
					if (videos == null || videos.size() == 0) {
						handler.sendEmptyMessage(NO_CONTENT);
					}
					// Setting canDelete back to true lets another delete start once this refresh
					// is done.
					canDelete = true;
					break;
				case 6:
					adapter.notifyDataSetChanged();
					canDelete = true;
					break;
				case 7:
					Toast.makeText(getApplicationContext(), "删除操作结束！",
							Toast.LENGTH_SHORT).show();
					break;
				case 10:
					adapter.notifyDataSetChanged();
					handler.sendEmptyMessage(NO_CONTENT);
					break;
				}

			};
		};
		init();
	}

	/**
	 * Unlike a row click, which passes an int id, this puts the whole Serializable Video under the
	 * same "video" key.
	 */
	protected void goStart(int position) {
	
		
		Intent intent = new Intent(HistoryActivity.this, YzPlayActivity.class);
		Bundle mBundle = new Bundle();
		
		mBundle.putSerializable("video", videos.get(position));
		mBundle.putBoolean("Live", false);
		intent.putExtras(mBundle);
		startActivity(intent);
		
	}

	@Override
	protected void onResume() {
		// The history is reloaded on every resume, for example when the user comes back from the
		// player.
		showProgressDialog();
		super.onResume();
	}

	private RelativeLayout history_dialog_rl;

	private void init() {
		history_my_video_content = findViewById(R.id.history_my_video_content);
		history_dialog_rl = (RelativeLayout) findViewById(R.id.history_dialog_rl);
		// videos is still null here, and the real rows arrive later through changeData in
		// CHANGE_DATA.
		adapter = new HistorylAdapter(this, videos);
		lvVideos = (ListView) findViewById(R.id.history_lv);
		// popwindow初始值
		history_delete_popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.history_delete_pop, null);
		init_popView(history_delete_popView);
		// The popup spans the full width and wraps its height. It stays hidden until showPop.
		history_delete_popWindow = new PopupWindow(history_delete_popView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fully transparent ColorDrawable (color 0) means a pressed row shows no highlight.
		lvVideos.setSelector(new ColorDrawable(0)); // 去掉List的选中键黄色（黑色）背景
		lvVideos.setAdapter(adapter);
		TextView show = (TextView) findViewById(R.id.history_include_head)
				.findViewById(R.id.yzvideo_extra_head_tvshow);
		show.setText("播放记录");
		
		findViewById(R.id.history_include_head)
		.findViewById(R.id.yzvideo_extra_head_search).setVisibility(View.GONE);
		initListener();
	}

	private void init_popView(View popView) {
		history_delete_choose = (Button) popView
				.findViewById(R.id.history_delete_choose);
		history_delete_all = (Button) popView
				.findViewById(R.id.history_delete_all);
		history_delete_cancle = (Button) popView
				.findViewById(R.id.history_delete_cancle);

		// 选中删除
		history_delete_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete-selected leaves the popup open, while delete-all dismisses it first.
				ContactService.instance().deleteSelectedItems(
						HistoryActivity.this);
			}
		});
		// 全部删除
		history_delete_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				history_delete_popWindow.dismiss();
				ContactService.instance()
						.deleteAllItems(HistoryActivity.this);
			}
		});
		// 取消按钮
		history_delete_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactService.instance().cancelAll(HistoryActivity.this);
			}
		});
	}

	public void showPop() {
		history_delete_popWindow
				.setAnimationStyle(R.style.PopupAnimation_From_bottom);
		// The popup is anchored to the content view at the bottom, with no offset.
		history_delete_popWindow.showAtLocation(history_my_video_content,
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void initListener() {
		findViewById(R.id.history_include_head)
				.findViewById(R.id.yzvideo_extra_head_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup is dismissed before finishing so that its window is not left
						// attached to a closing activity.
						if (history_delete_popWindow.isShowing()) {
							history_delete_popWindow.dismiss();
						}
						finish();
					}
				});
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 此处为进入影片播放
				Intent intent = new Intent(HistoryActivity.this,
						YzPlayActivity.class);
				Bundle mBundle = new Bundle();
			
				Video video = videos.get(position);
				
				
				// Only rows whose getIsVideo() is 0 pass their int id under "video". For other
				// rows the player gets only Live=false.
				if (video.getIsVideo() == 0) {
					mBundle.putInt("video", videos.get(position).getId());
				}
				mBundle.putBoolean("Live", false);
				intent.putExtras(mBundle);
				startActivity(intent);
				
			}
		});

	}

	@Override
	public void onDestroy() {

		// A popup that is still showing is dismissed here as well, since it belongs to this
		// activity's window.
		if (history_delete_popWindow.isShowing()) {
			history_delete_popWindow.dismiss();
		}

		super.onDestroy();
	}

	private void showProgressDialog() {
		history_dialog_rl.setVisibility(View.VISIBLE);
		// The database read runs off the main thread. The local videos shadows the field and
		// reaches the UI only through the posted message.
		new Thread() {
			public void run() {
				ArrayList<Video> videos = new VideoBiz(HistoryActivity.this)
						.getHistoryVideos();
				// A null or empty result still posts an empty list, so videos becomes non-null and
				// the placeholder shows.
				if (videos == null || videos.size() == 0) {
					videos = new ArrayList<Video>();
					HistoryActivity.this.handler.obtainMessage(NO_CONTENT, videos)
							.sendToTarget();
				} else {
					// 只显示前10条，其余的交给删除
					if (videos.size() > 10) {
						ArrayList<Video> keepVideos = new ArrayList<Video>();
						ArrayList<Video> noVideos = new ArrayList<Video>();
						for (int x = 0; x < videos.size(); x++) {
							if (x >= 10) {
								noVideos.add(videos.get(x));
							} else {
								keepVideos.add(videos.get(x));
							}
						}
						videos = keepVideos;
						// This is written from the background thread. With 10 entries or fewer it
						// is not touched and keeps its previous value, which starts as an empty
						// list.
						deleVideos = noVideos;
					}

					HistoryActivity.this.handler.obtainMessage(CHANGE_DATA, videos)
							.sendToTarget();
					// This runs on the background thread right after posting, so it can start
					// before the handler has applied the new rows.
					ContactService.instance().deleteHistoryItems(
							HistoryActivity.this);

				}

			};
		}.start();

	}

	private void dismissProgressDialog() {
		// INVISIBLE hides the overlay but keeps its layout space.
		history_dialog_rl.setVisibility(View.INVISIBLE);
	}

	/**
	 * These are the entries past the first 10 from the last load, left for deleteHistoryItems.
	 */
	public ArrayList<Video> deleVideos = new ArrayList<Video>();
	/**
	 * Cases 5 and 6 set this back to true after a delete refresh.
	 */
	public boolean canDelete = true;

	@Override
	protected void onStop() {

		// Pending image loads are stopped while the screen is not visible.
		ImageLoader.getInstance().stop();
		super.onStop();
	}

}
