/*
 * Plays a video by loading a server page in a WebView. doInit appends the url intent extra to
 * mPlayUrl, built from SysConstants.HOST, and passes the result to play, which configures the
 * WebView and loads it. Logic event 0 carrying a MovieResourceInfo list reloads with the first
 * item's url. Lifecycle hooks pause and resume the WebView by reflection and pause its timers, and
 * onStart keeps the screen on. Both the back key and the title left button disable plugins, clear
 * the view and finish.
 */
package cn.com.lorvenix.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.player.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PhonePlayActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String INTENT_KEY_URL = "INTENT_KEY_URL";
	private WebView mWebView;

	private ArrayList<MovieResourceInfo> urlList;

	private String mPlayUrl = "http://" + SysConstants.HOST + "/vedio/mplayer/";

	@Override
	public void doFindView() {
		mWebView = (WebView) findViewById(R.id.webview);

	}

	@Override
	public void doInit() {
		String uuid = getIntent()
				.getStringExtra("url");
		play(mPlayUrl + uuid);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_web_view;
	}

	@Override
	protected void onLogicEventUI(Object caller, int eventId, Object[] param) {
		if (eventId == 0) {
			// param[0] is taken as the resource list; a null or empty list leaves the current page
			// as it is.
			urlList = (ArrayList<MovieResourceInfo>) param[0];
			if (urlList != null && urlList.size() >= 1) {
				play(mPlayUrl + urlList.get(0).getUrl());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Runs the same teardown as the title button: plugins off and view cleared before
			// finishing.
			mWebView.getSettings().setPluginsEnabled(false);
			mWebView.clearView();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTitleLeftButton)) {
			mWebView.getSettings().setPluginsEnabled(false);
			mWebView.clearView();
			finish();
		}
	}

	/**
	 * switchLayout shows the loading layout when a page starts and the normal layout when it
	 * finishes.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			switchLayout(Layout.LOADING);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			switchLayout(Layout.NORMAL);
		}
	};
	

		/**
		 * Settings and listeners are reapplied on every call, so a second play reconfigures before
		 * loading. The loading layout is shown even when url is null and nothing is loaded.
		 */
		public void play(String url) {	
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.getSettings().setPluginsEnabled(true);
		
		// Download links are handed to whichever app handles ACTION_VIEW for the URI; with no such
		// app the failure is only logged.
		mWebView.setDownloadListener(new DownloadListener(){  
            @Override  
            public void onDownloadStart(String url, String userAgent,  
                    String contentDisposition, String mimetype, long contentLength)  
            {  
                Uri uri = Uri.parse(url);  
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FLog.d("PhonePlayActivity", "no activity for url:" + url);
                }
            }  
        });
		

		if (url != null) {
			FLog.d("PhonePlayActivity", "load url:" + url);
			mWebView.loadUrl(url);
		}
		
		switchLayout(Layout.LOADING);
	}

	@Override
	protected boolean needTitle() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView.onPause is reached by reflection. pauseTimers then pauses JavaScript timers for
		// every WebView in the process, and onResume undoes it with resumeTimers.
		callHiddenWebViewMethod("onPause");
		
        mWebView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		callHiddenWebViewMethod("onResume");
        mWebView.resumeTimers();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setWakeLock();
	}
	
	/**
	 * Looks up a public no-argument WebView method by name and invokes it. Each of the three
	 * reflection failures is logged and swallowed, so the lifecycle call continues.
	 */
	private void callHiddenWebViewMethod(String name) {  
        if (mWebView != null) {  
            try {  
                Method method = WebView.class.getMethod(name);  
                method.invoke(mWebView);  
            } catch (NoSuchMethodException e) {  
                FLog.i("No such method: " + name, e.toString());  
            } catch (IllegalAccessException e) {  
            	FLog.i("Illegal Access: " + name, e.toString());  
            } catch (InvocationTargetException e) {  
            	FLog.d("Invocation Target Exception: " + name, e.toString());  
            }  
        }  
    } 
	
	/**
	 * FLAG_KEEP_SCREEN_ON holds the display on while this window is visible; it is added in
	 * onStart and never cleared here.
	 */
	public void setWakeLock() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}
	
}
