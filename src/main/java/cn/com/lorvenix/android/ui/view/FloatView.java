/*
 * A single floating overlay view draws a progress bar and percentage from a fraction passed to
 * speed(), and can be dragged around the screen. Short taps reach the click listener. showView
 * adds it to the window manager with the application's shared layout params and resets progress to
 * zero. dismiss removes it and marks it paused, and resuem re-adds it later. The shared flags
 * isShow, isPause, hidden and detal decide whether show, hide and resuem act.
 */
package cn.com.lorvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.lorvenix.android.LorveNixActivityManager;
import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.player.R;

public class FloatView extends ImageView {
	private static final float MAXSPEED = 1024f;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private WindowManager.LayoutParams animoWindowManagerParams;
	private Drawable drawableIcon;
	private Drawable bitmap;
	private Paint textPaint;
	
	private static final int PADDING = 2;
	private static final int SLOT = 2;
	private float mTouchX;
	private float mTouchY;

	private float x;
	private float y;
	private float mStartX;
	private float mStartY;
	private boolean isShow;
	private View.OnClickListener mClickListener;

	/**
	 * Private so that getInstance is the only creator; both the window manager and the layout
	 * params come from the application context.
	 */
	private FloatView(Context context) {
		super(context);

		/**取得WindowManager对象　*/
		windowManager = (WindowManager)getContext().getApplicationContext().getSystemService("window");
		/**设置LayoutParams(全局变量）相关参数 */
		windowManagerParams = ((LorveNixApplication)getContext().getApplicationContext()).getWindowParams();	
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(getResources().getColor(R.color.black));
		textPaint.setTextSize(AndroidUtil.dip2px(getContext(), 11));
	}

	// 单例
	private static FloatView mInstance;
	/**
	 * Synchronized, so concurrent first calls still create only one view.
	 */
	public static synchronized FloatView getInstance() {
		if (mInstance == null) {
			mInstance = new FloatView(LorveNixApplication.getApplictionContext());
		}
		return mInstance;
	}
	
	/**
	 * Keeps the point touched on ACTION_DOWN under the finger; for example, raw x 300 touched 40
	 * px into the view gives window x 260.
	 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		windowManagerParams.x = (int) (x - mTouchX);// 相对于屏幕左上角的x坐标值
		windowManagerParams.y = (int) (y - mTouchY);// 相对于屏幕左上角的y坐标值
		windowManager.updateViewLayout(this, windowManagerParams);// 刷新显示
	}

	public void dismiss() {
		if (isShown()) {
			// -1 makes onDraw skip the fill and text, and blocks resuem until speed sets a
			// non-negative value.
			detal = -1;
			windowManager.removeView(FloatView.this);
			isShow = false;
			isPause = true;
		}
	}
	
	public void hide() {
		// Blocks resuem and showView until show clears it.
		hidden = true;
		FloatView.getInstance().dismiss();
	}

	@Override
	public boolean isShown() {
		// Needs both the flag set by showView and dismiss and the view's own visibility check.
		return isShow && super.isShown();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (drawableIcon == null) {
			drawableIcon = getResources().getDrawable(R.drawable.float_icon);
		}
		
		// Fill width; for example, width 125 and detal 0.5 give (125 - 25) * 0.5 = 50, so the fill
		// spans x 20 to 80.
		int deWidth = (int) ((getWidth() - 25) * detal);
				
		if (bitmap == null) {
			bitmap = getResources().getDrawable(R.drawable.float_peo);
		}

		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, getWidth() - PADDING - PADDING,
				getHeight() - PADDING - PADDING), 20, 30, Path.Direction.CW);
		// The rounded clip, inset by twice PADDING, is saved and restored so it limits only the
		// fill, not the icon or text.
		canvas.save();
		canvas.clipPath(path, Region.Op.INTERSECT);
		if (detal >= 0 ) {
			bitmap.setBounds(20, 0, deWidth + 30, getHeight());
			bitmap.draw(canvas);
		}
		canvas.restore();

		drawableIcon.setBounds(0, 0, drawableIcon.getIntrinsicWidth(),
				 drawableIcon.getIntrinsicHeight());
		drawableIcon.draw(canvas);
	    // 得到整个View的中心位置，即在此中心绘制文字 
		String text = (String.format("%.2f", detal * 100)+ "%");
		int baseLineHeight = (int) (getHeight() - 10 - textPaint.getTextSize()) / 2;
        float textWidth = textPaint.measureText(text); 
        // The text is centred in width + 30, which puts it 15 px right of the view's centre, clear
        // of the icon.
        int textCenterVerticalBaselineY = (int) ((getWidth() + 30 - textWidth) / 2.0F); 
        // 让文字居中 
        if (detal >= 0) {
        	canvas.drawText(text, textCenterVerticalBaselineY, 
        		     baseLineHeight + textPaint.getTextSize(), textPaint);
        }
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        
        System.out.println("statusBarHeight:"+statusBarHeight);
		
		x = event.getRawX();
		// Subtracting the status bar height puts y in the same frame as the top-gravity window
		// position.
		y = event.getRawY() - statusBarHeight; // statusBarHeight是系统状态栏的高度
		Log.i("tag", "currX" + x + "====currY" + y); // 调试信息
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();

			mStartX = x;
			mStartY = y;
			Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY); // 调试信息
			break;

		// 更新当前位置
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;

		case MotionEvent.ACTION_UP:
			updateViewPosition();
			// Clears the drag offsets so the next gesture records fresh ones on ACTION_DOWN.
			mTouchY = mTouchX = 0;
			
			// 移动距离很小时视为点击
			if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5 && mClickListener != null) {
				mClickListener.onClick(this);
			}

			break;
		}
		// Consuming every event keeps the MOVE and UP events coming.
		return true;
	}

	boolean isPause = false;
	private boolean hidden = false;
	/**
	 * Re-adds the view only after dismiss has set isPause, when it is not hidden, the
	 * "showLoadDialog" setting (default true) allows it, it is not shown, and detal is
	 * non-negative.
	 */
	public void resuem() {
		boolean showFloatView = !hidden && LocalConfig.getBool("showLoadDialog", true);
		if (showFloatView && isPause && !isShown() && detal >= 0) {
			showView(LorveNixApplication.getApplictionContext());
			isPause = false;
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
	    // Kept here, not passed to View, so clicks fire only through the tap check in
	    // onTouchEvent.
	    mClickListener = l;
	}

	public void show() {
		hidden = false;
		resuem();
	}
	
	public void showView(LorveNixApplication application) {
		boolean showFloatView = !hidden && LocalConfig.getBool("showLoadDialog", true);
		if (showFloatView && !LorveNixActivityManager.getInstance().isBack()) {
			setImageResource(R.drawable.float_bg); // 背景图，撑大float窗体
						
			/**取得WindowManager对象　*/
			windowManager = (WindowManager) application.getSystemService("window");
			windowManagerParams = application.getWindowParams();	
			/** 参数设置 */
			windowManagerParams.type = 2002;
			windowManagerParams.format = 1;
			// Not focusable, so key input stays with the app beneath; not touch-modal, so touches
			// outside the view pass through.
			windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowManagerParams.gravity = Gravity.LEFT|Gravity.TOP;
			// The params object is shared, so a dragged position survives dismiss and show; the
			// 50,50 default applies only while x is 0.
			if (windowManagerParams.x == 0) {
				windowManagerParams.x = 50;
				windowManagerParams.y = 50;
			}
			windowManagerParams.width =  WindowManager.LayoutParams.WRAP_CONTENT;
			windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// The bar starts empty, showing 0.00%.
			detal = 0;
			windowManager.addView(this, windowManagerParams);
			isShow = true;
		}
	}
	
	/**
	 * Progress fraction drawn by onDraw; a negative value hides the fill and text.
	 */
	private float detal = 0;
	public void speed(final float newDetal) {
		// Posted to the main looper so the value is set and the view invalidated on the UI
		// thread, whatever thread calls this, even while the view is detached.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				detal = newDetal;
				invalidate();
			}
		});
		
	}
	
	
}
