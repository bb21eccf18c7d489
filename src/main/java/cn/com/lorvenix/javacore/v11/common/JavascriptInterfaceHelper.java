/*
 * Supplies objects for a WebView JavaScript bridge by name; only "soft" yields an object, any
 * other name gives null. The object's methods act only when the hosting context implements
 * TrustedPage and reports true. Otherwise isInstall answers false and openOrDownload does nothing.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.lorvenix.android.logic.LogicMgr;

public class JavascriptInterfaceHelper {

	/** 页面是否来自应用自己的服务器；不是时脚本桥不做任何事 */
	public interface TrustedPage {
		boolean isTrustedPage();
	}

	/**
	 * A context that does not implement TrustedPage counts as untrusted.
	 */
	private static boolean isTrusted(Context context) {
		return context instanceof TrustedPage && ((TrustedPage) context).isTrustedPage();
	}

	public static Object getJSInterface(String name, final Context context, final Object... params) {
		if ("soft".equals(name)) {
			return getSoftObj(context);
		}
		return null;
	}

	private static Object getSoftObj(final Context context) {
		return new Object() {

			/** 是否安装 */
			@JavascriptInterface
			public boolean isInstall(String packName) {
				if (!isTrusted(context)) {
					return false;
				}
				return TextUtils.isEmpty(packName) ? false : AndroidUtil.checkApkExist(context, packName);
			}

			/** 打开或者下载 */
			@JavascriptInterface
			public void openOrDownload(String packageName, String downloadUrl) {
				if (!isTrusted(context)) {
					return;
				}

				PackageManager pm = context.getPackageManager();

				Intent intent = null;
				// An empty package name skips the launch attempt and goes straight to download; a
				// failed lookup is treated as not installed.
				if(!TextUtils.isEmpty(packageName)){
					try {
						intent = pm.getLaunchIntentForPackage(packageName);
					} catch (Exception e) {
					}
					if(intent !=null){
						context.startActivity(intent);
					} 
				}

				// Download runs only when no launch intent was found, so an installed app is
				// opened rather than downloaded again.
				if(intent == null){
					LogicMgr.getUpdateLogic().downLoadApk(downloadUrl);
				}
			}
		};
	}
}
