/*
 * Shows one full-size image, whose URL comes from the "url" argument, in a zoomable view that
 * stays hidden behind a loading layout until the bitmap arrives. The bitmap comes from the image
 * logic's cache or, when that lookup returns null, from an asynchronous request whose callback
 * fills the view. onPause recycles the bitmap and releases it from that logic, so onResume has to
 * fetch it again; on first display, doFindView and onResume both request it. Taps on the image ask
 * the hosting ShowImageActivity to toggle its toolbar.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ShowImageActivity;
import cn.com.lorvenix.android.ui.view.SplitTouchImageView;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.player.R;

public class BigImageFragment extends BaseFragment implements View.OnClickListener {

    private String mUrl;
    private SplitTouchImageView mZoomView;
    /**
     * The bitmap currently shown; null before loading finishes and after onPause recycles it.
     */
    private Bitmap mBitmap;
    private RelativeLayout mLoadingImg;
    @Override
    public void doFindView() {
        mLoadingImg = (RelativeLayout) findViewById(R.id.loading_img);
        mZoomView = (SplitTouchImageView) findViewById(R.id.zoomview);
        Bundle bundle = getArguments();
        // Without arguments no URL is set and nothing is loaded, but the click listener is still
        // attached.
        if (bundle != null) {

            mUrl = bundle.getString("url");
            // A null result from this lookup leads to the callback overload below, which delivers
            // the bitmap later.
            Bitmap cached = LogicMgr.getImageLogic().getBitmap(mUrl);
            if (cached == null) {
                LogicMgr.getImageLogic().getBitmap(mUrl, new OnImageDownLoad(){
                    public void onImageDownLoad(String url, Bitmap bitmap){
                                if (bitmap != null) {
                                    mBitmap = bitmap;
                                    mZoomView.setImageBitmap(bitmap);
                                    mLoadingImg.setVisibility(View.GONE);
                                    mZoomView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 8888);
            }
            else
            {
                mBitmap = cached;
                mZoomView.setImageBitmap(cached);
                mLoadingImg.setVisibility(View.GONE);
                mZoomView.setVisibility(View.VISIBLE);
            }
        }
        mZoomView.setOnClickListener(this);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void doInit() {

        // skip the first draw pass, allow every later one
        mZoomView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            boolean mIsFirstDraw = true;

            public boolean onPreDraw() {
                // Returning false from onPreDraw cancels that drawing pass, so b stays false only
                // on the first call.
                boolean b = false;
                if (mIsFirstDraw) {
                    mIsFirstDraw = false;
                } else {
                    b = true;
                }

                return b;
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_big_image;
    }

    @Override
    public void onLogicEventUI(Object sender, int type, Object[] args) {
    }

    @Override
    public void onClick(View v) {
        if (v == mZoomView) {

            // The cast assumes the host is a ShowImageActivity; null is checked because a detached
            // fragment has no activity.
            ShowImageActivity activity = (ShowImageActivity) getActivity();
            if (activity != null) {
                activity.showAndHiddeToobar();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mZoomView.setOnTouchListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mZoomView.setVisibility(View.GONE);
        // Recycling frees the pixel memory now; the image logic is also told to release this URL,
        // and mBitmap is cleared so that getBitmap reports null.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            LogicMgr.getImageLogic().releaseBitmap(mUrl);
            mBitmap = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mZoomView != null) {
            // The view is hidden but still laid out until the fetched bitmap is set.
            mZoomView.setVisibility(View.INVISIBLE);
            Bitmap cached = LogicMgr.getImageLogic().getBitmap(mUrl);
            if (cached == null) {
            	LogicMgr.getImageLogic().getBitmap(mUrl, new OnImageDownLoad() {
            	   public void onImageDownLoad(String url, Bitmap bitmap){
                            if (bitmap != null) {
                                mBitmap = bitmap;
                                mZoomView.setImageBitmap(bitmap);
                                mLoadingImg.setVisibility(View.GONE);
                                mZoomView.setVisibility(View.VISIBLE);
                            }
                       }
                   }, 8888);
            }
            else{
                mBitmap = cached;
                mZoomView.setImageBitmap(cached);
                mLoadingImg.setVisibility(View.GONE);
                mZoomView.setVisibility(View.VISIBLE);
            }
        }
    }
}
