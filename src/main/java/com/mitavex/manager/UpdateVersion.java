/*
 * Lazily created singleton that fetches update information from Constant.VERSION_CONTROL and
 * downloads an install package into the cache directory while driving a ProgressDialog.
 */
package com.mitavex.manager;

import android.app.ProgressDialog;
import android.content.Context;

import com.mitavex.constant.Constant;
import com.mitavex.entity.UpdateInfo;
import com.mitavex.servernet.ParseNetJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：获取升级信息，下载安装包
 */
public class UpdateVersion {
	private static UpdateVersion updateVersion;

	public static UpdateVersion getUpdateVersion() {
		if (updateVersion == null) {
			updateVersion = new UpdateVersion();
		}
		return updateVersion;
	}

	/**
	 * @return 升级信息，超时返回 null
	 */
	public UpdateInfo getUpdataInfo(Context context) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Constant.VERSION_CONTROL).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			UpdateInfo info = ParseNetJson.getParseNetJson().getUpdateInfo(conn.getInputStream());
			// 版本 a.b.c：first = ab, last = c
			String[] arrs = info.getVersion().split("\\.");
			info.setFirstVsId(Integer.parseInt(arrs[0] + arrs[1]));
			info.setLastVsId(Integer.parseInt(arrs[2]));
			return info;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5 * 1000);
		// getContentLength is -1 when the server sends no length, and that value becomes the
		// dialog's max.
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		// The nested finally blocks close the file and then the network stream, even when the copy
		// fails partway.
		try {
			// Always writes update.apk in the cache directory, replacing any earlier download.
			File file = new File(pd.getContext().getCacheDir(), "update.apk");
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				fos.close();
			}
			return file;
		} finally {
			is.close();
		}
	}
}
