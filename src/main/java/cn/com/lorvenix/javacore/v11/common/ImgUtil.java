/*
 * Converts bitmaps to encoded bytes and makes smaller bitmaps. Two URI decoders read only the
 * image bounds first, choose a sample size from them, then reopen the stream for the real decode
 * to limit memory. Three scaling helpers work on in-memory bitmaps: a square crop shrunk to a
 * maximum side, and a stretch to exact dimensions.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import cn.com.lorvenix.android.LorveNixApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImgUtil {

	public final static byte[] getBytesAsJPEG(final Bitmap bmp) {
		return getBytes(bmp, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * Compresses at quality 100; returns null only if the IOException branch is taken.
	 */
	public final static byte[] getBytes(final Bitmap bmp,
			final Bitmap.CompressFormat resource) {
		// Initial buffer sized for 4 bytes per pixel, so encoded output usually fits without
		// regrowing.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream(
				bmp.getWidth() * bmp.getHeight() * 4);
		byte[] data = null;
		try {

			bmp.compress(resource, 100, baos);
			baos.flush();
			baos.close();
			data = baos.toByteArray();
		} catch (final IOException e) {
		}

		return data;
	}

	/**
	 * 从URI图片中解码出Bitmap，按目标尺寸计算采样率
	 * 
	 * @param uri
	 * @param x
	 * @param y
	 * @param z 采样率额外放大的2的幂次
	 * @return
	 */
	public synchronized static Bitmap safeDecodeStream(Uri uri, int x, int y,
			int z) throws IOException {
		// Synchronized static, so across the class only one such decode runs at a time. When both
		// x and y are 0 or less, no bounds pass is made and the full image is decoded.
		Bitmap b = null;
		int xScale = 1;
		BitmapFactory.Options o = new BitmapFactory.Options();
		ContentResolver cr = LorveNixApplication.getApplictionContext()
				.getContentResolver();

		InputStream is;
		if (x > 0 || y > 0) {
			is = cr.openInputStream(uri);
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);
			is.close();
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves while the halved size still meets every positive target. E.g. 4000 wide with
			// x=1000: 2000 and 1000 pass and 500 stops, so scale=4.
			while (true) {
				if ((x > 0 && width_tmp / 2 < x)
						|| (y > 0 && height_tmp / 2 < y)) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// z multiplies the sample size by 2^z; with scale=4 and z=1, inSampleSize becomes 8.
			xScale = (int) (scale * Math.pow(2, z));

		}
		// decode with inSampleSize
		o.inJustDecodeBounds = false;
		o.inSampleSize = xScale;
		is = cr.openInputStream(uri);
		b = BitmapFactory.decodeStream(is, null, o);
		is.close();
		return b;
	}

	/**
	 * @param bm
	 * @param i
	 *            图片最大边
	 * @return
	 */
	public final static Bitmap scaleImg(final Bitmap bm, final int i) {
		// Takes the top-left square whose side is the shorter edge, then shrinks it so the side is
		// at most i. E.g. 800x600 with i=200 gives a 600 square scaled by 1/3 to 200x200.
		int width = bm.getWidth();
		int height = bm.getHeight();

		// 取宽高中较小的作为正方形边长
		if (width > height) {
			width = height;
		} else {
			height = width;
		}

		// 将边长缩小至i
		int width0 = width;
		while (width0 > i) width0--;
		
		// Each loop leaves the value at min(side, i), so when i is at least the side the scale
		// factor is 1.
		int height0 = height;
		while (height0 > i) height0--;

		final Matrix matrix = new Matrix();
		matrix.postScale((float) width0 / (float) width,
				(float) height0 / (float) height);

		final Bitmap reMap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		// 清除bm缓存
		if (bm != null && reMap != bm) {
			// The source is recycled only when a new bitmap was produced, so callers must not use
			// bm afterwards in that case.
			bm.recycle();
		}
		return reMap;
	}
	
	/**
	 * @param bm
	 * @param width 图片宽度
	 * @param height 图片高度
	 */
	public static Bitmap scaleImg(final Bitmap bm, final int width, final int height) {
		// Stretches to exactly width by height without keeping the aspect ratio, and leaves the
		// source bitmap unrecycled.
		int srcWidth = bm.getWidth();
		int srcHeight = bm.getHeight();
		
		System.out.println("width:" + srcWidth);
		System.out.println("height:" + srcHeight);
		
		final Matrix matrix = new Matrix();
		matrix.postScale((float) width / (float) srcWidth, (float) height / (float) srcHeight);

		final Bitmap reMap = Bitmap.createBitmap(bm, 0, 0, srcWidth, srcHeight, matrix, true);
		
		return reMap;
	}
	
	
	/**
	 * 获取缩小的图，解决oom
	 * @param uri
	 * @param maxHeight 最大的高度，最大的宽度会等比例缩小，不能缩小的，保持原图
	 * @return
	 * @throws FileNotFoundException
	 */
	public final static Bitmap scaleImg(final Uri uri,final int maxHeight) throws FileNotFoundException {
		Bitmap mp = null;
		ContentResolver resolver = LorveNixApplication.getApplictionContext()
				.getContentResolver();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Bounds-only pass: fills outHeight without allocating pixels.
		opt.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opt);
		} finally {
			closeQuietly(in);
		}
		float mHeight = opt.outHeight;
		float yScal = mHeight / maxHeight;
		// Truncates the height ratio. E.g. height 1000 with maxHeight 300 gives 3.33 and a sample
		// size of 3, while an image shorter than maxHeight gives 0 and falls back to 1, keeping
		// full size.
		int scal = (int) yScal;
		if (scal > 0) {
			opt.inSampleSize = scal;
		} else {
			opt.inSampleSize = 1;// 表示不缩放
		}
		opt.inJustDecodeBounds = false;
		in = resolver.openInputStream(uri);
		try {
			mp = BitmapFactory.decodeStream(in, null, opt);
		} finally {
			closeQuietly(in);
		}
		return mp;
	}

	/**
	 * Swallows close failures so the finally blocks never replace the decode's result or
	 * exception.
	 */
	private static void closeQuietly(final InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (final IOException e) {
		}
	}

}
