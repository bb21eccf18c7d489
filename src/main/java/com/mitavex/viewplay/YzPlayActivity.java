/*
 * Plays one video full screen, choosing between two video views and turning player callbacks into
 * messages on mDismissHandler for overlays, dialogs and timeout checks. onCreate builds a Video in
 * one of two ways: from the intent's data URI, as a single "本地=" or "网络=" entry, or from VideoBiz
 * using the int extra "video". A URI plays at once through startAddressPlay. Otherwise
 * parseRunnable resolves the addresses on a worker thread and posts LOAD_PLAYADDRESS. Addresses
 * containing "index.hsm" go to YzVideoView and others to SurfaVideoView, and startAddressPlay
 * shows the chosen view and hides the other. Lifecycle methods coordinate through the YzIsBack
 * show and stop values and the parsedNotPlayed flag, under the activity's own lock. When a
 * network, non-live video has started, canclePlayView writes its played and total time back
 * through VideoBiz.
 */
package com.mitavex.viewplay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.player.R;

import com.tt.yzvideo.yzvideoview.YzVideoView;
import com.mitavex.backreceiver.YzIsBack;
import com.mitavex.entity.Video;
import com.mitavex.manager.ParsePlayAddress;
import com.mitavex.servernet.ConnectionDetector;
import com.mitavex.servicedb.VideoBiz;
import com.mitavex.util.StringUtils;
import com.mitavex.vinterface.ControllerPlayListener;
import com.mitavex.vinterface.OpenSendMsgListener;

/**
 * The activity registers itself as the listener on both video views and on the MediaController, so
 * callbacks from both players and from the controller all reach this one object and share its
 * fields.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class YzPlayActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaController.PressBtnListener, YzVideoView.YzOnCompletionListener, YzVideoView.YzOnErrorListener,
YzVideoView.YzOnInfoListener, YzIsBack.HomePressListener, OpenSendMsgListener, ControllerPlayListener, MediaPlayer.OnSeekCompleteListener

{
	/**
	 * Plays addresses that do not contain "index.hsm" and reports through the MediaPlayer-style
	 * callbacks below.
	 */
	private SurfaVideoView mVideoView;
	/**
	 * Plays addresses containing "index.hsm" and reports through the YzVideoView callbacks
	 * (onInfo, onError and onCompletion taking a YzVideoView).
	 */
	private YzVideoView yzVideoView;
	private View mVolumeBrightnessLayout;
	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private GestureDetector mGestureDetector;
	/**
	 * Shared by both views. It carries currentPath, current_video (true while mVideoView is the
	 * active view), mCurrent, mDuration and mProgress, and is set to null in onDestroy.
	 */
	private MediaController mMediaController;
	private AudioManager mAudioManager;
	/**
	 * 最大声音
	 */
	private int mMaxVolume;
	/**
	 * 当前声音
	 */
	private int mVolume = -1;
	/**
	 * 当前亮度
	 */
	private float mBrightness = -1f;
	/**
	 * 当前缩放模式
	 */
	private int mLayout = 3;
	/**
	 * Non-null only when the activity was started with intent data. startAddressPlay,
	 * NO_PLAYADDRESS and showError all branch on it.
	 */
	private Uri uri;
	private String mTitle;
	/**
	 * Replaced by parseRunnable on its worker thread; the handler and the callbacks read it
	 * afterwards.
	 */
	private Video video;
	private static final int INIT = 0;
	private static final int BUFFRING_PLAY = 2;
	private static final int CHANGE_CHANNEL = 4;
	private static final int LOAD_PLAYADDRESS = 8;
	/**
	 * Passed as the third argument to every yzVideoView.start call.
	 */
	public static final int BUFF_TIME = 3000;
	/**
	 * Set when buffering starts and cleared when playback resumes. BUFFRING_PLAY restarts
	 * mVideoView only while it is set, and onStop hides the buffering overlays only while it is
	 * set.
	 */
	private boolean needResume;
	/**
	 * Position at the moment buffering began. onBufferingUpdate hides the loading overlay once the
	 * position differs from it.
	 */
	private long bufferTime;
	private View mLoadingView;
	private TextView load_show;
	/**
	 * Set by onStop and pressHomedo. On the next start, onResume and onPrepared restore the
	 * position and then flip it back to false.
	 */
	private boolean isFirst = false;
	/**
	 * Last position seen by the UI_STOP watchdog. If no position was recorded, it is also the
	 * fallback resume point.
	 */
	private int ui_stopTime = 0;
	/**
	 * Holds the resumed history position. The watchdog skips a stall at exactly this value, so a
	 * restored start that has not moved yet is not reported: resuming at 60000 sets both fields to
	 * 60000, and a later check that still reads 60000 just stores 60000 again.
	 */
	private int history_time = 0;
	/**
	 * Cycles through 0, 1 and 2 on each double tap while yzVideoView is shown.
	 */
	private int tmpc_scale = 0;
	/**
	 * While true, buffering callbacks keep the quality-switch text instead of the plain buffering
	 * text. onPrepared and tmpcPlay clear it.
	 */
	private boolean show_change_quantity = false;
	/**
	 * startAddressPlay uses it to pick the last address entry on mobile data and the first entry
	 * otherwise.
	 */
	private boolean is_3G = true;
	/**
	 * Set when the screen turns off and cleared in onResume. While set, prepare, seek, buffering
	 * and play callbacks pause the player again.
	 */
	private boolean power_off = false;
	private boolean no_net = false;
	/**
	 * True when the database video's channel contains "直播". Live playback skips progress restore
	 * and history saving, and hides overlays earlier.
	 */
	private boolean live;
	/**
	 * Cleared under the activity lock in onDestroy. After that, parseRunnable posts nothing and
	 * onInfo(YzVideoView) ignores every code.
	 */
	public boolean cancleOK = true;
	/**
	 * parseRunnable sets this when its result came while the activity was not shown; onResume
	 * then posts LOAD_PLAYADDRESS.
	 */
	private boolean parsedNotPlayed;
	/**
	 * Runs on the thread started by parSeAddress. The parse result is assigned to video before the
	 * lock is taken; the lock covers only the choice between posting now and deferring to
	 * onResume.
	 */
	Runnable parseRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			ParsePlayAddress parse = new ParsePlayAddress(getApplication(), null);
			video = parse.parsePlayaddress(video);
			// Uses the same monitor as the synchronized blocks in onResume and onDestroy, so the
			// checks of cancleOK and the show value cannot interleave with those lifecycle steps.
			synchronized (YzPlayActivity.this)
			{
				if (cancleOK)
				{
					// The message is posted only while the current show value is 506, the value
					// onResume sets. If the activity is not yet or no longer in the foreground,
					// playback does not start on its own: onResume posts it then.
					int currentShow = YzIsBack.getYzIsBack().getCurrentShow();
					if (currentShow == YzIsBack.VIDEO_VIEW_BACK)
					{
						mDismissHandler.sendEmptyMessageDelayed(LOAD_PLAYADDRESS, 500);
					}
					else
					{
						parsedNotPlayed = true;
					}
				}
			}
		}
	};
	private View play_buff_ll;
	private View aboutty_view;
	private PopupWindow abouttywindow;
	private long firstComing = 0;
	private int isPlayed = 0;

	@SuppressLint("HandlerLeak") @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler is built on the thread running onCreate, so handleMessage runs there. This
		// lets parseRunnable and the player callbacks trigger UI work by posting messages. It must
		// exist before initGestureAndListener, which can post messages straight away.
		mDismissHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Posted 15 s after buffering starts. It is removed when buffering ends, when
					// the position moves, or when buffering is abandoned in onStop. If it fires, a
					// low-bitrate hint is shown for address-based videos.
					case CHANGE_CHANNEL:
						if (uri == null)
						{
							Toast.makeText(getApplication(), "网络不给力,可以尝试切换低码率观看!", Toast.LENGTH_LONG).show();
						}
						break;
					// Resumes mVideoView only if buffering had paused it, then hides the buffering
					// panels and the about popup.
					case BUFFRING_PLAY:
						if (needResume)
						{
							startPlayer();
						}
						needResume = false;
						play_buff_ll.setVisibility(View.GONE);
						mLoadingView.setVisibility(View.GONE);
						if (abouttywindow.isShowing())
						{
							abouttywindow.dismiss();
						}
						break;
					// Posted 30 s after sendPlayTimeOutMessage. onPrepared, both onError methods,
					// tmpcIsprepare, screen-off and pressHomedo remove it first. Local videos
					// ignore it.
					case YzPlayActivity.PLAY_TIME_OUT:
						if (video.isNative_video())
						{
							mDismissHandler.removeMessages(YzPlayActivity.PLAY_TIME_OUT);
							break;
						}
						if (timeOut())
						{
							if (mVideoView != null && mVideoView.isShown())
							{
								mVideoView.stopPlayback();
							}
							if (yzVideoView != null && yzVideoView.isShown())
							{
								yzVideoView.release(true);
							}
							// Leaves isTimeOut false whichever value it had. After one timeout,
							// timeOut() returns false, and onPrepared, tmpcIsprepare and both
							// onError methods skip their timeout branches.
							isTimeOut = isTimeOut ? !isTimeOut : isTimeOut;
							new AlertDialog.Builder(YzPlayActivity.this).setTitle("错误提示").setMessage("加载路径超时,请重试!").setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										mMediaController.closePlay();
									}
								}).setCancelable(false).show();
						}
						break;
					case LOAD_PLAYADDRESS:
						startAddressPlay();
						break;
					// Only the view that is both shown and playing is checked. Both views share
					// ui_stopTime. Positions read 45 s apart, such as 30000 and then 30000 with
					// history_time 0, count as a stall.
					case YzPlayActivity.UI_STOP:
					{
						// 播放位置长时间未变化时提示超时，否则继续定时检查
						boolean resend = true;
						if (mVideoView != null && mVideoView.isShown() && mVideoView.isPlaying())
						{
							int currentPosition_ui = mVideoView.getCurrentPosition();
							if ((currentPosition_ui == ui_stopTime) && ui_stopTime != history_time)
							{
								// When online, the stall dialog appears and polling stops. When
								// offline, a network dialog appears but resend stays true, so the
								// check repeats 45 s later.
								if (ConnectionDetector.getConnectionDetector(getApplication()).isConnectingToInternet())
								{
									new AlertDialog.Builder(YzPlayActivity.this).setTitle("  错误提示").setMessage("播放加载超时,请重试!").setPositiveButton("确定", new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												mMediaController.closePlay();
											}
										}).setCancelable(false).show();
									resend = false;
									if (mVideoView != null)
									{
										mVideoView.stopPlayback();
									}
								}
								else
								{
									showAlertDialog(YzPlayActivity.this, "  网络连接异常", "请检查您的网络连接是否正常!", false);
								}
							}
							else
							{
								ui_stopTime = currentPosition_ui;
							}
						}

						if (yzVideoView != null && yzVideoView.isShown() && yzVideoView.isPlaying())
						{
							int currentPosition_ui = yzVideoView.getCurrentPosition();
							// Unlike the mVideoView branch, this branch does not check
							// connectivity before reporting the stall.
							if ((currentPosition_ui == ui_stopTime) && ui_stopTime != history_time)
							{
								new AlertDialog.Builder(YzPlayActivity.this).setTitle("播放加载超时,请重试!").setPositiveButton("确定", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											mMediaController.closePlay();
										}
									}).setCancelable(false).show();
								resend = false;
								if (yzVideoView != null)
								{
									yzVideoView.release(true);
								}
							}
							else
							{
								ui_stopTime = currentPosition_ui;
							}
						}

						if (resend)
						{
							// Re-arms the watchdog every 45 s. The first check is posted 15 s
							// after prepare, or after code 28 from the other view.
							mDismissHandler.sendEmptyMessageDelayed(UI_STOP, 45000);
						}
						break;
					}
					case INIT:
						// Posted 500 ms after a gesture ends, by endGesture, to hide the
						// volume/brightness overlay.
						mVolumeBrightnessLayout.setVisibility(View.GONE);
						break;
					// Sent when startAddressPlay finds no address array. For database videos, the
					// message is chosen by video.getState() values 1 to 4; any other state stops
					// playback without a dialog.
					case YzPlayActivity.NO_PLAYADDRESS:
						if (mVideoView != null && mVideoView.isShown())
						{
							mVideoView.stopPlayback();
						}
						if (yzVideoView != null && yzVideoView.isShown())
						{
							yzVideoView.release(true);
						}
						if (uri == null)
						{
							if (video.getState() == 1)
							{
								showAlertDialog(YzPlayActivity.this, "  错误提示", "请求地址超时,请确认您的网络之后重试!", false);
							}
							if (video.getState() == 2)
							{
								showAlertDialog(YzPlayActivity.this, "  错误提示", "请确认您的网络或数据连接是否正确!", false);
							}
							if (video.getState() == 3)
							{
								showAlertDialog(YzPlayActivity.this, "  错误提示", "无法获取播放对象!", false);
							}
							if (video.getState() == 4)
							{
								showAlertDialog(YzPlayActivity.this, "  错误提示", "地址格式错误!", false);
							}
						}
						else
						{
							showAlertDialog(YzPlayActivity.this, "  错误提示", "本地视频加载出错!", false);
						}
						break;
					// Sent for onInfo codes 1 and 26. Local videos ignore it.
					case YzPlayActivity.NO_PLAYOBJECT:
						if (!video.isNative_video())
						{
							if (mVideoView != null && mVideoView.isShown())
							{
								mVideoView.stopPlayback();
							}
							if (yzVideoView != null && yzVideoView.isShown())
							{
								yzVideoView.release(true);
							}
							// NO_STATE starts at 99 and only code 26 sets it to 100. It is never
							// reset, so after one code 26, later code 1 events also show the
							// network message.
							if (NO_STATE == 100)
							{
								showAlertDialog(YzPlayActivity.this, "  网络异常", "请确认您的网络或数据连接是否正确!", true);
							}
							else
							{
								showAlertDialog(YzPlayActivity.this, "  无法播放该影片", "请确认影片是否存在!", false);
							}
						}
						break;
				}
			};
		};
		final Intent intent = getIntent();
		uri = intent.getData();
		if (uri != null)
		{
			String path = uri.getScheme();
			String path1 = uri.getPath();
			String path2 = uri.getHost();
			String path3 = uri.getEncodedPath();
			Log.e("UI", "uri=" + uri + ",uriScheme=" + path + ",uriPath=" + path1 + ",uriHost=" + path2 + ",uriEncodedPath=" + path3);
			// The title is the last path segment. For example, "/sdcard/movies/a.mp4" gives
			// "a.mp4", and "/a/b/" gives "b" because split drops trailing empty strings.
			String[] dd = path1.split("/");
			mTitle = dd[dd.length - 1];
			// 如果是本地播放，就设置video 的路径
			if (path.equals("file"))
			{
				String[] playString = new String[]
				{ "本地=" + uri.toString() };
				video = new Video();
				video.setPlayAddress(playString);
				video.setNative_video(true);
			}
			// 如果不是本地播放，就设置 在线播放地址
			else
			{
				String[] playString = new String[]
				{ "网络=" + uri.toString() };
				video = new Video();
				video.setPlayAddress(playString);
				video.setNative_video(false);
			}

		}
		else
		{
			Bundle bundle = intent.getExtras();
			VideoBiz videoBiz = new VideoBiz(getApplication());
			// Without data, the extras must carry the int "video" used to look up the stored
			// Video.
			video = videoBiz.getSelectVideo(bundle.getInt("video"));
			if (video.getChannel().contains("直播"))
			{
				live = true;
			}
			mTitle = video.getTitle();
		}
		setContentView(R.layout.yz_playview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The maximum volume scales both the slide gesture and the volume keys.
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Order matters here. init finds the overlay views; initMediaController needs mTitle and
		// live and wires both video views; initGestureAndListener comes last because it starts
		// playback, which uses all of these.
		init();
		initMediaController();
		initGestureAndListener();
	}

	/**
	 * 初始化界面控件
	 */
	private void init()
	{
		mVolumeBrightnessLayout = findViewById(R.id.yz_playview_operation_volume_brightness);
		mOperationBg = (ImageView) findViewById(R.id.yz_playview_operation_bg);
		mOperationPercent = (ImageView) findViewById(R.id.yz_playview_operation_percent);
		mLoadingView = findViewById(R.id.yz_playview_video_loading);
		load_show = (TextView) findViewById(R.id.yz_playview_load_show);
		play_buff_ll = findViewById(R.id.yz_playview_play_buff_ll);
		aboutty_view = getLayoutInflater().inflate(R.layout.abouttaoying_dilg_pop, null);
		// The popup is non-focusable and closes on an outside touch, so the player keeps key input
		// while the popup is open.
		abouttywindow = new PopupWindow(aboutty_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		abouttywindow.setFocusable(false);
		abouttywindow.setBackgroundDrawable(null);
		abouttywindow.setOutsideTouchable(true);
	}

	private void initMediaController()
	{
		// The controller is configured before initVideoView and initYzVideoView because each view
		// receives it through setMediaController.
		mMediaController = new MediaController(this);
		mMediaController.setPlayName(mTitle);
		mMediaController.setLive(live);
		mMediaController.setPressBtnListener(this);
		mMediaController.setControllerPlayListener(this);
		initVideoView();
		initYzVideoView();

	}

	/**
	 * 初始化播放器
	 */
	protected void initVideoView()
	{
		// The first call looks up the view and registers every listener. Later calls, made from
		// changerChannel, only make the view visible again.
		if (mVideoView == null)
		{
			mVideoView = (SurfaVideoView) findViewById(R.id.yz_playview_surface_view);
			mVideoView.setOnCompletionListener(this);
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnPreparedListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setOnErrorListener(this);
			mVideoView.setOpenSendMsgListener(this);
			mVideoView.setOnSeekCompleteListener(this);
			// 赋值操作控制器
			mVideoView.setMediaController(mMediaController);
		}
		else
		{
			mVideoView.setVisibility(View.VISIBLE);
		}
	}

	private void initYzVideoView()
	{
		// Follows the same first-call-or-reshow pattern as initVideoView, for the other view.
		if (yzVideoView == null)
		{
			yzVideoView = (YzVideoView) findViewById(R.id.yz_playview_yzVideoView);
			yzVideoView.setmYzOnCompletionListener(this);
			yzVideoView.setmYzOnErrorListener(this);
			yzVideoView.setmYzOnInfoListener(this);
			yzVideoView.setOpenSendMsgListener(this);
			yzVideoView.setMediaController(mMediaController);
		}
		else
		{
			yzVideoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化手势，监听，播放地址的获取跟播放的控制
	 */
	private void initGestureAndListener()
	{
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		TextView mtitle = (TextView) findViewById(R.id.yz_playview_title);
		mtitle.setText(mTitle);
		findViewById(R.id.yz_playview_back).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mMediaController != null)
					{
						mMediaController.closePlay();
					}

				}
			});
		findViewById(R.id.yz_playview_about).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					View.OnClickListener mClickListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							abouttywindow.dismiss();
						}
					};
					aboutty_view.findViewById(R.id.about_taoying_dial_btn).setOnClickListener(mClickListener);
					if (!abouttywindow.isShowing())
					{
						abouttywindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
				}
			});

		// Screen on/off and close-system-dialogs actions are registered. mBatInfoReceiver acts
		// only on screen off and logs screen on.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.setPriority(999);

		registerReceiver(mBatInfoReceiver, filter);
		// A URI already holds a playable address. A database video needs its addresses parsed
		// first, off the UI thread.
		if (uri != null)
		{
			Log.e("UI", "播放有路径视频文件");
			startAddressPlay();
		}
		else
		{
			parSeAddress();
		}
	}

	private void parSeAddress()
	{
		new Thread(parseRunnable).start();
	}

	/**
	 * Reached from initGestureAndListener for URIs and from LOAD_PLAYADDRESS after parsing. The
	 * method picks the address by network type, picks the view by "index.hsm", restores the saved
	 * position, and then registers the connectivity receiver.
	 */
	private void startAddressPlay()
	{
		if (mMediaController != null)
		{
			if (video.getPlayAddress() == null)
			{
				mDismissHandler.sendEmptyMessage(YzPlayActivity.NO_PLAYADDRESS);
			}
			else
			{
				String path;
				// parseError stays 2 until onPrepared or tmpcPlay sets it to 0, so showError
				// reports an error before playback starts as a network problem.
				parseError = 2;

				ConnectionDetector.getConnectionDetector(YzPlayActivity.this).chooseNet();
				if (ConnectionDetector.getConnectionDetector(getApplication()).isIs_3G())
				{
					is_3G = true;
				}
				else
				{
					is_3G = false;
				}

				// The controller receives every label and address before one entry is chosen to
				// play.
				setMediaControllerShow(video.getPlayAddress());
				if (is_3G)
				{
					// On mobile data the last entry is used. With three entries, that is index 2.
					path = changePlay(video.getPlayAddress()[video.getPlayAddress().length - 1]);
					mMediaController.currentPath = path;
				}
				else
				{
					path = changePlay(video.getPlayAddress()[0]);
					mMediaController.currentPath = path;
				}

				if (path.contains("index.hsm"))
				{
					yzVideoView.setVisibility(View.VISIBLE);
					mVideoView.setVisibility(View.INVISIBLE);
					yzVideoView.setMediaController(mMediaController);
					mMediaController.current_video = false;
					// The saved position is shown on a 0–1000 progress scale: 30000 of 120000
					// gives 250.
					if (video.getPlayedTime() > 0)
					{
						// History is restored only while the controller's progress bar exists.
						if ((mMediaController != null) && (mMediaController.mProgress != null))
						{
							long current = video.getPlayedTime();
							long totalTime = video.getTotalTime();
							if (totalTime != 0)
							{
								long pos = 1000 * current / totalTime;
								mMediaController.mProgress.setProgress((int) pos);
							}
							if (mMediaController.mEndTime != null)
							{
								Log.e("UI", "duration" + totalTime);
								mMediaController.mEndTime.setText(StringUtils.generateTime(totalTime));
							}
							if (mMediaController.mCurrentTime != null)
							{
								Log.e("UI", "currentTime" + current);
								mMediaController.mCurrentTime.setText(StringUtils.generateTime(current));
							}
							// A saved position within 1 s of the end restarts from 0. For example,
							// 119500 of 120000 leaves 500, which is under 1000.
							if (totalTime - current < 1000)
							{
								Toast.makeText(getApplication(), "已观看完毕,将重新播放!", Toast.LENGTH_SHORT).show();
								yzVideoView.start(path, 0, BUFF_TIME);
							}
							else
							{
								Toast.makeText(getApplication(), "恢复历史播放!", Toast.LENGTH_SHORT).show();
								// firstComing, ui_stopTime and history_time all take the resume
								// point, so the watchdog ignores a stall exactly there.
								firstComing = current;
								ui_stopTime = (int) current;
								history_time = ui_stopTime;
								yzVideoView.start(path, (int) (video.getPlayedTime() == 0 ? 0 : video.getPlayedTime()), BUFF_TIME);
							}
						}
					}
					else
					{
						yzVideoView.start(path, 0, BUFF_TIME);
					}
				}
				else
				{
					mVideoView.setVisibility(View.VISIBLE);
					yzVideoView.setVisibility(View.INVISIBLE);
					mVideoView.setMediaController(mMediaController);
					mMediaController.current_video = true;
					if (uri != null)
					{
						// A URI plays directly, with no saved-position handling.
						mVideoView.setVideoURI(uri);
					}
					else if (video.getPlayedTime() > 0)
					{
						if (mMediaController != null)
						{
							long current = video.getPlayedTime();
							long totalTime = video.getTotalTime();
							if (totalTime != 0)
							{
								long pos = 1000 * current / totalTime;
								if (mMediaController.mProgress != null)
								{
									mMediaController.mProgress.setProgress((int) pos);
								}
							}
							if (mMediaController.mEndTime != null)
							{
								mMediaController.mEndTime.setText(StringUtils.generateTime(totalTime));
							}
							if (mMediaController.mCurrentTime != null)
							{
								mMediaController.mCurrentTime.setText(StringUtils.generateTime(current));
							}
							// This view restarts from the beginning only when the saved position
							// equals the total exactly, unlike the 1 s margin used for
							// yzVideoView.
							if (current == totalTime)
							{
								Toast.makeText(getApplication(), "已观看完毕,将重新播放!", Toast.LENGTH_SHORT).show();
								mVideoView.setVideoPath(path);
							}
							else
							{
								Toast.makeText(getApplication(), "恢复历史播放!", Toast.LENGTH_SHORT).show();
								ui_stopTime = (int) current;
								history_time = ui_stopTime;
								firstComing = current;
								// setQuality opens the path at the given position, which resumes
								// playback at the saved point.
								mVideoView.setQuality(path, (int) current);
							}
						}
					}
					else
					{
						mVideoView.setVideoPath(path);
					}
				}
				mMediaController.initBtn();
				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				// The flag lets onDestroy know it has to unregister this receiver.
				registerReceiver(mReceiverPlay, mFilter);
				mReceiverPlay_isRegister = true;
			}
		}
	}

	/**
	 * This returns the text after the first "=" of a "label=address" entry.
	 * An entry without "=" throws ArrayIndexOutOfBoundsException.
	 */
	private String changePlay(String pathString)
	{
		String havePlayPath;
		String[] str11 = pathString.split("=", 2);
		havePlayPath = str11[1];
		return havePlayPath;
	}

	private void setMediaControllerShow(String[] playAddress)
	{
		// Both arrays keep the order of playAddress, so button i maps to address i. An entry
		// without "=" throws here, just as in changePlay.
		String[] btn_arr = new String[playAddress.length];
		String[] playaddress_arr = new String[playAddress.length];
		for (int i = 0; i < playAddress.length; i++)
		{
			String[] temp = playAddress[i].split("=", 2);
			btn_arr[i] = temp[0];
			playaddress_arr[i] = temp[1];
		}
		mMediaController.setBtn_arr(btn_arr);
		mMediaController.setPlayAddress_arr(playaddress_arr);
	}

	@Override
	protected void onPause()
	{
		// The position of whichever view is shown goes into isPlayed. onResume and onPrepared use
		// it to restore progress and seek. parseError is set to 2 so an error while paused reads
		// as a network problem.
		if (null != mVideoView && mVideoView.isShown())
		{
			Log.e("UI", (mVideoView == null) + "," + mVideoView.getCurrentPosition());
			isPlayed = mVideoView.getCurrentPosition();
			parseError = 2;
		}

		if (null != mVideoView && mVideoView.isShown())
		{
			mVideoView.pause();
		}

		if (null != yzVideoView && yzVideoView.isShown())
		{
			Log.e("UI", (yzVideoView == null) + "," + yzVideoView.getCurrentPosition());
			isPlayed = yzVideoView.getCurrentPosition();
			parseError = 2;
		}

		if (null != yzVideoView && yzVideoView.isShown())
		{
			yzVideoView.pause();
		}
		super.onPause();
	}

	// 手势结束
	private void endGesture()
	{
		// Resetting the baselines to -1 makes the next slide read fresh volume and brightness. The
		// delayed INIT is removed first so repeated gestures restart the 500 ms hide delay.
		mVolume = -1;
		mBrightness = -1f;
		mDismissHandler.removeMessages(INIT);
		mDismissHandler.sendEmptyMessageDelayed(INIT, 500);
	}

	/**
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent)
	{
		// The baseline is read once per gesture, and percent is the vertical drag as a fraction of
		// screen height. With max 15, baseline 5 and percent 0.4, the index is 6 + 5 = 11 and the
		// bar width is full × 11 / 15.
		if (mVolume == -1)
		{
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0) mVolume = 0;
			// 显示
			mOperationBg.setImageResource(R.drawable.video_volumn_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume) index = mMaxVolume;
		else if (index < 0) index = 0;
		// 变更声音
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		// 变更进度条
		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		lp.width = findViewById(R.id.yz_playview_operation_full).getLayoutParams().width * index / mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
		// 通知ui更新
		mMediaController.changeVolumeSeek();
	}

	/**
	 * 滑动改变亮度
	 * 
	 * @param percent
	 */
	private void onBrightnessSlide(float percent)
	{
		// A screenBrightness of 0 or below means no window override, so 0.5 is used as the base.
		if (mBrightness < 0)
		{
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
			{
				mBrightness = 0.50f;
			}
			if (mBrightness < 0.01f) mBrightness = 0.01f;
			// 显示
			mOperationBg.setImageResource(R.drawable.video_brightness_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		// percent is added directly to the 0–1 brightness. For example, 0.5 + 0.3 gives 0.8; the
		// result is clamped between 0.01 and 1.0.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f)
		{
			lpa.screenBrightness = 1.0f;
		}
		else if (lpa.screenBrightness < 0.01f)
		{
			lpa.screenBrightness = 0.01f;
		}
		getWindow().setAttributes(lpa);
		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		// 变更视图界面
		lp.width = (int) (findViewById(R.id.yz_playview_operation_full).getLayoutParams().width * lpa.screenBrightness);
		mOperationPercent.setLayoutParams(lp);
	}

	/**
	 * 单击or双击
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// A single tap is confirmed only after the double-tap window passes, so double taps do
			// not toggle the controller.
			if (mMediaController != null)
			{
				togMediaControlsVisiblity();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (mVideoView != null && mVideoView.isShown() && !yzVideoView.isShown())
			{
				// mLayout cycles 3 → 0 → 1 → 2 → 3 and is passed to setVideoLayout.
				if (mLayout == 3) mLayout = 0;
				else mLayout++;
				if (mVideoView != null) mVideoView.setVideoLayout(mLayout, 0);
			}
			if (yzVideoView != null && yzVideoView.isShown() && !mVideoView.isShown())
			{
				if (tmpc_scale == 2) tmpc_scale = 0;
				else tmpc_scale++;
				if (yzVideoView != null) yzVideoView.setVideoScale(tmpc_scale);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			float mOldX = e1.getX(), mOldY = e1.getY();
			int y = (int) e2.getRawY();
			int x = (int) e2.getRawX();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();
			// The start X picks the action. The right fifth changes brightness and the left fifth
			// changes volume. The middle seeks only while vertical drift stays within 50 px.
			// Upward drags are positive: dragging up 216 px on a 1080 px screen gives 0.2.
			if (mOldX > windowWidth * 4.0 / 5)// 右边滑动
			{
				onBrightnessSlide((mOldY - y) / windowHeight);
			}
			else if (mOldX < windowWidth / 5.0)// 左边滑动
			{
				onVolumeSlide((mOldY - y) / windowHeight);
			}
			else if ((-50 < (mOldY - y)) && ((mOldY - y) < 50) && (mOldX < windowWidth * 4.0 / 5) && (mOldX > windowWidth / 5.0))
			{
				onSeekSlise((mOldX - x) / windowWidth);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		};

		private void onSeekSlise(float percent)
		{
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The chosen layout mode is re-applied so the video fits the new screen size.
		if (mVideoView != null) mVideoView.setVideoLayout(mLayout, 0);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// is_complete is set before closePlay so the controller can tell a finished video from a
		// user exit. The watchdog is stopped so it does not fire on the stopped view.
		mMediaController.is_complete = true;
		mDismissHandler.removeMessages(UI_STOP);
		mMediaController.closePlay();
	}

	public Handler mDismissHandler;
	boolean isprepard = false;
	boolean is_start = false;
	/**
	 * Starts true and is only ever set to false, by the PLAY_TIME_OUT handler.
	 */
	private boolean isTimeOut = true;

	public static final int PLAY_TIME_OUT = 9;
	public static final int UI_STOP = 10;
	/**
	 * Synchronized on the activity, the same monitor that parseRunnable, onResume and onDestroy
	 * lock.
	 */
	public synchronized boolean timeOut()
	{
		return isTimeOut;
	}

	/**
	 * 恢复播放
	 */
	private void startPlayer()
	{
		// Only mVideoView is resumed here. yzVideoView resumes through its own play event,
		// tmpcPlay.
		if (mVideoView != null)
		{
			mVideoView.start();
		}
	}

	/**
	 * 手势动作识别
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The gesture detector sees each event first. When it reports the event handled, the
		// ACTION_UP handling below is skipped for that event.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) return true;
		// 处理手势结束
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_UP:
				endGesture();
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 播放信息监听(OnInfoListener)
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		switch (what)
		{
			// Starting to buffer cancels any pending resume and restarts the 15 s CHANGE_CHANNEL
			// timer from now.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mDismissHandler.removeMessages(BUFFRING_PLAY);
				mDismissHandler.removeMessages(CHANGE_CHANNEL);
				mDismissHandler.sendEmptyMessageDelayed(CHANGE_CHANNEL, 15000);
				needResume = true;
				bufferTime = mVideoView.getCurrentPosition();
				if (!show_change_quantity)
				{
					load_show.setText("正在缓冲视频...");
				}
				break;
			// Finishing buffering cancels the hint timer and resumes at once through
			// BUFFRING_PLAY.
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				Log.e("UI", "执行onInfo播放");
				mDismissHandler.removeMessages(CHANGE_CHANNEL);
				mDismissHandler.sendEmptyMessage(BUFFRING_PLAY);
				break;
			case 800:
				Log.e("UI", "MEDIA_INFO_BAD_INTERLEAVING");
				break;
		}
		// Returning false reports every info event as unhandled.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		int mVolumeUp = 0;
		int mVolumeDown = 0;
		// Back closes the player with is_complete false, so it is treated as a user exit, not a
		// finished video.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			mMediaController.is_complete = false;
			mMediaController.closePlay();

		}
		else if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			// Home returns false, so the key is reported as not handled.
			flag = false;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			// Volume keys step the music stream by one, clamped to 0..mMaxVolume, then refresh the
			// controller's volume bar.
			mVolumeUp = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mVolumeUp = mVolumeUp + 1;
			if (mVolumeUp > mMaxVolume)
			{
				mVolumeUp = mMaxVolume;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeUp, 0);
			if (mMediaController != null)
			{
				mMediaController.changeVolumeSeek();
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			mVolumeDown = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mVolumeDown = mVolumeDown - 1;
			if (mVolumeDown < 0)
			{
				mVolumeDown = 0;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeDown, 0);
			if (mMediaController != null)
			{
				mMediaController.changeVolumeSeek();
			}
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume()
	{
		// isFirst is true only after onStop or a home press, so a first resume skips restoration.
		if (isFirst)
		{
			if ((mVideoView != null) && (mMediaController.current_video))
			{
				if ((mMediaController != null) && (mMediaController.mProgress != null) && !live)
				{
					int duration = mVideoView.getDuration();

					if (duration > 1000)
					{
						// The 1000L literal makes the product a long. As an int, 1000 × 3000000 (a
						// 50-minute position) would overflow. For example, 45000 of 90000 gives
						// 500.
						long pos = 1000L * isPlayed / duration;
						mMediaController.mProgress.setProgress((int) pos);
					}
				}

				// When the surface was destroyed, the overlay shows "restoring" until playback
				// events hide it. For mVideoView, onPrepared then seeks back because isFirst is
				// still set.
				if (mVideoView.sfDestroy)
				{
					mMediaController.mHandler.removeMessages(1);
					mMediaController.mHandler.removeMessages(2);
					play_buff_ll.setVisibility(View.VISIBLE);
					load_show.setText("正在恢复播放...");
					mLoadingView.setVisibility(View.VISIBLE);
					mVideoView.sfDestroy = !mVideoView.sfDestroy;
				}
			}

			if ((yzVideoView != null) && (mMediaController.current_video == false))
			{
				if ((mMediaController != null) && (mMediaController.mProgress != null) && !live)
				{
					int duration = yzVideoView.getDuration();

					if (duration > 1000)
					{
						long pos = 1000L * isPlayed / duration;
						mMediaController.mProgress.setProgress((int) pos);
					}
				}
				if (yzVideoView.sfDestroy)
				{
					yzVideoView.setVisibility(View.INVISIBLE);
					// yzVideoView is released and restarted at the larger of mCurrent and
					// isPlayed. If both are 0, it uses ui_stopTime. isFirst and sfDestroy are then
					// cleared.
					yzVideoView.release(true);
					yzVideoView.setVisibility(View.VISIBLE);
					mMediaController.mHandler.removeMessages(1);
					mMediaController.mHandler.removeMessages(2);
					play_buff_ll.setVisibility(View.VISIBLE);
					load_show.setText("正在恢复播放...");
					mLoadingView.setVisibility(View.VISIBLE);

					int temp = 0;
					if (mMediaController.mCurrent > isPlayed)
					{
						temp = (int) mMediaController.mCurrent;
					}
					else
					{
						temp = isPlayed;
					}
					if (temp != 0)
					{
						yzVideoView.start(mMediaController.currentPath, temp, BUFF_TIME);
					}
					else
					{
						yzVideoView.start(mMediaController.currentPath, ui_stopTime, BUFF_TIME);
					}
					isFirst = !isFirst;
					yzVideoView.sfDestroy = yzVideoView.sfDestroy ? !yzVideoView.sfDestroy : yzVideoView.sfDestroy;
				}

			}
		}
		// Returning to the foreground clears the screen-off state, so callbacks stop forcing
		// pauses.
		power_off = false;
		// If the last recorded stop belongs to this screen, it is reset to 999 before this screen
		// marks itself as shown with 506. parseRunnable checks for the same 506, under the same
		// lock, and leaves a result that came before it for this to post.
		if (YzIsBack.getYzIsBack().getCurrentStop() == YzIsBack.getYzIsBack().getCurrentShow())
		{
			YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
		}
		synchronized (this)
		{
			if (parsedNotPlayed)
			{
				parsedNotPlayed = false;
				mDismissHandler.sendEmptyMessageDelayed(LOAD_PLAYADDRESS, 500);
			}
			YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.VIDEO_VIEW_BACK);
		}
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		// needResume still set means buffering was interrupted. Its overlays and the pending
		// CHANGE_CHANNEL hint are dropped.
		if (needResume)
		{
			if (abouttywindow.isShowing())
			{
				abouttywindow.dismiss();
			}
			play_buff_ll.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mDismissHandler.removeMessages(CHANGE_CHANNEL);
		}
		isFirst = true;
		// A stop caused by screen-off is not recorded as this screen's stop.
		if (power_off == false)
		{
			YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.VIDEO_VIEW_BACK);
		}
		super.onStop();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		Log.e("UI", "<<<<<<<<<<<<<<<<<<<onBufferingUpdate>>>>>>>>>>>>>>,mVideoView.isPlaying()=" + mVideoView.isPlaying());
		int currentTime = mp.getCurrentPosition();
		// The first buffering update after prepare, once playing, shows the controller one time,
		// because isprepard is cleared here.
		if (mVideoView.isPlaying() && isprepard)
		{
			mMediaController.show();
			isprepard = false;
			mLoadingView.setVisibility(View.GONE);
			play_buff_ll.setVisibility(View.GONE);
		}
		// Live overlays hide unless both firstComing and the current position are 0.
		if (live && (firstComing != currentTime || firstComing != 0) && mVideoView != null)
		{
			play_buff_ll.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
		}
		if (currentTime != bufferTime)
		{
			play_buff_ll.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mDismissHandler.removeMessages(CHANGE_CHANNEL);
		}

		// A prepared player that is not yet playing is started from here.
		if ((mVideoView != null) && isprepard && !mVideoView.isPlaying())
		{
			mVideoView.start();
		}
		if (power_off)
		{
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Everything runs under the activity lock, so parseRunnable, which checks cancleOK under
		// the same lock, cannot post LOAD_PLAYADDRESS after this block.
		synchronized (this)
		{
			cancleOK = false;
			YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
			YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.DEFAULT_SHOW);
			mDismissHandler.removeMessages(LOAD_PLAYADDRESS);
			mDismissHandler.removeMessages(PLAY_TIME_OUT);
			mDismissHandler.removeMessages(UI_STOP);
			if (mMediaController != null)
			{
				mMediaController.mHandler.removeMessages(39236);
				mMediaController.mHandler.removeMessages(2);
				mDismissHandler.removeMessages(INIT);
				mDismissHandler.removeMessages(BUFFRING_PLAY);
				mDismissHandler.removeMessages(CHANGE_CHANNEL);
				if (mMediaController.isRegister)
				{
					mMediaController.unregister();
				}
				if (null != mVideoView)
				{
					mVideoView.setVisibility(View.VISIBLE);
					// Both views are made visible before release(true) and then dropped with the
					// controller.
					mVideoView.release(true);
				}
				if (null != yzVideoView)
				{
					yzVideoView.setVisibility(View.VISIBLE);
					yzVideoView.release(true);
				}
				mMediaController = null;
			}
			if (mReceiverPlay_isRegister)
			{
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered. The exception is caught and logged so the rest of the teardown still
				// runs.
				try
				{
					unregisterReceiver(mReceiverPlay);
					mReceiverPlay_isRegister = false;
				}
				catch (Exception e)
				{
					Log.e("UI", "unregisterReceiver mReceiverPlay failure :" + e.getCause());
				}
			}
			if (mBatInfoReceiver != null)
			{
				try
				{
					unregisterReceiver(mBatInfoReceiver);
				}
				catch (Exception e)
				{
					Log.e("UI", "unregisterReceiver mBatInfoReceiver failure :" + e.getCause());
				}
			}
		}
		super.onDestroy();
	}

	private boolean isError = true;
	/**
	 * 2 means no successful prepare or play since playback started or was paused; 0 means playback
	 * reached prepare or play.
	 */
	private int parseError = 0;

	/**
	 * 出错监听
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// The 30 s timeout is cancelled only while it can still fire.
		if (timeOut())
		{
			mDismissHandler.removeMessages(PLAY_TIME_OUT);
		}
		if (mVideoView != null)
		{
			mVideoView.pause();
			mVideoView.stopPlayback();
		}
		if (power_off)
		{
			is_start = false;
		}
		// The dialog choice depends on uri, isError, connectivity and parseError.
		showError();
		mDismissHandler.removeMessages(UI_STOP);
		return false;
	}

	private void showError()
	{
		Log.e("WIFI_S", parseError + "=parseError");
		// URI playback gets the same "cannot play" dialog on every error.
		if (uri != null)
		{
			showAlertDialog(this, "  错误提示", "无法播放该视频!", false);
		}
		else if (isError)
		{
			if (ConnectionDetector.getConnectionDetector(getApplication()).isConnectingToInternet())
			{
				if (parseError == 2)
				{
					showAlertDialog(this, "  网络异常", "请确认您的网络或数据连接是否正确!", false);
				}
				else
				{
					new AlertDialog.Builder(this).setTitle(R.string.VideoView_error_title).setMessage(R.string.VideoView_error_text_unknown).setPositiveButton(R.string.VideoView_error_button, new DialogInterface.OnClickListener()
						{
							 @Override
							 public void onClick(DialogInterface dialog, int whichButton)
							 {
								 mMediaController.closePlay();
							 }
						}).setCancelable(false).show();
				}
			}
			else
			{
				showAlertDialog(this, "  网络连接异常", "请检查您的网络连接是否正常!", false);
			}
			// isError goes from true to false here. After the first error on an address-based
			// video, later errors stop playback without a dialog.
			isError = !isError ? true : false;
		}
	}

	public void showAlertDialog(Context context, String title, String message, Boolean status)
	{
		// The dialog cannot be cancelled, so OK is the only way out. OK closes the player as a
		// user exit.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					mMediaController.is_complete = false;
					mMediaController.closePlay();
				}
			}).setCancelable(false).show();
	}

	private boolean seek_show_buff = false;
	private boolean mReceiverPlay_isRegister = false;
	private BroadcastReceiver mReceiverPlay = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// no_net is read by tmpcBuffer. is_3G is set from the type name: "WIFI" must match
			// exactly, while "mobile" ignores case.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				Log.d("mark", "网络状态已经改变");
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable())
				{
					no_net = false;
					String name = info.getTypeName();
					if (name.equals("WIFI"))
					{
						is_3G = false;
						Log.d("mark", "当前网络名称：is_wifi");
					}
					if (name.equalsIgnoreCase("mobile"))
					{
						is_3G = true;
						Log.d("mark", "当前网络名称：mobile");
					}
				}
				else
				{
					no_net = true;
					Log.d("mark", "没有可用网络");
				}
			}
		}

	};
	private int NO_STATE = 99;
	public static final int NO_PLAYADDRESS = 11;
	public static final int NO_PLAYOBJECT = 12;

	@Override
	public void pressHomedo()
	{
		// Marks the next resume for position restore and cancels the 30 s timeout while the app is
		// in the background.
		isFirst = true;
		mDismissHandler.removeMessages(PLAY_TIME_OUT);
	}

	// Android:获取当前可用内存大小
	private String getAvailMemory()
	{
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Returns the system's available memory as a readable size for the channel-switch log.
		return Formatter.formatFileSize(getBaseContext(), mi.availMem);
	}

	/**
	 * The last non-zero position reported through setCurrentTime. canclePlayView saves it.
	 */
	long rcurrent = 0;

	@Override
	public void changerChannel(String which)
	{
		// which is the address to play. num counts switches, for the log only.
		Log.e("UI", "CLICK+切换次数=" + (++num) + ",可用内存=" + getAvailMemory());
		abouttywindow.dismiss();
		if (live)
		{
			mLoadingView.setVisibility(View.VISIBLE);
			load_show.setText("直播!正在努力加载...");
		}
		else
		{
			show_change_quantity = true;
			if (mMediaController.is_complete)
			{
				load_show.setText("正在从头加载视频...");
				mMediaController.is_complete = false;
			}
			else
			{
				if (show_change_quantity)
				{
					load_show.setText("正在切换视频清晰度...");
				}
				else
				{
					load_show.setText("正在缓冲视频...");
				}
			}
			mLoadingView.setVisibility(View.VISIBLE);
		}
		// The shown view is released and hidden, the target view is made visible, and the new
		// address opens at the controller's mCurrent position. Switching at 75000 reopens at
		// 75000.
		if (which.contains("index.hsm"))
		{
			if (mVideoView != null && mVideoView.isShown())
			{
				mVideoView.release(true);
				mVideoView.setVisibility(View.INVISIBLE);
				initYzVideoView();
			}
			else
			{
				yzVideoView.release(true);
				yzVideoView.setVisibility(View.INVISIBLE);
				initYzVideoView();
			}
			yzVideoView.setQuality(which, (int) mMediaController.mCurrent);
			mMediaController.current_video = false;
		}
		else
		{
			if (yzVideoView != null && yzVideoView.isShown())
			{
				yzVideoView.release(true);
				yzVideoView.setVisibility(View.INVISIBLE);
				initVideoView();
			}
			else
			{
				mVideoView.release(true);
				mVideoView.setVisibility(View.INVISIBLE);
				initVideoView();
			}
			mMediaController.current_video = true;
			mVideoView.setQuality(which, (int) mMediaController.mCurrent);
		}
		// The watchdog is cancelled because the position is about to jump. It is re-armed by the
		// next prepare or code 28.
		mDismissHandler.removeMessages(UI_STOP);
	}

	int num = 0;

	@Override
	public boolean onError(YzVideoView vd)
	{
		if (timeOut())
		{
			mDismissHandler.removeMessages(PLAY_TIME_OUT);
		}
		if (vd != null)
		{
			// The view that failed is paused and released before showError chooses a dialog.
			vd.pause();
			vd.release(true);
		}
		if (power_off)
		{
			is_start = false;
		}
		showError();
		mDismissHandler.removeMessages(UI_STOP);
		return false;
	}

	/**
	 * Set when media info arrives in tmpcIsprepare. The next play event shows the controller once
	 * and clears it.
	 */
	boolean TMPC_FIRST = false;

	@Override
	public boolean onInfo(YzVideoView vd, int what)
	{
		// Nothing is handled after onDestroy clears cancleOK.
		if (cancleOK)
		{
			switch (what)
			{
				// TMPC_OUT_OF_MEMORY, 缓冲不足
				case 0:
					Log.e("Println_out", "TMPC_OUT_OF_MEMORY");
					break;
				// TMPC_NO_SOURCE_DEMUX, 源或解复用器无效（网络或磁盘错误）
				case 1:
					mDismissHandler.sendEmptyMessage(NO_PLAYOBJECT);
					Log.e("Println_out", "TMPC_NO_SOURCE_DEMUX");
					break;
				// TMPC_NO_PLAY_OBJECT
				case 26:
					NO_STATE = 100;
					mDismissHandler.sendEmptyMessage(NO_PLAYOBJECT);
					Log.e("Println_out", "TMPC_NO_PLAY_OBJECT");
					break;
				// 播放超时
				case 28:
					// Starts the stall watchdog for network videos after 15 s.
					if (!video.isNative_video())
					{
						mDismissHandler.sendEmptyMessageDelayed(UI_STOP, 15000);
					}
					Log.e("Println_out", "TMPC 播放超时");
					break;
				// TMPC_NOTIFY_MEDIA_INFO
				case 51:
					Log.e("Println_out", "TMPC_NOTIFY_MEDIA_INFO");
					tmpcIsprepare();
					break;
				// 开始缓冲
				case 52:
					tmpcBuffer();
					Log.e("Println_out", "TMPC_缓冲");
					break;
				// 缓冲结束，开始播放
				case 54:
					tmpcPlay();
					Log.e("Println_out", "TMPC_播放");
					break;
				default:
					break;
			}
		}
		return false;
	}

	private void tmpcBuffer()
	{
		mDismissHandler.removeMessages(BUFFRING_PLAY);
		mDismissHandler.removeMessages(CHANGE_CHANNEL);
		needResume = true;
		mLoadingView.setVisibility(View.VISIBLE);
		bufferTime = yzVideoView.getCurrentPosition();
		if (!show_change_quantity)
		{
			load_show.setText("正在缓冲视频...");
		}
		// With no network, the dialog is shown at once instead of arming the 15 s low-bitrate
		// hint.
		if (no_net)
		{
			showAlertDialog(this, "  网络连接异常", "请检查您的网络连接是否正常！", false);
		}
		else
		{
			mDismissHandler.sendEmptyMessageDelayed(CHANGE_CHANNEL, 15000);
		}
	}

	/**
	 * Total duration for saving history. It is filled by tmpcPlay, or by setTotalTime while still
	 * 0.
	 */
	private long totalTime;

	private void tmpcPlay()
	{
		// The duration is read on each play event, so the most recent value is the one saved.
		totalTime = yzVideoView.getDuration();
		if (show_change_quantity)
		{
			show_change_quantity = false;
		}
		seek_show_buff = false;
		if (power_off)
		{
			yzVideoView.pause();
		}
		parseError = 0;
		play_buff_ll.setVisibility(View.GONE);
		if (abouttywindow.isShowing())
		{
			abouttywindow.dismiss();
		}
		mLoadingView.setVisibility(View.GONE);
		mDismissHandler.removeMessages(CHANGE_CHANNEL);
		needResume = false;
		if (TMPC_FIRST)
		{
			mMediaController.show();
			TMPC_FIRST = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// The whole block runs only while the 30 s timeout has not fired. isprepard is set
		// regardless, which lets onBufferingUpdate start and reveal playback.
		if (timeOut())
		{
			mDismissHandler.removeMessages(PLAY_TIME_OUT);
			if (!video.isNative_video())
			{
				mDismissHandler.sendEmptyMessageDelayed(UI_STOP, 15000);
			}
			is_start = true;
			mMediaController.is_complete = false;
			if (isFirst)
			{
				// The seek goes to the larger of the controller's mCurrent and isPlayed. For
				// example, mCurrent 40000 and isPlayed 42000 seek to 42000; if both are 0, the
				// seek uses ui_stopTime.
				int temp = 0;
				if (mMediaController.mCurrent > isPlayed)
				{
					temp = (int) mMediaController.mCurrent;
				}
				else
				{
					temp = isPlayed;
				}
				if (temp != 0)
				{
					mVideoView.seekTo(temp);
				}
				else
				{
					mVideoView.seekTo(ui_stopTime);
				}
				isFirst = !isFirst;
			}
			if (show_change_quantity)
			{
				show_change_quantity = false;
			}
			if (power_off)
			{
				mVideoView.pause();
			}
			parseError = 0;
			// Local videos hide the loading panels here.
			if (video.isNative_video())
			{
				mLoadingView.setVisibility(View.GONE);
				play_buff_ll.setVisibility(View.GONE);
			}
		}
		isprepard = true;
	}

	private void tmpcIsprepare()
	{
		// Mirrors onPrepared for yzVideoView. Instead of seeking, it marks TMPC_FIRST so tmpcPlay
		// shows the controller.
		if (timeOut())
		{
			mDismissHandler.removeMessages(PLAY_TIME_OUT);
			if (!video.isNative_video())
			{
				mDismissHandler.sendEmptyMessageDelayed(UI_STOP, 15000);
			}
			is_start = true;
			mMediaController.is_complete = false;
			TMPC_FIRST = true;
		}
	}

	@Override
	public void canclePlayView()
	{
		abouttywindow.dismiss();
		// History is written only for network, non-live videos that reached prepare. A zero
		// rcurrent keeps the stored played time. A zero totalTime falls back to the controller's
		// mDuration.
		if (is_start && !live && !video.isNative_video())
		{
			if (rcurrent != 0)
			{
				video.setPlayedTime(rcurrent);
			}
			if (totalTime != 0)
			{
				video.setTotalTime(totalTime);
			}
			else
			{
				video.setTotalTime(mMediaController.mDuration);
			}
			video.setLastPlayTime(System.currentTimeMillis());
			new VideoBiz(getApplicationContext()).update(video);
		}
	}

	@Override
	public void showHideAboutYzDialog(boolean isShow)
	{
		// With isShow true the popup toggles; with false it closes.
		if (isShow)
		{
			View.OnClickListener mClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					abouttywindow.dismiss();
				}
			};
			aboutty_view.findViewById(R.id.about_taoying_dial_btn).setOnClickListener(mClickListener);
			if (!abouttywindow.isShowing())
			{
				abouttywindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
			else
			{
				abouttywindow.dismiss();
			}
		}
		else
		{
			abouttywindow.dismiss();
		}
	}

	@Override
	public void onCompletion(YzVideoView vd)
	{
		mMediaController.is_complete = true;
		mDismissHandler.removeMessages(UI_STOP);
		mMediaController.closePlay();
	}

	private void togMediaControlsVisiblity()
	{
		// Before the controller is shown, the buffering panel is hidden so the two do not overlap.
		if (mMediaController.isShowing())
		{
			Log.v("UI", "mMediaController.isShowing(),hide()");
			mMediaController.hide();
		}
		else
		{
			if (play_buff_ll.isShown())
			{
				play_buff_ll.setVisibility(View.GONE);
			}
			mMediaController.show();
			Log.v("UI", "mMediaController.ishide(),show()");
		}
	}

	public int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest integer: 101 px at density 2.0 gives 50.5 + 0.5 = 51.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void sendPlayTimeOutMessage()
	{
		// Arms the 30 s PLAY_TIME_OUT check. timeOut() stays true until one fires, so before that
		// prepare and error callbacks cancel it.
		mDismissHandler.sendEmptyMessageDelayed(PLAY_TIME_OUT, 30000);
	}

	@Override
	public void setShowChangeQuantity(boolean show)
	{
		show_change_quantity = show;
	}

	@Override
	public void showBuffText()
	{
		// seek_show_buff keeps setTotalTime from hiding this overlay during a seek. tmpcPlay
		// clears it.
		if (!video.isNative_video())
		{
			load_show.setText("正在缓冲视频...");
			mLoadingView.setVisibility(View.VISIBLE);
			seek_show_buff = true;
		}

	}

	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Screen-off cancels the 30 s timeout and sets power_off. Screen-on only logs, and
			// onResume clears power_off.
			if (Intent.ACTION_SCREEN_OFF.equals(action))
			{
				Log.e("WIFI_S", "ScreenOFF");
				mDismissHandler.removeMessages(YzPlayActivity.PLAY_TIME_OUT);
				power_off = true;
			}
			if (Intent.ACTION_SCREEN_ON.equals(action))
			{
				Log.e("WIFI_S", "ScreenOn");
			}
		}
	};

	@Override
	public boolean notControllPlay()
	{
		return false;
	}

	@Override
	public void setTotalTime(long totaltime)
	{
		// The loading overlay is hidden once either view plays, unless a seek put it up. totalTime
		// is taken only while still 0.
		if ((mVideoView.isPlaying() || yzVideoView.isPlaying()) && mLoadingView.isShown() && !seek_show_buff)
		{
			mLoadingView.setVisibility(View.INVISIBLE);
		}
		if (totalTime == 0)
		{
			totalTime = totaltime;
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		// A seek finishing while the screen is off must not resume playback.
		if (power_off)
		{
			mVideoView.pause();
		}
	}

	@Override
	public void setCurrentTime(long current)
	{
		// Zero positions are ignored, so the last real position survives for canclePlayView.
		if (current != 0)
		{
			rcurrent = current;
		}
	}
}
