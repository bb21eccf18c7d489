/*
 * A remote-control screen for a media player on another device, reached through PeerClientAdapter.
 * A background thread polls the adapter once a second. This activity is registered as its
 * IRemoteMediaNotice2, and status reports arrive in onInfoReceive as properties-format text. That
 * text is parsed into totalTime, progressTime and state, and message 1 is posted to mHandler. On
 * the UI thread, handleMessage then refreshes the time labels, the seek bar and the enabled state
 * of the controls. Button taps send play, pause, seek, rewind, forward and volume commands
 * straight to the adapter. Setting the isExit flag, from the back button or onDestroy, ends the
 * polling thread.
 */
package cn.com.lorvenix.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.player.R;

import com.solletia.nscreen.client.IRemoteMediaNotice2;
import com.solletia.nscreen.client.PeerClientAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

public class QvodPlayActivity extends Activity implements IRemoteMediaNotice2, Handler.Callback,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Obtained in onCreate; used by both the polling thread and the click handlers.
	 */
	private PeerClientAdapter adapter;

	private LinearLayout toolBar;

	private Thread thread;

	private ImageView mBack;
	private Button pauseKey;

	private Button rewindKey;

	private Button forwardKey;

	private LinearLayout info_frame;

	private SeekBar skbProgress;

	private TextView mParams;
	private TextView allTime;
	private TextView nowTime;
	private TextView power;

	/**
	 * The last state string reported by the remote; setState recognizes "playing", "paused",
	 * "preparing", "finished" and "exit". It is written in onInfoReceive and read on the UI thread
	 * in setState.
	 */
	private String state;

	private View toolBarLay;

	private boolean isRunning;

	/**
	 * Read by the polling loop and written from the UI thread; volatile makes that write visible
	 * so the loop can end.
	 */
	private volatile boolean isExit;
	private Handler mHandler;

	private Properties properties;
	/**
	 * Both times are in milliseconds, which is the unit getTime assumes.
	 */
	private int totalTime = 0;// 总时间
	private int progressTime;// 当前时间

	private boolean isSeekBar;// 是否是拖动播放器滚动条
	private boolean isGet;

	/**
	 * SCREEN_EXIT is the first argument passed to remoteExit when the user confirms exit.
	 */
	private static final int SCREEN_EXIT = 0;
	private static final int SCREEN = 1;
	private int mSeekBarState = SCREEN;

	private View voiceUp;
	private View voiceDown;
	private LinearLayout voiceLayout;

	private TextView video_name;
	private String videoStr;

	private TextView video_name_title;
	private View play_loading;
	/**
	 * Decides locally which command the pause button sends next; it starts true and is not updated
	 * from the remote's reported state.
	 */
	private boolean isPlaying = true;// 是否播放

	private void doFindView() {
		skbProgress = (SeekBar) findViewById(R.id.PlaybackProgressBar);
		voiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);
		power = (TextView) findViewById(R.id.power);
		pauseKey = (Button) findViewById(R.id.btn_play_pause);
		mParams = (TextView) findViewById(R.id.params);
		rewindKey = (Button) findViewById(R.id.btn_back);
		forwardKey = (Button) findViewById(R.id.btn_forward);
		toolBarLay = findViewById(R.id.tool_bar_lay);
		toolBarLay.setClickable(true);
		pauseKey.setOnClickListener(this);
		rewindKey.setOnClickListener(this);
		forwardKey.setOnClickListener(this);
		nowTime = (TextView) findViewById(R.id.current_time);
		allTime = (TextView) findViewById(R.id.total_time);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);

		video_name = (TextView) findViewById(R.id.video_name);
		video_name_title = (TextView) findViewById(R.id.video_name_title);
		toolBar = (LinearLayout) findViewById(R.id.play_button_layout);
		toolBar.setOnClickListener(this);

		videoStr = getIntent().getStringExtra("movieTitle");
		video_name.setText(videoStr);
		video_name_title.setText(videoStr);

		voiceUp = findViewById(R.id.voiceup);
		voiceDown = findViewById(R.id.voicedown);
		voiceUp.setOnClickListener(this);
		voiceDown.setOnClickListener(this);

		info_frame = (LinearLayout) findViewById(R.id.layout_voice);
		info_frame.setOnClickListener(this);

		skbProgress.setOnSeekBarChangeListener(this);

		play_loading = findViewById(R.id.play_loading);
		play_loading.setClickable(true);
		play_loading.setOnClickListener(this);
	}

	/**
	 * Turns milliseconds into h:m:s text, dropping leading zero parts, padding only zero parts
	 * that follow a non-zero one, and discarding leftover milliseconds. For example, 3,725,000
	 * gives hours 1, minutes 2, seconds 5, so "1:2:5". 60,000 gives "1:00", and 0 gives "".
	 */
	private String getTime(Integer value) {
		StringBuilder strBuilder = new StringBuilder();
		int hour = 1000 * 60 * 60;
		int minute = 1000 * 60;
		int second = 1000;

		int hours = value / hour;
		int min = value % hour;
		int minutes = min / minute;
		int mseconds = min % minute;
		int seconds = mseconds / second;

		if (hours > 0) {
			strBuilder.append(hours);
			strBuilder.append(":");
		}
		if (minutes > 0) {
			strBuilder.append(minutes);
			strBuilder.append(":");
		} else if (hours > 0) {
			strBuilder.append("00:");
		}
		if (seconds > 0) {
			strBuilder.append(seconds);
		} else if (hours > 0 || minutes > 0) {
			strBuilder.append("00");
		}

		return strBuilder.toString();
	}

	/**
	 * The pause key's current enabled state stands for all four controls, so they are only touched
	 * when it changes.
	 */
	private void setBtnEnable(boolean enabled) {
		if (enabled != pauseKey.isEnabled()) {
			pauseKey.setEnabled(enabled);
			forwardKey.setEnabled(enabled);
			rewindKey.setEnabled(enabled);
			skbProgress.setEnabled(enabled);
		}
	}

	/**
	 * Maps the state string to the loading overlay, the title text and the enabled controls. A
	 * null or unknown state matches no branch and leaves the UI unchanged.
	 */
	private void setState() {
		if ("playing".equals(state)) {
			play_loading.setVisibility(View.INVISIBLE);
			video_name.setVisibility(View.VISIBLE);
			video_name.setText("正在播放：" + videoStr);
			setBtnEnable(true);
		} else if ("paused".equals(state)) {
			play_loading.setVisibility(View.INVISIBLE);
			video_name.setVisibility(View.VISIBLE);
			video_name.setText("暂停播放：" + videoStr);
			setBtnEnable(true);
		} else if ("preparing".equals(state)) {
			play_loading.setVisibility(View.VISIBLE);
			video_name.setVisibility(View.INVISIBLE);
			setBtnEnable(false);
		} else if ("finished".equals(state) || "exit".equals(state)) {
			play_loading.setVisibility(View.INVISIBLE);
			video_name.setVisibility(View.VISIBLE);
			video_name.setText("播放完毕：" + videoStr);
			isRunning = false;
			setBtnEnable(false);
		}
	}

	/**
	 * "否" only closes this screen and sends nothing to the remote. "是" also sends remoteExit with
	 * SCREEN_EXIT and the player adapter identifier before finishing.
	 */
	private void showExitDialog() {
		final LorvenixDialog gyDlg = new LorvenixDialog(QvodPlayActivity.this);
		gyDlg.setButton2("否", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gyDlg.dismiss();
				finish();
			}
		});
		gyDlg.setButton1("是", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gyDlg.dismiss();

				adapter.remoteExit(SCREEN_EXIT, "com.solletia.nscreen.adapter.player");

				finish();
			}
		});

		gyDlg.setInfo("确定要退出快播大屏幕？");
		gyDlg.show();
	}

	/**
	 * Runs on the main thread, because the handler was created there in onCreate. The seek bar is
	 * scaled to 0–100: progressTime 30,000 of totalTime 120,000 gives 25. nowTime gets a trailing
	 * "/" so the two labels read "current/total".
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (totalTime > 0) {
				allTime.setText(getTime(totalTime));
				nowTime.setText(getTime(progressTime) + "/");
			} else {
				allTime.setText("");
				nowTime.setText("");
			}

			skbProgress.setMax(100);
			if (progressTime != 0) {
				skbProgress.setProgress((int) ((progressTime * 100.0) / totalTime));
			} else {
				skbProgress.setProgress(0);
			}
			setState();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		// The button icon is swapped by setCompletState or setPlayState after each command.
		if (view == pauseKey) {
			if (isPlaying) {
				adapter.remotePlayPause();
				setCompletState();
				isPlaying = false;
			} else {
				adapter.remotePlay();
				setPlayState();
				isPlaying = true;
			}
		} else if (view == rewindKey) {
			adapter.remoteRewind();
		} else if (view == forwardKey) {
			adapter.remoteForward();
		} else if (view == voiceUp) {
			adapter.remoteVolumeUp();
		} else if (view == voiceDown) {
			adapter.remoteVolumeDown();
		} else if (view == mBack) {
			// Polling stops as soon as the exit dialog opens, and both dialog buttons then finish
			// the activity.
			isExit = true;
			showExitDialog();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which here also precedes
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_qvod);
		super.onCreate(savedInstanceState);

		// Handler(this) on the main thread sends every message to handleMessage.
		mHandler = new Handler(this);

		adapter = PeerClientAdapter.getInstance(this);
		// Makes this activity the receiver of the remote media notices handled in onInfoReceive.
		adapter.setMediaNotice2(this);

		isExit = false;
		// The thread starts before doFindView. That works because views are only touched through
		// the handler, whose messages are not processed until onCreate returns.
		thread = new MyThread();
		this.thread.start();

		doFindView();
	}

	// Polls the remote player for its state once a second until the screen exits
	class MyThread extends Thread {

		@Override
		public void run() {
			// isExit is checked once a second; exceptions are swallowed so that one failed poll
			// does not end the loop.
			while (!isExit) {
				try {
					Thread.sleep(1000);
					if (adapter != null) {
						adapter.getRemoteMediaNotice2();
					}
				} catch (Exception e) {
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		// The polling thread sees this at its next loop check and may make one more adapter call
		// first.
		isExit = true;
		super.onDestroy();
	}

	/**
	 * Expects key=value lines such as "duration=120000", "position=30000" and "state=playing". A
	 * null report or "END;" means the remote session ended; state becomes "exit", so the UI shows
	 * the finished text and disables the controls.
	 */
	@Override
	public void onInfoReceive(int type, String info) {
		if (info == null || "END;".equals(info)) {
			isRunning = false;
			state = "exit";
			mHandler.sendEmptyMessage(1);
			return;
		}

		// One Properties object is reused across reports, and load only adds or overwrites keys,
		// so a key missing from a new report keeps its old value.
		if (properties == null) {
			properties = new Properties();
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(info.getBytes());
		try {
			properties.load(bais);
		} catch (IOException e) {
		}
		if (properties != null && properties.size() > 0) {
			totalTime = Integer.valueOf(properties.getProperty("duration"));
			progressTime = Integer.valueOf(properties.getProperty("position"));
			state = properties.getProperty("state");

			// Only the fields are updated here; the views are refreshed on the UI thread by
			// handleMessage.
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit dialog instead of finishing the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isGet = false;
	}

	/**
	 * Turns the 0–100 bar position back into milliseconds. For example, progress 25 with totalTime
	 * 120,000 sends remoteSeek(30,000).
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		int progTime = 0;
		if (progress == 0) {
			progTime = 0;
		} else {
			progTime = (int) ((progress / 100.0) * totalTime);
		}

		isGet = false;
		adapter.remoteSeek(progTime);
		isGet = true;
	}

	public void setCompletState() {
		pauseKey.setBackgroundResource(R.drawable.btn_pause);
		pauseKey.invalidate();
	}

	public void setPlayState() {
		pauseKey.setBackgroundResource(R.drawable.btn_play);
		pauseKey.invalidate();
	}

}
