/*
 * Builds a view that shows one image from a URL, with a loading placeholder until the bitmap is
 * ready. The constructor inflates item_big_image and stores the URL, then doFindView binds the
 * views and asks the image logic for the bitmap. A cached bitmap is shown at once; otherwise a
 * download callback hides the placeholder and shows the image when it arrives. getView returns the
 * inflated root for the caller to attach.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.player.R;

import java.lang.ref.WeakReference;

// 图片
public class BigImageView {
	/**
	 * Held weakly, so this object does not by itself keep the Context alive.
	 */
	private WeakReference<Context> mContext;
	View view;
	private String mUrl;// 图片url
	private Bitmap mBitmap;
	private RelativeLayout mLoadingImg;
	private ImageView mZoomView;

	public BigImageView(Context context, String url) {
		mContext = new WeakReference<Context>(context);
		view = LayoutInflater.from(mContext.get()).inflate(
				R.layout.item_big_image, null);

		// Must be set before doFindView, which reads it for both the cache lookup and the
		// download.
		mUrl = url;
		doFindView();
		doInit();
	}

	public void doFindView() {
		mLoadingImg = (RelativeLayout) view.findViewById(R.id.loading_img);
		mZoomView = (ImageView) view.findViewById(R.id.zoomview);

		Bitmap bmp = LogicMgr.getImageLogic().getBitmap(mUrl);
		if (bmp == null) {
			LogicMgr.getImageLogic().getBitmap(mUrl, new OnImageDownLoad() {
				@Override
				public void onImageDownLoad(String url, Bitmap bmp) {
					// A null bitmap leaves the placeholder visible and the image view unchanged.
					if (bmp != null) {
						mBitmap = bmp;
						mZoomView.setImageBitmap(bmp);
						mLoadingImg.setVisibility(View.GONE);
						mZoomView.setVisibility(View.VISIBLE);
					}
				}
			}, 8888);
		} else {
			mBitmap = bmp;
			mZoomView.setImageBitmap(bmp);
			mLoadingImg.setVisibility(View.GONE);
			mZoomView.setVisibility(View.VISIBLE);
		}
	}

	public void doInit() {

	}

	public View getView() {
		return view;
	}

}
