/*
 * Shows a diagnostic screen whose one text view lists the configured host, the app version code
 * and the OEM tag, each on its own line.
 */
package cn.com.lorvenix.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.player.R;

public class ProjectModeActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_mode);
        TextView tv=(TextView) findViewById(R.id.project_oem);
        StringBuilder sb=new StringBuilder();
        sb.append("host : ").append(SysConstants.HOST);
        sb.append("\nversion code : ").append(AndroidUtil.getVersionCode());
        sb.append("\noem tag: ").append(AndroidUtil.getOemTag());
        sb.append("\n");
        // TextView.setTextSize(float) uses scaled-pixel units, so this is 20sp.
        tv.setTextSize(20);
        tv.setText(sb.toString());
    }
}
