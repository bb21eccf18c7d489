/*
 * Inflates a control bar into the activity's yz_playview_controler container and wires it to a
 * MediaPlayerControl: play/pause, a seekable 0–1000 progress bar, a music-stream volume bar synced
 * by system broadcasts, and one button per quality. A Handler refreshes progress each second while
 * a player is set, and hides the bar 3 seconds after show. setProgress and hide call both
 * listeners, so set them before playback or touches; unregister drops the volume receiver.
 */
package com.mitavex.viewplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

import com.mitavex.util.StringUtils;
import com.mitavex.vinterface.ControllerPlayListener;

/**
 * 播放控制器：播放/暂停、进度、音量、清晰度按钮
 */
public class MediaController {
	public interface PressBtnListener {
		void changerChannel(String which);

		void canclePlayView();

		void showHideAboutYzDialog(boolean isShow);
	}

	/**
	 * Handler message codes: FADE_OUT hides the bar, and SHOW_PROGRESS refreshes progress and
	 * schedules itself again.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private Activity activity;
	private View mRoot;
	private Button mPause;
	private SeekBar mVolumeSeek;
	private LinearLayout mBtnLayout;
	private AudioManager mAudioManager;
	private MediaPlayerControl mPlayer;
	private PressBtnListener pressBtnListener;
	private ControllerPlayListener controllerPlayListener;
	private String[] btn_arr;
	private String[] playAddress_arr;
	private boolean mShowing;
	/**
	 * True while the user drags the progress bar; setProgress skips its updates meanwhile, so the
	 * thumb is not pulled back under the finger.
	 */
	private boolean mDragging;
	public String currentPath;
	public boolean current_video;
	public boolean is_complete;
	public boolean isRegister;
	public SeekBar mProgress;
	public TextView mEndTime;
	public TextView mCurrentTime;
	/**
	 * The last position and duration in ms seen by setProgress; mDuration turns the 0–1000 bar
	 * value back into ms when seeking.
	 */
	public long mCurrent;
	public long mDuration;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				setProgress();
				if (mPlayer != null) {
					// Repeats every second while a player is set, so progress keeps ticking
					// without show being called.
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				}
				break;
			}
		}
	};

	/**
	 * Updates the volume bar when the system reports a volume change, so changes made with the
	 * hardware keys show on the bar.
	 */
	private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			changeVolumeSeek();
		}
	};

	public MediaController(Context context) {
		activity = (Activity) context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.yz_playview_controler);
		mRoot = activity.getLayoutInflater().inflate(R.layout.controller_layout, parent, false);
		parent.addView(mRoot);
		mRoot.setVisibility(View.GONE);
		mPause = (Button) mRoot.findViewById(R.id.controller_layout_mediacontroller_pause);
		mProgress = (SeekBar) mRoot.findViewById(R.id.controller_layout_mediacontroller_progress);
		mCurrentTime = (TextView) mRoot.findViewById(R.id.controller_layout_mediacontroller_time_current);
		mEndTime = (TextView) mRoot.findViewById(R.id.controller_layout_mediacontroller_time_total);
		mVolumeSeek = (SeekBar) mRoot.findViewById(R.id.controller_layout_mediacontroller_volume_seekbar);
		mBtnLayout = (LinearLayout) mRoot.findViewById(R.id.controller_layout_ll);
		// Progress is kept in thousandths of the duration; for example, 30 s into a 120 s video
		// puts the bar at 250.
		mProgress.setMax(1000);
		mVolumeSeek.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		changeVolumeSeek();
		mPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing without a player, or when the listener refuses control of playback.
				if (mPlayer == null || controllerPlayListener.notControllPlay()) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				updatePause();
				show();
			}
		});
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				mHandler.removeMessages(FADE_OUT);
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				if (fromuser) {
					// Shows the target time while dragging; for example, progress 500 on a 600000
					// ms video shows 00:05:00.
					mCurrentTime.setText(StringUtils.generateTime(mDuration * progress / 1000));
				}
			}

			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				if (mPlayer != null) {
					// Seeks only when the finger lifts; mDuration is a long, so the product cannot
					// overflow int.
					mPlayer.seekTo((int) (mDuration * bar.getProgress() / 1000));
				}
				show();
			}
		});
		mVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				if (fromuser) {
					// Only user changes set the system volume; updates from changeVolumeSeek
					// arrive with fromuser false and so set nothing.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
		activity.registerReceiver(volumeReceiver, filter);
		isRegister = true;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		// Removing any pending SHOW_PROGRESS first keeps one refresh loop running instead of
		// adding another loop on each call.
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	private void setProgress() {
		if (mPlayer == null || mDragging) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// A duration of 0 or less is skipped, which also avoids dividing by zero below.
		if (duration > 0) {
			mCurrent = position;
			mDuration = duration;
			// 1000L forces long arithmetic, so position times 1000 cannot overflow int on long
			// videos.
			mProgress.setProgress((int) (1000L * position / duration));
			mEndTime.setText(StringUtils.generateTime(duration));
			mCurrentTime.setText(StringUtils.generateTime(position));
			controllerPlayListener.setTotalTime(duration);
			controllerPlayListener.setCurrentTime(position);
		}
		updatePause();
	}

	private void updatePause() {
		mPause.setText(mPlayer != null && mPlayer.isPlaying() ? "暂停" : "播放");
	}

	public void setPlayName(String name) {
		((TextView) mRoot.findViewById(R.id.head_extral_tvshow)).setText(name);
	}

	/**
	 * 直播不能拖动进度
	 */
	public void setLive(boolean live) {
		mProgress.setEnabled(!live);
	}

	public void setPressBtnListener(PressBtnListener listener) {
		pressBtnListener = listener;
	}

	public void setControllerPlayListener(ControllerPlayListener listener) {
		controllerPlayListener = listener;
	}

	/**
	 * 保存播放记录后关闭播放界面
	 */
	public void closePlay() {
		// Stops the refresh loop before the activity finishes, so the loop no longer reads the
		// player.
		mHandler.removeMessages(SHOW_PROGRESS);
		pressBtnListener.canclePlayView();
		activity.finish();
	}

	public void setBtn_arr(String[] btn_arr) {
		this.btn_arr = btn_arr;
	}

	public void setPlayAddress_arr(String[] playAddress_arr) {
		this.playAddress_arr = playAddress_arr;
	}

	/**
	 * 按清晰度生成切换按钮
	 */
	public void initBtn() {
		mBtnLayout.removeAllViews();
		// btn_arr and playAddress_arr are parallel arrays that must be set beforehand;
		// playAddress_arr needs at least as many entries as btn_arr.
		for (int i = 0; i < btn_arr.length; i++) {
			final String path = playAddress_arr[i];
			Button btn = new Button(activity);
			btn.setText(btn_arr[i]);
			btn.setSelected(path.equals(currentPath));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the quality already playing does nothing; otherwise the listener
					// switches to path and only the clicked button stays selected.
					if (!path.equals(currentPath)) {
						currentPath = path;
						pressBtnListener.changerChannel(path);
						for (int j = 0; j < mBtnLayout.getChildCount(); j++) {
							mBtnLayout.getChildAt(j).setSelected(mBtnLayout.getChildAt(j) == v);
						}
					}
				}
			});
			mBtnLayout.addView(btn);
		}
	}

	public void changeVolumeSeek() {
		mVolumeSeek.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	public void show() {
		mShowing = true;
		mRoot.setVisibility(View.VISIBLE);
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		// Each show restarts the 3-second countdown, so repeated touches keep the bar visible.
		mHandler.sendEmptyMessageDelayed(FADE_OUT, 3000);
	}

	public void hide() {
		mShowing = false;
		mRoot.setVisibility(View.GONE);
		// Hiding the bar also tells the listener to hide its about dialog.
		pressBtnListener.showHideAboutYzDialog(false);
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void unregister() {
		// Call this once per constructed controller; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is no longer registered.
		activity.unregisterReceiver(volumeReceiver);
		isRegister = false;
	}
}
