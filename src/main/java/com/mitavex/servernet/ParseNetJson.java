/*
 * Shared, lazily created client that fetches the video catalogue as JSON over HTTP, writes it into
 * the local database through VideoBiz, and groups channels into SortInfo entries. setRequestPath
 * must run first: it stores the Context and builds serviceDataPath from the base request path plus
 * the last update time. init either performs a full load through initView or reads categories back
 * from the database, while freshView applies insert, delete and update records. After each
 * successful parse the server's "ut" value becomes the new updateTime, so the next request carries
 * it. Public flags tell other code whether the last refresh succeeded.
 */
package com.mitavex.servernet;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.mitavex.constant.Constant;
import com.mitavex.entity.SortInfo;
import com.mitavex.entity.UpdateInfo;
import com.mitavex.entity.VersionInfo;
import com.mitavex.entity.Video;
import com.mitavex.servicedb.VideoBiz;
import com.mitavex.userdb.UserBiz;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseNetJson {
	/**
	 * Raw response body from the last initView fetch, or null if nothing came back.
	 */
	private String sbvideos;
	private Context context;// 当前上下文,后期用于使用数据库

	// 是否刷新成功的标志位
	public boolean isFresh = false;
	// 是否更新数据到数据库
	public boolean isSavaUPdate = false;
	/**
	 * These five flags and the two above are set true together once freshView has parsed a
	 * response header. They are reset false by clear() and by any exception in freshView.
	 */
	public boolean YzMainAc = false;
	public boolean ShowChan = false;
	public boolean ShowSecond = false;
	public boolean ShowThird= false;
	public boolean ShowFour= false;
	public boolean ShowFive= false;
	private static ParseNetJson parseNetJson;

	private String requestPath;
	/**
	 * The server's "ut" string. init persists it in SharedPreferences "time" under the key
	 * "updateTime".
	 */
	private String updateTime;
	// 最后初始化连网的地址: requestPath + updateTime
	private String serviceDataPath;

	/**
	 * One entry per distinct channel key, in first-seen order. It is filled by initView or
	 * replaced from the database by init.
	 */
	private ArrayList<SortInfo> sortInfos = new ArrayList<SortInfo>();
	/**
	 * Channel keys already given a SortInfo; initView uses it as a lookup beside sortInfos.
	 */
	private ArrayList<String> categoty = new ArrayList<String>();
	private int count;

	/**
	 * Returns the fields to their starting state. context, count and the shared instance itself
	 * are kept.
	 */
	public void clear() {
		sbvideos = null;
		isFresh = false;
		isSavaUPdate = false;
		YzMainAc = false;
		ShowChan = false;
		ShowSecond= false;
		ShowThird= false;
		ShowFour= false;
		ShowFive= false;
		requestPath = null;
		updateTime = null;
		serviceDataPath = null;
		sortInfos = new ArrayList<SortInfo>();
		categoty = new ArrayList<String>();
	}

	/**
	 * @return the sortInfos
	 */
	public ArrayList<SortInfo> getSortInfos() {
		return sortInfos;
	}

	/**
	 * @param sortInfos
	 *            the sortInfos to set
	 */
	public void setSortInfos(ArrayList<SortInfo> sortInfos) {
		this.sortInfos = sortInfos;
	}

	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getServiceDataPath() {
		return serviceDataPath;
	}

	/**
	 * @param serviceDataPath
	 *            the serviceDataPath to set
	 */
	public void setServiceDataPath(String serviceDataPath) {
		this.serviceDataPath = serviceDataPath;
	}

	/**
	 * @return the requestPath
	 */
	public String getRequestPath() {
		return requestPath;
	}

	/**
	 * @param requestPath
	 *            the requestPath to set
	 */
	public void setRequestPath(Context context, String requestPath) {
		this.requestPath = requestPath;
		this.context = context;
		// 获取更新时间；默认 0
		int time = 0;
		// The existence of this file decides whether a stored time is trusted. With no file, a
		// base path ending in "time=" becomes "...time=0".
		File file = new File(Constant.UPDATE_TIME);
		if (!file.exists()) {
			Log.v("UI", "文件不存在  执行");
			serviceDataPath = requestPath + time;
			updateTime = "0";
		} else {
			// Defaults to "0" when nothing was saved yet.
			updateTime = context.getSharedPreferences("time",
					Context.MODE_PRIVATE).getString("updateTime", "0");
			serviceDataPath = requestPath + updateTime;
		}
		// The logged path has its query removed so the credentials in it are not written out.
		Log.v("UI", "初始化联网地址httpPath:" + withoutQuery(serviceDataPath));
	}

	public static ParseNetJson getParseNetJson() {
		if (parseNetJson == null) {
			parseNetJson = new ParseNetJson();
		}
		return parseNetJson;
	}

	/**
	 * Full load. If getHtml returns null (error, non-200 status or short body), nothing changes.
	 * The root object must hold vs, ut, pa, ia and vc, and arrays vd1 through vd{vc}. A vc of 0
	 * inserts nothing but still advances the time.
	 */
	public void initView(String serviceDataPath) throws ParseException {
		try {
			sbvideos = getHtml(serviceDataPath, "utf-8");
			if (sbvideos != null) {
				Log.v("UI", "videos:\n" + sbvideos + "\n");
				JSONObject objectRoot = new JSONObject(sbvideos);
				VersionInfo versionInfo = new VersionInfo();
				versionInfo.setVersion(objectRoot.getInt("vs"));
				// 设置更新时间
				String newUpdateTime = objectRoot.getString("ut");
				versionInfo.setUpdateTime(objectRoot.getString("ut"));
				versionInfo.setPlayAddress(objectRoot.getString("pa"));
				versionInfo.setImgAddress(objectRoot.getString("ia"));
				count = objectRoot.getInt("vc");
				for (int x = 1; x <= count; x++) {
					JSONArray jsonArray = objectRoot.getJSONArray("vd" + x);
					for (int i = 0; i <= jsonArray.length() - 1; i++) {
						JSONObject videoObject = jsonArray.getJSONObject(i);
						Video video = new Video();
						video.setId(videoObject.getInt("id"));
						video.setTitle(videoObject.getString("t"));
						video.setDescrible(videoObject.optString("d"));
						video.setChannel(videoObject.optString("c"));
						video.setVodtype(videoObject.getInt("v"));
						// Entries with status 2 are skipped before any derived field is built.
						// Every entry still needs "id", "t" and "v", because those are read first.
						if (videoObject.getInt("s") == 2) {
							continue;// 数据库里面不存删除的信息
						}
						video.setRandomInt(videoObject.getString("r"));
						// With pa "P", user "U", id 7 and r "R", this gives
						// "P/smo.action?account=U&userAgent=android&video=7&R.smo".
						video.setSmoAddress(versionInfo.getPlayAddress()
								+ "/smo.action?account="
								+ new UserBiz(context).getUser().getUsername()
								+ "&userAgent=android&video="
								+ video.getId()
								+ "&"
								+ video.getRandomInt()
								+ ".smo");
						// No separator is inserted, so id 7 gives ia + "7_channel.jpg"; ia must
						// already end with the path separator.
						video.setChannel_img(versionInfo.getImgAddress()
								+ video.getId() + "_channel.jpg");
						video.setVod_img(versionInfo.getImgAddress()
								+ video.getId() + "_vod.jpg");
						String channel = video.getChannel();
						boolean isAdd = false;
						// Only the grouping key is shortened. A channel of "Movies/Action" is
						// grouped as "Movies", while the video keeps the full string.
						if (channel.contains("/")) {

							channel = channel.split("/")[0];

						}
						if (channel.equals("")) {
							channel = "默认";
							video.setChannel("默认");
						}
						SortInfo sortInfo = new SortInfo();
						// For a known key, the title is added to the matching SortInfo unless
						// allHaveName() reports true. For a new key, a SortInfo is created with
						// the title and this first video's channel image. For videos A(X), B(X)
						// and C(Y), the result is categoty [X,Y] with A and B under X.
						if (categoty.size() != 0) {
							for (String temp : categoty) {
								if (temp.equals(channel)) {
									isAdd = true;
									for (SortInfo sortInfo2 : sortInfos) {
										if (sortInfo2.getStitle()
												.equals(channel)) {
											if (!sortInfo2.allHaveName()) {
												sortInfo2.setThreeTitle(video
														.getTitle());
											}
											break;
										}
									}
									break;
								}
							}
							if (!isAdd) {
								categoty.add(channel);
								sortInfo.setStitle(channel);
								sortInfo.setThreeTitle(video.getTitle());
								sortInfo.setImagePath(video.getChannel_img());
							}
						} else {
							categoty.add(channel);
							sortInfo.setStitle(channel);
							sortInfo.setThreeTitle(video.getTitle());
							sortInfo.setImagePath(video.getChannel_img());
						}
						// A SortInfo object is built on every pass but kept only when the key is
						// new.
						if (!isAdd) {
							sortInfos.add(sortInfo);
						}
						new VideoBiz(context).insert(video);
					}
				}
				// The time advances only after every array parsed. A JSONException midway leaves
				// the old time, while rows inserted earlier stay in the database.
				updateTime = newUpdateTime;
				this.serviceDataPath = new StringBuilder(String.valueOf(requestPath)).append(updateTime).toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The full-load branch uses the context field set by setRequestPath, not ctx; ctx only fills a
	 * null context in the database branch.
	 */
	public synchronized void init(Context ctx) {
		// 如果已经存在下载的视频文件【video.data】判断数据库有无数据 或者是 数据库已经存在数据
		File file = new File(Constant.SAVE_VIDEO_PATH);
		if (!file.exists()) {
			// 进行初始化Json网络数据
			Log.v("UI", "没有数据,执行Http从：" + withoutQuery(serviceDataPath) + ":获取数据");
			try {
				initView(serviceDataPath);
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("time",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Saved even when the fetch returned null, in which case the previous updateTime
				// is written back.
				editor.putString("updateTime", updateTime);
				editor.commit();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			Log.v("UI", "存在数据,从数据库提取");
			if (context == null) {
				context = ctx;
			}
			// Only sortInfos is reloaded; categoty is left as it was.
			sortInfos = new VideoBiz(context).getSortInfos(null);
		}
	}

	/**
	 * Incremental refresh. With no path built yet, it assembles the server path with the
	 * URI-encoded user name and password, and then setRequestPath appends the stored time.
	 */
	public void freshView() {
		try {
			if (serviceDataPath == null || serviceDataPath.equals("")) {
				setRequestPath(
						context,
						Constant.SERVER_PATH
								+ Uri.encode(new UserBiz(context).getUser().getUsername())
								+ "&passwd="
								+ Uri.encode(new UserBiz(context).getUser()
								.getUserpassword()) + "&time=");
			}
			String freshVideos = getHtml(serviceDataPath, "utf-8");
			Log.v("UI", "需要更新的Videos:\n" + freshVideos + "\n");
			if (freshVideos != null) {
				JSONObject objectRoot = new JSONObject(freshVideos);
				VersionInfo versionInfo = new VersionInfo();
				versionInfo.setVersion(objectRoot.getInt("vs"));
				// 设置时间和联网地址
				String newUpdateTime = objectRoot.getString("ut");
				versionInfo.setUpdateTime(objectRoot.getString("ut"));
				versionInfo.setPlayAddress(objectRoot.getString("pa"));
				versionInfo.setImgAddress(objectRoot.getString("ia"));
				int count2 = objectRoot.getInt("vc");
				// Set before any entry is applied. An exception from here on resets every flag,
				// but records already written remain.
				isFresh = true;
				isSavaUPdate = true;// 提示更新下载 下载线程

				YzMainAc = true;//重新播放数据验证
				ShowChan=true;
				ShowSecond=true;
				ShowThird=true;
				ShowFour=true;
				ShowFive=true;
				for (int n = 1; n <= count2; n++) {
					JSONArray jsonArray = objectRoot.getJSONArray("vd" + n);
					for (int i = 0; i <= jsonArray.length() - 1; i++) {
						JSONObject videoObject = jsonArray.getJSONObject(i);
						Video video = new Video();
						video.setId(videoObject.getInt("id"));
						video.setTitle(videoObject.getString("t"));
						video.setDescrible(videoObject.optString("d"));
						String channel = videoObject.optString("c");
						// Empty channels become "默认" here too, but unlike initView no "/"
						// splitting happens.
						if (channel.equals("")) {
							video.setChannel("默认");
						} else {
							video.setChannel(videoObject.optString("c"));
						}
						video.setVodtype(videoObject.getInt("v"));
						// Read before the status check, so deletion records must also carry "r" or
						// the whole refresh fails.
						video.setRandomInt(videoObject.getString("r"));
						video.setSmoAddress(versionInfo.getPlayAddress()
								+ "/smo.action?account="
								+ new UserBiz(context).getUser().getUsername()
								+ "&userAgent=android&video="
								+ video.getId()
								+ "&"
								+ video.getRandomInt()
								+ ".smo");
						video.setChannel_img(versionInfo.getImgAddress()
								+ video.getId() + "_channel.jpg");
						video.setVod_img(versionInfo.getImgAddress()
								+ video.getId() + "_vod.jpg");
						// Status 1 inserts, 2 deletes and 3 updates; any other value is ignored.
						if (videoObject.getInt("s") == 1) {
							new VideoBiz(context).insert(video);
						} else if (videoObject.getInt("s") == 2) {
							new VideoBiz(context).delete(video);
						} else if (videoObject.getInt("s") == 3) {
							new VideoBiz(context).update(video);
						}
					}
				}
				updateTime = newUpdateTime;
				// The next freshView sends this new time.
				serviceDataPath = requestPath + updateTime;
			}
		} catch (Exception e) {
			isFresh = false;
			isSavaUPdate = false;
			YzMainAc=false;
			ShowChan=false;
			ShowSecond=false;
			ShowThird=false;
			ShowFour=false;
			ShowFive=false;
			e.printStackTrace();
			
		}
	}

	/**
	 * 访问网络获取 页面数据的字节
	 * 
	 * @param urlpath
	 *            获取页面的url路径
	 * @param encoding
	 *            页面数据的编码
	 * @return 刷新后的数据
	 */
	public static String getHtml(String urlpath, String encoding) {
		// Returns null unless the status is 200 and the declared length exceeds 126 bytes. An
		// unknown length (-1) also counts as "no update".
		String s = null;
		HttpURLConnection conn = null;
		// 短连接
		Log.v("UI", "需要更新的Videos加载路径:\n" + withoutQuery(urlpath));
		try {
			// 加载网络地址
			URL url = new URL(urlpath);// 使用URL类 收集地址
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");// 指定请求的方式 默认GET
			// Both connect and read give up after 5 seconds; the exception is caught and null is
			// returned.
			conn.setConnectTimeout(5 * 1000);// 设置超时时间
			conn.setReadTimeout(5 * 1000);
			if (conn.getResponseCode() == 200) {// 获取响应码
				// 判断是否更新了数据
				if (conn.getContentLength() <= 126) {
					Log.e("UI", "更新false");
				} else {
					Log.e("UI", "更新数据返回200");
					InputStream inStream = conn.getInputStream();// 获取流
					byte[] data = readStream(inStream);// 把流转配成字节数组
					s = new String(data, encoding);// 创建字符串 把字节转换成字符串
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UI", "ParseNetJson更新数据超时,超时返回空");
		} finally {
			// Always runs, so the connection is released on success, on a short body and on
			// failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return s;

	}

	// 日志中去掉带账号密码的查询参数
	private static String withoutQuery(String path) {
		// For "a?b=c" this gives "a"; a path with no "?" is returned unchanged.
		if (path == null) {
			return null;
		}
		int index = path.indexOf('?');
		return index < 0 ? path : path.substring(0, index);
	}

	// 把读取的流转成字节数组
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();// 创建内存字节数组输出流
		int len = 0;
		byte[] buffer = new byte[1024];
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 从流中读取并解析版本更新的JSON信息
	 * @param iStream
	 * @return 更新信息
	 */
	public UpdateInfo getUpdateInfo(InputStream iStream) {
		UpdateInfo info = new UpdateInfo();
		InputStreamReader reader;
		try {
			reader = new InputStreamReader(iStream);
			BufferedReader br = new BufferedReader(reader);
			String str = null;
			StringBuffer sb = new StringBuffer();
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			br.close();
			reader.close();
			iStream.close();
			String updateVersion = sb.toString();
			Log.v("UI", "更新版本的信息：" + updateVersion);
			JSONObject objectRoot = new JSONObject(updateVersion);
			info.setVersion(objectRoot.getString("version"));
			info.setForceFlag(objectRoot.getInt("forceFlag"));
			info.setDescription(objectRoot.getString("describe"));
			info.setUpgradeurl(objectRoot.getString("upgradeurl"));
			return info;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
