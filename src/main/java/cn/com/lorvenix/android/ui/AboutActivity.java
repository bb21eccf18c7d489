/*
 * About screen that shows the version from the version string resource and a back button. A hidden
 * market entry opens a web page, and repeated taps on the version icon open ProjectModeActivity.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    String userId;
    String version = "";
    private TextView other;
    private View icon;
    private TextView mVertion;
    /**
     * Counts taps on the version icon; it is checked before it is incremented.
     */
    private int count = 0;

		@Override
		public void doFindView() {
			mTitleContent = (TextView) findViewById(R.id.title_content);
			mTitleLeftButton.setVisibility(View.VISIBLE);
			mTitleContent.setVisibility(View.VISIBLE);
			mTitleRightButton.setVisibility(View.INVISIBLE);
			other = (TextView) findViewById(R.id.other);
			other.setVisibility(View.GONE);
			other.setText("安卓市场");
			other.setOnClickListener(this);
			icon=findViewById(R.id.version_icon);
			icon.setOnClickListener(this);
		}

		@Override
		public void doInit() {
			mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
			mTitleLeftButton.setOnClickListener(this);
			mTitleRightButton.setBackgroundResource(R.drawable.btn_send);
			mTitleContent.setText(R.string.about_title);
			mVertion=(TextView) findViewById(R.id.about_vertion);
			mVertion.setText("V"+getString(R.string.version));
		}

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View view) {
        if (view == mTitleLeftButton) {
            finish();
        } else if (view == other) { //调往Android Market
            Uri uri = Uri.parse("http://sc.hiapk.com/Download.aspx?aid=51&sc=1");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }else if(view==icon){
        	// Because the check comes before the increment, the first opening needs six taps:
        	// count goes from 0 to 5, then the sixth tap sees 5. After the reset to 0 and the
        	// increment to 1, each later opening needs five taps.
        	if(count==5){
        		startActivity(new Intent(AboutActivity.this,ProjectModeActivity.class));
        		count=0;
        	}
    		count++;
        }
    }

	@Override
	protected void onLogicEventUI(Object object, int event, Object[] args) {
	}

}
