/*
 * WebView screen that loads the URL passed in INTENT_KEY_URL under a title from the intent or a
 * default. As pages load it records each page's host in mPageHost, which isTrustedPage compares
 * with the configured host. A JavaScript object from JavascriptInterfaceHelper is exposed as
 * "activity" unless the type extra opts out. Link clicks are routed: .mp4 URLs open
 * PlayerActivity, movie paths open MovieDetailActivity, and anything else loads in place.
 * Downloads go to the update logic, and back walks WebView history before leaving, going to the
 * home screen in offline mode.
 */
package cn.com.lorvenix.android.ui;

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
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.common.JavascriptInterfaceHelper;
import cn.com.lorvenix.javacore.v11.common.ShackUtils;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.player.R;

public class GuideActivity extends BaseActivity implements View.OnClickListener,
		JavascriptInterfaceHelper.TrustedPage {
	private static final String TAG = "BlogAuthorityActivity";
	private WebView mWebView;
	public final static String ISNEWS = "nes";
	public final static String ISBULLETIN = "bulletin";
	public final static String OFF_LINE = "off-line";
	public final static String INTENT_KEY_TYPE = "INTENT_KEY_TYPE";
	public final static String INTENT_KEY_URL = "INTENT_KEY_URL";

	public static final String KEY_CINEMA_TAB = "cinemas"; 
	public final static String KEY_USER = "user";
	public final static String KEY_MOVIE = "movie";
	
	public final static String KEY_CINEMA = "cinema";
	public final static String KEY_FAST_BUY_TICKET = "quickbuy";

	private boolean succeed = false;
	public static int RESULTCODE_OK = 0;
	public static int RESULTCODE_ERR = 1;
	private boolean isNews, isoffline, isBulletin;
	private View poplayout;

	private ImageView front, back;
	private View close; 
	private TextView notifyText;
	private ShackUtils shackUtils;

	private Object jsObject;
	String url;
	/**
	 * Host of the page most recently started; volatile so a write in onPageStarted is seen by any
	 * thread calling isTrustedPage.
	 */
	private volatile String mPageHost;

	@Override
	public boolean isTrustedPage() {
		String host = mPageHost;
		// True only when the current host equals the host of SysConstants.HOST, ignoring case; a
		// null host, as from a URL that does not parse to one, is never trusted.
		return host != null && host.equalsIgnoreCase(Uri.parse("http://" + SysConstants.HOST).getHost());
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Gives focus back to the WebView on each progress update.
			view.requestFocus();
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
			Log.d(TAG, "should override - onTooManyRedirects");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded at page start so trust checks reflect the page now loading rather than the
			// one first opened.
			mPageHost = Uri.parse(url).getHost();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			switchLayout(Layout.NORMAL);
			Log.d(TAG, "should override - onPageFinished - " + url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "should override url loading...url=" + url);
			boolean rs = false;
			// Returning true stops the WebView from loading the URL itself; any exception, such as
			// a null URL in isPlayMp4, falls through to false and the URL loads normally.
			try {
				if (isPlayMp4(url)) {
					Intent intent = new Intent(GuideActivity.this,
							PlayerActivity.class);
					intent.putExtra("type", "mp4");
					intent.putExtra("url", url);
					startActivity(intent);
					rs = true;
				} else {
					String[] urlStr = interceptUrl(url);
					rs = startpage(urlStr);

				}
			} catch (Exception e) {
			}
			return rs;
		}
	};

	private String[] interceptUrl(String url) {
		String result = null;
		if (url != null && !"".equals(url)) {
			result = url;
			String[] urlStr = result.split("/");
			return urlStr;
		}
		return null;
	}

	private boolean isPlayMp4(String url) {
		// Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole URL
		// is compared and matches only if it is exactly "mp4".
		String utl_end = url.substring(url.lastIndexOf(".") + 1);
		if (utl_end != null && utl_end.equals("mp4")) {
			return true;
		} else {
			return false;
		}
	}

	private boolean startpage(String[] url) {
		boolean rs = false;
		// Only a second path segment of "movie" is intercepted; a following segment, when present,
		// becomes the movieId extra.
		if (url != null && url.length > 4) {
			if (KEY_MOVIE.equals(url[4])) {
				Intent intent = new Intent(GuideActivity.this,
						MovieDetailActivity.class);
				if (url.length > 5) {
					intent.putExtra("movieId", url[5]);
				}
				intent.putExtra("Load", "Load");
				startActivity(intent);
				rs = true;
			}  
		}
		return rs;
	}

	@Override
	public void doFindView() {
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void doInit() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setInitialScale(100);

		WebView.enablePlatformNotifications();

		Intent intnet = getIntent();
		intnet.getBooleanExtra("confirm", false);
		url = intnet.getStringExtra(INTENT_KEY_URL);
		if(url == null) {
			url = "";
		}
		// The JS interface is skipped only when the type extra equals the literal "y1y"; otherwise
		// the helper builds one for that type, receiving this activity, which implements
		// TrustedPage.
		if(!"y1y".equals(getIntent().getStringExtra(INTENT_KEY_TYPE))) {
			jsObject = JavascriptInterfaceHelper.getJSInterface(
					getIntent().getStringExtra(INTENT_KEY_TYPE), this); 
			mWebView.addJavascriptInterface(jsObject, "activity");
		}
		// Seeded before loading so isTrustedPage has a host even before onPageStarted fires.
		mPageHost = Uri.parse(url).getHost();
		mWebView.loadUrl(url);
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Any download the page starts is handed to the update logic's downLoadApk by URL.
				LogicMgr.getUpdateLogic().downLoadApk(url);
			}
		});

		if (getIntent().getStringExtra("title") != null) {
			mTitleContent.setText(getIntent().getStringExtra("title"));
		} else {
			mTitleContent.setText("观影快报");
		}
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
		// Offline mode makes leaving open HomeActivity instead of only finishing.
		isoffline = intnet.getBooleanExtra(OFF_LINE, false);
		isNews = intnet.getBooleanExtra(ISNEWS, false);
		isBulletin = intnet.getBooleanExtra(ISBULLETIN, false);
	}

	@Override
	protected int getContentView() {

		return R.layout.activity_web_view;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mTitleLeftButton)) {
			if (isoffline) {
				startActivity(new Intent(GuideActivity.this, HomeActivity.class));
				finish();
			} else {
				// Outside offline mode, the result is set to RESULTCODE_ERR while succeed is
				// false.
				if (!succeed) {
					setResult(RESULTCODE_ERR);
				}
				finish();
			}
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] argv) {

	}

	@Override
	protected void onDestroy() {
		jsObject = null;
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through WebView history and leaves only at its start; the key is
			// consumed either way.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				if (isoffline) {
					startActivity(new Intent(GuideActivity.this,
							HomeActivity.class));
				}
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final String url = intent.getStringExtra(INTENT_KEY_URL);
		// Posted to the WebView's queue so the new URL loads after pending view work; mPageHost
		// then updates in onPageStarted.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
