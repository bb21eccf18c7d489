/*
 * Shows a pull-to-refresh grid of videos for one channel path, built from the "mytitle" and
 * "title" extras. Rows come from VideoBiz on background threads, and each thread hands its result
 * to the UI thread through the Handler using the message codes below. onCreate reads the extras,
 * wires the header buttons, finds the views and starts the first load. Pull-up asks for 36 more
 * rows; pull-down and onResume check the ParseNetJson flags before reloading. The videos field is
 * shared: worker threads replace it and the handler reads it.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.player.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

/**
 * 第三级频道列表
 */
public class ShThirdCnActivity extends Activity {

	// 更新数据
	private static final int CHANGE_DATA = 2;

	private static final int NO_MORE_DATA = 5; // 加载完毕

	private static final int NO_INTERNET = 6;
	/**
	 * Message codes sent by worker threads. CHANGE_FRE only pushes the new list into the existing
	 * adapter and stops the pull spinner, while CHANGE_DATA builds a new adapter and reveals the
	 * grid.
	 */
	private static final int CHANGE_FRE = 8;

	/**
	 * Loading view, hidden when the first CHANGE_DATA message arrives.
	 */
	private RelativeLayout show_dialog;
	private LinearLayout main_view; // 总视图

	// 显示视频
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView lvVideos;
	private ShowChannelAdapter adapter;
	/**
	 * Replaced as a whole by each query rather than appended to, so the grid always shows the
	 * latest full result.
	 */
	private ArrayList<Video> videos = null;
	private Handler handler;
	private String title;
	private String selectTitle;
	private BroadcastControl receiver;//广播接收

	int count;
	boolean update;

	/**
	 * Row count requested from VideoBiz. Pull-up adds 36 before querying and then clamps to the
	 * result size. For example, 36 becomes 72; if only 50 rows come back, limit drops to 50, and
	 * the next pull asks for 86.
	 */
	private int limit = 36;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_third_channel);

		// Created in onCreate on the main thread, so handleMessage runs on the UI thread and may
		// touch views. It must exist before showProgressDialog starts its thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHANGE_DATA: // 更新数据
					// A fresh adapter is built on every full reload, then the loading view is
					// swapped for the grid.
					adapter = new ShowChannelAdapter(ShThirdCnActivity.this,
							videos);
					lvVideos.setAdapter(adapter);
					adapter.changeData(videos);
					show_dialog.setVisibility(View.INVISIBLE);
					main_view.setVisibility(View.VISIBLE);
					break;

				case NO_MORE_DATA: // 加载完毕
					mPullRefreshGridView.onRefreshComplete();
					Toast.makeText(ShThirdCnActivity.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
					break;
				case NO_INTERNET: // 没有网络
					Toast.makeText(ShThirdCnActivity.this, "没有网络",
							Toast.LENGTH_SHORT).show();
					break;
				case CHANGE_FRE:
					adapter.changeData(videos);
					mPullRefreshGridView.onRefreshComplete();
					break;
				default:
					break;
				}
			}
		};
		// Listens for the FINISH_ACTIVITY broadcast; onDestroy unregisters it.
		receiver = new BroadcastControl(this, this);
		receiver.registBroad(BroadcastControl.FINISH_ACTIVITY);  //广播接收
		// Order matters: initdata sets title before contains puts it in the header. init finds the
		// views that handleMessage uses before showProgressDialog can post CHANGE_DATA.
		initdata(); // 初始化数据
		contains();
		init();
		showProgressDialog();
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the slide-out animation to every finish, including the home button in the
		// header.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void contains() {

		// Header views sit inside two nested includes, so each lookup chains through both ids.
		ImageView imv = (ImageView) findViewById(R.id.show_third_channel_include)
				.findViewById(R.id.show_second_channel_include).findViewById(
						R.id.yz_activity_head_cancle);

		// Swaps the cancel icon for a go-home icon; tapping it only closes this screen.
		imv.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.yz_activity_head_gohome));
		imv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		TextView tv = (TextView) findViewById(R.id.show_third_channel_include)
				.findViewById(R.id.show_second_channel_include).findViewById(
						R.id.yz_activity_head_tvshow);
		tv.setText(title);

		// 跳转到更多界面
		findViewById(R.id.show_third_channel_include).findViewById(
				R.id.show_second_channel_include).findViewById(
				R.id.yz_activity_head_personal).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShThirdCnActivity.this,
								MoreAboutActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});
		// The header's contain button opens the same MoreAboutActivity as the personal button.
		findViewById(R.id.show_third_channel_include).findViewById(
				R.id.show_second_channel_include).findViewById(
				R.id.yz_activity_head_contain).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShThirdCnActivity.this,
								MoreAboutActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

		findViewById(R.id.show_third_channel_include).findViewById(
				R.id.show_second_channel_include).findViewById(
				R.id.yz_activity_head_search).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShThirdCnActivity.this,
								SearcherActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});
	}

	// 初始化数据
	private void initdata() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		title = bundle.getString("title");
		// Path key for the query, for example "A/B" plus "C" gives "A/B/C". It is passed on as
		// "mytitle", so each level adds one segment.
		selectTitle = bundle.getString("mytitle") + "/" + title;
		videos = new ArrayList<Video>();
	}

	private void init() {
		show_dialog = (RelativeLayout) findViewById(R.id.show_third_channel_include)
				.findViewById(R.id.show_second_channel_show_dialog);
		main_view = (LinearLayout) findViewById(R.id.show_third_channel_include)
				.findViewById(R.id.show_second_channel_main_pull_refresh_view);

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.show_third_channel_include)
				.findViewById(R.id.show_second_channel_MyGridView);
		lvVideos = mPullRefreshGridView.getRefreshableView();
		// Transparent selector hides the default item highlight.
		lvVideos.setSelector(new ColorDrawable(0));

		initListener();

	}

	private void initListener() {
		// 响应用户选择频道 item
		lvVideos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Video video = (Video) parent.getItemAtPosition(position);
				// isVideo 0 opens the player by id; 1 opens the next channel level with this path.
				// Any other value does nothing.
				if (video.getIsVideo() == 0) {
					Intent intent = new Intent(ShThirdCnActivity.this,
							YzPlayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("video", video.getId());
					mBundle.putBoolean("Live", false);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else if (video.getIsVideo() == 1) {
					Intent intent = new Intent(ShThirdCnActivity.this,
							ShFourCnActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("title", video.getTitle());
					mBundle.putString("mytitle", selectTitle);
					mBundle.putBoolean("Live", false);
					intent.putExtras(mBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}

			}

		});

		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {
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
									// limit is raised before the query, so the request already
									// includes the extra 36 rows.
									videos = new VideoBiz(
											ShThirdCnActivity.this)
											.getSelectVideos(selectTitle, 3,
													true, limit += 36);
									if (limit > videos.size()) {
										limit = videos.size();
									}
									Log.e("mark", "limit3" + limit);
									handler.sendEmptyMessage((CHANGE_FRE));
								} catch (Exception e) {
									e.printStackTrace();
									// Undoes the increase so a later pull asks for the same amount
									// again. NO_MORE_DATA also stops the spinner.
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
		// Marks this screen as the last one stopped; onResume compares this marker to decide
		// whether to refresh.
		ImageLoader.getInstance().stop();
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.SHOW_THIRD_BACK);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Set when the flag-driven reload below runs, so the YzIsBack refresh path is skipped on
		// the same resume.
		boolean dowhere = false;
		if (ParseNetJson.getParseNetJson().isFresh) {
			if (ParseNetJson.getParseNetJson().ShowThird) {
				dowhere = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							videos = new VideoBiz(ShThirdCnActivity.this)
									.getSelectVideos(selectTitle, 3, true,
											limit);
							handler.sendEmptyMessage(CHANGE_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Cleared whether or not the query succeeded, so each raised flag triggers
						// one reload.
						ParseNetJson.getParseNetJson().ShowThird = false;

					}

				}).start();
			}
		}

		if (!dowhere) {
			// Refreshes only when both the stopped and shown markers equal SHOW_THIRD_BACK.
			// Resetting the stopped marker stops later resumes from refreshing again until another
			// onStop.
			if (YzIsBack.getYzIsBack().getCurrentStop() == YzIsBack
					.getYzIsBack().getCurrentShow()
					&& YzIsBack.getYzIsBack().getCurrentShow() == YzIsBack.SHOW_THIRD_BACK) {
				freshUI();
				YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
			}
		}
		// Recorded after the check above, so the check sees the screen shown before this resume.
		YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.SHOW_THIRD_BACK);
		super.onResume();
	}

	// 销毁Activity
	@Override
	public void onDestroy() {
		// Clears the stopped marker so a closed screen is not treated as one to refresh on return.
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
		receiver.unregistBroad();     //取消广播
		super.onDestroy();
	}

	// 加载视频数据
	private void showProgressDialog() {
		// First load. A null result becomes an empty list so the adapter always gets a list. On an
		// exception no message is sent and the loading view stays up.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					videos = new VideoBiz(ShThirdCnActivity.this)
							.getSelectVideos(selectTitle, 3, true, limit);
					if (videos == null) {
						videos = new ArrayList<Video>();
					}
					handler.sendEmptyMessage(CHANGE_DATA);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Pull-down refresh. Offline, it only posts NO_INTERNET. Online, it calls freshView() and then
	 * reloads only if both ParseNetJson flags are set afterwards.
	 */
	private void freshUI() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// 检测网络
				if (!ConnectionDetector.getConnectionDetector(
						ShThirdCnActivity.this).isConnectingToInternet()) {
					handler.sendEmptyMessage((NO_INTERNET));
				} else {
					try {
						ParseNetJson.getParseNetJson().freshView();
						if (ParseNetJson.getParseNetJson().isFresh) {
							if (ParseNetJson.getParseNetJson().ShowThird) {
								try {
									ArrayList<Video> list = new VideoBiz(
											ShThirdCnActivity.this)
											.getSelectVideos(selectTitle, 3,
													true, limit);
									if (list != null) {
										// A null result keeps the current list on screen.
										videos = list;
										handler.sendEmptyMessage(CHANGE_DATA);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								ParseNetJson.getParseNetJson().ShowThird = false;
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
				// Runs after every path, including offline and failure, so the pull spinner always
				// stops.
				mPullRefreshGridView.onRefreshComplete();
			}

		}.execute(null, null, null);
	}

}
