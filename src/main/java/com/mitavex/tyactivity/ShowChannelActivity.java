/*
 * Shows a pull-to-refresh grid of videos for the channel whose title arrives in the launching
 * intent. Rows come from a VideoBiz query run on background threads, and the results reach the
 * main thread through a Handler keyed by message codes. Pulling down re-syncs through ParseNetJson
 * and reloads, while pulling up widens the query limit. onStop and onResume record state in the
 * YzIsBack singleton so that coming back to this screen can trigger a refresh. A tap opens either
 * the player or a second-level list, chosen by the item's isVideo flag.
 */
package com.mitavex.tyactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.player.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitavex.activity.MoreAboutActivity;
import com.mitavex.activity.SearcherActivity;
import com.mitavex.adapter.ShowChannelAdapter;
import com.mitavex.backreceiver.YzIsBack;
import com.mitavex.entity.Video;
import com.mitavex.error.BroadcastControl;
import com.mitavex.servernet.ConnectionDetector;
import com.mitavex.servernet.ParseNetJson;
import com.mitavex.servicedb.VideoBiz;
import com.mitavex.viewplay.YzPlayActivity;

import java.util.ArrayList;

public class ShowChannelActivity extends Activity{

	private LinearLayout main_view;
	private Handler handler;
	private String title;
	private GridView lvVideos;
	private ShowChannelAdapter adapter;
	private RelativeLayout show_dialog;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Background threads replace this list wholesale, and the handler reads it on the main thread.
	 */
	private ArrayList<Video> videos = null;
	/**
	 * Row cap passed to getSelectVideos: it starts at 36 and grows by 36 on each pull-up.
	 */
	private int limit = 36;
	int count;
	boolean update;

	/**
	 * Message codes that handleMessage switches on; any other code is ignored.
	 */
	private static final int CHANGE_DATA = 2;
	private static final int NO_MORE_DATA = 5;
	private static final int NO_INTERNET = 6;
	private static final int CHANGE_FRE = 8;
	private BroadcastControl receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_channel_fragment);

		// Created in onCreate on the main thread, so handleMessage runs on the UI thread and may
		// touch views posted from worker threads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHANGE_DATA:

					// Each CHANGE_DATA builds a fresh adapter and resets the grid, then hides the
					// loading overlay and reveals the list.
					adapter = new ShowChannelAdapter(ShowChannelActivity.this, videos);
					lvVideos.setAdapter(adapter);

					adapter.changeData(videos);
					show_dialog.setVisibility(View.INVISIBLE);
					main_view.setVisibility(View.VISIBLE);


					break;

				case CHANGE_FRE:
					// Reuses the adapter set by an earlier CHANGE_DATA and ends the pull-up
					// spinner.
					adapter.changeData(videos);
					mPullRefreshGridView.onRefreshComplete();
					break;
				case NO_MORE_DATA:
					mPullRefreshGridView.onRefreshComplete();
					Toast.makeText(ShowChannelActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					break;
				case NO_INTERNET:
					Toast.makeText(ShowChannelActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// Registered for FINISH_ACTIVITY here and unregistered in onDestroy.
		receiver = new BroadcastControl(this, this);
		receiver.registBroad(BroadcastControl.FINISH_ACTIVITY);
		// initdata must run before contains, because the header text reads title. init must run
		// before any loader posts, because the handler uses the views it binds.
		initdata();
		contains();
		init();
		showProgressDialog();
	}
	@Override
	public void finish() {
		super.finish();
		// Applies the slide-right exit animation on every finish path, including the header
		// button.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void contains(){
		// The header's cancel icon is swapped for a home icon and simply closes this screen.
		ImageView imv=(ImageView) findViewById(R.id.showchannel_include).findViewById(R.id.yz_activity_head_cancle);
		imv.setBackgroundDrawable(getResources().getDrawable(R.drawable.yz_activity_head_gohome));
		imv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//显示剧目
		TextView tv= (TextView) findViewById(R.id.showchannel_include).findViewById(R.id.yz_activity_head_tvshow);
		tv.setText(title);
		//个人跳转
		findViewById(R.id.showchannel_include).findViewById(R.id.yz_activity_head_personal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ShowChannelActivity.this, MoreAboutActivity.class);

				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//更多跳转		
		findViewById(R.id.showchannel_include).findViewById(R.id.yz_activity_head_contain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ShowChannelActivity.this, MoreAboutActivity.class);

				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//搜索
		findViewById(R.id.showchannel_include).findViewById(R.id.yz_activity_head_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (ShowChannelActivity.this, SearcherActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private void initdata() {
		Intent intent = getIntent();
		// A "title" extra is required: it is both the header text and the key for every video
		// query.
		title=intent.getExtras().getString("title");
		videos = new ArrayList<Video>();
	}
	private void init() {
		show_dialog = (RelativeLayout) findViewById(R.id.show_channel_frag_show_dialog);
		main_view = (LinearLayout) findViewById(R.id.showchannel_main_pull_refresh_view);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.showchannel_MyGridView);

		lvVideos = mPullRefreshGridView.getRefreshableView();
		// A fully transparent selector removes the grid's tap highlight.
		lvVideos.setSelector(new ColorDrawable(0));
		initListener();
	}
	private void initListener() {
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Video video=(Video) parent.getItemAtPosition(position);
				// isVideo 0 plays the video by id; 1 opens a second-level list with the item title
				// and this channel's title; any other value does nothing.
				if (video.getIsVideo()==0) {
					Intent intent = new Intent(ShowChannelActivity.this,YzPlayActivity.class);
					Bundle mBundle = new Bundle();  
					mBundle.putInt("video", video.getId());
					mBundle.putBoolean("Live", false);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else if (video.getIsVideo()==1){
					Intent intent = new Intent(ShowChannelActivity.this,ShSecondCnActivity.class);
					Bundle mBundle = new Bundle();  
					mBundle.putString("title", video.getTitle());
					mBundle.putString("mytitle", title);
					mBundle.putBoolean("Live", false);
					intent.putExtras(mBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				freshUI();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				new Thread(){
					public void run() {
						try{
							// For example, 36 becomes 72; if only 50 rows come back, limit is
							// clamped to 50, so the next pull asks for 86.
							limit += 36;
							videos = new VideoBiz(ShowChannelActivity.this).getSelectVideos(title, 1, true, limit);
							if(limit > videos.size()){
								limit = videos.size();
							}
							Log.e("mark",limit+"");
							handler.sendEmptyMessage(CHANGE_FRE);
						}catch(Exception e){
							e.printStackTrace();
							// Undoes this pull's increase so a retry asks for the same count
							// again.
							limit -= 36;
							handler.sendEmptyMessage(NO_MORE_DATA);
						}
					};
				}.start();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		// Halts pending image loads while hidden, and marks this screen as the last one stopped.
		ImageLoader.getInstance().stop();
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.SHOW_CHAN_BACK);
		super.onStop();
	}
	@Override
	protected void onResume() {
		boolean dowhere = false;
		// When ParseNetJson flags fresh data for this screen, reload in the background. ShowChan
		// is cleared after the attempt, even a failed one, so the flag is used once.
		if(ParseNetJson.getParseNetJson().isFresh && ParseNetJson.getParseNetJson().ShowChan){
			dowhere = true;
			new Thread(){
				public void run() {
					try{
						videos = new VideoBiz(ShowChannelActivity.this).getSelectVideos(title, 1, true, limit);
						handler.sendEmptyMessage(CHANGE_DATA);
					}catch(Exception e){
						e.printStackTrace();
					}
					ParseNetJson.getParseNetJson().ShowChan = false;
				};
			}.start();
		}
		// Otherwise refresh only when YzIsBack's last stop and last show are equal and both are
		// this screen.
		if(!dowhere && YzIsBack.getYzIsBack().getCurrentStop()== YzIsBack.getYzIsBack().getCurrentShow()){
			if(YzIsBack.getYzIsBack().getCurrentShow() == YzIsBack.SHOW_CHAN_BACK){
				freshUI();
				YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
			}
		}
		// Recorded after the comparison above, so the check sees the screen shown before this
		// resume.
		YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.SHOW_CHAN_BACK);
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Clears the stop marker so a later instance does not treat this one as its return point.
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
		receiver.unregistBroad();
		super.onDestroy();
	}
	private void showProgressDialog(){
		new Thread(){
			public void run() {
				try{
					videos = new VideoBiz(ShowChannelActivity.this).getSelectVideos(title, 1, true, limit);
					// A null result becomes an empty list so the adapter always gets a list.
					if (videos == null) {
						videos = new ArrayList<Video>();
					}
					handler.sendEmptyMessage(CHANGE_DATA);
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void freshUI() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Without a connection it only posts a toast, but onPostExecute still ends the
				// pull spinner.
				if(!ConnectionDetector.getConnectionDetector(ShowChannelActivity.this).isConnectingToInternet()){
					handler.sendEmptyMessage(NO_INTERNET);
				}else{
					try{
						// freshView runs first, and its result decides whether the flags below
						// allow a reload for this screen.
						ParseNetJson.getParseNetJson().freshView();
						if(ParseNetJson.getParseNetJson().isFresh && ParseNetJson.getParseNetJson().ShowChan){
							try{
								videos = new VideoBiz(ShowChannelActivity.this).getSelectVideos(title, 1, true, limit);
								handler.sendEmptyMessage(CHANGE_DATA);
							}catch(Exception e){
								e.printStackTrace();
							}
							ParseNetJson.getParseNetJson().ShowChan = false;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after every path above, including failures, so the
				// pull-down spinner always stops.
				mPullRefreshGridView.onRefreshComplete();
			}
		}.execute(null, null, null);
	}
}
