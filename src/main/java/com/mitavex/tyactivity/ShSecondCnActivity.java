/*
 * Shows one channel's videos in a pull-to-refresh grid, for the channel path built from the
 * intent's "mytitle" and "title" extras. Worker threads or an AsyncTask query VideoBiz for up to
 * limit entries, store them in videos and post a message code to the main-thread handler, which
 * updates the adapter and ends the refresh animation. Tapping an item either opens the player or
 * opens a deeper channel screen, passing this screen's path on as "mytitle". onResume and the
 * pull-down gesture read the shared ParseNetJson flags and YzIsBack markers to decide whether to
 * reload the list.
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

public class ShSecondCnActivity extends Activity{

	private GridView lvVideos;
	private ShowChannelAdapter adapter;
	private ArrayList<Video> videos = null;
	private Handler handler;
	/**
	 * Message codes that background work sends to handler. Each code selects one branch of
	 * handleMessage.
	 */
	private static final int CHANGE_DATA = 0x0000002;
	private static final int CHANGE_FRE = 0x0000008;
	private static final int NO_MORE_DATA = 0x0000005;
	private static final int NO_INTERNET = 0x0000006;
	private LinearLayout main_view;
	private RelativeLayout show_dialog;
	private String title,selectTitle;
	/**
	 * Number of items requested. It starts at 36 and each pull-up adds 36. It is cut down to the
	 * returned size when fewer items come back.
	 */
	private int limit = 36;
	private PullToRefreshGridView mPullRefreshGridView;
	private BroadcastControl receiver;
	int count;
	boolean update;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_second_channel);
		//data handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHANGE_DATA:
					// CHANGE_DATA builds a new adapter and swaps the loading panel for the grid.
					// It handles the first load and every full reload.
					adapter = new ShowChannelAdapter(ShSecondCnActivity.this, videos);
					lvVideos.setAdapter(adapter);
					adapter.changeData(videos);
					show_dialog.setVisibility(View.INVISIBLE);
					main_view.setVisibility(View.VISIBLE);
					break;
				case CHANGE_FRE:
					// CHANGE_FRE reuses the existing adapter, so CHANGE_DATA must already have
					// created it.
					adapter.changeData(videos);
					mPullRefreshGridView.onRefreshComplete();
					break;
				case NO_MORE_DATA:
					mPullRefreshGridView.onRefreshComplete();
					Toast.makeText(ShSecondCnActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					break;
				case NO_INTERNET:
					Toast.makeText(ShSecondCnActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		receiver = new BroadcastControl(this,ShSecondCnActivity.this);
		receiver.registBroad(BroadcastControl.FINISH_ACTIVITY);
		// initdata must come before contains, which puts title into the header. init must finish
		// before a load message arrives, because the handler uses the views it looks up.
		initdata();
		contains();
		init();
		showProgressDialog();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	private void contains(){
		// The header controls are looked up inside the included header layout, not in the
		// activity's own layout.
		ImageView imv = (ImageView)findViewById(R.id.show_second_channel_include).findViewById(R.id.yz_activity_head_cancle);
		imv.setBackgroundDrawable(getResources().getDrawable(R.drawable.yz_activity_head_gohome));
		imv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShSecondCnActivity.this.finish();
			}
		});
		TextView tv = (TextView)findViewById(R.id.show_second_channel_include).findViewById(R.id.yz_activity_head_tvshow);
		tv.setText(title);
		findViewById(R.id.show_second_channel_include).findViewById(R.id.yz_activity_head_personal).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ShSecondCnActivity.this, MoreAboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.show_second_channel_include).findViewById(R.id.yz_activity_head_contain).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ShSecondCnActivity.this, MoreAboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.show_second_channel_include).findViewById(R.id.yz_activity_head_search).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ShSecondCnActivity.this, SearcherActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	private void initdata(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		title = bundle.getString("title");
		// With "mytitle" set to "A" and "title" set to "B", selectTitle becomes "A/B". That path
		// is the VideoBiz query key and is forwarded to the next level.
		selectTitle = bundle.getString("mytitle")+"/"+title;
		videos = new ArrayList<Video>();
	}
	//init
	private void init(){
		show_dialog = (RelativeLayout)findViewById(R.id.show_second_channel_show_dialog);
		main_view = (LinearLayout)findViewById(R.id.show_second_channel_main_pull_refresh_view);
		mPullRefreshGridView = (PullToRefreshGridView)findViewById(R.id.show_second_channel_MyGridView);
		lvVideos = mPullRefreshGridView.getRefreshableView();
		// A transparent selector removes the grid's default press highlight.
		lvVideos.setSelector(new ColorDrawable(0));
		initListener();

	}
	private void initListener() {
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Video video = (Video) parent.getItemAtPosition(position);
				// getIsVideo 0 opens the player with the video id. 1 opens the sub-channel screen.
				// Any other value does nothing.
				if(video.getIsVideo()==0){
					Intent intent = new Intent(ShSecondCnActivity.this,YzPlayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("video", video.getId());
					mBundle.putBoolean("Live", false);
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(video.getIsVideo()==1){
					Intent intent = new Intent(ShSecondCnActivity.this, ShThirdCnActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("title", video.getTitle());
					mBundle.putString("mytitle", selectTitle);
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

				new Thread(new Runnable() {
					public void run() {
						try {
							// limit grows before the query runs. From 36 it asks for 72. If only
							// 50 items come back, limit drops to 50, so the next pull asks for 86.
							videos = new VideoBiz(ShSecondCnActivity.this).getSelectVideos(selectTitle, 2, true, limit+=36);
							if(limit>videos.size()){
								limit = videos.size();
							}
							Log.e("mark", "limit2"+limit);
							handler.sendEmptyMessage(CHANGE_FRE);
						} catch (Exception e) {
							e.printStackTrace();
							// When the query fails, the increment is undone and NO_MORE_DATA stops
							// the refresh indicator with a toast.
							limit -= 36;
							handler.sendEmptyMessage(NO_MORE_DATA);
						}
					}
				}).start();
			}
		});
	}
	@Override
	protected void onPause() {		
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Pending image loads are stopped, and this screen is recorded as the last one stopped,
		// which onResume checks later.
		ImageLoader.getInstance().stop();
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.SHOW_SECOND_BACK);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		boolean dowhere = false;
		// A full reload happens only when both ParseNetJson flags are set. ShowSecond is cleared
		// after the attempt, even if it failed, so each setting of the flag triggers at most one
		// reload.
		if(ParseNetJson.getParseNetJson().isFresh == true){
			if(ParseNetJson.getParseNetJson().ShowSecond == true){
				dowhere = true;
				new Thread(new Runnable() {
					public void run() {
						try {
							videos = new VideoBiz(ShSecondCnActivity.this).getSelectVideos(selectTitle, 2, true, limit);
							handler.sendEmptyMessage(CHANGE_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ParseNetJson.getParseNetJson().ShowSecond = false;
					}
				}).start();
			}
		}
		if(dowhere == false){
			// If no reload started, a refresh runs only when this screen was both the last stopped
			// and the last shown. The stop marker is then reset so the same return does not
			// refresh twice.
			if(YzIsBack.getYzIsBack().getCurrentStop() == YzIsBack.getYzIsBack().getCurrentShow() && YzIsBack.getYzIsBack().getCurrentShow() == YzIsBack.SHOW_SECOND_BACK ){
				freshUI();
				YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
			}
		}
		// Marks this screen as the one shown, which the check above uses on the next resume.
		YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.SHOW_SECOND_BACK);
		super.onResume();
	}
	
//destory	
	public void onDestroy() {
		// Clears the stop marker so a later instance does not mistake this screen's old stop for a
		// return.
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
		receiver.unregistBroad();
		super.onDestroy();	
	}
//load the first page of videos
	private void showProgressDialog() {
		// Initial load. A null result becomes an empty list, so the adapter always receives a
		// list.
		new Thread(new Runnable() {
			public void run() {
				try {
					videos = new VideoBiz(ShSecondCnActivity.this).getSelectVideos(selectTitle, 2, true, limit);
					if(videos == null){
						videos = new ArrayList<Video>();
					}
					handler.sendEmptyMessage(CHANGE_DATA);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void freshUI(){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// Without a connection, only a toast is posted. onPostExecute still ends the
				// pull-down indicator.
				if(!ConnectionDetector.getConnectionDetector(ShSecondCnActivity.this).isConnectingToInternet()){
					handler.sendEmptyMessage(NO_INTERNET);
				}else{
					try {
						// freshView is called first. The list is reloaded only if both flags are
						// set after it returns.
						ParseNetJson.getParseNetJson().freshView();
						if(ParseNetJson.getParseNetJson().isFresh == true){
							if(ParseNetJson.getParseNetJson().ShowSecond == true){
								try {
									videos = new VideoBiz(ShSecondCnActivity.this).getSelectVideos(selectTitle, 2, true, limit);
									handler.sendEmptyMessage(CHANGE_DATA);
								} catch (Exception e) {
									e.printStackTrace();
								}
								ParseNetJson.getParseNetJson().ShowSecond = false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after doInBackground on every path, including the
				// no-connection and exception cases, so the refresh indicator always stops.
				mPullRefreshGridView.onRefreshComplete();
			}
		}.execute(null,null,null);
	}
}
