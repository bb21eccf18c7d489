/*
 * Robolectric tests of the web screens. GuideActivity, BoutiqueSoftwareActivity and
 * PhonePlayActivity load their page into the webview. Their WebViewClient turns media and film
 * links into PlayerActivity and MovieDetailActivity starts. A JavaScript interface registered as
 * "activity" reports whether apps are installed and opens them, but only for the app's own pages.
 * open() builds each screen and asserts the url it loaded first.
 */
package cn.com.lorvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import cn.com.lorvenix.TestSupport;
import cn.com.lorvenix.player.R;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	/**
	 * The content server's address, which the pages and links are built on.
	 */
	static final String HOST = "http://127.0.0.1:8088/";

	@Before
	public void server() throws Exception {
		TestSupport.startServer();
	}

	static Activity open(Class<? extends Activity> c, Intent i, String page) throws Exception {
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		assertEquals(page, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		return a;
	}

	@Test
	public void guidePageLinksOpenThePlayerAndTheFilm() throws Exception {
		String page = HOST + "page/news/ad2";
		Activity a = open(GuideActivity.class, new Intent().putExtra(GuideActivity.INTENT_KEY_URL, page), page);
		WebView w = (WebView) a.findViewById(R.id.webview);
		assertEquals("观影快报", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		// Returning true means the webview does not load the link itself; the app starts the
		// player with the media url instead.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, HOST + "media/1001/0.mp4"));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(HOST + "media/1001/0.mp4", i.getStringExtra("url"));
		// A page/movie link opens the film detail, with the trailing id as movieId.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, HOST + "page/movie/1001"));
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1001", i.getStringExtra("movieId"));
	}

	@Test
	public void boutiquePageScriptSeesInstalledAppsAndOpensThem() throws Exception {
		String page = HOST + "m/link/", pkg = "com.example.mediahelper";
		Activity a = open(BoutiqueSoftwareActivity.class, new Intent().putExtra("INTENT_KEY_URL", page)
				.putExtra("INTENT_KEY_TYPE", "soft"), page);
		Object js = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("activity");
		// The bridge methods are looked up by reflection on the registered object. Both must carry
		// @JavascriptInterface, because on newer Android a page can only call annotated methods.
		Method isInstall = js.getClass().getMethod("isInstall", String.class);
		Method open = js.getClass().getMethod("openOrDownload", String.class, String.class);
		assertNotNull(isInstall.getAnnotation(JavascriptInterface.class));
		assertNotNull(open.getAnnotation(JavascriptInterface.class));
		// setAccessible lets the test call the methods even if the bridge class is not public.
		isInstall.setAccessible(true);
		open.setAccessible(true);
		// Before the package has a launcher activity, isInstall reports false.
		assertEquals(false, isInstall.invoke(js, pkg));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// Registering a MAIN/LAUNCHER activity for the package in the shadow package manager makes
		// it count as installed.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(main,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		assertEquals(true, isInstall.invoke(js, pkg));
		// With the app installed, openOrDownload starts its launcher activity instead of fetching
		// the apk.
		open.invoke(js, pkg, HOST + "download/mediahelper.apk");
		assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
	}

	@Test
	public void guidePageScriptBridgeServesOnlyTheAppsOwnPages() throws Exception {
		String page = HOST + "m/link/", pkg = "com.example.mediahelper";
		Activity a = open(GuideActivity.class, new Intent().putExtra(GuideActivity.INTENT_KEY_URL, page)
				.putExtra(GuideActivity.INTENT_KEY_TYPE, "soft"), page);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(main,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		WebView w = (WebView) a.findViewById(R.id.webview);
		Object js = shadowOf(w).getJavascriptInterface("activity");
		Method isInstall = js.getClass().getMethod("isInstall", String.class);
		isInstall.setAccessible(true);
		assertEquals(true, isInstall.invoke(js, pkg));
		// a link on the page leads to another site
		shadowOf(w).getWebViewClient().onPageStarted(w, "http://localhost:8088/other", null);
		assertEquals(false, isInstall.invoke(js, pkg));
	}

	@Test
	public void webPlayerLoadsTheResourcePageOfTheServer() throws Exception {
		// The player page url is the server's vedio/mplayer path followed by the url extra.
		open(PhonePlayActivity.class, new Intent().putExtra("url", "1002_1"), HOST + "vedio/mplayer/1002_1");
	}
}
