/*
 * Splash activity that prepares the app and then, after a short delay, opens either the welcome
 * screen or the main screen. onCreate sets up the image loader, warns when there is no network,
 * stores screen metrics in ScreenInfo, and creates a default user record when the user database is
 * missing. It also deletes cached video data when the installed version name differs from the
 * stored one, and then posts BEGIN. The handler turns BEGIN into a CLOSE one second later, and
 * CLOSE checks the apptag preference file to choose the next screen. The rotation helpers and the
 * CHANG_IMAGE message support a 3D flip of the splash image.
 */
package com.mitavex.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.lorvenix.player.R;

import com.mitavex.backreceiver.YzIsBack;
import com.mitavex.constant.Constant;
import com.mitavex.entity.ScreenInfo;
import com.mitavex.entity.User;
import com.mitavex.main.YzMainActivity;
import com.mitavex.manager.HomeFresh;
import com.mitavex.servernet.ConnectionDetector;
import com.mitavex.servernet.ParseNetJson;
import com.mitavex.userdb.UserBiz;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Random;

public class Launch extends Activity {
	/**
	 * Message codes for the handler. onDestroy removes all three, so a pending CLOSE cannot start
	 * a screen after this activity has been destroyed.
	 */
	private final static int BEGIN=1;
	private final static int CLOSE=2;
	private final static int CHANG_IMAGE=3;
	
	private ImageView imageview;
	private ViewGroup mContainer;
	Random random;
	//画面资源
	private int[] image =new int[]{
			R.drawable.launch,
						};
	String welcomeBackTag = "welcome_back";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_rotate);
		// Must run before any ImageLoader display call in later screens, because the loader
		// refuses to display images until it has been initialised.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// With no network, only a toast is shown and startup carries on.
		if(!ConnectionDetector.getConnectionDetector(this).isConnectingToInternet()){
			Toast.makeText(Launch.this, "没有网络", Toast.LENGTH_LONG).show();
		}
		setDisPlayMetrics();
		imageview = (ImageView) findViewById(R.id.launch_rotate_image);
		mContainer = (ViewGroup) findViewById(R.id.launch_rotate_container);
		
		imageview.setImageResource(image[0]);
        
        //------------此处生成用户信息文件----------------
        if(!new File(Constant.USER_PATH).exists()){
        	new UserBiz(Launch.this).insert(new User(Constant.TEST_ACCOUNT,Constant.TEST_PASS));
        }
        
        //应用版本变化时删除旧数据
        if(new File(Constant.DB_VERSION).exists()){
        	SharedPreferences preference=getSharedPreferences("videodb_version",MODE_PRIVATE);
        	String db_version = preference.getString("db_version", "0");
        	if(getVersionID()!=null&&!getVersionID().equals(db_version)){
        		// All four files are deleted only when mitavex.db exists. Deleting apptag.xml as
        		// well means the next CLOSE goes to the welcome screen.
        		if(new File(Constant.SAVE_VIDEO_PATH).exists()){
        			new File(Constant.SAVE_VIDEO_PATH).delete();
        			new File(Constant.UPDATE_TIME).delete();
        			new File(Constant.DB_VERSION).delete();
        			new File(Constant.APP_TAG).delete();
        		}
        	}
        }
		handler.sendEmptyMessage(BEGIN);
	}
	
	/**
	 * Returns the installed package's versionName, or null when the package manager cannot find
	 * this package; onCreate checks for null before comparing.
	 */
	public String getVersionID(){
		String version = null;
		try {
        	PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            version = packInfo.versionName;
        }catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	//移除尚未处理的消息
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(BEGIN);
		handler.removeMessages(CLOSE);
		handler.removeMessages(CHANG_IMAGE);
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BEGIN:
				// BEGIN only schedules CLOSE one second later, which keeps the splash image on
				// screen for that time.
				handler.sendEmptyMessageDelayed(CLOSE, 1000);
				break;
			case CHANG_IMAGE:
				// Math.random() returns a value in [0,1), so the index always falls in
				// 0..length-1.
				imageview.setImageResource(image[(int)(Math.random()*image.length)]);
				break;
			case CLOSE:
				// A missing apptag.xml means a first run or reset data, so the welcome screen is
				// opened.
				if(!new File(Constant.APP_TAG).exists()){
					Intent intent=new Intent(Launch.this,WelCome.class);
					startActivity(intent);
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
					finish();
				}else {
					// Returning user: the shared refresh and saved-update flags are cleared and
					// the back state is reset to DEFAULT_BACK before the login path is built.
					// setCurrentStop(999) fires the home callback only if currentShow is also 999.
					HomeFresh.getHomeFresh().setAppIsFirst(false);
					ParseNetJson.getParseNetJson().isFresh = false;
					ParseNetJson.getParseNetJson().isSavaUPdate = false;
					YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
					// The query is built as account=<encoded name>&passwd=<encoded
					// password>&time=, with the time value left open at the end. Uri.encode
					// escapes characters such as @ and &, so they cannot split the query; for
					// example, "a@b" becomes "a%40b".
					ParseNetJson
							.getParseNetJson()
							.setRequestPath(
									Launch.this,
									Constant.SERVER_PATH
											+ Uri.encode(new UserBiz(Launch.this).getUser()
													.getUsername())
											+ "&passwd="
											+ Uri.encode(new UserBiz(Launch.this).getUser()
													.getUserpassword()) + "&time=");
					Intent intent=new Intent(Launch.this,YzMainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
					finish();
				}
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * First half of a flip: rotates the container from start to end degrees about its centre over
	 * 500 ms, speeding up as it goes. When it ends, DisplayNextView posts SwapViews to run the
	 * second half. The container must already be laid out; otherwise its width and height are 0
	 * and the rotation pivots on its corner.
	 */
	private void applyRotation(int position, float start, float end) {
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;

        final Rotate3D rotation =
                new Rotate3D(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        mContainer.startAnimation(rotation);
    }

    /**
     * Joins the two halves of the flip. Posting to mContainer runs the swap on the UI thread after
     * the current animation callback has returned.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;

        private DisplayNextView(int position) {
        	Log.v("Println_out", "0");
            mPosition = position;
        }

        public void onAnimationStart(Animation animation) {
        	Log.v("Println_out", "1");
        }

        public void onAnimationEnd(Animation animation) {
            mContainer.post(new SwapViews(mPosition));
            Log.v("Println_out", "2");
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3D rotation;

            // A non-negative position shows the image, asks for a new random picture and completes
            // the turn from 270 to 360 degrees. A negative position hides the image and rotates
            // from 90 back to 0.
            if (mPosition > -1) {
                imageview.setVisibility(View.VISIBLE);
                imageview.requestFocus();
                handler.sendEmptyMessage(CHANG_IMAGE);
                rotation = new Rotate3D(270, 360, centerX, centerY, 310.0f, false);
            } else {
            	imageview.setVisibility(View.GONE);
                rotation = new Rotate3D(90, 0, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mContainer.startAnimation(rotation);
        }
    }
  	
  	/**
  	 * Stores the raw pixel metrics, then derives layout sizes with integer arithmetic that
  	 * multiplies before dividing. Example for a screen 1280 px wide: MAIN_RLWIDTH = 33*1280/72 =
  	 * 586 and MAIN_INWIDTH = 152*586/160 = 556. For the same screen, SON_RLWIDTH = 109*1280/360 =
  	 * 387, SON_RLHEIGHT = 4*387/3 = 516, SON_INWIDTH = 48*387/49 = 379 and SON_INHEIGHT =
  	 * 192*387/147 = 505.
  	 */
  	private void setDisPlayMetrics(){
		DisplayMetrics dMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		ScreenInfo.DIP=dMetrics.densityDpi;
		ScreenInfo.WIDTH=dMetrics.widthPixels;
		ScreenInfo.HEIGHT=dMetrics.heightPixels;
		Log.e("UI","屏幕像素密度="+ScreenInfo.DIP+",wid="+ScreenInfo.WIDTH+",hei="+ScreenInfo.HEIGHT);
		//界面变化比例控制
			//相对布局的实际宽度
			ScreenInfo.MAIN_RLWIDTH=33*dMetrics.widthPixels/72;
			//内部宽度
			ScreenInfo.MAIN_INWIDTH=152*ScreenInfo.MAIN_RLWIDTH/160;
			
			
			//相对布局的实际宽度
			ScreenInfo.SON_RLWIDTH=109*dMetrics.widthPixels/360;
			//相对布局的实际高度
			ScreenInfo.SON_RLHEIGHT=4*ScreenInfo.SON_RLWIDTH/3;
			//内部宽度
			ScreenInfo.SON_INWIDTH=48*ScreenInfo.SON_RLWIDTH/49;
			//内部高度
			ScreenInfo.SON_INHEIGHT=192*ScreenInfo.SON_RLWIDTH/147;
		
	}
}
