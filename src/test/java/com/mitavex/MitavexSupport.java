package com.mitavex;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mitavex.backreceiver.YzIsBack;
import com.mitavex.constant.Constant;
import com.mitavex.entity.User;
import com.mitavex.manager.HomeFresh;
import com.mitavex.servernet.ParseNetJson;
import com.mitavex.userdb.UserBiz;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import standin.MitavexServer;

/** Starts the com.mitavex stand-in (once per JVM) and links the sub-app's fixed /data/data paths to Robolectric's data dir. */
public class MitavexSupport {
	public static MitavexServer server;

	public static synchronized MitavexServer start() throws Exception {
		if (server == null) {
			try {
				server = MitavexServer.start(9000);
			} catch (BindException e) {
				// started by another sandbox of this JVM
			}
		}
		File app = new File(Constant.USER_PATH).getParentFile().getParentFile();
		String data = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
		for (String d : new String[] { "databases", "shared_prefs" }) {
			File target = new File(data, d);
			target.mkdirs();
			Files.deleteIfExists(new File(app, d).toPath());
			app.mkdirs();
			Files.createSymbolicLink(new File(app, d).toPath(), target.toPath());
		}
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		HomeFresh.getHomeFresh().setAppIsFirst(false);
		ParseNetJson.getParseNetJson().clear();
		YzIsBack.getYzIsBack().currentStop = YzIsBack.DEFAULT_BACK;
		YzIsBack.getYzIsBack().currentShow = YzIsBack.DEFAULT_SHOW;
		if (server != null)
			server.now = Long.MAX_VALUE;
		if (server != null)
			server.times.clear();
		return server;
	}

	/** The first sync as WelCome starts it: the user, the request path, the catalogue into mitavex.db. */
	public static void sync() {
		new UserBiz(RuntimeEnvironment.getApplication()).insert(new User(Constant.TEST_ACCOUNT, Constant.TEST_PASS));
		ParseNetJson.getParseNetJson().setRequestPath(RuntimeEnvironment.getApplication(),
				Constant.SERVER_PATH + Constant.TEST_ACCOUNT + "&passwd=" + Constant.TEST_PASS + "&time=");
		ParseNetJson.getParseNetJson().init(RuntimeEnvironment.getApplication());
	}

	/** A pull down (or up) on a PullToRefresh view: calls its listener as the gesture does. */
	public static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (down)
			l.onPullDownToRefresh(view);
		else
			l.onPullUpToRefresh(view);
	}
}
