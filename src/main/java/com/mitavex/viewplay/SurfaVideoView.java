/*
 * Wraps the platform VideoView so the host can choose a picture mode, get the decoder's buffering
 * and seek callbacks, and be told when a source opens or the quality changes. The view registers
 * itself as the prepared listener, records the video size there, attaches the extra listeners to
 * the MediaPlayer and forwards to the caller's listener. onMeasure then sizes the view from that
 * video size and the chosen mode.
 */
package com.mitavex.viewplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.mitavex.vinterface.OpenSendMsgListener;

/**
 * 系统 MediaPlayer 播放视图，支持四种画面模式：0 原始 1 适应 2 拉伸 3 填满
 */
public class SurfaVideoView extends VideoView implements MediaPlayer.OnPreparedListener {
	/**
	 * Set to true once the surface is destroyed; nothing here sets it back.
	 */
	public boolean sfDestroy;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private OpenSendMsgListener mOpenSendMsgListener;
	private int mLayout = 1;
	private int mVideoWidth;
	private int mVideoHeight;

	public SurfaVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super because the overridden setter only stores the caller's listener, so this
		// view's onPrepared runs first and then forwards.
		super.setOnPreparedListener(this);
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

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setOpenSendMsgListener(OpenSendMsgListener l) {
		mOpenSendMsgListener = l;
	}

	public void setMediaController(MediaController controller) {
		controller.setMediaPlayer(this);
	}

	/**
	 * Buffering and seek listeners reach the MediaPlayer only here, so listeners set after
	 * preparing apply from the next prepare.
	 */
	public void onPrepared(MediaPlayer mp) {
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		mp.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		mp.setOnSeekCompleteListener(mOnSeekCompleteListener);
		// Relayout so onMeasure sees the new size, which stays 0 before the first prepare.
		requestLayout();
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mp);
		}
	}

	/**
	 * 打开地址后开始播放，并开始超时计时
	 */
	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		// Calling start before preparing makes VideoView play once prepared.
		start();
		if (mOpenSendMsgListener != null) {
			mOpenSendMsgListener.sendPlayTimeOutMessage();
		}
	}

	/**
	 * 切换清晰度，从 pos 毫秒处继续
	 */
	public void setQuality(String path, int pos) {
		if (mOpenSendMsgListener != null) {
			mOpenSendMsgListener.setShowChangeQuantity(true);
		}
		// setVideoPath goes through the overridden setVideoURI, so playback starts and the timeout
		// message is sent again; seekTo is then held until prepared.
		setVideoPath(path);
		seekTo(pos);
	}

	public void release(boolean cleartargetstate) {
		stopPlayback();
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		mLayout = layout;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Mode 1, or an unknown size, keeps VideoView's own aspect-fitting measure; mode 2 falls
		// through with the full available size.
		if (mLayout == 1 || mVideoWidth == 0 || mVideoHeight == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mLayout == 0) {
			// Mode 0 never grows past the video's own pixels.
			width = Math.min(width, mVideoWidth);
			height = Math.min(height, mVideoHeight);
		} else if (mLayout == 3) {
			// Mode 3 enlarges one side so the view covers the space: video 1920x1080 in 1000x1000
			// gives 1920*1000 > 1000*1080, so width = 1000*1920/1080 = 1777 (integer division).
			if (mVideoWidth * height > width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			} else {
				height = width * mVideoHeight / mVideoWidth;
			}
		}
		setMeasuredDimension(width, height);
	}
}
