/*
 * Wraps Android's VideoView for the app's player screens. start(path, posMs, bufferMs) sets the
 * path, seeks, starts playback and then asks the message listener for its play-timeout message.
 * setQuality first tells that listener a quality change is showing, and seekTo has it show its
 * buffering text before seeking. The info, error, completion and message listeners must all be set
 * before playback begins.
 */
package com.tt.yzvideo.yzvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.mitavex.viewplay.MediaController;
import com.mitavex.vinterface.OpenSendMsgListener;

/**
 * Stand-in for the native TMPC player view: plays through Android's MediaPlayer (VideoView) and
 * reports the TMPC info codes 51 (media info), 52 (buffering) and 54 (playing).
 */
public class YzVideoView extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
	public interface YzOnCompletionListener {
		void onCompletion(YzVideoView vd);
	}

	public interface YzOnErrorListener {
		boolean onError(YzVideoView vd);
	}

	public interface YzOnInfoListener {
		boolean onInfo(YzVideoView vd, int what);
	}

	public boolean sfDestroy;
	private YzOnCompletionListener mCompletion;
	private YzOnErrorListener mError;
	private YzOnInfoListener mInfo;
	private OpenSendMsgListener mSendMsg;
	private int mScale;
	private int mVideoWidth;
	private int mVideoHeight;

	public YzVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(this);
		setOnInfoListener(this);
		setOnErrorListener(this);
		setOnCompletionListener(this);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				sfDestroy = true;
			}
		});
	}

	public void setmYzOnCompletionListener(YzOnCompletionListener l) {
		mCompletion = l;
	}

	public void setmYzOnErrorListener(YzOnErrorListener l) {
		mError = l;
	}

	public void setmYzOnInfoListener(YzOnInfoListener l) {
		mInfo = l;
	}

	public void setOpenSendMsgListener(OpenSendMsgListener l) {
		mSendMsg = l;
	}

	public void setMediaController(MediaController controller) {
		controller.setMediaPlayer(this);
	}

	public void start(String path, int posMs, int bufferMs) {
		setVideoPath(path);
		super.seekTo(posMs);
		start();
		mSendMsg.sendPlayTimeOutMessage();
	}

	public void setQuality(String path, int posMs) {
		mSendMsg.setShowChangeQuantity(true);
		start(path, posMs, 0);
	}

	public void release(boolean cleartargetstate) {
		stopPlayback();
	}

	@Override
	public void seekTo(int msec) {
		mSendMsg.showBuffText();
		super.seekTo(msec);
	}

	/** 0 适应 1 拉伸 2 填满 */
	public void setVideoScale(int scale) {
		mScale = scale;
		requestLayout();
	}

	public void onPrepared(MediaPlayer mp) {
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		mp.setOnSeekCompleteListener(this);
		mInfo.onInfo(this, 51);
		mInfo.onInfo(this, 54);
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			return mInfo.onInfo(this, 52);
		}
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			return mInfo.onInfo(this, 54);
		}
		return false;
	}

	public void onSeekComplete(MediaPlayer mp) {
		mInfo.onInfo(this, 54);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return mError.onError(this);
	}

	public void onCompletion(MediaPlayer mp) {
		mCompletion.onCompletion(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mScale == 0 || mVideoWidth == 0 || mVideoHeight == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mScale == 2) {
			if (mVideoWidth * height > width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			} else {
				height = width * mVideoHeight / mVideoWidth;
			}
		}
		setMeasuredDimension(width, height);
	}
}
