/*
 * Plays a list of video URLs onto a SurfaceView and mirrors progress to a SeekBar and to the
 * hosting PlayerActivity. The surface lifecycle owns the MediaPlayer: surfaceCreated builds it and
 * starts the URL at nowIndex, and surfaceDestroyed stops, releases and nulls it. playUrl resets
 * the player, sets the source and runs the blocking prepare on a new thread. onPrepared then
 * starts a one-second Timer whose task posts progress messages to handleProgress, starts playback
 * when the video size is non-zero, and seeks to the saved position. onCompletion moves on to the
 * next URL until the list runs out, and most callbacks cast context to PlayerActivity, so the
 * context passed in must be one.
 */
package cn.com.lorvenix.android.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.datacontainer.DatabaseUtil;
import cn.com.lorvenix.javacore.v11.models.PlayRecordInfo;

import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
	public MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SeekBar skbProgress;
	/**
	 * Replaced on each prepare; the previous timer is cancelled first.
	 */
	public Timer mTimer;

	private String url;
	/**
	 * Played in order, starting at nowIndex; stays empty unless the five-argument constructor sets
	 * it.
	 */
	private String[] urls = new String[] {};
	private int nowIndex = 0;
	private Context context;
	/**
	 * Playback position in milliseconds; it serves as the start offset for the next prepare and is
	 * refreshed from the player on each progress tick.
	 */
	private int position;
	private int videoWidth;
	private int videoHeight;

	public Player(Context context, SurfaceView surfaceView,
			SeekBar skbProgress, String[] urls, int position) {
		this(surfaceView, skbProgress);
		this.urls = urls;
		this.context = context;
		this.position = position;
	}

	public Player(SurfaceView surfaceView, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Created on the thread that constructs this object, so its messages run on that thread's
	 * Looper; the timer task and the prepare thread post here to reach the activity.
	 */
	Handler handleProgress = new Handler() {

		public void handleMessage(Message msg) {
			if (mediaPlayer != null) {

				position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();

				// arg1 of 1 marks a progress tick from MyTimerTask. The bar is scaled to its max,
				// e.g. max 1000, position 30,000 ms and duration 120,000 ms gives 250. A duration
				// of 0 or less leaves the bar unchanged, but the time text is still updated.
				if (msg.arg1 == 1) {
					if (duration > 0) {
						if (skbProgress != null) {
							long pos = skbProgress.getMax() * position
									/ duration;
							skbProgress.setProgress((int) pos);
						}
					}
					((PlayerActivity) context).setTimeText(position, duration);
				}
			}
		}
	};

	public void playUrl(String videoUrl) {
		if (videoUrl != null) {
			try {
				// Only a zero start position looks up a stored play record for this URL and
				// resumes from its saved time; a non-zero position given to the constructor takes
				// priority over the record.
				if (position == 0) {
					PlayRecordInfo info = DatabaseUtil.getInstance()
							.getMovieRecord(videoUrl);
					if (info != null) {
						position = AndroidUtil.parseInt(info.getmCurrentTime());
					}
				}
				// reset returns the player to the idle state, so a new data source can be set,
				// also when moving to the next URL.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoUrl);
				// prepare blocks until the source is ready, so it runs on its own thread;
				// onPrepared follows when it completes.
				new Thread(new PrepareThread()).start();

			} catch (Exception e) {
				e.printStackTrace();
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	class PrepareThread implements Runnable {

		public void run() {
			try {
				mediaPlayer.prepare();
			} catch (Exception e) {
				FLog.e("parse error show other's ");
				// Posted, so the activity's error handling runs on the handler's thread rather
				// than on this worker thread.
				handleProgress.post(new Runnable() {
					public void run() {
						onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				});
			}
		}

	}

	public void play() {
		mediaPlayer.start();
		((PlayerActivity) context).setLoadingBarVisible(false);
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void pause() {
		mediaPlayer.pause();
		((PlayerActivity) context).setLoadingBarVisible(false);
	}

	public void stop() {
		// A second call finds mediaPlayer null and does nothing.
		if (mediaPlayer != null) {
			if (mTimer != null) {
				mTimer.cancel();
			}
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The loading bar is hidden while playback runs and the played share, scaled to the bar
		// max, is below the buffered percent; a zero duration makes the division throw, and the
		// catch absorbs it.
		try {
			skbProgress.setSecondaryProgress(percent);
			int currentProgress = skbProgress.getMax()
					* mediaPlayer.getCurrentPosition()
					/ mediaPlayer.getDuration();
			if ((currentProgress < percent) && mediaPlayer != null
					&& mediaPlayer.isPlaying()) {
				((PlayerActivity) context).setLoadingBarVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After the last URL the activity is told playback is complete; otherwise position is
		// reset to 0, so playUrl looks up a stored position for the new URL.
		int length = urls.length;
		if (nowIndex < length - 1) {
			nowIndex++;
			position = 0;
			url = urls[nowIndex];
			playUrl(url);
		} else
			((PlayerActivity) context).setCompletState();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		((PlayerActivity) context).onError(mp, what, extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Cancelling any earlier timer keeps a single timer ticking per prepared source.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new MyTimerTask(), 0, 1000);
		((PlayerActivity) context).setLoadingBarVisible(true);

		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		// A source reporting zero width or height is not started here, and the loading bar set
		// just above stays visible.
		if (videoHeight != 0 && videoWidth != 0) {
			mp.start();
			((PlayerActivity) context).setDisplaySize(videoWidth, videoHeight);
			((PlayerActivity) context).setDisplayCurrentView(0);
			((PlayerActivity) context).setLoadingBarVisible(false);
			((PlayerActivity) context).setPlayState();
		}
		// Seeking to the resume point happens only when the activity allows dragging; otherwise
		// playback starts from the beginning.
		if (position != 0 && ((PlayerActivity) context).canDrag()) {
			mediaPlayer.seekTo(position);
		}
		FLog.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		FLog.e("mediaPlayer", "surface changed");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Each new surface gets a new player, since surfaceDestroyed releases the previous
			// one.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			url = urls[nowIndex];
			playUrl(url);
			((PlayerActivity) context).setLoadingBarVisible(true);
		} catch (Exception e) {
			FLog.e("parse error", e);
		}
		FLog.e("mediaPlayer", "surface created");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("mediaPlayer", "surface destroyed");
		// Releases the player when the surface goes away; surfaceCreated makes a new one.
		stop();
	}

	class MyTimerTask extends TimerTask {
		Message msg;

		public void run() {
			try {
				// Ticks are skipped while the user presses the seek bar, so a drag is not
				// overwritten by the playback position.
				if (mediaPlayer != null && skbProgress != null
						&& mediaPlayer.isPlaying()
						&& !skbProgress.isPressed()) {
					msg = new Message();
					msg.arg1 = 1;
					handleProgress.sendMessage(msg);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
