/*
 * Serves as the "more" menu, whose rows open the about screen, the history, the welcome screen and
 * search, plus a version check. A tap on the version row disables it and shows a spinner.
 * getVersionID then turns the local versionName into two ints, and go() fetches UpdateInfo on a
 * background thread, compares the two, and posts a result code to mhandler. The handler re-enables
 * the row and either shows the update dialog or a toast. Confirming the update downloads the APK,
 * checks that its signer matches the installed app, deletes cached files, starts the package
 * installer and ends the process. The file at Constant.UPDATE_VERSION drives the "new version"
 * badge.
 */
package com.mitavex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.lorvenix.player.R;

import com.mitavex.backreceiver.YzIsBack;
import com.mitavex.constant.Constant;
import com.mitavex.entity.UpdateInfo;
import com.mitavex.error.BroadcastControl;
import com.mitavex.launch.WelCome;
import com.mitavex.manager.UpdateVersion;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class MoreAboutActivity extends Activity{
	
	private RelativeLayout more_about_activity_hou_rl;
	

	private RelativeLayout more_about_activity_history;
	
	private RelativeLayout  more_about_activity_version;

	private RelativeLayout  more_about_activity_welcome;

	private ImageView more_about_activity_appnew;
	private ProgressBar more_about_activity_versionProgB;
	

	/**
	 * go() sets this on a background thread, and showUpdataDialog reads it on the main thread
	 * after UPDATA_CLIENT.
	 */
	private UpdateInfo info = null;
	/**
	 * The two fields start at 0 and keep their values if versionName fails to parse.
	 */
	private int firstVersionID;
	private int lastVersionID;
	private Handler mhandler;
	private BroadcastControl receiver;

	/** 网络超时编码 */
	private static final int UPDATA_TIME_OUT = 2;
	/** 不需要更新编码 */
	private static final int NO_NEED_UPDATA = 3;
	/** 需要更新编码 */
	private static final int UPDATA_CLIENT = 4;
	/*** 下载失败编码 */
	private static final int DOWN_ERROR = 6;
	/**
	 * This is cleared in onStop so that a late check result does not pop up a dialog over another
	 * screen.
	 */
	private boolean isVisible =true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_activity);
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The click hid the badge, so on a timeout it is restored from whether the
				// UPDATE_VERSION file exists, and the row is enabled again.
				case UPDATA_TIME_OUT:
					File file = new File(Constant.UPDATE_VERSION);
					if (file.exists()) {
						// 有新版本
						more_about_activity_appnew.setVisibility(View.VISIBLE);
					} else {
						more_about_activity_appnew
								.setVisibility(View.INVISIBLE);
					}
					more_about_activity_versionProgB
							.setVisibility(View.INVISIBLE);
					more_about_activity_version.setEnabled(true);
					// A duration of 0 is Toast.LENGTH_SHORT, and the 1 used under DOWN_ERROR is
					// LENGTH_LONG.
					Toast.makeText(MoreAboutActivity.this, "更新版本超时请稍后再试", 0).show();
					break;
				case UPDATA_CLIENT:
					more_about_activity_versionProgB
							.setVisibility(View.INVISIBLE);
					more_about_activity_version.setEnabled(true);
					// When the screen is stopped the spinner still stops, but no dialog appears.
					if(isVisible){
					showUpdataDialog();
					}
					break;
				case NO_NEED_UPDATA:
					
					// The marker file is deleted so that onResume and later timeouts no longer
					// show the badge.
					File file4 = new File(Constant.UPDATE_VERSION);
					if (file4.exists()) {
						file4.delete();
					}
					
					more_about_activity_appnew.setVisibility(View.INVISIBLE);
					more_about_activity_versionProgB
							.setVisibility(View.INVISIBLE);
					more_about_activity_version.setEnabled(true);
					Toast.makeText(MoreAboutActivity.this, "已经是最新版本", 0).show();

					break;
				case DOWN_ERROR:

					Toast.makeText(getApplicationContext(), "下载新版本失败", 1).show();

					break;
				}
			}
		};
		
        // The same activity is passed as both arguments. Registration for FINISH_ACTIVITY is
        // undone in onDestroy.
        receiver =new BroadcastControl(this,this);
        receiver.registBroad(BroadcastControl.FINISH_ACTIVITY);

		
		more_about_activity_hou_rl = (RelativeLayout) findViewById(R.id.more_about_activity_rl);
		more_about_activity_history = (RelativeLayout) findViewById(R.id.more_about_activity_history);
		more_about_activity_version = (RelativeLayout) findViewById(R.id.more_about_activity_version);
		more_about_activity_welcome = (RelativeLayout) findViewById(R.id.more_about_activity_welcome);
		more_about_activity_appnew = (ImageView) findViewById(R.id.more_about_activity_appnew);
		more_about_activity_versionProgB = (ProgressBar) findViewById(R.id.more_about_activity_versionProgB);
		initListener();
	}
	
	/**
	 * The versionName is split on dots. For example, "1.2.3" gives firstVersionID = 12 and
	 * lastVersionID = 3, and "2.10.5" gives 210 and 5.
	 */
	public void getVersionID() {

		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			Log.v("UI", "本地版本名:" + packInfo.versionName);
			// 获得本地版本名的ID
			String[] arr = packInfo.versionName.split("\\.");

			// The first two parts are joined as strings, not added: "1" + "2" is "12".
			String versionID = arr[0] + arr[1];
			String versionID2 = arr[2];
			this.firstVersionID = Integer.parseInt(versionID);
			this.lastVersionID = Integer.parseInt(versionID2);
			Log.v("UI", "本地版本号ID1=" + firstVersionID + ",本地版本号ID2="
					+ lastVersionID);
		} catch (java.lang.NumberFormatException e1) {
			e1.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * If the server's first id is higher, a forced update is flagged. If the first ids are equal
	 * and the server's last id is higher, an optional update is flagged. Otherwise the result is
	 * no update. For example, local 12/3 against server 12/4 is optional, and against 13/0 it is
	 * forced.
	 */
	public void go() {
		new Thread() {
			public void run() {
				// 查看版本跟新
				try {
					info = UpdateVersion.getUpdateVersion().getUpdataInfo(MoreAboutActivity.this);
				
					if (info != null) {
						if (info.getFirstVsId() > firstVersionID) {
							// The force flag is only ever set to 1 here. In the equal-first case
							// it stays as getUpdataInfo returned it.
							info.setForceFlag(1);
							Message msg = new Message();
							msg.what = UPDATA_CLIENT;
							mhandler.sendMessage(msg);
						} else {
							if (info.getFirstVsId() == firstVersionID) {
								if (info.getLastVsId() > lastVersionID) {
									Message msg = new Message();
									msg.what = UPDATA_CLIENT;
									mhandler.sendMessage(msg);
								} else {
									mhandler.sendEmptyMessage(NO_NEED_UPDATA);
								}
							} else {
								mhandler.sendEmptyMessage(NO_NEED_UPDATA);
							}
						}
					} else {
						// A null info and any thrown exception are both reported as a timeout.
						mhandler.sendEmptyMessage(UPDATA_TIME_OUT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(UPDATA_TIME_OUT);

				}
			}
		}.start();
	}
	
	protected void showUpdataDialog() {
		// A forced update has only a confirm button and cannot be cancelled or dismissed by
		// touching outside.
		if (info.getForceFlag() == 1) {
			AlertDialog.Builder builer = new AlertDialog.Builder(this);
			builer.setTitle("  版本升级");
			builer.setMessage(info.getDescription());
			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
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
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i("UI", "下载apk,更新");
					downLoadApk();
				}
			});
			builer.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ignoring the update shows the badge and stores isupdate=false with the
					// upgrade URL and description in the "updateVersion" preferences.
					more_about_activity_appnew.setVisibility(View.VISIBLE);
					SharedPreferences sharedPreferences = getSharedPreferences("updateVersion",
							Context.MODE_WORLD_READABLE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isupdate", false);
					editor.putString("upgradeurl", info.getUpgradeurl());
					editor.putString("description", info.getDescription());
					// commit() writes synchronously on the main thread.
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
	 * The progress dialog is handed to getFileFromServer and stays up, non-cancelable, until the
	 * download thread ends.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;
		// 创建ProgressDialog对象
		pd = new ProgressDialog(this);
		// 设置进度条风格，风格为长形
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 提示信息
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		// 显示对话框
		pd.show();

		new Thread() {
			@Override
			public void run() {
			
				try {
					File file = UpdateVersion.getUpdateVersion().getFileFromServer(info.getUpgradeurl(), pd);
					// A signer mismatch is thrown as an IOException, so it takes the same path as
					// any download failure: the dialog is dismissed and DOWN_ERROR is posted.
					if (!matchesInstalledSigner(file)) {
						throw new IOException("更新包与当前应用签名不一致");
					}
					// The thread waits three seconds with the dialog still showing before starting
					// the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					// 显示下载新版本失败
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					mhandler.sendMessage(msg);

					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * This returns true only when the archive parses, has signatures, has this app's package name,
	 * and has a signature array equal to the installed one by Arrays.equals, which needs the same
	 * count and order. A null file or any lookup failure returns false.
	 */
	private boolean matchesInstalledSigner(File file) {
		if (file == null) {
			return false;
		}
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installApk(File file) {
		// The cached paths are deleted first. File.delete returns false for a missing path or a
		// non-empty directory, and that result is ignored.
		new File(Constant.SAVE_VIDEO_PATH).delete();
		new File(Constant.SAVE_TEMP_PATH).delete();
		new File(Constant.UPDATE_TIME).delete();
		new File(Constant.UPDATE_VERSION).delete();
		new File(Constant.APP_TAG).delete();
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		// The process is killed right after the installer activity is started.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	private void initListener() {
		more_about_activity_version
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					
					// The row stays disabled until mhandler handles a timeout, update or no-update
					// result, each of which re-enables it, so repeated taps cannot start a second
					// check.
					more_about_activity_appnew.setVisibility(View.INVISIBLE);
					more_about_activity_versionProgB.setVisibility(View.VISIBLE);
					more_about_activity_version.setEnabled(false);
					
					try{
						getVersionID();
						go();
					}catch(Exception e){
						e.printStackTrace();
					}

				
		} catch (Exception e) {
			e.printStackTrace();
		}
				
				
			}
		});
		
		findViewById(R.id.more_about_activity_include_head)
		.findViewById(R.id.yzvideo_extra_head_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		// The header's search button stays visible here and opens SearcherActivity with the
		// slide-left transition.
		findViewById(R.id.more_about_activity_include_head)
		.findViewById(R.id.yzvideo_extra_head_search)
		.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(MoreAboutActivity.this,
								SearcherActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
		
		
		
		more_about_activity_hou_rl
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MoreAboutActivity.this,
						AboutYZActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
		
		
		more_about_activity_history
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		
				Intent intent = new Intent(MoreAboutActivity.this,
						HistoryActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
		}
			
		
		});
	
		more_about_activity_welcome
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				Intent intent = new Intent(MoreAboutActivity.this,
						WelCome.class);
				startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
		
		
		
		
		
    }
	
	
	@Override
	protected void onResume() {
		// Each resume sets YzIsBack's current show to DEFAULT_SHOW, allows dialogs again, and
		// redraws the badge from the marker file.
		YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.DEFAULT_SHOW);
		isVisible =true;
	// The spinner is hidden even if a check is still running. The row stays disabled until that
	// check posts its result.
	more_about_activity_versionProgB.setVisibility(View.INVISIBLE);
		File file = new File(Constant.UPDATE_VERSION);
		if (file.exists()) {
			// 有新版本
			more_about_activity_appnew.setVisibility(View.VISIBLE);
		} else {
			more_about_activity_appnew.setVisibility(View.INVISIBLE);
		}
		
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		isVisible =false;
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// This is paired with registBroad in onCreate.
		receiver.unregistBroad();
		super.onDestroy();
	}
}
