/*
 * Runs the home screen: a two-page pager (home page and channel page) under a title bar with a
 * moving select bar, plus a right-hand sliding menu shown in the menu frame. Page changes,
 * menu-button taps and the menu's open and close callbacks all adjust whether the menu may be
 * slid: on page 1 sliding stays on, and on page 0 it is turned off once the menu is closed. As an
 * observer of the download, channel and login logic objects, it shows a slide-up notice when an
 * unfinished download exists and shows a new-flag when the channel logic reports new items. The
 * listeners and the go-home receiver set up in onCreate are released again in onDestroy.
 */
package cn.com.lorvenix.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.logic.ChannelLogic;
import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.Fragment.ChannelFragment;
import cn.com.lorvenix.android.ui.Fragment.HomeFragmentNew;
import cn.com.lorvenix.android.ui.Fragment.MenuFragmentNew;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.android.ui.view.GyViewPager;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.common.TitleBarScroller;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页
 */
public class HomeActivity extends SlidingFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, Observer, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {
    /**
     * Pager with the two page fragments; its current page is mirrored in mSelect by
     * onPageSelected.
     */
    private GyViewPager vp;

	private View search, menu;

	private ColorPagerAdapter adapter;

	/**
	 * Selected page, 0 for home and 1 for channels; the menu toggle and onClosed read it to decide
	 * whether sliding stays enabled.
	 */
	private int mSelect;

	private View mSelectBar;

	private TitleBarScroller mTitleBarScroller;

	private View newFlag;
	
	/**
	 * Stays null until showToast first runs, so a non-null toast also marks that the notice was
	 * already shown.
	 */
	private View toast, toastClose, toastOpen;

	private TextView btnLoad, btnLoading;
	
	private static final int STATE_NORMAL = 0;

	private static final int STATE_EXIT = 1;

	/**
	 * Back-key state: STATE_EXIT is held for three seconds after the first back press, and a
	 * second press in that window exits.
	 */
	private int state = STATE_NORMAL;

	private PopupWindow popu;
	/**
	 * Makes the guide popup show only on the first window-focus change.
	 */
	private boolean hasShowPopu = false;
	
	/**
	 * Moves the title select bar under the tab for the given page index.
	 */
	private void changeTitle(int page) {
		mTitleBarScroller.setSelect(page);
	}

	private BroadcastReceiver goHomeReceiver;

	private void initGoHome() {
		IntentFilter intf = new IntentFilter();
		intf.addAction("lorvenix_go_home");
		// The "lorvenix_go_home" broadcast jumps to page 0 and closes the menu without animation.
		// Sliding is then disabled, as it is for the home page.
		registerReceiver(goHomeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				vp.setCurrentItem(0);
				getSlidingMenu().showContent(false);
				getSlidingMenu().setSlidingEnabled(false);
			}
		}, intf);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 设置menu窗体 */
		setBehindContentView(R.layout.menu_frame);
		// A fresh menu fragment is only created on a first start; after recreation the fragment
		// manager has restored it, so it is looked up by container id instead.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new MenuFragmentNew();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (MenuFragmentNew) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		/* 设置Content窗体 */
		setContentView(R.layout.content_frame);

		vp = (GyViewPager) findViewById(R.id.content);
		adapter = new ColorPagerAdapter(getSupportFragmentManager());

		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(this);
		// Starts on the home page, which is why sliding is disabled a few lines below.
		vp.setCurrentItem(0);

		/* 配置侧边窗体 */
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setFadeDegree(0.35f);
		// The menu sits on the right and can only be dragged from the screen margin.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setOnClosedListener(this);
		sm.setOnOpenedListener(this);
		getSlidingMenu().setSlidingEnabled(false);

		search = findViewById(R.id.right_title_button);
		search.setOnClickListener(this);
		menu = findViewById(R.id.menu_title_button);
		menu.setOnClickListener(this);

		MobclickAgent.onError(this);
		FloatView.getInstance().setOnClickListener(this);
		if (NetUtil.isConnected() && LogicMgr.getOffLineLogic().getMobileNet()) {
			if (!NetUtil.getCurrentApnName().equals("1")) {// 1:wifi
				Toast.makeText(this, "您正在使用2G/3G网络", Toast.LENGTH_LONG).show();

			}
		}

		// The download listener is removed in onNotify after the first list arrives; the channel
		// and login listeners stay until onDestroy.
		DownLoadLogic.getInstence().addListener(this, DownLoadLogic.EVENT_DOWN_LOAD_LIST);
		LogicMgr.getChannelLogic().addListener(this, ChannelLogic.EVENT_MOVIE_TYPE_SUCCESS);
		LogicMgr.getLoginLogic().addListener(this, 1);
		
		// Asks for the download list after 500 ms; the answer comes back through onNotify as
		// EVENT_DOWN_LOAD_LIST.
		menu.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				DownLoadLogic.getInstence().getDownList();
			}
		}, 500);

		newFlag = findViewById(R.id.new_flag);
		if (LogicMgr.getChannelLogic().isHasNew()) {
			newFlag.setVisibility(View.VISIBLE);
		}
		mSelectBar = findViewById(R.id.title_select_bar);
		mTitleBarScroller = new TitleBarScroller(getBaseContext(), mSelectBar);
		// mSelect is still 0 here, so the bar starts under the first tab.
		changeTitle(mSelect);
		btnLoad = (TextView) findViewById(R.id.playing);
		btnLoad.setOnClickListener(this);
		btnLoading = (TextView) findViewById(R.id.tobeplay);
		btnLoading.setOnClickListener(this);
		// For these three OEM tags the software button is hidden; for any other tag it is shown
		// and handled in onClick.
		if("01.049.49".equals(AndroidUtil.getOemTag()) || "01.004.04".equals(AndroidUtil.getOemTag()) || "01.008.08".equals(AndroidUtil.getOemTag())) {
			findViewById(R.id.soft_title_button).setVisibility(View.GONE);
		} else {
			findViewById(R.id.soft_title_button).setVisibility(View.VISIBLE);
			findViewById(R.id.soft_title_button).setOnClickListener(this);
		}
		
		initGoHome();
		if(!NewHandLeadActivity.FIRST_LOGIN) {
			String dp_versionCode = LorveNixApplication.getApplictionContext().getValue("dp_versioncode");
			if(AndroidUtil.needUpdate(dp_versionCode)) {
				String dp_state = AndroidUtil.null2zero(LorveNixApplication.getApplictionContext().getValue("dp_updateornot")).trim();
				if("1".equals(dp_state)) {
				}
			}
		}
	}

	/**
	 * The views are looked up and the slide-up animation runs only on the first call; later calls
	 * do nothing, even after the notice was closed, so it appears at most once per activity
	 * instance.
	 */
	private void showToast() {
		if(toast == null) {
			toast = findViewById(R.id.toast);
			toastClose = findViewById(R.id.toast_close);
			toastOpen = findViewById(R.id.toast_open);
			toastOpen.setOnClickListener(this);
			toastClose.setOnClickListener(this);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.frame_up);
			toast.startAnimation(anim);
			toast.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Does nothing when the guide popup was never created.
	 */
	public void dimssPopu() {
		if (popu != null) {
			popu.dismiss();
		}
	}

	public GyViewPager getSideBar() {
		return vp;
	}

	/**
	 * getItem creates each page fragment once per adapter and returns the cached one afterwards,
	 * so onPageSelected can call getItem(1) to reach the channel fragment without creating a new
	 * one.
	 */
	public class ColorPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		private Fragment firstFragment;

		private Fragment secondFragment;

		public ColorPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at two pages: index 0 is the home fragment and any other index the channel
			// fragment.
			return 2;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment f;
			if (index == 0) {
				if (firstFragment == null) {
					firstFragment = new HomeFragmentNew();
				}
				f = firstFragment;
			} else {
				if (secondFragment == null) {
					secondFragment = new ChannelFragment();
				}
				f = secondFragment;
			}
			return f;
		}
	}

	private MenuFragmentNew mFrag;

	@Override
	public void onClick(View v) {
		// Views are matched by identity first; the toast and software buttons are matched by id.
		if (v == search) {
			TraceLog.saveTraceLog("100,100001,首页搜索按钮");
			Intent intent = new Intent(HomeActivity.this,
					SearchMovieActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		} else if (v == menu) {
			TraceLog.saveTraceLog("100,100008,右侧边栏按钮");
			// Closing the menu on the home page also disables sliding again, while opening always
			// enables it so the menu can be dragged shut.
			if (getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().showContent(true);
				if(mSelect == 0){
					getSlidingMenu().setSlidingEnabled(false);
				}

			} else {
				getSlidingMenu().showMenu(true);
				getSlidingMenu().setSlidingEnabled(true);
			}
		} else if (v instanceof FloatView) {
			TraceLog.saveTraceLog("115,115002,下载悬浮按钮");
			Intent intent = new Intent(HomeActivity.this,
					DownLoadMgrActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		} else if (v.getId() == R.id.toast_close) {
			if(toast != null) {
				TraceLog.saveTraceLog("100,100015,关闭未下载完提示");
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.frame_down);
				toast.startAnimation(anim);
				toast.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.toast_open) {
			TraceLog.saveTraceLog("100,100014,未下载完提示");
			Intent intent = new Intent(HomeActivity.this,
					DownLoadMgrActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			toast.setVisibility(View.GONE);
		} else if (v == btnLoad) {
			vp.setCurrentItem(0);
		} else if (v == btnLoading) {
			vp.setCurrentItem(1);
		} else if (v.getId() == R.id.soft_title_button) {
			TraceLog.saveTraceLog("109,109006,精品软件");
			Intent intent = new Intent(HomeActivity.this, BoutiqueSoftwareActivity.class);
			// The target URL is built from the host constant plus a fixed path.
			intent.putExtra("INTENT_KEY_URL", "http://" + SysConstants.HOST + "/m/link/");
			intent.putExtra("INTENT_KEY_TYPE", "soft");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only position 1 selects the channel page; every other position falls through to the home
		// branch.
		switch (position) {
		case 1:
			mSelect = 1;
			changeTitle(mSelect);
			getSlidingMenu().setSlidingEnabled(true);
			if (((ChannelFragment) adapter.getItem(1)).isEdit()) {
				vp.setIntercepte(true);
			} else {
				vp.setIntercepte(true);
			}
			TraceLog.saveTraceLog("100,100004,频道--滑动");
			break;

		default:
			mSelect = 0;
			changeTitle(mSelect);
			// On the home page sliding is only disabled when the menu is closed, so an open menu
			// can still be dragged shut.
			if (!getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().setSlidingEnabled(false);
			}
			vp.setIntercepte(true);
			TraceLog.saveTraceLog("100,100007,首页--滑动");
			break;
		}
	}

	/**
	 * Hides the new-channel flag whatever value is passed.
	 */
	public void setIsNew(boolean is) {
		 newFlag.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back presses are always consumed here; only other keys go to the superclass.
		boolean is = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 0 s shows the hint, a press at 2 s exits, but a second press at
			// 4 s comes after the reset and only shows the hint again.
			if (state == STATE_EXIT) {
				// The exit confirmation setting defaults to true when "exit_check" is not stored.
				AndroidUtil.exit(LocalConfig.getBool(
						"exit_check", true));
			} else {
				state = STATE_EXIT;
				Toast.makeText(this, "在按一次退出客户端", Toast.LENGTH_SHORT).show();
				vp.postDelayed(new Runnable() {

					@Override
					public void run() {
						state = STATE_NORMAL;
					}
				}, 3000);
			}
		} else {
			// On Home the task is sent to the back, the floating view is hidden and the app is
			// marked as being in the background before the superclass handles the key.
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				this.moveTaskToBack(true);
				FloatView.getInstance().dismiss();
				LorveNixActivityManager.getInstance().setBack(true);
			}
			is = super.onKeyDown(keyCode, event);
		}

		return is;
	}

	@Override
	public void onNotify(Object obj, final int value, Object... vars) {
		if(obj == DownLoadLogic.getInstence()) {
			if(value == DownLoadLogic.EVENT_DOWN_LOAD_LIST) {
				// vars[0] is expected to hold the download list; the listener is removed at once,
				// so later list events are ignored.
				ArrayList<DownLoadInfo> objs = (ArrayList<DownLoadInfo>) vars[0];
				DownLoadLogic.getInstence().removeListener(this);
				if(objs != null && objs.size() > 0) {
					for(int i = 0; i < objs.size(); i++) {
						// The first entry not in the OVER state posts showToast to the UI thread
						// and ends the scan; for states [OVER, other] the second entry triggers
						// it.
						if(objs.get(i).getState() != DownLoadInfo.OVER) {
							vp.post(new Runnable() {
								
								@Override
								public void run() {
									showToast();
								}
							});
							return;
						}
					}
				}
			}
		} else if(obj == LogicMgr.getChannelLogic()) {
			// This only ever shows the flag; it is hidden through setIsNew.
			if (LogicMgr.getChannelLogic().isHasNew()) {
				newFlag.setVisibility(View.VISIBLE);
			}
		} else if(obj == LogicMgr.getLoginLogic()) {
			if(value == 1) {
				String dp_versionCode = LorveNixApplication.getApplictionContext().getValue("dp_versioncode");
				if(AndroidUtil.needUpdate(dp_versionCode)) {
					String dp_state = AndroidUtil.null2zero(LorveNixApplication.getApplictionContext().getValue("dp_updateornot")).trim();
					if("1".equals(dp_state)) {
					}
				}
			}
		}
	}

	@Override
	public void onClosed() {
		// After closing, sliding goes back to the page rule: on for channels, off for home.
		if(mSelect == 1 ){
			getSlidingMenu().setSlidingEnabled(true);
		}else{
			getSlidingMenu().setSlidingEnabled(false);
		}
	}

	@Override
	public void onOpened() {
		// Sliding stays enabled while the menu is open so it can be dragged closed.
		if(mSelect == 1 ){
			getSlidingMenu().setSlidingEnabled(true);
		}else{
			getSlidingMenu().setSlidingEnabled(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the onCreate and onResume registrations so the shared logic objects stop calling
		// back into this destroyed activity.
		LorveNixActivityManager.getInstance().removeActivity(this);
		unregisterReceiver(goHomeReceiver);
		LogicMgr.getChannelLogic().removeListener(this);
		LogicMgr.getLoginLogic().removeListener(this);
		DownLoadLogic.getInstence().removeListener(this);
		dimssPopu();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// The activity is registered with the manager on each resume, and setBack(false) marks the
		// app as being in the foreground again, reversing onUserLeaveHint and the Home key.
		LorveNixActivityManager.getInstance().addActivity(this);

		super.onResume();
		FloatView.getInstance().resuem();
		LorveNixActivityManager.getInstance().setBack(false);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving the screen hides the floating download view and marks the app as being in the
		// background.
		FloatView.getInstance().dismiss();
		LorveNixActivityManager.getInstance().setBack(true);
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The guide popup is requested on the first focus change only; hasShowPopu is then set
		// whatever the outcome, so later focus changes never show it again.
		if(!hasShowPopu) {
			popu = DialogUtil.showFullScreenPopu(this, R.drawable.home_guide,"0x000000006");
		}
		hasShowPopu = true;
	}
}
