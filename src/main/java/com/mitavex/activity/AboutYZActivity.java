package com.mitavex.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

import com.mitavex.entity.ScreenInfo;

public class AboutYZActivity extends Activity {
	/** 此界面的解头布局 */
	private TextView head_show;
	
	private PackageInfo packInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright);

		TextView copyright_yz_version = (TextView) findViewById(R.id.copyright_yz_version);
		// On screens 480 px wide or less the version line uses text size 10, which
		// setTextSize(float) reads as sp.
		if (ScreenInfo.WIDTH <= 480) {
			copyright_yz_version.setTextSize(10);
		}

		/*----获取版本号-----*/
		PackageManager packageManager = getPackageManager();
		try {
			// Flags 0 ask only for the basic package fields, which include versionName.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			Log.v("UI", "本地版本名:" + packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		TextView about_yz_version = (TextView) findViewById(R.id.copyright_yz_version);
		about_yz_version.setText("Android v" + packInfo.versionName);
		/*----获取版本号完毕-----*/
		
		head_show = (TextView) findViewById(R.id.copyright_include_head)
				.findViewById(R.id.yzvideo_extra_head_tvshow);
		head_show.setText("关于");
		
		findViewById(R.id.copyright_include_head)
		.findViewById(R.id.yzvideo_extra_head_search).setVisibility(View.GONE);
		
		findViewById(R.id.copyright_include_head)
				.findViewById(R.id.yzvideo_extra_head_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		// The animation is set after super.finish() so that it applies to this close, whether it
		// comes from the header back button or from any other finish() call.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}
}
