/*
 * Callback for a finished image download, keyed by the image's URL.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

import android.graphics.Bitmap;

/**
 * 图片下载完成回调，失败时bitmap为null
 */
public interface OnImageDownLoad {
	void onImageDownLoad(String url, Bitmap bitmap);
}
