/*
 * Update prompt that shows version notes, offers download and install of a new APK, and can force
 * the update. It registers with UpdateLogic for download events, and onLogicEventUI turns
 * progress, completion and error events into button text, an install intent or a toast. The
 * mustUpdate flag, set in doInit from an application value, changes the cancel button to exit the
 * app, hides the ignore checkbox and blocks the back key. The checkbox state is persisted as the
 * user toggles it.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.UpdateLogic;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.player.R;

import java.io.File;

public class UpdateActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Button updateOkBtn, updateCancelBtn;

	private CheckBox checkBox;

	/**
	 * Preference keys written here; other code may read them to decide whether to prompt again.
	 */
	public static final String IGNORE_KEY = "check_update";

	public static final String IGNORE_VERSION = "version";

	private TextView updateValue;

	// 是否强制更新
	private boolean mustUpdate = false;

	@Override
	protected void addInterestedThing() {
		LogicMgr.getUpdateLogic().addListener(this, UpdateLogic.EVENT_CAN_UPDATE, UpdateLogic.EVENT_DOWNLOAD_PROGRESS, UpdateLogic.EVENT_DOWNLOAD_OVER, UpdateLogic.EVENT_DOWNLOAD_ERROR, UpdateLogic.EVENT_NO_UPDATE);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getUpdateLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		this.updateOkBtn = (Button) this.findViewById(R.id.updateload_ok);
		this.updateCancelBtn = (Button) this
				.findViewById(R.id.updateload_cancel);
		this.updateValue = (TextView) this.findViewById(R.id.updateValue);
		this.checkBox = (CheckBox) this.findViewById(R.id.updateload_check);
		this.checkBox.setOnCheckedChangeListener(this);
		boolean isCheck = LocalConfig.getBool(IGNORE_KEY, false);
		this.checkBox.setChecked(isCheck);
		// Records the intent's "version" int, defaulting to 0, under the same key each time this
		// screen opens, replacing any earlier value.
		LocalConfig.putInt(IGNORE_VERSION, getIntent().getIntExtra(
				IGNORE_VERSION, 0));
	}

	@Override
	public void doInit() {
		updateOkBtn.setOnClickListener(this);
		updateCancelBtn.setOnClickListener(this);
		LorveNixApplication lorvenixApplication = (LorveNixApplication) getApplication();
		// The Java literal "\\r\\n" is the four-character text backslash-r-backslash-n, not a real
		// line break, so those escaped markers in the stored text become blank lines.
		String value = lorvenixApplication.getValue("versioninfo").replace(
				"\\r\\n", "\n\n");
		updateValue.setText(value);
		String dp_updateornot = AndroidUtil.null2zero(
				lorvenixApplication.getValue("dp_updateornot")).trim();
		// Only the exact text "1" after trimming turns on forced update.
		if ("1".equals(dp_updateornot)) {
			mustUpdate = true;
			updateCancelBtn.setText("退出");
			checkBox.setVisibility(View.GONE);
		} else {
			mustUpdate = false;
			updateCancelBtn.setText(R.string.quxiao);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.dialog_download_update;
	}

	public void installApk(String path) {
		File f = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f),
				"application/vnd.android.package-archive");
		FLog.e(Uri.fromFile(f) + "");
		startActivity(intent);
		finish();
		// In forced mode, the whole app is exited after the installer is launched.
		if (mustUpdate) {
			AndroidUtil.exit();
		}
	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			LocalConfig.putBool(IGNORE_KEY, true);
		} else {
			LocalConfig.putBool(IGNORE_KEY, false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == updateOkBtn) {
			// The button stays disabled and the cancel button hidden until an error event restores
			// them.
			LogicMgr.getUpdateLogic().downLoadApk();
			updateOkBtn.setText("正在下载安装包0%");
			updateOkBtn.setEnabled(false);
			updateCancelBtn.setVisibility(View.GONE);
		} else if (v == updateCancelBtn) {
			finish();
			// Cancel in forced mode exits the app; the download connection is closed in both
			// modes.
			if (mustUpdate) {
				AndroidUtil.exit();
			}
			LogicMgr.getUpdateLogic().closeConnect();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the connection in both modes; in forced mode the key is consumed, so the
			// screen stays.
			LogicMgr.getUpdateLogic().closeConnect();
			if (mustUpdate) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLogicEventUI(Object logic, int event, Object[] params) {
		if (event == UpdateLogic.EVENT_DOWNLOAD_PROGRESS) {// 下载安装包进度
			// The event must carry Long values, total at index 0 and bytes done at index 1.
			updateProgress((Long) params[0], (Long) params[1]);
		} else if (event == UpdateLogic.EVENT_DOWNLOAD_OVER) {
			// The path of the downloaded file arrives at index 2 of the event parameters.
			installApk((String) params[2]);
		} else if (event == UpdateLogic.EVENT_DOWNLOAD_ERROR) {
			updateOkBtn.setText("重新下载");
			updateOkBtn.setEnabled(true);
			updateCancelBtn.setVisibility(View.VISIBLE);
			toast("下载失败");
		} else if (event == UpdateLogic.EVENT_NO_UPDATE) {
			toast("当前已是最新版本无需更新。");
		}
	}

	public void updateProgress(long total, long progress) {
		// Multiplying before dividing keeps precision: 2,500,000 of 10,000,000 gives 250,000,000 /
		// 10,000,000 = 25. Dividing first would give 0. A total of 0 throws ArithmeticException.
		long ptotals = progress * 100 / total;
		updateOkBtn.setText("正在下载安装包" + ptotals + "%");
	}
}
