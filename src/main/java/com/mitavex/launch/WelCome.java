/*
 * Shows three full-screen guide images in a ViewPager. Its button either finishes first-launch
 * setup and opens the main screen, or simply closes the guide. On first launch the button stores a
 * preference flag, updates the home and back-state singletons, and builds the server request path
 * from the stored user's name and password. It then starts YzMainActivity with a fade transition.
 */
package com.mitavex.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.lorvenix.player.R;

import com.mitavex.backreceiver.YzIsBack;
import com.mitavex.constant.Constant;
import com.mitavex.main.YzMainActivity;
import com.mitavex.manager.HomeFresh;
import com.mitavex.servernet.ParseNetJson;
import com.mitavex.userdb.UserBiz;

import java.io.File;

/**
 * 首次使用的引导页；从“更多”进入时只浏览
 */
public class WelCome extends Activity {
	private int[] image = new int[] { R.drawable.welcome0, R.drawable.welcome1, R.drawable.welcome2 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// First launch means the file at Constant.APP_TAG does not exist. The value is captured
		// once as final, so the click listener sees the state from creation time even if the file
		// appears later.
		final boolean first = !new File(Constant.APP_TAG).exists();
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return image.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its ImageView, so instantiateItem returns the view and
				// destroyItem removes it from the container.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(WelCome.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(image[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.try_account_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (first) {
					getSharedPreferences("apptag", MODE_PRIVATE).edit().putBoolean("apptag", true).commit();
					HomeFresh.getHomeFresh().setAppIsFirst(true);
					YzIsBack.getYzIsBack().setCurrentStop(YzIsBack.DEFAULT_BACK);
					UserBiz userBiz = new UserBiz(WelCome.this);
					// Both credentials are URL-encoded before they are appended, and the path ends
					// with an empty time= parameter.
					ParseNetJson.getParseNetJson().setRequestPath(WelCome.this,
							Constant.SERVER_PATH + Uri.encode(userBiz.getUser().getUsername()) + "&passwd="
									+ Uri.encode(userBiz.getUser().getUserpassword()) + "&time=");
					startActivity(new Intent(WelCome.this, YzMainActivity.class));
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
				// Runs on both branches, so the guide always closes after the button is pressed.
				finish();
			}
		});
	}
}
