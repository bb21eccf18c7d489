package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.lorvenix.android.logic.LogicMgr;

public class JavascriptInterfaceHelper {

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
				return TextUtils.isEmpty(packName) ? false : AndroidUtil.checkApkExist(context, packName);
			}

			/** 打开或者下载 */
			@JavascriptInterface
			public void openOrDownload(String packageName, String downloadUrl) {

				PackageManager pm = context.getPackageManager();

				Intent intent = null;
				if(!TextUtils.isEmpty(packageName)){
					try {
						intent = pm.getLaunchIntentForPackage(packageName);
					} catch (Exception e) {
					}
					if(intent !=null){
						context.startActivity(intent);
					} 
				}

				if(intent == null){
					LogicMgr.getUpdateLogic().downLoadApk(downloadUrl);
				}
			}
		};
	}
}
