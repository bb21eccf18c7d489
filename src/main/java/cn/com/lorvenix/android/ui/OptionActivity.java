/*
 * Settings screen: doFindView binds the rows and controls, doInit fills them from stored state,
 * and user actions write changes back. Check boxes store the mobile-network and push flags through
 * the offline logic, and two booleans through LocalConfig. The add and remove buttons keep the
 * concurrent download count between 1 and 5, with their enabled look following the number in
 * loadNum. Cache size is measured on a worker thread and posted to the main looper, both on open
 * and after clearing. The activity listens for DownLoadLogic's directory-change event so the path
 * text refreshes, and most actions record a TraceLog entry.
 */
package cn.com.lorvenix.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.player.R;

public class OptionActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView textUrl;
	private TextView loadNum;

	private Button addBtn;
	private Button reduceBtn;

	private CheckBox netCB;
	private CheckBox bgLoadCB;
	private CheckBox loadDialogCB;
	private CheckBox pushCB;
	private TextView catchSize;

	private TextView version;

	private String versionText;

	private int maxLoadNum;

	/**
	 * setClickable alone would give no visual cue, so the drawable is swapped as well to show the
	 * disabled state.
	 */
	private void setAddBtn(boolean b) {
		addBtn.setClickable(b);
		if (b) {
			addBtn.setBackgroundResource(R.drawable.add);
		} else {
			addBtn.setBackgroundResource(R.drawable.add_1);
		}
	}

	private void setReduceBtn(boolean b) {
		reduceBtn.setClickable(b);
		if (b) {
			reduceBtn.setBackgroundResource(R.drawable.del);
		} else {
			reduceBtn.setBackgroundResource(R.drawable.del_1);
		}

	}

	/**
	 * Only the download-directory change event is handled; a null directory is shown as empty
	 * text.
	 */
	@Override
	protected void onLogicEventUI(Object caller, int eventId, Object[] param) {
		if (eventId == DownLoadLogic.EVENT_CHANGE_DOWN_LOAD_URL_SUCCESS) {
			String str = DownLoadLogic.getDownDir();
			textUrl.setText((str == null) ? "" : str);
		}
	}

	@Override
	protected void addInterestedThing() {
		DownLoadLogic.getInstence().addListener(this, DownLoadLogic.EVENT_CHANGE_DOWN_LOAD_URL_SUCCESS);
	}

	@Override
	protected void deleteInterestedThing() {
		DownLoadLogic.getInstence().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) (findViewById(R.id.title_content));
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		findViewById(R.id.linear_url).setOnClickListener(this);
		findViewById(R.id.linear_clear_catch).setOnClickListener(this);
		// For this OEM tag the version row is hidden, but its click listener below is still
		// attached.
		if ("01.049.49".equals(AndroidUtil.getOemTag())) {
			findViewById(R.id.linear_version).setVisibility(View.GONE);
		}else {
			findViewById(R.id.linear_version).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.linear_version).setOnClickListener(this);
		findViewById(R.id.linear_disclaimer).setOnClickListener(this);
		findViewById(R.id.linear_about).setOnClickListener(this);

		textUrl = (TextView) findViewById(R.id.load_url);
		loadNum = (TextView) findViewById(R.id.num);
		addBtn = (Button) findViewById(R.id.add);
		reduceBtn = (Button) findViewById(R.id.remove);
		netCB = (CheckBox) findViewById(R.id.net_img);
		bgLoadCB = (CheckBox) findViewById(R.id.bg_load);
		loadDialogCB = (CheckBox) findViewById(R.id.load_dialog);
		pushCB = (CheckBox) findViewById(R.id.push);
		addBtn.setOnClickListener(this);
		reduceBtn.setOnClickListener(this);
		netCB.setOnCheckedChangeListener(this);
		bgLoadCB.setOnCheckedChangeListener(this);
		loadDialogCB.setOnCheckedChangeListener(this);
		pushCB.setOnCheckedChangeListener(this);

		catchSize = (TextView) findViewById(R.id.clear_catch);

		version = (TextView) findViewById(R.id.version_num);
	}

	@Override
	public void doInit() {
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("设置中心");

		// The latest version string comes from the application value dp_latestversion and is shown
		// with a V prefix.
		versionText = LorveNixApplication.getApplictionContext().getValue(
				"dp_latestversion");
		version.setText("V" + versionText);
		// Measuring the folders runs off the main thread. The result is posted through a
		// main-looper Handler because views may only be touched on that thread.
		new Thread() {
			public void run() {
				final String size = AndroidFileUtils
						.FormetFileSize(getPath());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						catchSize.setText(size);
					}
				});
			}
		}.start();

		String downDir = DownLoadLogic.getDownDir();
		textUrl.setText((downDir == null) ? "" : downDir);
		if (LogicMgr.getOffLineLogic().getPush()) {
			pushCB.setChecked(true);
		} else {
			pushCB.setChecked(false);
		}

		// Sets the starting button states from the stored count. For example, 1 disables reduce, 5
		// or more disables add, and 2 to 4 enables both. A count of 0 or below matches no branch,
		// so the buttons keep their layout defaults.
		maxLoadNum = DownLoadLogic.getInstence().getMaxThred();
		if (maxLoadNum == 1) {
			setReduceBtn(false);

		} else if (maxLoadNum >= 5) {
			setAddBtn(false);

		}
		if (maxLoadNum > 1 && maxLoadNum < 5) {
			setReduceBtn(true);
			setAddBtn(true);
		}
		loadNum.setText(maxLoadNum + "");

		if (LogicMgr.getOffLineLogic().getMobileNet()) {
			netCB.setChecked(true);
		} else {
			netCB.setChecked(false);
		}
		// Both LocalConfig keys default to true when nothing is stored yet.
		boolean isBg = LocalConfig.getBool("exit_check", true);
		bgLoadCB.setChecked(isBg);

		boolean load = LocalConfig.getBool("showLoadDialog", true);
		loadDialogCB.setChecked(load);
		// With the floating download box switched off, any shown FloatView is dismissed right
		// away.
		if (!load) {
			FloatView.getInstance().dismiss();
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_option;
	}

	/**
	 * Listeners are attached in doFindView before doInit calls setChecked. Restoring a state that
	 * differs from the check box's current one therefore also runs this method and writes the same
	 * value back.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (arg0.getId() == R.id.net_img) {
			if (arg1) {
				LogicMgr.getOffLineLogic().setMobileNet(true);
			} else {
				// Trace entries for the network, background-load and push boxes are written only
				// when they are turned off; the load_dialog box logs in both directions.
				TraceLog.saveTraceLog("113,113003,是否允许使用2G/3G");
				LogicMgr.getOffLineLogic().setMobileNet(false);
			}
		} else if (arg0.getId() == R.id.bg_load) {
			LocalConfig.putBool("exit_check", arg1);
			if (!arg1) {
				TraceLog.saveTraceLog("113,113004,是否允许后台下载");
			}
		} else if (arg0.getId() == R.id.load_dialog) {
			LocalConfig.putBool("showLoadDialog", arg1);
			TraceLog.saveTraceLog("113,113005,悬浮显示下载框");
			if (!arg1) {
				FloatView.getInstance().dismiss();
			}
		} else if (arg0.getId() == R.id.push) {
			if (arg1) {
				LogicMgr.getOffLineLogic().setPush(true);
			} else {
				TraceLog.saveTraceLog("113,113006,接收推送消息");
				LogicMgr.getOffLineLogic().setPush(false);
			}

		}
	}

	@Override
	public void onClick(View v) {

		if (v == mTitleLeftButton) {
			finish();
		} else if (v.getId() == R.id.linear_url) {
			TraceLog.saveTraceLog("113,113001,选择下载路径");
			Intent intent = new Intent(this, DirectoryViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			this.startActivity(intent);
		} else if (v.getId() == R.id.linear_clear_catch) {
			TraceLog.saveTraceLog("113,113007,清除缓存");
			showClearCatchDialog();
		} else if (v.getId() == R.id.linear_version) {
			TraceLog.saveTraceLog("113,113008,版本更新");
			// Compares the server's dp_versioncode with the installed version code. An equal or
			// lower server value only shows a toast, and a higher one opens UpdateActivity with
			// that code.
			int newInt = AndroidUtil
					.parseInt(LorveNixApplication.getApplictionContext()
							.getValue("dp_versioncode"));
			int nowInt = AndroidUtil.getVersionCode();
			FLog.e(newInt + ":" + nowInt);
			if (newInt <= nowInt) {
				toast("当前已是最新版本无需更新。");
			} else {
				Intent update = new Intent(getBaseContext(),
						UpdateActivity.class);
				update.putExtra("version", newInt);
				update.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(update);
			}
		} else if (v.getId() == R.id.linear_disclaimer) {
			TraceLog.saveTraceLog("113,113009,免责声明");
			Intent userTreaty = new Intent(getBaseContext(),
					UserTreatyActivity.class);
			userTreaty.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(userTreaty);
		} else if (v.getId() == R.id.linear_about) {
			TraceLog.saveTraceLog("113,113010,关于我们");
			Intent update = new Intent(getBaseContext(), AboutActivity.class);
			update.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(update);
		} else if (v.getId() == R.id.add) {
			TraceLog.saveTraceLog("113,113002,选择同时下载数");
			// The displayed text is the source of the current count. For example, "4" becomes 5,
			// which disables add, and "5" stays clamped at 5. The new value is then pushed to
			// DownLoadLogic.
			int num = AndroidUtil.parseInt(loadNum.getText().toString());
			setReduceBtn(true);
			num++;
			if (num >= 5) {
				num = 5;
				setAddBtn(false);
			} else {
				setAddBtn(true);
			}
			loadNum.setText(num + "");
			DownLoadLogic.getInstence().setMaxThread(num);
		} else if (v.getId() == R.id.remove) {
			TraceLog.saveTraceLog("113,113002,选择同时下载数");
			// Mirror of add: "2" becomes 1 and disables reduce; anything at or below 1 is clamped
			// to 1.
			int num = AndroidUtil.parseInt(loadNum.getText().toString());
			setAddBtn(true);
			num--;
			if (num <= 1) {
				num = 1;
				setReduceBtn(false);
			} else {
				setReduceBtn(true);
			}
			loadNum.setText(num + "");
			DownLoadLogic.getInstence().setMaxThread(num);
		}
	}

	/**
	 * The two cache folders are the image folder under the temp path and movielist under the app
	 * data dir. Both size measurement and deletion use this same pair.
	 */
	public String[] getPath() {
		return new String[] {
				AndroidFileUtils.getTempFilePath(LorveNixApplication
						.getApplictionContext()) + "/image/",
				AndroidFileUtils.getAppDataDir() + "/movielist" };
	}

	/**
	 * Builds a confirm dialog. On confirm it shows a progress dialog, then deletes the caches and
	 * re-measures them on a worker thread. The size label, a toast and dismissal of the progress
	 * dialog are posted back to the main thread.
	 */
	public void showClearCatchDialog() {
		final LorvenixDialog gyDlg = new LorvenixDialog(this);
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1(R.string.queding, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final ProgressDialog dialog = new ProgressDialog(
						OptionActivity.this);
				dialog.setMessage("正在清除缓存请稍候...");
				dialog.show();
				new Thread() {
					public void run() {
						LogicMgr.getMovieListLogic().delCache(getPath());
						final String size = AndroidFileUtils
								.FormetFileSize(getPath());
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								catchSize.setText(size);
								toast("缓存清理成功！");
								dialog.dismiss();
							}
						});
					}
				}.start();
				// The confirm dialog closes at once, while the progress dialog stays up until the
				// worker's posted runnable dismisses it.
				gyDlg.dismiss();
			}
		});
		View body = LayoutInflater.from(this).inflate(
				R.layout.item_dialog_body, null);
		((TextView) body.findViewById(R.id.big_text))
				.setText(R.string.clear_catch);
		((TextView) body.findViewById(R.id.small_text))
				.setText(R.string.clear_catch_info);
		gyDlg.setInfo(body);
		gyDlg.show();
	}

}
