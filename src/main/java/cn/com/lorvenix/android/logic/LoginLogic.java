/*
 * Requests the server configuration map, called mnav here, keeps flags about its progress and
 * result, and reads local first-run and login state. requestMNAV sends at most one request at a
 * time, guarded by isGetManv. onRequestFinshed parses the reply, pushes the map to the application
 * and DataControler, and notifies listeners through event codes. When a map arrives, it calls
 * getStartImage to load the cover image through ImageLogic.
 */
package cn.com.lorvenix.android.logic;

import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.NetWorkModule;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginLogic extends BaseLogic {
	public static final int EVENT_CODE_ERROR = 8;
	public static final int EVENT_CODE_SUCCESS = 7;
	public static final int EVENT_GETMNAV_ERROR = 4;
	public static final int EVENT_GETMNAV_NET_ERROR = 15;
	public static final int EVENT_GETMNAV_NO_NET = 16;
	public static final int EVENT_GETMNAV_SUCCESS = 1;
	public static final int EVENT_GETPOSITION_ERROR = 14;
	public static final int EVENT_GETPOSITION_SUCCESS = 13;
	public static final int EVENT_LOGIN_ERROR = 18;
	public static final int EVENT_LOGIN_SUCCESS = 17;
	public static final int EVENT_REGISTER_ERROR = 20;
	public static final int EVENT_REGISTER_SUCCESS = 19;
	public static final int EVENT_SEARCH_PWD_EMAIL_ERROR = 12;
	public static final int EVENT_SEARCH_PWD_EMAIL_SUCCESS = 11;
	public static final int EVENT_SEARCH_PWD_PHONE_ERROR = 10;
	public static final int EVENT_SEARCH_PWD_PHONE_SUCCESS = 9;
	public static final int EVENT_USER_USERINFO_ERROR = 6;
	public static final int EVENT_USER_USERINFO_SUCCESS = 5;
	public static final String HOST = "http://api.host.example:12345";
	public static final String LOGIN_TYPE_ACCOUNT = "0";
	public static final String LOGIN_TYPE_ONKEY = "0";
	/**
	 * Set from the "server_config" array of a successful reply; it stays null until then.
	 */
	private HashMap<String, String> mnav = null;
	private boolean isLogin = false;
	/**
	 * Becomes true only after a reply parses successfully.
	 */
	private boolean isMnav = false;
	/**
	 * True while a config request is pending; every outcome sets it back to false.
	 */
	private boolean isGetManv = false;
	private boolean hasLogin = false;
	private DataControler dataControler = DataControler.getInstance();
	private String mPwd;
	/**
	 * Counts calls to checkUpdate.
	 */
	private int state = 0;// 检测升级reset

	/**
	 * The version check runs on every second call: state 0 becomes 1, and the next call sees 1,
	 * resets it to 0 and reads the version fields. By then mnav must be non-null, or the get
	 * throws.
	 */
	public void checkUpdate() {
		if (state == 1) {
			state = 0;
			String versionCode = mnav.get("dp_versioncode");
			boolean needUpdate = AndroidUtil.needUpdate(versionCode);
			String isBackChanelUpdate = AndroidUtil.null2zero(mnav.get("dp_updateornot")).trim();
			if (needUpdate && "1".equals(isBackChanelUpdate)) {
			}
		} else {
			state++;
		}
	}

	@Override
	protected void destroy() {
	}

	/**
	 * The last path segment without its extension is split on "-"; for example ".../100-200.png"
	 * passes "100" and "200" to isShow, and a name with no "-" throws. The file checked is named
	 * from the previously stored URL. If that file exists and the URL has changed, the file is
	 * deleted and the new image is requested as a big image with no listener.
	 */
	public void getStartImage(String urlKey, String nameKey) {
		String url = AndroidUtil.null2empty(getApplication().getValue(urlKey));
		String localCache = LocalConfig.getString(nameKey, "");
		if (!"".equals(url)) {
			// 文件名形如 开始时间-结束时间
			String startTimeAndEndTime = url.substring(url
					.lastIndexOf("/") + 1, url.lastIndexOf("."));
			String[] split = startTimeAndEndTime.split("-");
			boolean isShow = AndroidUtil.isShow(split[0], split[1]);
			if (isShow) {
				LocalConfig.putString(nameKey, url);
				String path = AndroidFileUtils.getTempFilePath() + "/image/"
						+ AndroidUtil.md5(localCache.getBytes()) + ".png";
				File file = new File(path);
				if (file.exists()) {
					if (!localCache.equals(url)) {
						// 图片变化删除大图，从消息队列取出加载
						file.delete();
						LogicMgr.getImageLogic().getBitmap(url, null,
								ImageLogic.DOWN_LOAD_BIG_IMAGE);
					}
				} else {
					// 大图不存在加载大图
					LogicMgr.getImageLogic().getBitmap(url, null,
							ImageLogic.DOWN_LOAD_BIG_IMAGE);
				}
			}
		}
	}

	/**
	 * 首次进入提示
	 * 
	 * @return true 首次进入，false 非首次
	 */
	public boolean hasFlag() {
		// Any non-empty stored value means the app has been opened before.
		String flag = LocalConfig.getString("1.1.2IMEI", "");
		if (!"".equals(flag)) {
			return false;
		}
		return true;
	}

	public boolean hasLogin() {
		return isLogin;
	}

	// 登录是否成功,成功过并存储在本地就说明登录成功
	public boolean hasLogined() {
		return hasLogin;
	}

	public boolean hasMnav() {
		// Reports true when isLogin is set, and otherwise reports whether the config has been
		// loaded.
		return hasLogin() ? hasLogin() : isMnav;
	}

	public boolean hasMnavIng() {
		return isGetManv;
	}

	@Override
	protected void init() {

	}

	@Override
	public void onRequestFinshed(Response response) {
		int type = response.getmRequest().getType();
		int responseCode = response.getmResponseCode();
		// Falls back to reading the response stream when no content string is attached.
		String content = response.getmContent();
		if (content == null) {
			content = AndroidUtil.streamToString(response);
		}
		switch (type) {
		case Request.REQUEST_TYPE_MNAV:
			if (responseCode == Response.CODE_SUCCESS) {
				boolean parsed = false;
				try {
					// A bad JSON body or a return_code other than SERVER_SUCCESS leaves parsed
					// false, and exceptions are swallowed.
					JSONObject json = new JSONObject(content);
					if (json.getInt("return_code") == Response.SERVER_SUCCESS) {
						mnav = RequestParserJson.parseMNAV(json
								.optJSONArray("server_config"));
						getApplication().updateMnav(mnav);
						parsed = true;
					}
				} catch (Exception e) {
				}
				// A fixed default "ssic" is stored whenever none is set, whether or not parsing
				// worked.
				if ("".equals(AndroidUtil
						.null2empty(getApplication().getValue("ssic")))) {
					getApplication().setValue("ssic", "12345566");
				}
				if (!parsed) {
					isGetManv = false;
					NetWorkModule.getInstance().sendCacheRequest();
					notify(EVENT_GETMNAV_ERROR);
					break;
				}
				isMnav = true;
				isGetManv = false;
				NetWorkModule.getInstance().sendCacheRequest();
				notify(EVENT_GETMNAV_SUCCESS);
				// The old stored config is deleted before the new map is saved under "1".
				dataControler.deleteMNAV();
				dataControler.saveProperty(mnav, "1");
				if (mnav != null) {
					getStartImage("dp_converImage",
							"cover_image_name");
				}
				if (responseCode == Response.CODE_SUCCESS) {
					getApplication().saveMnav();
				}

			} else {
				isGetManv = false;
				NetWorkModule.getInstance().sendCacheRequest();
				notify(EVENT_GETMNAV_NET_ERROR);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends nothing while a request is pending. A -1 from sendRequest resets the guard and reports
	 * EVENT_GETMNAV_NO_NET.
	 */
	public void requestMNAV() {
		if (!isGetManv) {
			isGetManv = true;
			Request request = new Request(this);
			String mnav = RequestWrapperJson.mnav();
			request.setBody(mnav);
			request.setType(Request.REQUEST_TYPE_MNAV);
			request.setUrl("http://" + SysConstants.HOST + "/gy/resource/dpConfigService/getConfig");
			int sendRequest = sendRequest(request);
			if (sendRequest == -1) {
				isGetManv = false;
				notify(EVENT_GETMNAV_NO_NET);
			}
		}
	}

	public interface Doprogress {
		public void doProgress();
	}

}
