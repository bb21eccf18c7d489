/*
 * Shows the home screen's grid of categories, loaded by ParseNetJson on background threads and
 * passed to the UI thread as Handler messages whose code picks the screen state: grid, loading
 * overlay, empty view or a toast. Loading starts in onCreate through showProgressDialog, and the
 * first successful load triggers one more refresh through freshUI. Pull-down, onResume and a tap
 * on the empty view also reload, and the shared ParseNetJson flags isFresh and YzMainAc decide
 * whether a reload happens; they are cleared after it. On a launch that is not the first, it
 * compares the installed version with server update info, offers an upgrade, downloads the APK,
 * checks its package and signatures and opens the system installer.
 */
package com.mitavex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.lorvenix.player.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitavex.activity.MoreAboutActivity;
import com.mitavex.activity.SearcherActivity;
import com.mitavex.adapter.ChannelGridViewAdapter;
import com.mitavex.backreceiver.YzIsBack;
import com.mitavex.cache.SysDataManager;
import com.mitavex.constant.Constant;
import com.mitavex.entity.SortInfo;
import com.mitavex.entity.UpdateInfo;
import com.mitavex.error.BroadcastControl;
import com.mitavex.manager.HomeFresh;
import com.mitavex.manager.UpdateVersion;
import com.mitavex.servernet.ConnectionDetector;
import com.mitavex.servernet.ParseNetJson;
import com.mitavex.tyactivity.ShowChannelActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("HandlerLeak")
public class YzMainActivity extends Activity {
	/**
	 * Current category list, replaced on each CHANGE_DATA message; the item click handler reads
	 * titles from it by grid position.
	 */
	private ArrayList<SortInfo> sortInfos = null;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView lvVideos;
	/**
	 * Message codes for handler; each background path sends one of them so that only the UI thread
	 * touches views.
	 */
	private static final int CHANGE_DATA = 2;
	private static final int NO_NEED_UPDATE = 3;
	private static final int NO_INTERNET = 4;
	private static final int CHANGE_FRE = 5;
	private static final int NO_CONTENT = 6;
	private static final int NO_MORE_DATA = 7;
	private static final int UPDATA_CLIENT = 8;
	private static final int DOWN_ERROR = 9;
	private BroadcastControl receiver;
	private Handler handler;
	private RelativeLayout yzvideo_dialog_rl, yzvideo_isfirst, yzvideo_not_first, yzvideo_nocontent;
	private LinearLayout yzvideo_main_pull_refresh_view;
	private ChannelGridViewAdapter adapter;
	/**
	 * True until the first CHANGE_DATA arrives; dismissProgressDialog uses it to run freshUI
	 * exactly once after the first load.
	 */
	private boolean Loging = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yz_main_activity);
		/**
		 * 处理后台线程发回的消息，更新界面
		 */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each case runs on the UI thread, so view changes here are allowed even though
				// the data was fetched on worker threads.
				switch (msg.what) {
				// Builds a new adapter from the delivered list, then shows the grid and hides the
				// empty and loading views.
				case CHANGE_DATA:
					sortInfos = (ArrayList<SortInfo>) msg.obj;
					adapter = new ChannelGridViewAdapter(YzMainActivity.this, sortInfos);
					lvVideos.setAdapter(adapter);
					adapter.changeData(sortInfos);
					yzvideo_nocontent.setVisibility(View.INVISIBLE);
					yzvideo_main_pull_refresh_view.setVisibility(View.VISIBLE);
					dismissProgressDialog();
					break;
				case CHANGE_FRE:
					adapter.changeData(sortInfos);
					if (sortInfos.size() == 0) {
						yzvideo_main_pull_refresh_view.setVisibility(View.INVISIBLE);
						yzvideo_nocontent.setVisibility(View.VISIBLE);
					}
					mPullRefreshGridView.onRefreshComplete();
					break;
				case NO_INTERNET:
					Toast.makeText(YzMainActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
					break;
				// The empty view is shown and the saved video data file is removed, so cached data
				// is not reused.
				case NO_CONTENT:
					/*
					 * 删除已保存的视频数据文件，显示无内容界面
					 */
					File file = new File(Constant.SAVE_VIDEO_PATH);
					file.delete();
					yzvideo_nocontent.setVisibility(View.VISIBLE);
					yzvideo_main_pull_refresh_view.setVisibility(View.INVISIBLE);
					yzvideo_dialog_rl.setVisibility(View.INVISIBLE);
					break;
				// Sent on pull-up; it ends the refresh spinner and reports that there are no more
				// categories.
				case NO_MORE_DATA:
					mPullRefreshGridView.onRefreshComplete();
					Toast.makeText(YzMainActivity.this, "没有更多分类了", Toast.LENGTH_SHORT).show();
					break;
				// Sent by the update check thread once info is known to be newer than the
				// installed version.
				case UPDATA_CLIENT:
					showUpdataDialog();
					break;
				case DOWN_ERROR:
					Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		// Header listeners and view lookups must run before initVersion and the receiver, and the
		// handler must already exist because showProgressDialog inside init posts to it.
		contains();
		init();
		// The update check is skipped on the app's first launch.
		if(!HomeFresh.getHomeFresh().isAppIsFirst()){
			initVersion();
		}

		// Registers for the same FINISH_ACTIVITY action that the exit dialog broadcasts.
		receiver = new BroadcastControl(this, this);
		receiver.registBroad(BroadcastControl.FINISH_ACTIVITY);
	}
	
	
	
	/**
	 * Parsed from the installed version name by getVersionID, for example "1.2.3" gives 12 and 3.
	 */
	private int firstVersionID;
	private int lastVersionID;
	/**
	 * Server update info, written by the go thread and later read by the dialog and the download
	 * thread.
	 */
	private UpdateInfo info;
	private void initVersion(){
		File versionFile = new File(Constant.UPDATE_VERSION);
		// The check runs only while the file at Constant.UPDATE_VERSION is absent; installApk
		// deletes that file before installing.
		if(!versionFile.exists()){
			try {
				getVersionID();
				go();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取服务器保存的url，描述
	 */
	public void go() {
		// The server request runs on its own thread; only the dialog request is passed back
		// through handler.
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {

					info = UpdateVersion.getUpdateVersion().getUpdataInfo(YzMainActivity.this);
					if (info != null) {
						// A larger first id forces the update; with equal first ids a larger last
						// id offers an optional one. For example, local 12 and 3 with server 13 is
						// forced, and server 12 and 4 is optional.
						if (info.getFirstVsId() > firstVersionID) {
							info.setForceFlag(1);
							Message msg = new Message();
							msg.what = UPDATA_CLIENT;

							handler.sendMessage(msg);
						} else if (info.getFirstVsId() == firstVersionID && info.getLastVsId() > lastVersionID) {
							Message msg = new Message();
							msg.what = UPDATA_CLIENT;
							handler.sendMessage(msg);

						}
					}

				} catch (Exception e) {
					Log.i("UI", "异常 ");
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * 获取versionid
	 */
	public void getVersionID() {
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

			Log.v("UI", "本地版本名:" + packInfo.versionName);
			String versionNum = packInfo.versionName;
			// Needs at least three dot-separated parts; with fewer, the array access throws
			// outside the caught types, and initVersion's catch then skips go().
			String arrs[] = versionNum.split("\\.");
			// Joins the first two parts as text, so "1.2.3" gives "12" and parseInt gives 12; the
			// third part becomes lastVersionID.
			String id1 = arrs[0] + arrs[1];
			String id2 = arrs[2];
			firstVersionID = Integer.parseInt(id1);
			lastVersionID = Integer.parseInt(id2);
			Log.v("UI", "本地版本号ID1=" + firstVersionID + ",本地版本号ID2=" + lastVersionID);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载apk
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;
		// The dialog cannot be cancelled, so the user waits until the download ends or fails.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {

					// The dialog is passed to the downloader, which uses it to report progress.
					File file = UpdateVersion.getUpdateVersion().getFileFromServer(info.getUpgradeurl(), pd);
					// A file whose package name or signatures differ from this app is deleted, and
					// the thrown exception leads to the DOWN_ERROR toast below.
					if (!isOwnUpdate(file)) {
						file.delete();
						throw new IllegalStateException("apk package or signature mismatch");
					}
					// Waits 3 seconds before starting the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss();

				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 校验下载的apk与当前应用包名、签名一致
	 */
	private boolean isOwnUpdate(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// A missing archive result, a different package name or absent signatures all reject the
		// file.
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		if (archive.signatures == null) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Accepted only if the signature arrays match element by element and in the same
			// order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	protected void installApk(File file) {
		// Removes the cached data, the update time and version files and the app tag, so the next
		// launch starts without them.
		File fileVideo = new File(Constant.SAVE_VIDEO_PATH);
		fileVideo.delete();
		File fileTemp = new File(Constant.SAVE_TEMP_PATH);
		fileTemp.delete();
		File UPDATE_TIME = new File(Constant.UPDATE_TIME);
		UPDATE_TIME.delete();
		File UPDATE_VERSION = new File(Constant.UPDATE_VERSION);
		UPDATE_VERSION.delete();
		File APP_TAG = new File(Constant.APP_TAG);
		APP_TAG.delete();		
		// Opens the system package installer for the downloaded file through a VIEW intent with
		// the APK MIME type.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		// Ends this process right after starting the installer.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 提示是否更新的dialog
	 */
	protected void showUpdataDialog() {
		// A force flag of 1, set by go() when the first id is newer, shows only the confirm
		// button; both dialogs ignore back and outside taps.
		if (info.getForceFlag() == 1) {
			AlertDialog.Builder builer = new AlertDialog.Builder(this);
			builer.setTitle("  版本升级");
			builer.setMessage(info.getDescription());

			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.i("UI", "下载apk,更新");
					downLoadApk();
				}
			});
			AlertDialog dialog = builer.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			AlertDialog.Builder builer = new AlertDialog.Builder(this);
			builer.setTitle("  版本升级");
			builer.setMessage(info.getDescription());

			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.i("UI", "下载apk,更新");
					downLoadApk();
				}
			});
			builer.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Ignoring stores isupdate false and the server's url and description in the
					// "updateVersion" preferences, and nothing is downloaded.
					SharedPreferences sharedPreferences = getSharedPreferences("updateVersion", MODE_WORLD_READABLE);
					SharedPreferences.Editor editor = sharedPreferences.edit();

					editor.putBoolean("isupdate", false);
					editor.putString("upgradeurl", info.getUpgradeurl());
					editor.putString("description", info.getDescription());
					editor.commit();
					dialog.dismiss();

				}
			});
			AlertDialog dialog = builer.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * head的点击事件
	 */
	private void contains() {
		ImageView head_image = (ImageView) findViewById(R.id.yzvideo_main_include).findViewById(R.id.yz_activity_head_logo);
		head_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.ty_logo));

		// Both the personal and the contain header buttons open MoreAboutActivity; the search
		// button opens SearcherActivity, all with the same slide-left animation.
		findViewById(R.id.yzvideo_main_include).findViewById(R.id.yz_activity_head_personal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YzMainActivity.this, MoreAboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.yzvideo_main_include).findViewById(R.id.yz_activity_head_contain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YzMainActivity.this, MoreAboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.yzvideo_main_include).findViewById(R.id.yz_activity_head_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YzMainActivity.this, SearcherActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private void init() {
		yzvideo_dialog_rl = (RelativeLayout) findViewById(R.id.yzvideo_main_dialog_rl);
		yzvideo_isfirst = (RelativeLayout) findViewById(R.id.yzvideo_main_is_first);
		yzvideo_not_first = (RelativeLayout) findViewById(R.id.yzvideo_main_not_first);
		yzvideo_nocontent = (RelativeLayout) findViewById(R.id.yzvideo_main_nocontent);
		yzvideo_main_pull_refresh_view = (LinearLayout) findViewById(R.id.yzvideo_main_pull_refresh_view);

		// Tapping the empty view hides it and starts a new load.
		yzvideo_nocontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yzvideo_nocontent.setVisibility(View.INVISIBLE);
				showProgressDialog();
			}
		});
		// Runs before mPullRefreshGridView is assigned; this works because its onPostExecute and
		// handler messages run on the UI thread only after onCreate returns.
		showProgressDialog();
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.yzvideo_main_MyGridView);
		lvVideos = mPullRefreshGridView.getRefreshableView();
		// 点击Item时不显示选中背景色
		lvVideos.setSelector(new ColorDrawable(Color.TRANSPARENT));
		initListener();
	}

	private void initListener() {
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(YzMainActivity.this, ShowChannelActivity.class);
				Bundle mBundle = new Bundle();
				// Reads the title by the clicked position from sortInfos, so the list and the
				// adapter must hold the same items.
				mBundle.putString("title", sortInfos.get(position).getStitle());
				intent.putExtras(mBundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// Pull-down reloads through freshUI, while pull-up loads nothing and only sends
		// NO_MORE_DATA.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				freshUI();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				handler.sendEmptyMessage(NO_MORE_DATA);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Pauses image loading while the screen is hidden.
		ImageLoader.getInstance().stop();
		// Records this screen as the last one stopped; onResume compares this value to decide on a
		// refresh.
		YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.YZ_MAIN_BACK);
		super.onStop();
	}

	@Override
	protected void onResume() {
		boolean dowhere = false;
		// When ParseNetJson has marked fresh data for this screen, it is reloaded on a worker
		// thread and shown through CHANGE_DATA or NO_CONTENT.
		if (ParseNetJson.getParseNetJson().isFresh && ParseNetJson.getParseNetJson().YzMainAc) {
			dowhere = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						ParseNetJson.getParseNetJson().init(YzMainActivity.this);
						ArrayList<SortInfo> list = ParseNetJson.getParseNetJson().getSortInfos();
						if (list == null || list.size() == 0) {
							handler.sendEmptyMessage(NO_CONTENT);
						} else {
							handler.sendMessage(handler.obtainMessage(CHANGE_DATA, list));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both flags are cleared even if loading threw, so the same fresh data does
					// not trigger another reload.
					ParseNetJson.getParseNetJson().YzMainAc = false;
					ParseNetJson.getParseNetJson().isFresh = false;
				}
			};
			thread.start();
		}
		// Otherwise, when this screen was both the last stopped and the last shown, it refreshes
		// and resets the stop marker to DEFAULT_BACK, so it refreshes only once per return.
		if (!dowhere && YzIsBack.getYzIsBack().getCurrentStop() == YzIsBack.getYzIsBack().getCurrentShow() && YzIsBack.getYzIsBack().getCurrentShow() == YzIsBack.YZ_MAIN_BACK) {
			freshUI();
			YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
		}
		// Marks this screen as shown before the next comparison in a later onResume.
		YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.YZ_MAIN_BACK);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		receiver.unregistBroad();
		super.onDestroy();
	}

	/**
	 * 显示加载动画
	 */
	private void showProgressDialog() {
		// On the first launch, the first-launch overlay is shown instead of the regular one.
		yzvideo_dialog_rl.setVisibility(View.VISIBLE);
		if (HomeFresh.getHomeFresh().isAppIsFirst()) {
			yzvideo_isfirst.setVisibility(View.VISIBLE);
			yzvideo_not_first.setVisibility(View.INVISIBLE);
		}
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				/* 先检测是否有网络 */
				if (!ConnectionDetector.getConnectionDetector(YzMainActivity.this).isConnectingToInternet()) {
					// With no network it shows a toast but still tries to load, so cached data can
					// still appear.
					handler.sendEmptyMessage(NO_INTERNET);
				}
				try {
					ParseNetJson.getParseNetJson().init(YzMainActivity.this);
					ArrayList<SortInfo> list = ParseNetJson.getParseNetJson().getSortInfos();
					if (list == null || list.size() == 0) {
						handler.sendEmptyMessage(NO_CONTENT);
					} else {
						handler.sendMessage(handler.obtainMessage(CHANGE_DATA, list));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On failure, the view changes are posted to the UI thread, hiding the grid
					// and the loading overlay and showing the empty view.
					handler.post(new Runnable() {
						@Override
						public void run() {
							yzvideo_nocontent.setVisibility(View.VISIBLE);
							yzvideo_main_pull_refresh_view.setVisibility(View.INVISIBLE);
							yzvideo_dialog_rl.setVisibility(View.INVISIBLE);
						}
					});
				}
				return null;
			}

			// Ends any running pull-to-refresh spinner once loading is done, whatever the outcome.
			protected void onPostExecute(Void result) {
				mPullRefreshGridView.onRefreshComplete();
			};
		}.execute((Void[]) null);
	}

	/**
	 * 取消加载动画
	 */
	private void dismissProgressDialog() {
		yzvideo_dialog_rl.setVisibility(View.INVISIBLE);
		// Only the first hide triggers freshUI; later CHANGE_DATA messages just hide the overlay.
		if (Loging) {
			freshUI();
			Loging = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens an exit confirmation and returns true so the activity is not closed
		// directly; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("  退出");
			isExit.setMessage("您确定要退出观影微电影吗？");
			isExit.setButton("确定", dialogClickListener);
			isExit.setButton2("取消", dialogClickListener);
			isExit.show();
			isExit.setCanceledOnTouchOutside(false);
			isExit.setCancelable(false);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 监听对话框里面的button点击事件
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				// Confirming exits through SysDataManager, then broadcasts FINISH_ACTIVITY to
				// every registered receiver, including this screen's.
				SysDataManager.getInstance().exit(YzMainActivity.this);
				Intent i = new Intent(BroadcastControl.FINISH_ACTIVITY);
				YzMainActivity.this.sendBroadcast(i);
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新UI更新数据
	 */
	private void freshUI() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				/* 先检测是否有网络 */
				if (!ConnectionDetector.getConnectionDetector(YzMainActivity.this).isConnectingToInternet()) {
					// Without a network only the toast is shown, and no data is requested.
					handler.sendEmptyMessage(NO_INTERNET);
				} else {
					try {
						// Asks ParseNetJson to fetch new data; the result is read from its isFresh
						// and YzMainAc flags below.
						ParseNetJson.getParseNetJson().freshView();
						// Reloads and redraws only when the fetch marked fresh data for this
						// screen; the flags are then cleared so onResume does not load the same
						// data again.
						if (ParseNetJson.getParseNetJson().isFresh && ParseNetJson.getParseNetJson().YzMainAc) {
							try {
								ParseNetJson.getParseNetJson().init(YzMainActivity.this);
								ArrayList<SortInfo> list = ParseNetJson.getParseNetJson().getSortInfos();
								if (list == null || list.size() == 0) {
									handler.sendEmptyMessage(NO_CONTENT);
								} else {
									handler.sendMessage(handler.obtainMessage(CHANGE_DATA, list));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							ParseNetJson.getParseNetJson().YzMainAc = false;
							ParseNetJson.getParseNetJson().isFresh = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			// Stops the pull-to-refresh spinner whether or not new data arrived.
			protected void onPostExecute(Void result) {
				mPullRefreshGridView.onRefreshComplete();
			};
		}.execute((Void[]) null);
	}
}
