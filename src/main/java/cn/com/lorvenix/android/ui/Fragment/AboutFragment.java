/*
 * Shows an about screen: after the layout inflates, it fills a label with a fixed prefix plus the
 * version string resource and reads a userId extra from the hosting activity's intent. Clicks,
 * refresh and logic events do nothing.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private TextView mVertion;
    String userId;
    String version = "";

    public void doFindView() {

    }

    public void doInit() {
        mVertion = (TextView) findViewById(R.id.about_vertion);
        mVertion.setText("版本" + getString(R.string.version));

        // The activity's intent can be null, so the extra is read only when an intent exists.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_about;
    }

    public void onClick(View v) {
    }

    public void onRefresh() {
    }

    @Override
	public void onLogicEventUI(Object sender, int type, Object[] args) {
	}
}
