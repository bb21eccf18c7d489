/*
 * Shows a grid of videos for one channel, read through VideoBiz under a path built from two intent
 * extras. Worker threads and an AsyncTask run the queries and post the results to a main-thread
 * Handler, which swaps the grid's list, hides the loading panel and ends the pull-to-refresh
 * spinner. Pulling down, or coming back to this screen after it was stopped, runs a network
 * refresh through ParseNetJson. Pulling up raises the query limit by 36. onCreate must call init
 * before showProgressDialog, because the handler touches views that init looks up.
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

public class ShFiveCnActivity extends Activity {

	/**
	 * Message codes for the handler; they only need to differ from one another.
	 */
	private static final int CHANGE_FRE = 8; // 上拉加载

	private static final int NO_INTERNET = 6;

	private static final int CHANGE_DATA = 2;

	private String selectTitle;

	private ShowChannelAdapter adapter;

	private PullToRefreshGridView mPullRefreshGridView;

	private GridView lvVideos;

	private ArrayList<Video> videos = null;

	private String title;

	private RelativeLayout show_dialog;

	boolean update;

	private BroadcastControl receiver;

	private Handler handler;

	private static final int NO_MORE_DATA = 5;

	int count;

	private LinearLayout main_view;

	/**
	 * Upper bound on how many videos a query asks for. Each pull-up adds 36 and the value is then
	 * clamped to the result size, so 36 becomes 72, and a result of 50 rows sets it to 50.
	 */
	private int limit = 36;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_five_channel);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case CHANGE_DATA:
					// Builds a new adapter and reassigns videos, so item clicks index into the
					// list that was just delivered.
					videos = (ArrayList<Video>) msg.obj;
					adapter = new ShowChannelAdapter(ShFiveCnActivity.this,
							videos);
					lvVideos.setAdapter(adapter);
					adapter.changeData(videos);
					show_dialog.setVisibility(View.INVISIBLE);
					main_view.setVisibility(View.VISIBLE);
					break;

				case NO_INTERNET:
					Toast.makeText(ShFiveCnActivity.this, "没有网络",
							Toast.LENGTH_SHORT).show();
					break;
				// Reuses the adapter created by CHANGE_DATA, so a first load has to arrive before
				// a pull-up result.
				case CHANGE_FRE:
					videos = (ArrayList<Video>) msg.obj;
					adapter.changeData(videos);
					mPullRefreshGridView.onRefreshComplete();
					break;
				case NO_MORE_DATA:
					mPullRefreshGridView.onRefreshComplete();
					Toast.makeText(ShFiveCnActivity.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		// Listens for the FINISH_ACTIVITY broadcast; onDestroy unregisters it.
		receiver = new BroadcastControl(this, this);
		receiver.registBroad(BroadcastControl.FINISH_ACTIVITY);
		// initdata runs first because contains puts title into the header, and the queries need
		// selectTitle.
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

	/**
	 * Wires the header bar. The home icon closes this screen, the personal and contain views both
	 * open MoreAboutActivity, and the search view opens SearcherActivity.
	 */
	private void contains() {
		ImageView imv = (ImageView) findViewById(R.id.show_five_channel_include)
				.findViewById(R.id.show_second_channel_include)
				.findViewById(R.id.yz_activity_head_cancle);

		imv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.yz_activity_head_gohome));
		imv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShFiveCnActivity.this.finish();
			}
		});

		TextView tv = (TextView) findViewById(R.id.show_five_channel_include)
				.findViewById(R.id.show_second_channel_include)
				.findViewById(R.id.yz_activity_head_tvshow);

		tv.setText(title);

		findViewById(R.id.show_five_channel_include)
				.findViewById(R.id.show_second_channel_include)
				.findViewById(R.id.yz_activity_head_personal)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShFiveCnActivity.this,
								MoreAboutActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

		findViewById(R.id.show_five_channel_include)
				.findViewById(R.id.show_second_channel_include)
				.findViewById(R.id.yz_activity_head_contain)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShFiveCnActivity.this,
								MoreAboutActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

		findViewById(R.id.show_five_channel_include)
				.findViewById(R.id.show_second_channel_include)
				.findViewById(R.id.yz_activity_head_search)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShFiveCnActivity.this,
								SearcherActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

	}

	private void initdata() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires the launching intent to carry extras. For example, "mytitle" = "Movies" and
		// "title" = "Action" give selectTitle "Movies/Action".
		title = bundle.getString("title");
		selectTitle = bundle.getString("mytitle") + "/" + title;
		videos = new ArrayList<Video>();
	}

	private void init() {

		show_dialog = (RelativeLayout) findViewById(
				R.id.show_five_channel_include).findViewById(
				R.id.show_second_channel_show_dialog);
		main_view = (LinearLayout) findViewById(
				R.id.show_five_channel_include)
				.findViewById(
						R.id.show_second_channel_main_pull_refresh_view);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.show_five_channel_include)
				.findViewById(R.id.show_second_channel_MyGridView);
		lvVideos = mPullRefreshGridView.getRefreshableView();
		// Gives the grid a transparent selector, so a tapped cell is not highlighted.
		lvVideos.setSelector(new ColorDrawable(0));
		initListener();

	}

	private void initListener() {
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Video video = videos.get(position);
				// Only entries whose getIsVideo() is 0 open the player, which receives the video
				// id and Live = false; any other entry does nothing.
				if (video.getIsVideo() == 0) {
					Intent intent = new Intent(ShFiveCnActivity.this,
							YzPlayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("video", videos.get(position).getId());
					mBundle.putBoolean("Live", false);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						freshUI();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The limit grows before the query runs, so the same call asks
									// for the larger page.
									ArrayList<Video> list = new VideoBiz(
											ShFiveCnActivity.this)
											.getSelectVideos(selectTitle, 5,
													false, (limit += 36));
									// If fewer rows come back than were asked for, the limit drops
									// to the actual count, so the next pull-up asks for 36 more
									// than were shown.
									if (limit > list.size())
										limit = list.size();
									Log.e("mark", "limit5" + limit);
									handler.obtainMessage(CHANGE_FRE, list).sendToTarget();

								} catch (Exception e) {
									e.printStackTrace();
									// Takes back the increase, so the next pull-up asks for the
									// same count again.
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
		// Stops pending image loads and records this screen as the last one stopped, which
		// onResume checks.
		ImageLoader.getInstance().stop();
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.SHOW_FIVE_BACK);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Refreshes only when the last stopped screen and the last shown screen are both this one,
		// meaning the user left this screen and came back to it. The check must run before
		// setCurrentShow overwrites the shown marker.
		if (YzIsBack.getYzIsBack().getCurrentStop() == YzIsBack.getYzIsBack()
				.getCurrentShow()
				&& YzIsBack.getYzIsBack().getCurrentShow() == YzIsBack.SHOW_FIVE_BACK) {
			freshUI();
			// Clears the stop marker, so a later resume skips the refresh unless onStop runs
			// again.
			YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
		}
		YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.SHOW_FIVE_BACK);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Resets the stop marker, so a destroyed instance cannot trigger a refresh on another
		// screen's resume.
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
		receiver.unregistBroad();
		super.onDestroy();
	}

	/**
	 * Runs the first load. A null result becomes an empty list so the handler still swaps in a
	 * list. On an exception only the stack trace is printed, and the loading panel stays visible.
	 */
	private void showProgressDialog() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					ArrayList<Video> list = new VideoBiz(ShFiveCnActivity.this)
							.getSelectVideos(selectTitle, 5, false, limit);
					if (list == null)
						list = new ArrayList<Video>();
					handler.obtainMessage(CHANGE_DATA, list).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	private void freshUI() {
		Log.e("mark", "5");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// With no connection, only a toast is posted and no query runs.
				if (!ConnectionDetector.getConnectionDetector(
						ShFiveCnActivity.this).isConnectingToInternet()) {
					handler.sendEmptyMessage(NO_INTERNET);
				} else
					try {
						ParseNetJson.getParseNetJson().freshView();
						// After freshView, the grid is requeried only when both ParseNetJson flags
						// are set.
						if (ParseNetJson.getParseNetJson().isFresh
								&& ParseNetJson.getParseNetJson().ShowFive) {
							try {
								ArrayList<Video> list = new VideoBiz(ShFiveCnActivity.this)
										.getSelectVideos(selectTitle, 5,
												false, limit);
								handler.obtainMessage(CHANGE_DATA, list).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Clears ShowFive even when the requery threw, so later refreshes skip
							// the query until the flag is set again.
							ParseNetJson.getParseNetJson().ShowFive = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after every background pass, including the no-network
				// one, so the pull-down spinner always stops.
				mPullRefreshGridView.onRefreshComplete();

			}
		}.execute(null, null, null);
	}
}
