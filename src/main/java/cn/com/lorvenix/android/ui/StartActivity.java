/*
 * Splash screen that chooses where the app goes after a short delay. onCreate reads the last app
 * version stored under "isFirstLoginVersion", starts the download service and requests movie
 * types. onStart posts a 1500 ms task that sends a first run of this version to the new-user guide
 * and any later run through toNextPage to home, optionally after showing a cached cover image for
 * another delay. Any exception in that task still ends at home. addShortcut asks the launcher for
 * a home-screen shortcut once, guarded by a stored flag.
 */
package cn.com.lorvenix.android.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.service.DownLoadService;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.player.R;

/**
 * 启动过渡页面
 */
public class StartActivity extends Activity implements View.OnClickListener {

    private long stayTime = 1500L; // 在过度引导页上驻留时间
    /**
     * Holds the app version string last recorded at startup, or null if none was stored.
     */
    private String hasLogin; // 存储SharedPreference文件中启动key值 判断是否有触发到第一次的登陆
    private View mLogo;

    @Override
    public void onClick(View v) {
    }

    /**
     * This activity extends Activity directly, so onCreate calls these layout hooks itself.
     */
    protected int getContentView() {
        return R.layout.activity_start;
    }

    public boolean needTitle() {
        return false;
    }

    public void doFindView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        doFindView();
        // The null default makes the version comparison in onStart fail on the first launch,
        // because equals(null) is false.
        hasLogin = LocalConfig.getString("isFirstLoginVersion", null);
        FLog.e("------------------------Startt StartActivity -------------------------");
        startService(new Intent(this, DownLoadService.class));
        LogicMgr.getChannelLogic().getMovieTypes(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidUtil.initScreenSize(this);
        // Each onStart posts a fresh delayed task, and the task runs on the main thread because it
        // starts activities and touches views.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    if (AndroidUtil.getVersion().equals(hasLogin)) {
                        toNextPage();
                    } else {
                        // The current version is stored before the guide opens, so the next launch
                        // of the same version takes the toNextPage branch.
                        LocalConfig.putString("isFirstLoginVersion", AndroidUtil.getVersion());
                        toNewHandPage();
                    }
                } catch (Exception e) {
                    // An exception here is logged, and the activity then goes on to home.
                    FLog.e("StartActivity", e);
                    startActivity(new Intent(StartActivity.this, HomeActivity.class));
                    finish();
                }
            }
        };
        handler.postDelayed(r, stayTime);
        addShortcut();
        FLog.e("------------------------Startt StartActivity onStart()-------------------------");
    }

    //跳转到下一个Activity
    public void toNextPage() {
        initImg();
    }

    private void initImg() {
        mLogo = findViewById(R.id.logo);
        // An empty stored cover name skips straight to the home launch at the end.
        String path = LocalConfig.getString("cover_image_name", "");
        if (!path.equals("")) {
            // The cover file name must look like "<a>-<b>.<ext>" after the last slash. For
            // example, ".../x-y.png" gives ["x","y"] for isShow. A name with no "." or "-" throws
            // here, and the catch in onStart goes on to home.
            String str = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            String[] temp = str.split("-");
            // AndroidUtil.isShow decides from the two name parts whether the cover is displayed.
            boolean isShow = AndroidUtil.isShow(temp[0], temp[1]);
            if (isShow) {
                // Cached covers are named by the MD5 of their stored path and kept as .png under
                // the temp directory's image folder.
                String imgName = AndroidUtil.md5(path.getBytes());
                path = AndroidFileUtils.getTempFilePath() + "/image/" + imgName;
                Bitmap bitmap = AndroidFileUtils.readBitmapFromFile(path + ".png");
                // If the file cannot be read, control falls through to the immediate home launch.
                if (bitmap != null) {
                    mLogo.setVisibility(View.VISIBLE);
                    mLogo.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(StartActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    };
                    // A second 1500 ms delay keeps the cover up, so home opens about 3000 ms after
                    // onStart.
                    mLogo.postDelayed(runnable, stayTime);
                    // Returning here skips the immediate home launch below while the delayed one
                    // is pending.
                    return;
                }
            }
        }

        Intent intent = new Intent(StartActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    // 跳转到新手引导页
    public void toNewHandPage() {
        Intent intent = new Intent(this, NewHandLeadActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Broadcast action understood by launchers that accept shortcut-install requests.
     */
    private final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

    public void addShortcut() {
        try {
            Intent shortcut = new Intent(ACTION_ADD_SHORTCUT);

            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app));
            boolean duplicate = false; // 不允许重复创建
            shortcut.putExtra(EXTRA_SHORTCUT_DUPLICATE, duplicate);

            // 快捷方式的图标
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_80);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The shortcut targets this class, so tapping it starts again from the splash screen.
            intent.setComponent(new ComponentName(getPackageName(), this.getClass().getName()));

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            // 是否允许重复创建快捷方式
            duplicate = shortcut.getBooleanExtra(EXTRA_SHORTCUT_DUPLICATE, true);
            // The stored "Shortcut" flag limits the broadcast to one send; the flag is set whether
            // or not the launcher accepts the request.
            if (!LocalConfig.getBool("Shortcut", false)) {
                sendBroadcast(shortcut);
                LocalConfig.putBool("Shortcut",true);
            }
        } catch (Exception e) {
            FLog.e(e.toString());
        }
    }
}
