/*
 * Shows a web page whose address comes from the INTENT_KEY_URL extra, keeping the loading area up
 * until a page finishes. When the INTENT_KEY_TYPE extra is "soft", a script bridge named
 * "activity" from JavascriptInterfaceHelper is added. isTrustedPage lets that helper check whether
 * the current page shares the starting address's host. The WebViewClient keeps mPageHost current,
 * downloads are handed to other apps, and a page titled "payok" closes the screen with result 200.
 */
package cn.com.lorvenix.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.lorvenix.javacore.v11.common.JavascriptInterfaceHelper;
import cn.com.lorvenix.player.R;

/**
 * 精品软件
 */
public class BoutiqueSoftwareActivity extends BaseActivity implements View.OnClickListener,
		JavascriptInterfaceHelper.TrustedPage {

	public static final String INTENT_KEY_URL = "INTENT_KEY_URL";
	public static final String KEY_CINEMA = "cinema";
	public static final String KEY_MOVIE = "movie";
	public static final String KEY_USER = "user";
	public static final String OFF_LINE = "off-line";

	private WebView mWebView;
	private static final String TAG = "BlogAuthorityActivity";

	public static int RESULTCODE_OK = 0;
	public static int RESULTCODE_ERR = 1;
	
	

	@Override
	public void doFindView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);

	}
	
	private Object jsObject;
	/**
	 * Host of the starting address, fixed in doInit; null when the extra is missing.
	 */
	private String mBridgeHost;
	/**
	 * Written by the WebViewClient callbacks and read by isTrustedPage; volatile, so a read on
	 * another thread sees the latest write.
	 */
	private volatile String mPageHost;

	@Override
	public boolean isTrustedPage() {
		String host = mPageHost;
		// Compared case-insensitively; a null page host gives false.
		return host != null && host.equalsIgnoreCase(mBridgeHost);
	}

	@Override
	public void doInit() {
		// Clearing the cache and using LOAD_NO_CACHE makes each load fetch fresh content.
		mWebView.clearCache(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setInitialScale(100);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		String mUrl = getIntent().getStringExtra(BoutiqueSoftwareActivity.INTENT_KEY_URL);
		String type = getIntent().getStringExtra("INTENT_KEY_TYPE");
		mBridgeHost = mUrl == null ? null : Uri.parse(mUrl).getHost();
		// Starts equal to the bridge host, so checks made before the first onPageStarted match.
		mPageHost = mBridgeHost;
		
		if("soft".equals(type)){
			// 供页面脚本调用：检查应用是否已安装，打开或下载应用
			jsObject = JavascriptInterfaceHelper.getJSInterface(type, this);
		    mWebView.addJavascriptInterface(jsObject, "activity"); 
		}
		
		mWebView.loadUrl(mUrl);
		
		mWebView.setDownloadListener(new DownloadListener() {  
			  
	            @Override  
	            public void onDownloadStart(String url, String userAgent,  
	                    String contentDisposition, String mimetype, long contentLength) {  
	                // Downloads open through ACTION_VIEW in whichever app handles the address;
	                // when no app does, the link is only logged.
	                Uri uri = Uri.parse(url);  
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	                try {
	                    startActivity(intent);
	                } catch (ActivityNotFoundException e) {
	                    Log.d(TAG, "no activity for url:" + url);
	                }
	                  
	            }});
		

		mTitleContent.setText("精品软件");
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);

		switchLayout(Layout.LOADING);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// Back steps through the web history first; the repeat-count check makes a held key go
		// back one page only.
		if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mWebView.goBack();
			r = true;
		} else {
			r = super.onKeyDown(keyCode, event);
		}

		return r;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTitleLeftButton)) {
			finish();
		}
	}

	@Override
	protected void onLogicEventUI(Object source, int observedEvent, Object[] arg) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_web_view;
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		
		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
			Log.d(TAG, "should override - onTooManyRedirects");
		}
		
		

		@Override
		public void onPageFinished(WebView view, String url) {
			// Records the host of the finished page's address, then reveals the content area for
			// every finished page.
			mPageHost = url == null ? null : Uri.parse(url).getHost();
			switchLayout(Layout.NORMAL);
			
			Log.d(TAG, "should override - onPageFinished - " + url);

		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mPageHost = url == null ? null : Uri.parse(url).getHost();
		}
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Each progress update hands focus to the web view.
			view.requestFocus();

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			
			// A page titled exactly "payok" ends the screen with result code 200, not
			// RESULTCODE_OK or RESULTCODE_ERR.
			if("payok".equals(title)){
				setResult(200);
				finish();
			}
		}
	};

	
}
