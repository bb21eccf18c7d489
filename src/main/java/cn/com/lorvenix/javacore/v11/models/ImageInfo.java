/*
 * Mutable holder that pairs an image URL with its decoded Bitmap and the local path where it is
 * saved; any field may be null until set.
 */
package cn.com.lorvenix.javacore.v11.models;

import android.graphics.Bitmap;

/**
 * 图片信息
 */
public class ImageInfo {
	private String mUrl;
	private Bitmap mImage;
	/** 本地保存路径 */
	private String mPath;

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public Bitmap getmImage() {
		return mImage;
	}

	public void setmImage(Bitmap mImage) {
		this.mImage = mImage;
	}

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}
}
