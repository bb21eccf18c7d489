/*
 * Full-screen landscape video player screen: onCreate reads the film's metadata and URLs from the
 * launching intent, builds a SurfaceView and hands it with the progress bar to Player, then routes
 * every button, gesture and broadcast back to this activity. Control visibility runs through
 * mSeekBarState, which taps toggle and delayed Handler tasks reset to hide controls, readouts and
 * the unlock button after a few seconds, while isSeekBar marks the loading overlay. The position
 * in currentTimes is updated by the time labels and saved as a play record on pause and on
 * completion. Side actions branch off the buttons: collecting the film, queuing a download after a
 * network check, switching quality, locking the screen and handing playback to a remote device
 * found through PeerClientAdapter. Drags near the screen edges step brightness and music volume,
 * and a shake offers the remote-screen dialog.
 */
package cn.com.lorvenix.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.Player;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.dialogs.PlayDownDialog;
import cn.com.lorvenix.android.ui.dialogs.PlayTypeDialog;
import cn.com.lorvenix.android.ui.view.DaPingMuDialog;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.android.ui.view.VerticalSeekBar;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.common.ShackUtils;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.javacore.v11.models.PlayRecordInfo;
import cn.com.lorvenix.player.R;

import com.solletia.nscreen.client.PeerClientAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is itself the listener for clicks, touches, animations, dialog dismissal and the
 * vertical bars, so each callback tells its sources apart by comparing the passed view, animation
 * or bar id with the fields set in onCreate.
 */
public class PlayerActivity extends Activity implements View.OnClickListener,
		Animation.AnimationListener, View.OnTouchListener, DaPingMuDialog.QvodDlgListener,
		DialogInterface.OnDismissListener, VerticalSeekBar.OnSeekBarChangeListener {

	public static String REMOTE_PLAY_ACTION_PHOTO = "com.solletia.nscreen.intent.action.remote_play_picture";
	public static String REMOTE_PLAY_ACTION_MUSIC = "com.solletia.nscreen.intent.action.remote_play_music";
	/**
	 * Action of the intent passed to the remote adapter in onSelectDevice; the extras attached
	 * there carry the path, name, play type and start position.
	 */
	public static String REMOTE_PLAY_ACTION_VIDEO = "qvod.intent.action.REMOTE_PLAY_VIDEO";

	// 打开时的时间，退出时换算为播放时长
	private long time;
	// 视频播放url
	private String url = "";
	/**
	 * Key for collection lookups, play records, downloads and trace logs; when it is null,
	 * onCreate skips the collection-state lookup.
	 */
	private String movieId;
	// 标签
	private String type;
	private String score;
	private String imageUrl;
	private String staring;
	/**
	 * Quality label from the intent, shown on the playType button and stored in the play record.
	 */
	private String urlType;

	/**
	 * Set from the "shortVideo" extra; hides the quality button and keeps menuLayout out of every
	 * show and hide animation.
	 */
	private boolean isShortVideo;
	/**
	 * Set from the "download" extra; the quality button loses its click listener and the download
	 * button only shows a toast.
	 */
	private boolean isDown;

	/**
	 * Stays null when the "info" extra is absent, and the download and quality handlers then
	 * return without doing anything.
	 */
	private MovieResourceInfo resourceInfo;

	private SeekBar skbProgress;
	private Button pauseKey;
	private Button rewindKey;
	private Button forwardKey;
	private Button playType;
	private Button mSetScreen;
	private Button share;

	// 正在加载的图片;
	private View play_loading;
	// 开始播放的按钮
	private TextView playKey;
	private TextView nowTime;
	private TextView allTime;
	private TextView video_name;
	private TextView video_name_title;
	private TextView mParams;
	private TextView mCurrentTime;
	private View mQvodDp;
	// seekBar的容器
	private View toolBarLay;
	private LinearLayout toolBar;
	private LinearLayout menuLayout;

	private TextView power;
	private TextView wifiText;
	// 播放器 SurfaceView
	private SurfaceView surfaceView;
	private TextView mBack;
	private TextView errorImg;
	private TextView loadImg;
	private TextView collecImg;
	private TextView voiceText;
	private TextView lightText;
	private TextView lockText;
	private TextView unlockText;
	FrameLayout play_layout;

	WindowManager.LayoutParams lp;

	private int videoWidth;
	private int videoHeight;

	private LinearLayout voiceLayout;
	private FrameLayout info_frame;

	private AudioManager audio;

	private VerticalSeekBar voiceSeekBar;
	private VerticalSeekBar lightSeekBar;
	// 播放器
	private Player player;

	// seekBar状态
	private int mSeekBarState = 1;

	// 是否正在加载
	private boolean isSeekBar;

	/**
	 * Playback position in milliseconds: passed to Player in onCreate as the resume point,
	 * rewritten by setTimeText and the progress listener, and stored by savePlayRecordInfo.
	 */
	private int currentTimes;

	// 动画
	private Animation mToolBarUp, mToolBarDown, mInfoFrameUp, mInfoFrameDown,
			mMenuLayoutRight, mMenuLayoutLeft, mMenuLayoutLockRight,mMenuLayoutLockLeft;

	/**
	 * Single handler for every delayed task here, so removeCallbacks on it can cancel a pending
	 * task before the same task is posted again.
	 */
	private Handler handler = new Handler();

	// 屏幕的宽度和高度
	private int mScreenWidth, mScreendHeight;

	// 退出标志
	private int state;

	/**
	 * Raw level and scale from the last battery broadcast, which the receiver turns into a
	 * percentage.
	 */
	private int intLevel;
	private int intScale;

	/**
	 * Taken from the "res" extra and written only into the trace log in onDestroy.
	 */
	private String res;

	/**
	 * Config value read in onCreate; canDrag refuses seeking when this string contains the current
	 * type.
	 */
	private String cantDrag;
	private String videoStr;

	/**
	 * Cleared when a shake opens the prompt and set again when that prompt is cancelled, or when
	 * the device dialog is dismissed and playback resumes, so repeated shakes give no second
	 * prompt in between.
	 */
	private boolean isCanShack = true;
	private boolean isCollection = false;

	private LinearLayout popLayer;

	/**
	 * Created on first use in searchQvodDevice and reused after that.
	 */
	private DaPingMuDialog daPingMuDialog;

	// 当前屏幕状态  
	// 0 : 原始，1： 全屏, 2: 16:9, 3: 4:3
	private final int SCRREN_FULL = 0;
	private final int SCRREN_SIXTEEN_NINE = 1;
	private final int FULL_FOUR_THREE = 2;
	private final int SCRREN_NORMAL = 3;
	/**
	 * Starts at SCRREN_NORMAL; setDisplayCurrentView moves it one step per click, through NORMAL,
	 * FULL, SIXTEEN_NINE and FULL_FOUR_THREE, then back to NORMAL.
	 */
	private int currentScreen = SCRREN_NORMAL;

	/**
	 * Values of state for the double-press back exit; setDisplayCurrentView also treats
	 * STATE_NORMAL as its do-nothing argument.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_EXIT = 1;

	/**
	 * Maximum music-stream volume, read once in onCreate; it sets the voice bar's range and is the
	 * divisor of setVoice's percentage.
	 */
	float maxSize;

	/**
	 * Record whether the voice and light buttons last opened their vertical bars, so the next
	 * press on the same button closes that bar.
	 */
	private boolean voiceVisiable = false;
	private boolean lightVisiable = false;
	/**
	 * While true, popLayer covers the screen and the back key only shows a toast.
	 */
	private boolean isLock = false;
	/**
	 * Taken from the "isOffLine" extra; the back button and the second back press then open
	 * HomeActivity before finishing.
	 */
	private boolean isOffLine = false;

	/**
	 * Shake detector created at the end of onCreate, started in onResume and paused in both
	 * onPause and onDestroy.
	 */
	private ShackUtils shack;

	/**
	 * 电池状态
	 * 
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver handles battery, clock and configuration broadcasts, telling them apart
			// by action.
			final String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				intLevel = intent.getIntExtra("level", 0);
				intScale = intent.getIntExtra("scale", 100);
				// Integer percentage, e.g. level 45 of scale 100 gives 45 and the battery50 icon;
				// a level of 999 out of 1000 truncates to 99 and shows battery90.
				int current = (intLevel * 100) / (intScale);
				if (current >= 0 && current <= 10) {
					power.setBackgroundResource(R.drawable.battery10);
				} else if (current > 10 && current <= 40) {
					power.setBackgroundResource(R.drawable.battery20);
				} else if (current > 40 && current <= 50) {
					power.setBackgroundResource(R.drawable.battery50);
				} else if (current > 50 && current <= 75) {
					power.setBackgroundResource(R.drawable.battery80);
				} else if (current > 75 && current <= 99) {
					power.setBackgroundResource(R.drawable.battery90);
				} else if (current > 99) {
					power.setBackgroundResource(R.drawable.battery100);
				}

			} else if (action.equals(Intent.ACTION_TIME_TICK)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				// ACTION_TIME_TICK arrives once a minute, so the clock text is refreshed each
				// minute and again when the time zone changes.
				mCurrentTime.setText(AndroidUtil.getCurrentTimeForPlayer());
			} else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				// A configuration change re-checks the connection type for the network icon.
				setNet();
			}

		}
	};
	/**
	 * Auto-hide task, posted 5 seconds after any click or after setLayout shows the controls;
	 * since it acts only while mSeekBarState is 0, it hides controls that are still showing and
	 * leaves hidden ones alone.
	 */
	Runnable runableLayout = new Runnable() {

		@Override
		public void run() {
			try {
				if (mSeekBarState == 0) {
					setLayout();
				}
				FLog.e("run-----------");
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Hides the central readout; onScroll cancels and re-posts it on each scroll event, so the
	 * readout disappears one second after the last one.
	 */
	Runnable runable = new Runnable() {

		@Override
		public void run() {
			try{
			mParams.setVisibility(View.GONE);
			}catch(Exception e){
				
			}

		}
	};
	/**
	 * Closes the 3-second window in which a second back press exits.
	 */
	Runnable runableback = new Runnable() {

		@Override
		public void run() {
			try {
				state = STATE_NORMAL;
			} catch (Exception e) {

			}
		}
	};

	/**
	 * 
	 * 更新加锁按钮
	 */
	Runnable runableLock = new Runnable() {

		@Override
		public void run() {
			try {
				// Posted 5 seconds after locking, or after popLayer reveals the unlock button;
				// slides that button out and hides it.
				unlockText.setAnimation(mMenuLayoutLockRight);
				unlockText.startAnimation(mMenuLayoutLockRight);
				unlockText.setVisibility(View.GONE);
				FLog.e("run-----------");
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Seeking is refused only when both type and the blacklist are present and the blacklist
	 * contains type, e.g. cantDrag "1,3" with type "3" returns false; every seek path here checks
	 * it.
	 */
	public boolean canDrag() {
		return type == null || cantDrag == null || !cantDrag.contains(type);
	}

	/**
	 * Builds a one-second decelerating animation that fades a view out while doubling its size and
	 * moving it x and y pixels; fill-after keeps it at its end state.
	 */
	public AnimationSet getAnimationSet(int x, int y) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator));
		animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		animationSet.addAnimation(new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f));
		animationSet.addAnimation(new TranslateAnimation(0.0f, x, 0.0f, y));
		animationSet.setDuration(1000);
		animationSet.setFillAfter(true);
		return animationSet;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The start time is taken before setup, so the duration logged in onDestroy includes it.
		time = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 唤醒
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.player);
		MobclickAgent.onError(this);
		// 打开播放器时隐藏抽屉
		FloatView.getInstance().hide();

		// 获得屏幕的宽度
		mGestureDetecter = new GestureDetector(new GestureListener());
		// The size is read before the landscape request below takes effect and may be in portrait
		// order; setDisplaySize swaps the two when height exceeds width.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreendHeight = getWindowManager().getDefaultDisplay().getHeight();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		play_layout = (FrameLayout) this.findViewById(R.id.play_layout);
		play_layout.setOnClickListener(this);
		skbProgress = (SeekBar) this.findViewById(R.id.PlaybackProgressBar);
		voiceLayout = (LinearLayout) this.findViewById(R.id.voiceLayout);
		power = (TextView) findViewById(R.id.power);

		pauseKey = (Button) this.findViewById(R.id.btn_play_pause);
		mParams = (TextView) this.findViewById(R.id.params);
		rewindKey = (Button) this.findViewById(R.id.btn_back);
		forwardKey = (Button) this.findViewById(R.id.btn_forward);
		playKey = (TextView) this.findViewById(R.id.play_key);
		share = (Button) this.findViewById(R.id.share);
		toolBarLay = this.findViewById(R.id.tool_bar_lay);
		toolBarLay.setClickable(true);

		// 初始化按钮监听器
		pauseKey.setOnClickListener(this);
		rewindKey.setOnClickListener(this);
		forwardKey.setOnClickListener(this);

		// Only the toolbar container passes its touches to the gesture detector, so edge drags and
		// single taps are recognised over that view.
		toolBarLay.setOnTouchListener(this);
		// 分享
		share.setOnClickListener(this);
		share.setVisibility(View.INVISIBLE);

		nowTime = (TextView) this.findViewById(R.id.current_time);

		allTime = (TextView) this.findViewById(R.id.total_time);
		mBack = (TextView) this.findViewById(R.id.back);
		mBack.setOnClickListener(this);

		video_name = (TextView) this.findViewById(R.id.video_name);
		video_name_title = (TextView) this.findViewById(R.id.video_name_title);

		toolBar = (LinearLayout) this.findViewById(R.id.play_button_layout);

		toolBar.setOnClickListener(this);

		info_frame = (FrameLayout) this.findViewById(R.id.layout_voice);
		info_frame.setOnClickListener(this);

		menuLayout = (LinearLayout) this.findViewById(R.id.menu_layout);

		playType = (Button) this.findViewById(R.id.play_type);
		playType.setOnClickListener(this);

		voiceText = (TextView) this.findViewById(R.id.voice_text);
		lightText = (TextView) this.findViewById(R.id.light_text);
		wifiText = (TextView) this.findViewById(R.id.wifi);
		lockText = (TextView) this.findViewById(R.id.lock);
		unlockText = (TextView) this.findViewById(R.id.lock1);

		voiceSeekBar = (VerticalSeekBar) this.findViewById(R.id.voice_seekbar);
		lightSeekBar = (VerticalSeekBar) this.findViewById(R.id.light_seekbar);
		
		voiceSeekBar.setOnSeekBarChangeListener(this);
		lightSeekBar.setOnSeekBarChangeListener(this);

		voiceText.setOnClickListener(this);
		lightText.setOnClickListener(this);
		lockText.setOnClickListener(this);
		unlockText.setOnClickListener(this);

		popLayer = (LinearLayout) this.findViewById(R.id.anima_layer);
		popLayer.setOnClickListener(this);

		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		videoStr = getIntent().getStringExtra("movieTitle");
		movieId = getIntent().getStringExtra("movieId");
		type = getIntent().getStringExtra("type");
		imageUrl = getIntent().getStringExtra("image");
		staring = getIntent().getStringExtra("staring");
		// Resume position handed to Player below, read from the "currentTime" extra.
		currentTimes = AndroidUtil.parseInt(getIntent().getStringExtra(
				"currentTime"));
		url = getIntent().getStringExtra("url");
		if (getIntent().getSerializableExtra("info") != null) {
			resourceInfo = (MovieResourceInfo) getIntent().getSerializableExtra(
					"info");
		}
		score = getIntent().getStringExtra("score");
		urlType = getIntent().getStringExtra("urlType");
		res = getIntent().getStringExtra("res");

		// A session launched from a download disables quality switching by removing the button's
		// click listener.
		if (getIntent().getBooleanExtra("download", false)) {
			isDown = true;
			playType.setOnClickListener(null);
		}

		if (getIntent().getBooleanExtra("shortVideo", false)) {
			isShortVideo = true;
			playType.setVisibility(View.GONE);
		}

		if (getIntent().getBooleanExtra("isOffLine", false)) {
			isOffLine = true;
		}

		playType.setText(urlType);

		video_name.setText(videoStr);
		video_name_title.setText(videoStr);
		play_loading = this.findViewById(R.id.play_loading);
		play_loading.setClickable(true);
		play_loading.setOnClickListener(this);
		errorImg = (TextView) this.findViewById(R.id.error);
		loadImg = (TextView) this.findViewById(R.id.load);
		collecImg = (TextView) this.findViewById(R.id.collection);
		errorImg.setOnClickListener(this);
		loadImg.setOnClickListener(this);
		collecImg.setOnClickListener(this);
		// The collection icon and isCollection start from stored state, so the first press of
		// collecImg removes an already collected film.
		if (movieId != null) {
			if (LogicMgr.getMovieListLogic().getCollectMovieById(movieId)) {
				collecImg.setBackgroundResource(R.drawable.player_collectioned);
				isCollection = true;
			} else {
				isCollection = false;
				collecImg
						.setBackgroundResource(R.drawable.player_collec_selector);
			}
		}
		initAudio();

		// initAudio must run first, since audio is created there.
		maxSize = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		voiceSeekBar.setMax((int) maxSize);

		setNet();

		// Shows the slow-loading hint when connected through an APN name other than "1", the value
		// setNet treats as Wi-Fi.
		if (NetUtil.isConnected()
				&& !NetUtil.getCurrentApnName().equals("1")) {
			Toast.makeText(PlayerActivity.this, "当前网络非WIFI环境加载会慢哦",
					Toast.LENGTH_LONG).show();
		}

		// Without a type the url is prefixed with the "img" config value before use.
		if (type == null) {
			url = LorveNixApplication.getApplictionContext().getValue(
					"img")
					+ url;
		}

		// A URL array extra takes precedence when present; otherwise the single url becomes a
		// one-element array for Player.
		String[] playUrls = getIntent().getStringArrayExtra("0x000000003");
		if (playUrls == null && url != null) {
			playUrls = new String[] { url };
		}
		// The SurfaceView is built in code and replaces whatever play_layout held, centred at
		// wrap-content size; setDisplayCurrentView resizes it later through these layout params.
		surfaceView = new SurfaceView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		play_layout.removeAllViews();
		play_layout.addView(surfaceView, layoutParams);
		player = new Player(this, surfaceView, skbProgress, playUrls,
				currentTimes);

		// One receiver has three registrations; the single unregisterReceiver in onDestroy removes
		// all of them.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		registerReceiver(mBatInfoReceiver, intentFilter, null, null);

		registerReceiver(mBatInfoReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
		
		// mSeekBarState starts at 1, so this flips it to 0 and setSeekBarState shows the controls
		// just before the loading overlay hides them.
		if (mSeekBarState == 0) {
			mSeekBarState = 1;
		} else {
			mSeekBarState = 0;
		}
		cantDrag = LorveNixApplication.getApplictionContext().getValue(
				"blackresourcetype");

		// 动画
		mToolBarUp = AnimationUtils.loadAnimation(this, R.anim.tool_bar_up);
		mToolBarDown = AnimationUtils.loadAnimation(this, R.anim.tool_bar_down);
		mInfoFrameUp = AnimationUtils.loadAnimation(this, R.anim.info_frame_up);
		mInfoFrameDown = AnimationUtils.loadAnimation(this,
				R.anim.info_frame_down);
		mMenuLayoutLeft = AnimationUtils.loadAnimation(this,
				R.anim.menu_layout_left1);
		mMenuLayoutRight = AnimationUtils.loadAnimation(this,
				R.anim.menu_layout_right1);

		mMenuLayoutLockLeft = AnimationUtils.loadAnimation(this,
				R.anim.menu_layout_left);
		mMenuLayoutLockRight = AnimationUtils.loadAnimation(this,
				R.anim.menu_layout_right);

		mToolBarUp.setAnimationListener(this);
		mToolBarDown.setAnimationListener(this);
		mInfoFrameUp.setAnimationListener(this);
		mInfoFrameDown.setAnimationListener(this);
		mMenuLayoutLeft.setAnimationListener(this);
		mMenuLayoutRight.setAnimationListener(this);
		mMenuLayoutLockLeft.setAnimationListener(this);
		mMenuLayoutLockRight.setAnimationListener(this);

		setSeekBarState(mSeekBarState);
		// The loading overlay is set last, so it hides the toolbar just shown and sets isSeekBar
		// until setLoadingBarVisible(false) is called.
		setLoadingBarVisible(true);

		mCurrentTime = (TextView) this.findViewById(R.id.currentTime);

		mSetScreen = (Button) findViewById(R.id.set_screen);
		mQvodDp = findViewById(R.id.qvod_dp);
		
		// A url given as an absolute path hides the remote-screen button.
		if ( url.startsWith("/") ) {
			mQvodDp.setVisibility(View.GONE);
		}
		
		mSetScreen.setOnClickListener(this);
		mQvodDp.setOnClickListener(this);
		
		mCurrentTime.setText(AndroidUtil.getCurrentTimeForPlayer());
			
		shack = new ShackUtils(this);
		shack.setListener(onShackListener);
	}
	
	@Override
	protected void onDestroy() {

		// Turns the start timestamp into elapsed milliseconds for the trace log.
		time = System.currentTimeMillis() - time;
		TraceLog.saveTraceLog("105,105005,播放按钮", movieId, url, urlType,
				time + "", res);

		unregisterReceiver(mBatInfoReceiver);

		if (player != null) {
			player.stop();
		}

		if ( shack != null ) {
			shack.onPause();
		}
		// 关闭播放器时显示抽屉
		FloatView.getInstance().show();
		// 取消屏敝
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");
		wakeLock.acquire();
		wakeLock.release();
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Fullscreen is cleared by editing the flags and applying the attributes again.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		super.onDestroy();
	}

	/**
	 * Clamps percent to 0–100 and converts it to milliseconds against the bar's maximum: duration
	 * 600,000 with percent 50 and max 100 gives 300,000, shown as 05:00 and sought to; on any
	 * exception both labels fall back to 00:00.
	 */
	public void getProgress(int percent) {

		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}

		try {
			int progress = player.mediaPlayer.getDuration() * percent
					/ skbProgress.getMax();
			setCurrentTimeText(progress);
		} catch (Exception e) {
			setTimeText(0, 0);
		}

	}

	/**
	 * Must run before the volume maximum is read in onCreate and before any volume change.
	 */
	private void initAudio() {
		audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	}

	// 获得播放时间
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Last position in milliseconds from onProgressChanged; onStopTrackingTouch seeks to it,
		 * so a drag seeks once, on release, instead of on each step.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromUser) {

			try {
				// Bar progress maps to milliseconds: duration 5,400,000 with max 100 and progress
				// 25 gives 1,350,000, shown as 22:30. Any progress change lands here, including
				// the setProgress call in setCompletState.
				this.progress = player.mediaPlayer.getDuration() * progress
						/ bar.getMax();
				setTimeText(this.progress, player.mediaPlayer.getDuration());
				currentTimes = this.progress;
			} catch (Exception e) {
				setTimeText(0, 0);
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			try {
				if (canDrag()) {
					player.mediaPlayer.seekTo(progress);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		// Saving before super means each pause stores the current position, so leaving the screen
		// keeps the resume point.
		savePlayRecordInfo();
		super.onPause();
		MobclickAgent.onPause(this);
		
		if ( shack != null ) {
			shack.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		if ( shack != null ) {
			shack.start();
		}
	}

	/**
	 * Copies the intent metadata and currentTimes into a PlayRecordInfo and hands it to the
	 * download-link logic; any exception is only printed.
	 */
	public void savePlayRecordInfo() {
		try {
			PlayRecordInfo playRecordInfo = new PlayRecordInfo();
			// 影片id
			playRecordInfo.setmMovieId(movieId);
			// 影片名称
			playRecordInfo.setmMovieName(videoStr);
			// 影片图片
			playRecordInfo.setmImage(imageUrl);
			// 主演
			playRecordInfo.setmStaring(staring);
			// 标签
			playRecordInfo.setmType(type);
			// 播放地址
			playRecordInfo.setUrl(url);
			// 分 数
			playRecordInfo.setMscore(score);
			// 页面上显示的清清度
			playRecordInfo.setUrlType(urlType);
			// 影片资源信息
			playRecordInfo.setMovieResourceInfo(resourceInfo);
			// 当前时间
			playRecordInfo.setmCurrentTime(currentTimes + "");
			// 保存播放记录
			LogicMgr.getDownLoadLinkLogic().savePlayRecordInfo(playRecordInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks one of three icons: no_wifi when disconnected, net_3g for any APN name other than "1",
	 * and wifi for "1".
	 */
	private void setNet() {
		if (!NetUtil.isConnected()) {
			wifiText.setBackgroundResource(R.drawable.no_wifi);
		} else {
			if (!NetUtil.getCurrentApnName().equals("1")) {
				wifiText.setBackgroundResource(R.drawable.net_3g);
			} else {
				wifiText.setBackgroundResource(R.drawable.wifi);
			}
		}
	}

	// 当资源初始化完毕，开始播放
	public void setPlayState() {
		playKey.setVisibility(View.GONE);
		// During playback the button shows btn_play; pause() switches it to btn_pause and shows
		// the central pause overlay.
		pauseKey.setBackgroundResource(R.drawable.btn_play);
	}

	// 暂停视频时，显示状态
	public void pause() {
		playKey.setVisibility(View.VISIBLE);
		playKey.setText("暂停");
		pauseKey.setBackgroundResource(R.drawable.btn_pause);
	}

	// 设置当前播放时间
	public void setTimeText(int currentTime, int allTime) {

		// Storing the position here means every label update also moves the resume point that
		// savePlayRecordInfo saves.
		currentTimes = currentTime;
		String currentMin;
		String allMin;
		String currentS;
		String allS;

		// Minutes are zero-padded below 10 and never wrapped into hours: 3,725,000 ms gives 62:05.
		if (currentTime / 60000 >= 10) {
			currentMin = currentTime / 60000 + "";
		} else {
			currentMin = "0" + currentTime / 60000;
		}

		if (allTime / 60000 >= 10) {
			allMin = allTime / 60000 + "";
		} else {
			allMin = "0" + allTime / 60000;
		}

		if (currentTime / 1000 % 60 >= 10) {
			currentS = currentTime / 1000 % 60 + "";
		} else {
			currentS = "0" + currentTime / 1000 % 60;
		}

		if (allTime / 1000 % 60 >= 10) {
			allS = allTime / 1000 % 60 + "";
		} else {
			allS = "0" + allTime / 1000 % 60;
		}

		nowTime.setText(currentMin + ":" + currentS);
		this.allTime.setText(allMin + ":" + allS);
	}

	// 触屏显示和隐藏播放控制条
	public void setToolBarVisible(boolean visble) {

		if (visble) {
			toolBar.setAnimation(mToolBarUp);
			toolBar.startAnimation(mToolBarUp);
			toolBar.setVisibility(View.VISIBLE);

			info_frame.setAnimation(mInfoFrameDown);
			info_frame.startAnimation(mInfoFrameDown);
			info_frame.setVisibility(View.VISIBLE);

			if (!isShortVideo) {
				menuLayout.setAnimation(mMenuLayoutLeft);
				menuLayout.startAnimation(mMenuLayoutLeft);
				menuLayout.setVisibility(View.VISIBLE);
			}

			lockText.setAnimation(mMenuLayoutLockLeft);
			lockText.startAnimation(mMenuLayoutLockLeft);
			lockText.setVisibility(View.VISIBLE);
		} else {
			toolBar.setAnimation(mToolBarDown);
			toolBar.startAnimation(mToolBarDown);
			toolBar.setVisibility(View.GONE);

			// In the hide branch only the toolbar is set GONE at once; info_frame, menuLayout and
			// lockText stay visible until onAnimationEnd sees their hide animations finish.
			info_frame.setAnimation(mInfoFrameUp);
			info_frame.startAnimation(mInfoFrameUp);

			if ( !isShortVideo ) {
				menuLayout.setAnimation(mMenuLayoutRight);
				menuLayout.startAnimation(mMenuLayoutRight);
			}
			lockText.setAnimation(mMenuLayoutLockRight);
			lockText.startAnimation(mMenuLayoutLockRight);
		}
	}
	ShackUtils.OnShackListener onShackListener = new ShackUtils.OnShackListener() {
		
		@Override
		public boolean onShack() {
			boolean isVibrate = false;
			
			// Prompts only when the loading overlay is gone and isSeekBar is clear; the returned
			// flag is true only when the dialog was opened.
			if ( isCanShack && play_loading.getVisibility() != View.VISIBLE  && !isSeekBar) {
				isCanShack = false;
				showQaPingMuDialog();
				isVibrate = true;
			}
			return isVibrate;
		}
	};

	/**
	 * Shows the target time as mm:ss in the central readout and seeks straight there when canDrag
	 * allows; getProgress is its only caller here.
	 */
	public void setCurrentTimeText(int currentTime) {
		String currentMin;
		String currentS;
		if (currentTime / 60000 >= 10) {
			currentMin = currentTime / 60000 + "";
		} else {
			currentMin = "0" + currentTime / 60000;
		}

		if (currentTime / 1000 % 60 >= 10) {
			currentS = currentTime / 1000 % 60 + "";
		} else {
			currentS = "0" + currentTime / 1000 % 60;
		}
		mParams.setVisibility(View.VISIBLE);
		mParams.setText(currentMin + ":" + currentS);
		try {
			if (canDrag()) {
				player.mediaPlayer.seekTo(currentTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		// Every click re-arms the 5-second auto-hide of the controls.
		if (runableLayout != null) {
			handler.removeCallbacks(runableLayout);
		}
		handler.postDelayed(runableLayout, 5000);

		if (view == pauseKey) {
			// The same button toggles: pausing shows the central overlay, playing hides it.
			if (player.isPlaying()) {
				TraceLog.saveTraceLog("107,107009,暂停按钮");
				pause();
				player.pause();
			} else {
				setPlayState();
				player.play();
			}
		} else if (view == rewindKey) {
			TraceLog.saveTraceLog("107,107008,快退按钮");
			if (canDrag()) {
				// Rewind clamps at zero: from 10,000 ms it seeks to 0 rather than to -5,000.
				int time = Math.max(0, player.mediaPlayer.getCurrentPosition() - 15 * 1000);
				player.mediaPlayer.seekTo(time);
				setTimeText(time,
						player.mediaPlayer.getDuration());
			}
		} else if (view == forwardKey) {
			TraceLog.saveTraceLog("107,107007,快进按钮");
			if (canDrag()) {
				int time = player.mediaPlayer.getCurrentPosition();
				player.mediaPlayer.seekTo(time + 15 * 1000);
				setTimeText(currentTimes + 15 * 1000,
						player.mediaPlayer.getDuration());
			}
		}

		else if (view == playKey) {
			// 资源已缓冲完毕，开始播放
			setPlayState();
			player.play();
		}

		else if (view == mBack) {
			try {
				
				// An offline session goes back through HomeActivity; both branches pause and stop
				// the player only when its media player exists.
				if ( isOffLine ) {
					if (player != null && player.mediaPlayer != null) {
						player.pause();
						player.stop();
					}

					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					if (player != null && player.mediaPlayer != null ) {
						player.pause();
						player.stop();
					}
					finish();					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view == mSetScreen) {

			TraceLog.saveTraceLog("107,107006,选择播放尺寸按钮");
			// 设置屏
			setDisplayCurrentView(1);

		} else if (view == mQvodDp) {

			TraceLog.saveTraceLog("107,107012,快播大屏幕");
			searchQvodDevice();

		} else if (view == errorImg) {
			TraceLog.saveTraceLog("107,107001,报错按钮", movieId, url);
			Toast.makeText(this, "感谢您的报错，我们会尽快核实纠正",
					Toast.LENGTH_SHORT).show();
		} else if (view == loadImg) {
			// A download-launched session only repeats the toast; without resource info the button
			// does nothing.
			if (isDown) {
				Toast.makeText(this, "该影片已经添加到下载列表中。", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (resourceInfo == null) {
				return;
			}
			// Several download links open a chooser dialog whose callback calls load; a single
			// link uses the resource's default link and quality label.
			if (resourceInfo.getFromUrls().size() > 1) {
				// 如果该影片存在多个下载地址
				TraceLog.saveTraceLog("107,107002,下载按钮");
				PlayDownDialog dlg = new PlayDownDialog(PlayerActivity.this);
				dlg.setPadding(0, 7, 0, 7);
				dlg.setResourceInfo(resourceInfo);
				dlg.setPlayLoadListener(new PlayDownDialog.PlayDownListener() {
					@Override
					public void startdownLoad(String link, String type) {
						load(link, type, view);
						TraceLog.saveTraceLog("107,107003,下载弹框", movieId, link);
					}
				});

				dlg.show();
			} else {
				// 如果该影片只存在一个下载地址
				TraceLog.saveTraceLog("107,107003,下载弹框", movieId, url);
				load(resourceInfo.getFromUrlDefault(),
						resourceInfo.getUrlTypeDefault(), view);

			}

		} else if (view == collecImg) {
			TraceLog.saveTraceLog("107,107004,收藏按钮");
			if (isCollection) {
				LogicMgr.getMovieListLogic().deleteCollectMovieById(movieId);
				Toast.makeText(PlayerActivity.this, "取消收藏成功",
						Toast.LENGTH_SHORT).show();
				collecImg
						.setBackgroundResource(R.drawable.player_collec_selector);
				isCollection = false;
			} else {

				// Storage is checked again so an already stored film is not saved twice; a save
				// result of -1 returns before the icon and flag change.
				if (!LogicMgr.getMovieListLogic().getCollectMovieById(movieId)) {
					FilmInfo cMovieModel = new FilmInfo();
					cMovieModel.setmId(movieId);
					cMovieModel.setmScore(score);
					cMovieModel.setmFrontCover(imageUrl);
					cMovieModel.setmTitle(videoStr);
					// 添加到我的收藏
					long i = LogicMgr.getMovieListLogic().saveCollectMovie(
							cMovieModel);
					if (i == -1) {
						return;
					}
				}
				collecImg
						.setBackgroundResource(R.drawable.player_collectioned);
				Toast.makeText(PlayerActivity.this, "已添加到我的收藏",
						Toast.LENGTH_SHORT).show();
				isCollection = true;
			}
		} else if (view == playType) {
			TraceLog.saveTraceLog("107,107005,选择分辨率按钮");
			// Quality switching needs more than one link; the chosen link is played through the
			// same Player after the loading overlay is shown.
			if (resourceInfo == null || resourceInfo.getFromUrls().size() <= 1) {
				return;
			} else {
				PlayTypeDialog playTypeDialog = new PlayTypeDialog(this);
				playTypeDialog.setResourceInfo(resourceInfo);
				playTypeDialog.setPadding(0, 7, 0, 7);
				playTypeDialog
						.setPlayTypeListener(new PlayTypeDialog.PlayTypeListener() {
							@Override
							public void PlayType(String link, String type) {
								playType.setText(type);
								mSeekBarState = 1;
								if (mSeekBarState == 0) {
									mSeekBarState = 1;
								} else {
									mSeekBarState = 0;
								}
								setSeekBarState(mSeekBarState);
								setLoadingBarVisible(true);
								player.playUrl(link);
							}
						});
				playTypeDialog.show();
			}
		} else if (view == voiceText) {
			TraceLog.saveTraceLog("107,107010,音量按钮");
			if (voiceVisiable) {
				voiceVisiable = false;
				voiceSeekBar.setVisibility(View.GONE);
			} else {
				voiceVisiable = true;
				lightSeekBar.setVisibility(View.GONE);
				voiceSeekBar.setVisibility(View.VISIBLE);
				// The bar is synced with the current stream volume every time it opens, since
				// hardware keys may have changed it.
				float currentVolume = audio
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				voiceSeekBar.setProgress((int) currentVolume);
			}

		} else if (view == lightText) {
			TraceLog.saveTraceLog("107,107011,亮度按钮");
			if (lightVisiable) {
				lightVisiable = false;
				lightSeekBar.setVisibility(View.GONE);
			} else {
				lightVisiable = true;
				voiceSeekBar.setVisibility(View.GONE);
				lightSeekBar.setVisibility(View.VISIBLE);
				lp = getWindow().getAttributes();
				// Window brightness 0.0–1.0 maps to tenths on the bar, e.g. 0.6 gives 6, matching
				// onProgressChanged's progress * 0.1.
				lightSeekBar.setProgress((int) (lp.screenBrightness * 10));
			}
		} else if (view == lockText) {

			Toast.makeText(this.getApplicationContext(), "屏幕已锁定",
					Toast.LENGTH_SHORT).show();
			isLock = true;
			lockText.setBackgroundResource(R.drawable.lock_selecor);
			// While locked, popLayer takes clicks over the screen, and each click toggles the
			// unlock button.
			popLayer.setVisibility(View.VISIBLE);
			handler.postDelayed(runableLock, 5000);
			if (isSeekBar) {
				mSeekBarState = 1;
				setSeekBarState(mSeekBarState);
			} else {
				if (toolBar.isShown()) {
					mSeekBarState = 1;
					setSeekBarState(mSeekBarState);
				} else {
					mSeekBarState = 0;
					setSeekBarState(mSeekBarState);
				}
			}
			// 稍后显示解锁按钮
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Slides the unlock button in 300 ms after locking; runableLock, posted above,
					// hides it again at 5 seconds.
					unlockText.setAnimation(mMenuLayoutLockLeft);
					unlockText.startAnimation(mMenuLayoutLockLeft);
					unlockText.setVisibility(View.VISIBLE);
					unlockText.setBackgroundResource(R.drawable.lock_selecor);
				}
			}, 300);
		} else if (view == unlockText) {
			// Cancelling the pending hide stops the unlock button from animating out after
			// unlocking.
			if (runableLock != null) {
				handler.removeCallbacks(runableLock);
			}
			isLock = false;
			lockText.setBackgroundResource(R.drawable.unlock_selector);
			popLayer.setVisibility(View.GONE);
			unlockText.setVisibility(View.GONE);
			// 解锁操作
			if (toolBar.isShown()) {
				mSeekBarState = 1;
				setSeekBarState(mSeekBarState);
			} else {
				mSeekBarState = 0;
				setSeekBarState(mSeekBarState);
			}
			Toast.makeText(this.getApplicationContext(), "屏幕已解锁",
					Toast.LENGTH_SHORT).show();
		} else if (view == popLayer) {
			if (runableLock != null) {
				handler.removeCallbacks(runableLock);
			}
			// Each tap on the overlay flips the unlock button; showing it posts runableLock again
			// to hide it after 5 seconds.
			if (unlockText.getVisibility() == View.VISIBLE) {
				unlockText.setAnimation(mMenuLayoutLockRight);
				unlockText.startAnimation(mMenuLayoutLockRight);
				unlockText.setVisibility(View.GONE);
			} else {
				unlockText.setAnimation(mMenuLayoutLockLeft);
				unlockText.startAnimation(mMenuLayoutLockLeft);
				unlockText.setVisibility(View.VISIBLE);
				handler.postDelayed(runableLock, 5000);
			}
		}

	}

	/****
	 * 资源加载
	 * 
	 * @param link
	 * @param type
	 */
	private void load(String link, String type, View view) {

		// isConNetS of -1 blocks with the network dialog. Otherwise, when getMobileNet is false
		// the download starts at once; when true, a non-"1" APN first shows the mobile-data
		// warning and Wi-Fi downloads directly.
		if (LogicMgr.getMovieListLogic().isConNetS() == -1) {

			// 网络未就绪时，不能观看视频
			DialogUtil.showAlertPalyDialog(PlayerActivity.this);

		} else {
			if (!LogicMgr.getOffLineLogic().getMobileNet()) {
				toDownLoad(link, type);
			} else {
				if (!NetUtil.getCurrentApnName().equals("1")) {
					// 非wifi网络时提示用户
					showAlertPalyDialog(link, type, true);
				} else {
					toDownLoad(link, type);
				}
			}
		}

	}

	/**
	 * Created in onCreate and fed only by onTouch.
	 */
	private GestureDetector mGestureDetecter;

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Start point of the current gesture, reset on each onDown; y1 then moves on with each
		 * step, so one long drag gives repeated steps.
		 */
		float x1 = -1, y1 = -1;
		/**
		 * Vertical distance in dip that a drag must cover before each brightness or volume step.
		 */
		static final float FLING_MIN_DISTANCE = 5f;

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			x1 = e.getX();
			y1 = e.getY();
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			Log.i("TEST", "onFling:velocityX = " + velocityX + " velocityY"
					+ velocityY);
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i("TEST", "onLongPress");
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			float curY = e2.getY();
			// Both bands are chosen by where the gesture started (e1 and x1), not where the finger
			// is now; on an 800-pixel-wide screen the left band is x < 200 and the right band x >
			// 600.
			float curX = e1.getX();

			if (curX < mScreenWidth / 4) {
				mParams.setVisibility(View.VISIBLE);
				
				// Positive dipY means the finger moved up; each movement past 5 dip since the last
				// step changes brightness by ±10 / 200 = ±0.05.
				int dipY = AndroidUtil.px2dip(PlayerActivity.this, y1 - curY);
				if (dipY > FLING_MIN_DISTANCE) {
					setBrightness((float) 10, true);
					y1 = curY;
				}
				if ( dipY < -FLING_MIN_DISTANCE) {
					setBrightness((float) -10, true);
					y1 = curY;
				}
			} else if (x1 > mScreenWidth / 4 * 3) {
				int dipY = AndroidUtil.px2dip(PlayerActivity.this, y1 - curY);
				
				mParams.setVisibility(View.VISIBLE);
				
				if (dipY > FLING_MIN_DISTANCE) {
					// Volume changes by one index per 5-dip step, in the same direction as
					// brightness.
					setVoice(1, true);
					y1 = curY;
				}
				if (dipY < -FLING_MIN_DISTANCE) {
					setVoice(-1, true);
					y1 = curY;
				}
			}

			// Re-posting the hide task here means the readout disappears one second after
			// scrolling stops.
			if (runable != null) {
				handler.removeCallbacks(runable);
			}
			handler.postDelayed(runable, 1000);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap on the toolbar area toggles the controls the same way the auto-hide
			// does.
			setLayout();
			return super.onSingleTapUp(e);
		}

	}

	/**
	 * Toggles the controls unless the progress bar is being held; showing them also schedules
	 * runableLayout to hide them after 5 seconds.
	 */
	public void setLayout() {
		// 如果seekBar没有被按着，则动画
		if (!skbProgress.isPressed()) {
			if (mSeekBarState == 0) {
				mSeekBarState = 1;
				FLog.e("--------------noshow");
			} else {
				FLog.e("--------------show");
				mSeekBarState = 0;
				if (runableLayout != null) {
					handler.removeCallbacks(runableLayout);
				}
				handler.postDelayed(runableLayout, 5000);
			}
			setSeekBarState(mSeekBarState);

		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touches reach the gesture detector only here, and its result tells the view whether the
		// event was consumed.
		return mGestureDetecter.onTouchEvent(event);
	}

	// 设置视频原始尺寸，不超过屏幕
	public void setDisplaySize(int w, int h) {
		// After the swap width is the longer side; the video size is then clamped per axis without
		// keeping aspect, e.g. 1920×1080 on 800×480 becomes 800×480.
		if (mScreendHeight > mScreenWidth) {
			int tmp;
			tmp = mScreenWidth;
			mScreenWidth = mScreendHeight;
			mScreendHeight = tmp;
		}

		videoWidth = w > mScreenWidth ? mScreenWidth : w;
		videoHeight = h > mScreendHeight ? mScreendHeight : h;
	}

	// 设置当前播放尺寸
	public void setDisplayCurrentView(int state) {

		// Only a non-zero state advances the cycle; onClick passes 1.
		if (state == STATE_NORMAL) {
			return;
		}

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView
				.getLayoutParams();
		// Each click moves currentScreen one step and applies the size named by the label it sets:
		// the clamped video size, the full screen, 16:9, then 4:3.
		switch (currentScreen) {
		case SCRREN_NORMAL:
			currentScreen = SCRREN_FULL;
			mSetScreen.setText("原始");

			layoutParams.width = videoWidth;
			layoutParams.height = videoHeight;
			break;
		case SCRREN_FULL:
			currentScreen = SCRREN_SIXTEEN_NINE;
			mSetScreen.setText("全屏");

			layoutParams.width = mScreenWidth;
			layoutParams.height = mScreendHeight;
			break;
		case SCRREN_SIXTEEN_NINE:
			currentScreen = FULL_FOUR_THREE;
			mSetScreen.setText("16:9");

			// x is the 16:9 width for the screen height and y the 16:9 height for the screen
			// width; each is capped to the screen. On 800×480 this gives 800×450 (800 × 9 / 16).
			int x = mScreendHeight * 16 / 9;
			int y = mScreenWidth * 9 / 16;

			if (x > mScreenWidth) {
				layoutParams.width = mScreenWidth;
			} else {
				layoutParams.width = x;
			}

			if (y > mScreendHeight) {
				layoutParams.height = mScreendHeight;
			} else {
				layoutParams.height = y;
			}
			break;

		case FULL_FOUR_THREE:
			currentScreen = SCRREN_NORMAL;
			mSetScreen.setText("4:3");

			// On 800×480, the width is 480 × 4 / 3 = 640. The height, 800 × 3 / 4 = 600, exceeds
			// 480 and is capped, giving 640×480.
			int x1 = mScreendHeight * 4 / 3;
			int y1 = mScreenWidth * 3 / 4;

			if (x1 > mScreenWidth) {
				layoutParams.width = mScreenWidth;
			} else {
				layoutParams.width = x1;
			}

			if (y1 > mScreendHeight) {
				layoutParams.height = mScreendHeight;
			} else {
				layoutParams.height = y1;
			}
			break;
		}
		surfaceView.setLayoutParams(layoutParams);
	}

	public void setCompletState() {
		// 播放完毕
		skbProgress.setProgress(100);
		// Setting progress to 100 fires the progress listener; the position is then zeroed before
		// saving, so the stored record starts the film from the beginning.
		setTimeText(player.mediaPlayer.getDuration(),
				player.mediaPlayer.getDuration());
		this.pause();
		currentTimes = 0;
		savePlayRecordInfo();
	}

	public void setBrightness(float x, boolean isShowParams) {
		lp = getWindow().getAttributes();
		// Each gesture step passes ±10, so brightness moves by 10 / 200 = 0.05 per step, clamped
		// to 0.1–1.0. A window with no brightness override reports -1, so the system brightness
		// (0–255) is taken as the starting value.
		if (lp.screenBrightness < 0) {
			lp.screenBrightness = AndroidUtil.getScreenBrightness(this) / 255f;
		}
		lp.screenBrightness = lp.screenBrightness + x / 200;
		if (lp.screenBrightness > 1) {
			lp.screenBrightness = 1;
		} else if (lp.screenBrightness < 0.1) {
			lp.screenBrightness = (float) 0.1;
		}
		getWindow().setAttributes(lp);
		if (isShowParams) {
			// The readout shows the fraction as a whole percent, e.g. 0.55 gives 55%.
			mParams.setText("亮度：" + Math.round((lp.screenBrightness * 10) * 10)
					+ "%");
		}
	}

	public void setVoice(int type, boolean isShowParams) {
		float currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		FLog.e(maxSize + "aa");
		FLog.e(currentVolume + "aaA");
		currentVolume += type;
		// The new volume is sent unclamped; the clamping below only limits the value used for the
		// displayed percentage.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume,
				AudioManager.FLAG_PLAY_SOUND
						| AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
						| AudioManager.FLAG_VIBRATE);
		if (currentVolume >= maxSize) {
			currentVolume = maxSize;
		} else if (currentVolume <= 0) {
			currentVolume = 0;
		}
		if (isShowParams) {
			// The readout rounds to 5% steps: with max 15 and volume 7, varry is 4.67, floor 4 and
			// round 5, so it shows 45%; volume 8 gives 5.33 and shows 50%.
			float varry = currentVolume / maxSize * 10;
			long tmp = Math.round(varry) - (long) Math.floor(varry);
			long last = 0;
			if (Math.round(tmp) != 0) {
				last = 5;
			}
			mParams.setText("音量："
					+ (Math.round((long) Math.floor(varry) * 10) + last) + "%");
		}
	}

	/**** 移动数据网络操作 *******/
	public void showAlertPalyDialog(final String link, final String type,
			final boolean isDown) {
		final LorvenixDialog gyDlg = new LorvenixDialog(this);
		gyDlg.setButton2("设置网络", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showAlertPalyDialog(PlayerActivity.this);
				gyDlg.dismiss();
			}
		});

		gyDlg.setButton1("继续使用", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isDown parameter, not the field, decides whether continuing starts the
				// download.
				if (isDown) {
					toDownLoad(link, type);
				}
				gyDlg.dismiss();
			}
		});

		gyDlg.setInfo("您正在使用2G/3G网络，观看或下载视频将产生大量数据流量费用（由运营商收取），建议您使用wifi网络");
		gyDlg.show();

	}

	/*****
	 * 
	 * @param url
	 *            下载地址
	 * @param type
	 *            标记
	 */
	private void toDownLoad(String url, String type) {
		// Without an SD card nothing is queued; otherwise a DownLoadInfo from the intent metadata
		// and the chosen link and quality label goes to DownLoadLogic and a confirmation toast
		// follows.
		if (!AndroidFileUtils.hasSDCard()) {

			Toast.makeText(PlayerActivity.this, "没有发现sd存储卡无法下载。",
					Toast.LENGTH_SHORT).show();
			return;
		}
		DownLoadInfo downLoadInfo = new DownLoadInfo();
		// 影片id
		downLoadInfo.setMovieId(movieId);
		// 影片名称
		downLoadInfo.setMovieName(videoStr);
		// 下载地址
		downLoadInfo.setUrl(url);
		// 主页面图片地址
		downLoadInfo.setImage(imageUrl);
		// 主页面显示主演
		downLoadInfo.setStaring("");
		// 评分
		downLoadInfo.setScore(score);
		// 影片类型
		downLoadInfo.setUrlType(type);

		DownLoadLogic.getInstence().downLoadMovie(downLoadInfo);

		Toast.makeText(PlayerActivity.this, "该影片已经添加到下载列表中。",
				Toast.LENGTH_SHORT).show();
		return;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress,
			boolean fromUser) {
		// The voice bar's progress is used directly as the stream volume index, its range set to
		// maxSize in onCreate; the light bar's progress sets brightness in tenths, e.g. 7 gives
		// 0.7.
		if (seekBar.getId() == R.id.voice_seekbar) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
							| AudioManager.FLAG_VIBRATE);
		} else if (seekBar.getId() == R.id.light_seekbar) {
			lp = getWindow().getAttributes();
			lp.screenBrightness = progress * 0.1f;
			
			getWindow().setAttributes(lp);
			FLog.e(progress + "aa" + progress * 0.1f + "aa" + lp.screenBrightness
					+ "aaa");
		}
	}

	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {

	}

	/**
	 * A player error only hides the loading overlay, which also clears isSeekBar.
	 */
	public void onError(MediaPlayer mediaPlayer, int what, int extra) {
		setLoadingBarVisible(false);
	}

	/**
	 * Sets music volume from the bar's own position on every change.
	 */
	class AudioSeekBarChangeEvent implements
			VerticalSeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(VerticalSeekBar verticalSeekBar,
				int progress, boolean fromUser) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC,
					verticalSeekBar.getProgress(),
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
							| AudioManager.FLAG_VIBRATE);
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
		}
	}

	class VoiceSeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar verticalSeekBar,
				int progress, boolean fromUser) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar verticalSeekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar verticalSeekBar) {
		}
	}
	
	class LightSeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar verticalSeekBar,
				int progress, boolean fromUser) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar verticalSeekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar verticalSeekBar) {
		}
	}
	
	/**
	 * State 0 shows the controls, showing the toolbar only while nothing is loading; state 1 hides
	 * them all, including the volume and brightness bars.
	 */
	private void setSeekBarState(int mSeekBarState) {
		if (mSeekBarState == 0) {
			if (!isSeekBar) {
				toolBar.setAnimation(mToolBarUp);
				toolBar.startAnimation(mToolBarUp);
				toolBar.setVisibility(View.VISIBLE);
			}

			info_frame.setAnimation(mInfoFrameDown);
			info_frame.startAnimation(mInfoFrameDown);
			info_frame.setVisibility(View.VISIBLE);

			if ( !isShortVideo ) {
				menuLayout.setAnimation(mMenuLayoutLeft);
				menuLayout.startAnimation(mMenuLayoutLeft);
				menuLayout.setVisibility(View.VISIBLE);
			}

			lockText.setAnimation(mMenuLayoutLockLeft);
			lockText.startAnimation(mMenuLayoutLockLeft);
			lockText.setVisibility(View.VISIBLE);
		} else if (mSeekBarState == 1) {
			toolBar.setAnimation(mToolBarDown);
			toolBar.startAnimation(mToolBarDown);
			toolBar.setVisibility(View.GONE);

			info_frame.setAnimation(mInfoFrameUp);
			info_frame.startAnimation(mInfoFrameUp);
			voiceLayout.setVisibility(View.GONE);

			if ( !isShortVideo ) {
				menuLayout.setAnimation(mMenuLayoutRight);
				menuLayout.startAnimation(mMenuLayoutRight);
				menuLayout.setVisibility(View.GONE);
			}

			lockText.setAnimation(mMenuLayoutLockRight);
			lockText.startAnimation(mMenuLayoutLockRight);
			lockText.setVisibility(View.GONE);
			
			voiceSeekBar.setVisibility(View.GONE);
			lightSeekBar.setVisibility(View.GONE);
		}
	}

	/**
	 * isSeekBar is true while this overlay shows; the shake prompt and setSeekBarState both check
	 * it.
	 */
	public void setLoadingBarVisible(boolean visble) {
		if (visble) {
			isSeekBar = true;

			toolBar.setAnimation(mToolBarDown);
			toolBar.startAnimation(mToolBarDown);
			toolBar.setVisibility(View.GONE);
			playKey.setVisibility(View.GONE);

			voiceLayout.setVisibility(View.GONE);
			info_frame.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			lockText.setVisibility(View.GONE);

			play_loading.setVisibility(View.VISIBLE);
		} else {
			isSeekBar = false;
			play_loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Finishes the hides that setToolBarVisible(false) leaves to the end of the animation.
		if (animation == mInfoFrameUp) {
			info_frame.setVisibility(View.GONE);
		} else if ( animation == mMenuLayoutRight) {
			menuLayout.setVisibility(View.GONE);
		} else if ( animation == mMenuLayoutLockRight ) {
			lockText.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// A locked screen turns the back key into a toast. Otherwise the first press shows the
		// controls and opens a 3-second window, and a second press inside it stops playback and
		// leaves; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isLock) {
				// 再按一次返回键时退出
				if (state == STATE_EXIT) {
					try {
						if (toolBar.isShown()) {
							mSeekBarState = 1;
							setSeekBarState(mSeekBarState);
						}

						if (player != null && player.mediaPlayer != null) {
							player.pause();
							player.stop();
						}

						if (isOffLine) {
							Intent intent = new Intent(this, HomeActivity.class);
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (!toolBar.isShown()) {
						mSeekBarState = 0;
						setSeekBarState(mSeekBarState);
					}
					state = STATE_EXIT;
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					handler.postDelayed(runableback, 3000);
				}
			} else {
				Toast.makeText(this.getApplicationContext(), "已经锁屏",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	// 搜索快播
	private void searchQvodDevice() {
		// An already attached peer goes straight to remote playback; otherwise playback pauses and
		// the device dialog opens, and its dismissal comes back through onDismiss.
		PeerClientAdapter adapter = PeerClientAdapter.getInstance(this);

		String devId = adapter.getAttachedPeerID();
		if (!TextUtils.isEmpty(devId)) {
			// 设备已连接，直接播放
			onSelectDevice();
		} else {
			// 设备未连接，扫描设备
			if (daPingMuDialog == null) {
				daPingMuDialog = new DaPingMuDialog(PlayerActivity.this,
						R.style.transparentDialog);
			}
			if (player.isPlaying()) {
				player.pause();
			}
			daPingMuDialog.setOnDismissListener(this);
			daPingMuDialog.show();
			daPingMuDialog.setQvodDlgListener(this);
		}
	}

	@Override
	public void onSelectDevice() {
		// The remote start call runs on a separate thread while this activity opens
		// QvodPlayActivity and finishes; the position extra is always "0".
		new Thread() {
			@Override
			public void run() {

				Intent intent = new Intent(REMOTE_PLAY_ACTION_VIDEO);
				intent.putExtra("REMOTE_VIDEO_PATH", url);
				intent.putExtra("REMOTE_PLAY_TYPE", "0");
				intent.putExtra("REMOTE_VIDEO_NAME", videoStr);
				intent.putExtra("REMOTE_VIDEO_POSITION", "0");
				LorveNixApplication.getApplictionContext().getQvodAdapter()
						.startApp(intent);

			}
		}.start();
		Intent qvodPlay = new Intent(this, QvodPlayActivity.class);
		qvodPlay.putExtra("movieTitle", videoStr);
		startActivity(qvodPlay);
		finish();
	}

	public void showQaPingMuDialog() {

		// Playback pauses while the prompt shows; confirming searches for a device, and cancelling
		// by button or back key resumes playback when loading has finished and allows shakes
		// again.
		if (player.isPlaying()) {
			player.pause();
		}
		final LorvenixDialog dialog = new LorvenixDialog(PlayerActivity.this);
		dialog.setInfo("是否要启用快播大屏幕?");
		dialog.setButton1("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchQvodDevice();
				dialog.dismiss();
			}
		});
		dialog.setButton2("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!player.isPlaying() && play_loading.getVisibility() != View.VISIBLE) {
					setPlayState();
					player.play();
				}
				isCanShack = true;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (!player.isPlaying() && play_loading.getVisibility() != View.VISIBLE) {
					setPlayState();
					player.play();
				}
				isCanShack = true;
			}
		});
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Resumes after the device dialog closes, unless playback is running or loading is still
		// shown; shaking is allowed again only on that resume path.
		if (!player.isPlaying() && play_loading.getVisibility() != View.VISIBLE) {
			setPlayState();
			player.play();
			isCanShack = true;
		}
	}
}
