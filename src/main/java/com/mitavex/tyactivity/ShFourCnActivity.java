/*
 * Shows a grid of videos for one category path and lets the user play an item or drill into a
 * deeper level. onCreate reads the "title" and "mytitle" extras, wires the header buttons, binds
 * the views and starts the first load. Every load runs off the main thread through VideoBiz,
 * stores its result in the shared videos field, then posts a code to handler, which updates the
 * grid on the UI thread. Pull-down runs freshUI. Pull-up grows limit and reloads. onResume reloads
 * or refreshes according to the ParseNetJson flags and the YzIsBack markers.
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

public class ShFourCnActivity extends Activity {

	private LinearLayout main_view;
	private RelativeLayout show_dialog;
	/**
	 * Background threads replace this list whole before posting a message, and the handler reads
	 * it on the main thread.
	 */
	private ArrayList<Video> videos=null;
	private ShowChannelAdapter adapter;
	private String title;
	private String selectTitle;
	private GridView lvVideos;//GridView控件
	/**
	 * These are the message codes handled by handler; they only need to differ from each other.
	 */
	private static final int CHANGE_DATA=2;
	private static final int NO_MORE_DATA = 5;
	private static final int NO_INTERNET = 6;
	
	private static final int CHANGE_FRE=8;
	private PullToRefreshGridView mPullRefreshGridView;//下拉刷新GridView控件
	
	/**
	 * Maximum rows asked of VideoBiz. Each pull-up adds 36 and then clamps it to the size
	 * returned: from 36 a pull-up asks for 72, and if only 50 come back limit becomes 50, so the
	 * next pull-up asks for 86.
	 */
	private int limit=36;
	private Handler  handler;
	private BroadcastControl receiver;
	int count;
	boolean update;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_four_channel);	
		// The handler is created on the main thread in onCreate, so messages sent from worker
		// threads are handled where views may be touched.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHANGE_DATA:
					// CHANGE_DATA builds a fresh adapter each time, so it serves both the first
					// load and full reloads, and swaps the loading panel for the grid.
					adapter=new ShowChannelAdapter(ShFourCnActivity.this, videos);
					lvVideos.setAdapter(adapter);
					adapter.changeData(videos);	
					show_dialog.setVisibility(View.INVISIBLE);
					main_view.setVisibility(View.VISIBLE);	
					break;			
				case CHANGE_FRE:
					// This only updates the adapter in place, so it relies on an adapter set by an
					// earlier CHANGE_DATA.
					adapter.changeData(videos);
					mPullRefreshGridView.onRefreshComplete();
					break;
				case NO_MORE_DATA:
					mPullRefreshGridView.onRefreshComplete();
					Toast.makeText(ShFourCnActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					break;
				case NO_INTERNET:
					Toast.makeText(ShFourCnActivity.this,"没有网络", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		// Listens for the FINISH_ACTIVITY broadcast; onDestroy unregisters it.
		receiver=new BroadcastControl(this, ShFourCnActivity.this);
		receiver.registBroad(BroadcastControl.FINISH_ACTIVITY);
	
		// Order matters: initdata sets title before contains puts it in the header, and init binds
		// the views the handler uses before the load is started.
		initdata();
		contains();
		init();
		
		showProgressDialog();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);	}
	

	//初始化头的包含
	 private void contains()
	 {
		 //返回
		 ImageView imv=(ImageView)findViewById(R.id.show_four_channel_include).findViewById(R.id.show_second_channel_include).
				 findViewById(R.id.yz_activity_head_cancle);
		 // The header's back icon is shown as a home icon, and a click finishes with the
		 // slide-right animation from finish().
		 imv.setBackgroundDrawable(ShFourCnActivity.this.getResources().getDrawable(R.drawable.yz_activity_head_gohome));
		 imv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		 TextView tv=(TextView)findViewById(R.id.show_four_channel_include).findViewById(R.id.show_second_channel_include).
				 findViewById(R.id.yz_activity_head_tvshow);
		 tv.setText(title);
		 //更多
		 findViewById(R.id.show_four_channel_include).findViewById(R.id.show_second_channel_include).
				findViewById(R.id.yz_activity_head_personal).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Both this button and the container below open MoreAboutActivity.
				Intent intent = new Intent(ShFourCnActivity.this, MoreAboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			
		});
		findViewById(R.id.show_four_channel_include).findViewById(R.id.show_second_channel_include).
		findViewById(R.id.yz_activity_head_contain).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
						
				Intent intent = new Intent(ShFourCnActivity.this, MoreAboutActivity.class);
						
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
					
		});
		//搜索
		findViewById(R.id.show_four_channel_include).findViewById(R.id.show_second_channel_include).
		findViewById(R.id.yz_activity_head_search).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ShFourCnActivity.this, SearcherActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				 	}
					
				});
	 	}
		
		
	
	private void initdata()
	{
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() must not be null here, because the bundle is used without a check.
		title=bundle.getString("title");
		// selectTitle is the path key for VideoBiz and is passed on as "mytitle", so each level
		// appends its own title: "A/B" plus "C" gives "A/B/C".
		selectTitle=bundle.getString("mytitle")+"/"+title;
		videos=new ArrayList<Video>();
	}
	/**
	 初始化控件
	*/
	private void init()
	{
		show_dialog=(RelativeLayout)findViewById(R.id.show_four_channel_include).
				findViewById(R.id.show_second_channel_show_dialog);
		main_view=(LinearLayout)findViewById(R.id.show_four_channel_include).
				findViewById(R.id.show_second_channel_main_pull_refresh_view);
		mPullRefreshGridView = (PullToRefreshGridView)findViewById(R.id.show_four_channel_include).
				findViewById(R.id.show_second_channel_MyGridView);
		lvVideos =mPullRefreshGridView.getRefreshableView();

		// A color of 0 is fully transparent, so pressed items show no highlight.
		lvVideos.setSelector(new ColorDrawable(0));
		initListener();
		
	}

	/**
	 初始化监听事件。
	*/
	private void initListener()
	{
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					 
				Video video=(Video) parent.getItemAtPosition(position);
				// An isVideo of 0 plays the item by id in YzPlayActivity, 1 opens the next
				// category level, and any other value does nothing.
				if (video.getIsVideo()==0) {
					Intent intent = new Intent(ShFourCnActivity.this, YzPlayActivity.class);

					Bundle mBundle = new Bundle();
					mBundle.putInt("video", video.getId());
					mBundle.putBoolean("Live", false);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
				else 
					if (video.getIsVideo()==1) {
					Intent intent = new Intent(ShFourCnActivity.this, ShFiveCnActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("title",video.getTitle());	
					mBundle.putString("mytitle",selectTitle);
					mBundle.putBoolean("Live", false);
					intent.putExtras(mBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				
			}
		});
		
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {		
				freshUI();
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {//上拉刷新
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// limit grows before the query, so the request asks for 36 more rows
							// than the last one.
							limit+=36;
							ArrayList<Video> list=new VideoBiz(ShFourCnActivity.this).getSelectVideos(selectTitle, 4, true, limit);
							if (limit>list.size()) {
								limit=list.size();
							}
							videos=list;
							Log.e("mark", "limit4"+limit);
							handler.sendEmptyMessage(CHANGE_FRE);
						} catch (Exception e) {
							e.printStackTrace();
							// On failure limit is restored, so the next pull asks for the same
							// size, and the spinner is stopped on the main thread.
							limit-=36;
							handler.post(new Runnable() {
								@Override
								public void run() {
									mPullRefreshGridView.onRefreshComplete();
								}
							});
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
		// Stops pending image loads while the screen is hidden and records this screen as the last
		// one stopped.
		ImageLoader.getInstance().stop();
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.SHOW_FOUR_BACK);
		super.onStop(); 
	}

	
	@Override
	protected void onResume() {
		// dowhere makes sure at most one of the two reload routes runs for each resume.
		boolean dowhere=false;
		if (ParseNetJson.getParseNetJson().isFresh&&ParseNetJson.getParseNetJson().ShowFour) {
			dowhere=true;
			new Thread(new Runnable() {
				public void run() {
					try {
						videos=new VideoBiz(ShFourCnActivity.this).getSelectVideos(selectTitle, 4, true, limit);
						handler.sendEmptyMessage(CHANGE_DATA);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The flag is cleared even after a failed load, so later resumes do not reload
					// again unless it is set once more.
					ParseNetJson.getParseNetJson().ShowFour=false;
				}
			}).start();
		}
	
		if (!dowhere) {
			// Refresh runs only when the stop marker and the show marker both equal
			// SHOW_FOUR_BACK. The stop marker is then reset so the refresh does not repeat.
			if (YzIsBack.getYzIsBack().getCurrentStop()==YzIsBack.getYzIsBack().getCurrentShow()&&
					YzIsBack.getYzIsBack().getCurrentShow()==YzIsBack.SHOW_FOUR_BACK) {		 
				 freshUI();
				 YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
				 }
		}
		// This is set after the check above, so the check sees the value from before this resume.
		YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.SHOW_FOUR_BACK);
		super.onResume(); 
	}
	@Override
	public void onDestroy() {
		Log.e("mark","ShFourCnActivity>>>>>>onDestroy");
		// Clears the stop marker so a later screen does not match the SHOW_FOUR_BACK check.
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
		receiver.unregistBroad();
		super.onDestroy();
	}
	//初始化显示的时候加载界面和进度条
	private void showProgressDialog() {
		new Thread(new Runnable() {
			public void run() {
				try {
					videos=new VideoBiz(ShFourCnActivity.this).getSelectVideos(selectTitle, 4, true, limit);
					// A null result becomes an empty list, so the adapter always gets a list.
					if (videos==null) {
						videos=new ArrayList<Video>();
					}
					handler.sendEmptyMessage(CHANGE_DATA);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();

	}
	private void freshUI() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {	
				// When offline, only the toast message is posted; onPostExecute still ends the
				// pull-down indicator.
				if (!ConnectionDetector.getConnectionDetector(ShFourCnActivity.this).isConnectingToInternet()) {
					handler.sendEmptyMessage(NO_INTERNET);
				}else {
					try {
						ParseNetJson.getParseNetJson().freshView();
						// The flags are read after freshView returns, so the list reloads only if
						// both are set at that point.
						if (ParseNetJson.getParseNetJson().isFresh && ParseNetJson.getParseNetJson().ShowFour) {
							try {
								videos=new VideoBiz(ShFourCnActivity.this).getSelectVideos(selectTitle, 4, true, limit);
								handler.sendEmptyMessage(CHANGE_DATA);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ParseNetJson.getParseNetJson().ShowFour = false;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
							
					return null;
				}

				// This runs on the main thread after every branch, including offline and
				// exceptions.
				@Override
				protected void onPostExecute(Void result) {
					// Call onRefreshComplete when the list has been refreshed.
					mPullRefreshGridView.onRefreshComplete();
				}
			}.execute(null, null, null);
		}	
}
