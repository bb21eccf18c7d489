/*
 * Base for the app's screens. It builds a shared frame with a title bar and loading, empty and
 * content areas, inflates each subclass's layout into the content area, then calls the subclass
 * hooks in a fixed order. Logic objects report through onNotify, which reposts to the handler so
 * subclasses handle events in onLogicEventUI. Subscriptions are made in addInterestedThing during
 * onCreate and dropped in deleteInterestedThing during onDestroy. Intent extras are carried across
 * state saves.
 */
package cn.com.lorvenix.android.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.android.ui.view.FloatView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.IActivity;
import cn.com.lorvenix.player.R;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements IActivity, Observer {

	public ProgressDialog progressDialog;

	protected TextView mTitleLeftButton;
	protected TextView mTitleContent;
	protected TextView mTitleRightButton;
	protected View mRefresh;
	protected TextView mHome;

	protected LinearLayout mLoadingLayout;
	protected LinearLayout mEmptyLayout;
	protected LinearLayout mClientLayout;
	protected FrameLayout mCLinearLayoutP;

	protected TextView emptyView;

	/**
	 * Created in a field initializer, so it posts to the looper of the thread that builds the
	 * activity.
	 */
	public Handler mHandler = new Handler();
	
	protected LayoutInflater inflater = null;

	private String identifier;

	protected Layout currentLayout;
	private View mWindowTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Made from the class's simple name, hash code and the current time in milliseconds.
		identifier = getClass().getSimpleName() + hashCode() + System.currentTimeMillis();

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
		MobclickAgent.onError(this);

		getResources();
		inflater = LayoutInflater.from(getBaseContext());

		try {
			// When a subclass agrees, the saved bundle, which onSaveInstanceState filled with the
			// intent extras, is copied back into the intent before any hook reads it.
			if (needRestoreInstanceState(savedInstanceState))
				getIntent().putExtras(savedInstanceState);

			// Order matters: the frame and title views must exist before doFindView, and listeners
			// are added before doInit so replies to requests made there are not missed. An
			// exception in any step is only printed, leaving the screen partly set up.
			initLayout();
			doFindView();
			addInterestedThing();
			doInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the activity and drops its logic listeners, which were added in onResume and
		// onCreate respectively.
		LorveNixActivityManager.getInstance().removeActivity(this);
		deleteInterestedThing();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Moves the task back, hides the floating view and marks the manager as backgrounded; the
		// key still reaches the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_HOME) { // 监控/拦截/屏蔽Home
			moveTaskToBack(true);
			FloatView.getInstance().dismiss();
			LorveNixActivityManager.getInstance().setBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNotify(final Object observed, final int what, final Object... arg) {
		// Reposting runs onLogicEventUI on the handler's thread rather than the caller's, and any
		// exception it throws is printed instead of propagated.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					onLogicEventUI(observed, what, arg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Added before super.onResume and marked as in front again, undoing the setBack(true) from
		// onUserLeaveHint or the Home key.
		LorveNixActivityManager.getInstance().addActivity(BaseActivity.this);
		super.onResume();
		MobclickAgent.onResume(this);
		FloatView.getInstance().resuem();
		LorveNixActivityManager.getInstance().setBack(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
			// Copies every intent extra into the saved state so needRestoreInstanceState can put
			// them back. With no extras or no bundle, nothing is added, and failures are only
			// logged.
			Bundle bundle = getIntent().getExtras();
			if (bundle == null || outState == null) {
				return;
			}
			outState.putAll(bundle);
		} catch (Exception e) {
			FLog.e("ERROR ! BY  SAVE ACTIVITY DATA !");
		}
	}

	@Override
	protected void onUserLeaveHint() {
		FloatView.getInstance().dismiss();
		LorveNixActivityManager.getInstance().setBack(true);
		super.onUserLeaveHint();
	}

	/**
	 * 隐藏 键盘
	 * 
	 * @param v
	 */
	public void hideInputMode(View v) {
		// 得到InputMethodManager的实例
		if (v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示键盘
	 * 
	 * @param v
	 */
	public void showInputMode(View v) {
		if (v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 显示等待框
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		progressDialog = ProgressDialog.show(this, "", msg);
		// Back dismisses the dialog; returning false leaves the key event unconsumed.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 
	 * 关闭等待框
	 */
	public void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	protected void initLayout() {
		AndroidUtil.setState();

		mWindowTitle = findViewById(R.id.window_title);
		// Subclasses override needTitle to hide the whole title bar.
		if (needTitle()) {
			mWindowTitle.setVisibility(View.VISIBLE);
		} else {
			mWindowTitle.setVisibility(View.GONE);
		}

		mRefresh = findViewById(R.id.refresh);
		// The shared retry view shows the loading area before asking the subclass to reload.
		mRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switchLayout(Layout.LOADING);

				onRefresh();
			}
		});

		mTitleLeftButton = (TextView)findViewById(R.id.left_title_button);
		mTitleContent = (TextView)findViewById(R.id.title_content);
		mTitleRightButton = (TextView)findViewById(R.id.right_title_button);

		mHome = (TextView) findViewById(R.id.home);
		mHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Broadcasts the "lorvenix_go_home" action, hides the keyboard, logs a trace
				// entry, and closes every tracked screen except the main one.
				Intent intent = new Intent("lorvenix_go_home");
				sendBroadcast(intent);
				
				AndroidUtil.hideSoftInputFromWindow(BaseActivity.this,view);
				
				TraceLog.saveTraceLog("115,115001,返回首页按钮");
				LorveNixActivityManager.getInstance().finishAllButMainActivity();
			}
		});
		// Selecting the title lets a marquee ellipsize scroll long text, if the layout sets one.
		mTitleContent.setSelected(true);

		mClientLayout = (LinearLayout)findViewById(R.id.linearlayout_client_layout);
		mCLinearLayoutP = (FrameLayout)findViewById(R.id.linearlayout_client_layout_p);
		mLoadingLayout = (LinearLayout)findViewById(R.id.linearlayout_loading_layout);
		mEmptyLayout = (LinearLayout)findViewById(R.id.linearlayout_empty_layout);

		emptyView = (TextView)findViewById(R.id.empty_message);

		// -1 means the subclass has no layout of its own; otherwise its layout fills the client
		// area.
		if(getContentView()!=-1) {
			mClientLayout.addView(inflater.inflate(getContentView(), null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		alert_text = (TextView) findViewById(R.id.alert_text);
	}

	protected boolean needTitle() {
		return true;
	}


	/**
	 * 返回内容布局的资源id
	 */
	protected abstract int getContentView();

	protected void addInterestedThing() {

	}

	protected void deleteInterestedThing() {

	}

	/**
	 * 需要覆写 数据恢复
	 * @param paramBundle
	 * @return
	 */
	protected boolean needRestoreInstanceState(Bundle paramBundle) {
		return false;
	}

	/**
	 * 监听观察者。。。
	 * @param source
	 * @param observedEvent
	 * @param arg
	 */
	protected abstract void onLogicEventUI(Object source, int observedEvent, Object[] arg);

	/**
	 * 刷新方法
	 */
	protected void onRefresh() {

	}
	
	protected void back() {
		// Goes through onKeyDown so a subclass's back-key override applies, such as stepping back
		// in a web view's history.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	protected enum Layout {
		EMPTY, LOADING, NORMAL;
	}

	/**
	 * 切换布局
	 * @param layout
	 */
	protected void switchLayout(Layout layout) {
		// The (String) cast selects the String overload; a null text keeps the empty message
		// already shown.
		switchLayout(layout, (String) null);
	}

	/**
	 * 切换布局
	 * @param layout
	 * @param rid 
	 */
	protected void switchLayout(Layout layout, int rid) {
		switchLayout(layout, getString(rid), false);
	}

	/**
	 * 切换布局
	 * @param layout
	 * @param rid
	 * @param isRefresh
	 */
	protected void switchLayout(Layout layout, int rid,boolean isRefresh) {
		switchLayout(layout, getString(rid), isRefresh);
	}
	
	/**
	 * 切换布局
	 * @param layout
	 * @param text 
	 */
	protected void switchLayout(Layout layout, String text) {
		switchLayout(layout, text, false);
	}

	/**
	 * 切换布局
	 * @param layout
	 * @param text 
	 * @param isRefresh
	 */
	protected void switchLayout(Layout layout, String text, boolean isRefresh) {
		// Stored for getCurrentLayout. NORMAL shows both client containers. EMPTY shows the empty
		// area, replaces its text only when text is non-null, and shows the retry view only when
		// isRefresh is true. LOADING shows only the loading area.
		this.currentLayout = layout;

		switch (layout) {
		case NORMAL:
			mEmptyLayout.setVisibility(View.GONE);
			mClientLayout.setVisibility(View.VISIBLE);
			mCLinearLayoutP.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			break;
		case EMPTY:
			mEmptyLayout.setVisibility(View.VISIBLE);
			mClientLayout.setVisibility(View.GONE);
			mCLinearLayoutP.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
			if (text != null)
				emptyView.setText(text);
			if(isRefresh){
				mRefresh.setVisibility(View.VISIBLE);
			}else{
				mRefresh.setVisibility(View.GONE);
			}
			break;

		case LOADING:
			mEmptyLayout.setVisibility(View.GONE);
			mClientLayout.setVisibility(View.GONE);
			mCLinearLayoutP.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	
	protected String getValue(String key){
		return ((LorveNixApplication) getApplication()).getValue(key);
	}

	public Layout getCurrentLayout() {
		return currentLayout;
	}

	public String getIdentifier() {
		return identifier;
	}

	private Toast mToast;  
	public void toast(int resId){
		toast(getString(resId));
	}
	
	public void toast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private TextView alert_text;

	/**
	 * Hides alert_text when an animation using this listener ends; initLayout must have found
	 * alert_text first.
	 */
	Animation.AnimationListener anListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			alert_text.setVisibility(View.INVISIBLE);
		}

	};
}
