/*
 * Builds the list of storage root paths, each ending in a slash, with primary external storage
 * first.
 */
package cn.com.lorvenix.javacore.v11.common;

import java.io.File;
import java.util.ArrayList;

import android.os.Environment;

public class Util {
	/**
	 * 获取存储根目录，外部存储在前，其后为其它已挂载的存储
	 */
	public static String[] getMediaDirectories() {
		ArrayList<String> dirs = new ArrayList<String>();
		dirs.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			// SECONDARY_STORAGE is colon-separated; empty pieces, paths already listed and
			// directories that cannot be read are skipped.
			for (String dir : secondary.split(":")) {
				if (dir.length() > 0 && !dirs.contains(dir + "/") && new File(dir).canRead()) {
					dirs.add(dir + "/");
				}
			}
		}
		return dirs.toArray(new String[dirs.size()]);
	}
}
