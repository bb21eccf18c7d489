/*
 * Runs a single shared queue of resumable HTTP downloads that write into files on the SD card.
 * downLoadMovie looks the URL up in the database, creates or reuses a ".gy" partial file, wraps
 * the record in a DownLoadThread and queues it. exequeue starts queued threads while the running
 * count stays under the configured limit. Each thread sends a Range request from the saved size,
 * writes bytes at that offset and reports progress through notify. On exit it calls
 * finishDownLoad, which renames finished files to ".mp4", unregisters the thread and saves the
 * record. downLoadList, downLoadMap and nowThread are shared by callers and worker threads and are
 * guarded by locking the two collections.
 */
package cn.com.lorvenix.android.logic;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.datacontainer.DatabaseUtil;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 下载部分逻辑
 * 
 */
public class DownLoadLogic extends BaseLogic {
	/**
	 * Event codes passed to notify so listeners can tell which kind of update they are receiving.
	 */
	public static final int EVENT_CHANGE_DOWN_LOAD_URL_SUCCESS = 0;
	public static final int EVENT_DOWN_LOAD_INFO = 1;
	public static final int EVENT_DOWN_LOAD_LIST = 2;
	public static final int EVENT_DOWN_REMOVE = 3;
	/**
	 * Written by setMaxThread, but exequeue takes its limit from LocalConfig through getMaxThred.
	 */
	public static int MAX_THREAD = 3;
	/**
	 * Suffix of a partial file; finishDownLoad swaps it for MP4 once the record reaches OVER.
	 */
	public static final String GY = ".gy";
	public static final String MP4 = ".mp4";
	public static final String OBJ = ".obj";

	public static final int NOTIFY_TIME = 20;

	/**
	 * Connect and socket-read timeouts in milliseconds, applied to each client built by
	 * getHttpClient.
	 */
	private int timeoutConnection = 15000;

	private int timeoutSocket = 20000;

	/**
	 * Shared by every download thread and reference counted, so each thread's acquire in run is
	 * paired with its own release.
	 */
	private static PowerManager.WakeLock sWakeLock;
	private static WifiManager.WifiLock sWifiLock;

	/**
	 * Computed once when the class loads.
	 */
	public static final String basePath = AndroidFileUtils.getSDCardBaseDir();
	private static DataControler dateControler = DataControler
			.getInstance();
	private static DownLoadLogic downLoadLogic;

	/**
	 * Set before the loader thread finishes, so a second getDownList call returns the cached list
	 * at once, possibly before the first load has filled it.
	 */
	private boolean hasLoad;

	/**
	 * Started threads that have not yet left run; incremented in exequeue and decremented in run's
	 * finally, both while holding the downLoadList lock.
	 */
	private int nowThread;

	/**
	 * Threads waiting to start, taken from the front in exequeue.
	 */
	private ArrayList<DownLoadThread> downLoadList;
	/**
	 * Every queued or running thread keyed by URL; presence here is what isDowning and
	 * isDownLoading treat as downloading.
	 */
	private HashMap<String, DownLoadThread> downLoadMap;

	private ArrayList<DownLoadInfo> allDownLoadList;

	/**
	 * Private so that callers go through getInstence.
	 */
	private DownLoadLogic() {
		super();
		downLoadList = new ArrayList<DownLoadThread>();
		downLoadMap = new HashMap<String, DownLoadThread>();
		allDownLoadList = new ArrayList<DownLoadInfo>();
	}

	/**
	 * Ensure CPU will not sleep to finish downloading
	 */
	private static void acquireWakeLock() {
		if (sWakeLock == null) {
			Context context = AndroidUtil.getContext();
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"cn.com.lorvenix.player wake lock");
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			sWifiLock  = wifiManager.createWifiLock("cn.com.lorvenix.player wifi lock");
		}
		sWakeLock.setReferenceCounted(true);
		sWifiLock.setReferenceCounted(true);
		sWakeLock.acquire();
		sWifiLock.acquire();
		FLog.i("大片wakeLock了~！！"+sWifiLock);
	}

	/**
	 * Prefers the directory saved under "downLoadUrl" and otherwise uses the SD card directory
	 * plus "/download/". Either way it returns null when getSDCardDir returns null. The saved
	 * value is used as-is, so it must end with a separator for the concatenated file paths to land
	 * inside it.
	 */
	public static String getDownDir() {
		String down = null;
		Object savedDownUrl = dateControler.getObject("downLoadUrl");
		if (savedDownUrl != null) {
			if (AndroidFileUtils.getSDCardDir() != null) {
				down = savedDownUrl.toString();
			}
		} else {
			String sDcardPath = AndroidFileUtils.getSDCardDir();
			if (sDcardPath != null)
				down = sDcardPath + "/download/";
		}
		return down;
	}

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static DownLoadLogic getInstence() {
		if (downLoadLogic == null)
			downLoadLogic = new DownLoadLogic();
		return downLoadLogic;
	}

	/**
	 * Files are named by the MD5 of the URL, so a finished record is checked under its renamed
	 * ".mp4" name and any other state under its ".gy" partial name.
	 */
	public static boolean isExis(DownLoadInfo data) {
		String path;
		if (data.getState() == DownLoadInfo.OVER) {
			path = getDownDir() + AndroidUtil.md5(data.getUrl()) + MP4;
		} else {
			path = getDownDir() + AndroidUtil.md5(data.getUrl()) + GY;
		}
		FLog.e("下载：" + path);
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Releases the wake lock and wifi lock taken by acquireWakeLock and
	 * allows the CPU to sleep again.
	 */
	private static void releaseWakeLock() {
		if (sWakeLock != null) {
			sWakeLock.release();
			sWifiLock.release();
			FLog.i("大片释放wakeLock了~！！"+sWifiLock);
		}
	}

	/**
	 * Saving the record with its local path lets a later hasDown find this URL and resume into the
	 * same file. Any exception is printed and swallowed, which leaves the record unsaved.
	 */
	public void creatDownLoadFile(DownLoadInfo data) {
		String path = getDownDir() + AndroidUtil.md5(data.getUrl()) + GY;
		AndroidFileUtils.createDir(getDownDir());
		try {
			AndroidFileUtils.createSDFile(path);
			data.setLocalPath(path);
			DatabaseUtil.getInstance().saveDownLoad(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void destroy() {

	}

	/**
	 * Nothing happens without an SD card.
	 */
	public void downLoadMovie(DownLoadInfo down) {
		if (!AndroidFileUtils.hasSDCard()) {
			return;
		}
		FLog.e("暂停 downLoadMovie");
		// The database record decides the case: null means a new download, OVER means already
		// finished, and anything else means a resume.
		DownLoadInfo data = hasDown(down.getUrl());
		if (data == null) {// 还没下过
			creatDownLoadFile(down);
			down.setState(DownLoadInfo.WATING);
			DownLoadThread downLoadThread = new DownLoadThread(down);
			synchronized (downLoadList) {
				downLoadList.add(downLoadThread);
			}
			synchronized (downLoadMap) {
				downLoadMap.put(down.getUrl(), downLoadThread);
			}
			allDownLoadList.add(down);
			notify(EVENT_DOWN_LOAD_INFO, down);
			exequeue();
		} else {
			// A finished record is only reported back with downSize set to length; no thread is
			// started.
			if (data.getState() == DownLoadInfo.OVER) {
				down.setDownSize(down.getLength());
				down.setState(DownLoadInfo.OVER);
				notify(EVENT_DOWN_LOAD_INFO, down);
				return;
			}
			// 下过（可能正在下载 也许没有下）
			DownLoadThread downLoadThread = isDowning(down.getUrl());
			if (downLoadThread == null) {// 没正在下
				if (data.getState() == DownLoadInfo.OVER) {
					synchronized (downLoadMap) {
						downLoadMap.remove(down.getUrl());
					}
					downLoadList.remove(down);

					down.setDownSize(down.getLength());
					down.setState(DownLoadInfo.OVER);
					notify(EVENT_DOWN_LOAD_INFO, down);
					return;
				} else {
					// Copying the stored size and length makes the thread's Range header continue
					// where the file stopped. For example, a stored downSize of 5000 gives
					// "bytes=5000-".
					down.setState(DownLoadInfo.WATING);
					down.setDownSize(data.getDownSize());
					down.setLength(data.getLength());
					if (TextUtils.isEmpty(down.getLocalPath()))
						down.setLocalPath(getDownDir() + AndroidUtil.md5(down.getUrl()) + GY);
					DownLoadThread downLoadThread1 = new DownLoadThread(down);
					synchronized (downLoadList) {
						downLoadList.add(downLoadThread1);
					}
					synchronized (downLoadMap) {
						downLoadMap.put(down.getUrl(), downLoadThread1);
					}
					notify(EVENT_DOWN_LOAD_INFO, down);
					exequeue();
				}
			} else {
				// A thread is already registered for this URL, so only the state is re-announced
				// and no second thread is created.
				if (TextUtils.isEmpty(down.getLocalPath()))
					down.setLocalPath(getDownDir() + AndroidUtil.md5(down.getUrl()) + GY);
				down.setState(DownLoadInfo.WATING);
				notify(EVENT_DOWN_LOAD_INFO, down);
			}
		}
	}

	/**
	 * 开始执行下载的队列
	 */
	public void exequeue() {
		// Starts at most one thread per call. Every finishing thread calls this again from run's
		// finally, so with a limit of 3 and five downloads added, three start and the other two
		// start one by one as slots free.
		synchronized (downLoadList) {
			if (downLoadList.size() <= 0) {
				return;
			}
			if (nowThread >= getMaxThred()) {
				return;
			}
			nowThread += 1;
			DownLoadThread tem = downLoadList.remove(0);
			tem.start();
		}
	}

	/**
	 * Finish download
	 * 
	 * @param data
	 *            downloader item
	 */
	public void finishDownLoad(DownLoadInfo data) {
		// Only OVER records are renamed. For example, "x.gy" becomes "x.mp4" and the record's
		// local path is updated to match.
		if (data.getState() == DownLoadInfo.OVER) {
			File file = new File(data.getLocalPath());
			String str = data.getLocalPath().replace(GY, MP4);
			file.renameTo(new File(str));
			data.setLocalPath(str);
		}
		notify(EVENT_DOWN_LOAD_INFO, data);
		DownLoadThread downLoadThread;
		// Removing the URL here is what makes isDowning return null afterwards and lets a later
		// downLoadMovie create a fresh thread.
		synchronized (downLoadMap) {
			downLoadThread = downLoadMap.get(data.getUrl());
			downLoadMap.remove(data.getUrl());
		}
		synchronized (downLoadList) {
			downLoadList.remove(downLoadThread);
		}
		// Persisting state, size and path lets the next downLoadMovie either report OVER or resume
		// from the saved size.
		DatabaseUtil.getInstance().updateDownLoad(data);
	}

	/**
	 * The first call loads from the database on a background thread, and notify is then called
	 * from that thread. For URLs with a live thread, the thread's in-memory record replaces the
	 * database copy so that progress shown is current.
	 */
	public void getDownList() {
		if (hasLoad) {
			notify(EVENT_DOWN_LOAD_LIST, allDownLoadList);
			return;
		}
		hasLoad = true;
		final Thread thread = new Thread() {

			public void run() {
				ArrayList<DownLoadInfo> temList = DatabaseUtil.getInstance()
						.getDownList();
				if (temList != null) {
					synchronized (allDownLoadList) {
						allDownLoadList.clear();
						DownLoadInfo data;
						int len = temList.size();
						for (int i = 0; i < len; i++) {
							data = temList.get(i);
							DownLoadThread downLoadThread;
							synchronized (downLoadMap) {
								downLoadThread = downLoadMap
										.get(data.getUrl());
							}
							if (downLoadThread != null)
								allDownLoadList.add(downLoadThread
										.getDwonLoadInfo());
							else
								allDownLoadList.add(data);
						}
					}
				}
				DownLoadLogic.this.notify(EVENT_DOWN_LOAD_LIST, allDownLoadList);
			}
		};
		thread.start();
	}

	/**
	 * Each DownLoadThread gets its own client with its own connection manager, capped at two
	 * connections. This lets pause shut one client down without touching other downloads.
	 */
	public HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params, 2);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams
				.setUserAgent(params,
						"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		return new DefaultHttpClient(cm, params);
	}

	/**
	 * 
	 * @return the largest number of download thread
	 */
	public int getMaxThred() {
		// Falls back to 3 when no value has been stored.
		return LocalConfig.getInt("maxThread", 3);
	}

	/**
	 * A null or empty URL returns null without querying the database.
	 */
	public DownLoadInfo hasDown(String url) {
		if ("".equals(AndroidUtil.null2empty(url)))
			return null;
		return DatabaseUtil.getInstance().hasDown(url);
	}

	@Override
	protected void init() {

	}

	/**
	 * Judge if it is downloading
	 * 
	 * @return true for downloading and others false
	 */
	public boolean isDownLoading() {
		synchronized (downLoadMap) {
			return downLoadMap.size()>0;
		}
	}

	/**
	 * Is already downloading
	 * 
	 * @param url
	 *            download url
	 * @return the download thread for the url, or null
	 */
	public DownLoadThread isDowning(String url) {
		if ("".equals(AndroidUtil.null2empty(url)))
			return null;
		synchronized (downLoadMap) {
			return downLoadMap.get(url);
		}
	}

	@Override
	public void onRequestFinshed(Response response) {

	}

	/**
	 * Clearing the waiting queue first means the exequeue calls made by stopping threads find
	 * nothing to start.
	 */
	public void paseAll() {
		synchronized (downLoadList) {
			downLoadList.clear();
		}
		Object[] objs;
		synchronized (downLoadMap) {
			// Taking a snapshot lets pause, which shuts down connections, run outside the map
			// lock.
			objs = downLoadMap.values().toArray();
		}
		for (Object obj : objs) {
			((DownLoadThread) obj).pause();
		}
		synchronized (downLoadMap) {
			downLoadMap.clear();
		}
	}

	/**
	 * The state is set to PAUSE and announced before the thread is stopped. The thread stays in
	 * downLoadMap until its own finishDownLoad removes it.
	 */
	public void paseDown(String url) {
		DownLoadThread thread;
		synchronized (downLoadMap) {
			thread = downLoadMap.get(url);
		}
		if (thread != null) {
			if (!thread.pause) {
				DownLoadInfo dwonLoadInfo = thread.getDwonLoadInfo();
				dwonLoadInfo.setState(DownLoadInfo.PAUSE);
				notify(EVENT_DOWN_LOAD_INFO, dwonLoadInfo);
				thread.pause();
				try {
					thread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
				FLog.e("暂停+1");
			}
		} else {
			FLog.e("暂停null");
		}
	}

	/**
	 * With a registered thread, deletion is delegated to that thread's remove. Otherwise the
	 * database row, the file at the local path and the list entry are deleted directly. Exceptions
	 * are only logged, for example a null local path failing in the File constructor.
	 */
	public void removeDown(final DownLoadInfo dwonLoadInfo) {
		try {
			DownLoadThread downLoadThread;
			synchronized (downLoadMap) {
				downLoadThread = downLoadMap.get(dwonLoadInfo
						.getUrl());
			}
			if (downLoadThread != null) {
				downLoadThread.remove();
			} else {
				DatabaseUtil.getInstance().deleteDownLoad(dwonLoadInfo.getUrl());
				File file = new File(dwonLoadInfo.getLocalPath());
				file.delete();
				allDownLoadList.remove(dwonLoadInfo);
				notify(EVENT_DOWN_REMOVE, allDownLoadList, dwonLoadInfo);
			}
		} catch (Exception e) {
			FLog.e(e);
		}
	}

	/**
	 * getDownDir reads the saved value on every call, so only paths built afterwards use the new
	 * directory.
	 */
	public void setDownLoadUrl(String downUrl) {
		dateControler.saveObject(downUrl, "downLoadUrl");
		notify(EVENT_CHANGE_DOWN_LOAD_URL_SUCCESS, downUrl);
	}

	/**
	 * 
	 * @param maxThread
	 *            the largest number of download thread
	 */
	public void setMaxThread(int maxThread) {
		// The value takes effect on the next exequeue call, which reads it through getMaxThred.
		LocalConfig.putInt("maxThread", maxThread);
		MAX_THREAD = maxThread;
	}

	/**
	 * One thread per download. pause and remove are set from other threads and checked by
	 * startDownLoad between chunks and in its finally block.
	 */
	private class DownLoadThread extends Thread {
		private DownLoadInfo down;
		private HttpClient httpClient;
		private boolean pause;
		private boolean remove;
		private boolean isLoading = false;
		private HttpGet httpGet;

		public DownLoadThread(DownLoadInfo down) {
			this.down = down;
			httpClient = getHttpClient();
		}

		/**
		 * 执行请求
		 * 
		 * @param client
		 *            请求客户端
		 * @param url
		 *            请求地址
		 * @param downSize
		 *            已经下载的大小
		 * @return
		 */
		public HttpResponse executeRequest(HttpClient client, String url,
				long downSize) {
			HttpResponse response = null;
			try {
				httpGet = new HttpGet(url);
				httpGet.setHeader("Range", "bytes=" + downSize + "-");
				// 执行请求
				response = client.execute(httpGet);
				if (response != null) {
					int stateCode = response.getStatusLine().getStatusCode();
					FLog.i("http state :" + stateCode);
					if (stateCode >= 300 && stateCode < 400) {
						// -->重定向
						Header head = response.getFirstHeader("location");
						if (head != null) {
							String temUrl = head.getValue();
							httpGet.abort();
							FLog.i("url重定向:" + temUrl);
							response = executeRequest(client, temUrl, downSize);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		public DownLoadInfo getDwonLoadInfo() {
			return down;
		}

		/**
		 * Aborting the request unblocks a pending execute or read, and shutting down the
		 * connection manager closes its connections. A paused thread is therefore never reused,
		 * and downLoadMovie builds a new one to resume.
		 */
		public void pause() {
			pause = true;
			if (httpGet != null) {
				httpGet.abort();
			}
			httpClient.getConnectionManager().shutdown();
		}

		public void printHeader(HttpResponse response) {
			Header[] heads = response.getAllHeaders();
			for (int i = 0; i < heads.length; i++) {
				Header head = heads[i];
				FLog.i(head.getName() + ":" + head.getValue());
			}
		}

		/**
		 * A thread that has not started running is unregistered here and deleted on a separate
		 * thread. A running thread is instead deleted by startDownLoad's finally after
		 * finishDownLoad has unregistered it, so removeDown takes its direct-delete branch.
		 */
		public void remove() {
			pause();
			remove = true;
			if (!isLoading) {
				synchronized (downLoadList) {
					downLoadList.remove(this);
				}
				synchronized (downLoadMap) {
					downLoadMap.remove(down.getUrl());
				}
				Thread thread = new Thread() {
					public void run() {
						removeDown(down);
					}
				};
				thread.start();
			}
		}

		/**
		 * Order in finally: release the locks, free the slot under the downLoadList lock, then
		 * call exequeue so the next queued download can take that slot.
		 */
		@Override
		public void run() {
			isLoading = true;
			acquireWakeLock();
			try {
				startDownLoad(down);
			} catch (Exception e) {
				FLog.e(e);
			} finally {
				isLoading = false;
				DownLoadLogic.releaseWakeLock();
				synchronized (downLoadList) {
					nowThread -= 1;
				}
				exequeue();
			}
		}

		/**
		 * The proxy is read from the current APN on every start, so a network change between
		 * attempts is picked up.
		 */
		public void startDownLoad(DownLoadInfo down) {
			long downSize = down.getDownSize();
			String url = down.getUrl();
			if (url != null) {
				FLog.e("下载地址：" + url);
				HttpResponse httpResponse;
				HttpEntity httpEntity;

				RandomAccessFile raFile = null;
				InputStream is = null;
				try {
					NetUtil.APNWrapper w = NetUtil.getApnProxy();
					if (TextUtils.isEmpty(w.proxy))
						httpClient.getParams().removeParameter(
								ConnRoutePNames.DEFAULT_PROXY);
					else {
						HttpHost proxy = new HttpHost(w.proxy, w.port);
						httpClient.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy);
					}

					httpResponse = executeRequest(httpClient, url, down
							.getDownSize());
					if (httpResponse != null) {
						
						FLog.i("DOWN LOAD START　ING");
						int stateCode = httpResponse.getStatusLine()
								.getStatusCode();
						printHeader(httpResponse);
						// A 200 means the server ignored the Range header and is sending the whole
						// file, so progress is reset to zero. A 206 continues from the saved
						// offset.
						if (stateCode == 200 || stateCode == 206) {
							// 已经下载的
							if (stateCode == 200) {
								downSize = 0;
								down.setDownSize(0);
								down.setLength(0);
								down.setRang(false);
							} else {
								down.setRang(true);
							}
							httpEntity = httpResponse.getEntity();
							raFile = new RandomAccessFile(down.getLocalPath(),
									"rwd");
							// Seeking to the saved size makes new bytes follow the existing ones;
							// after a 200 this is 0, so the file is overwritten from the start.
							raFile.seek(down.getDownSize());
							// 获取文件的大小
							long length = httpEntity.getContentLength();
							if (down.getLength() == 0) {
								down.setLength(length);
							}
							// Returning here still runs finally, so finishDownLoad renames and
							// saves the finished record.
							if (down.getLength() >= 0 && down.getDownSize() >= down.getLength()) {
								// 如果已经下载完毕
								down.setState(DownLoadInfo.OVER);
								return;
							}
							// 获取下载流
							is = httpEntity.getContent();
							// 缓存大小
							byte[] b = new byte[1024 * 10];
							// 实际大小
							long len;
							// 计数器
							int i = 0;
							// 读取文件到客户端
							while ((len = is.read(b)) != -1) {
								down.setState(DownLoadInfo.DOWNING);
								raFile.write(b, 0, (int) len);
								downSize += len;
								down.setDownSize(downSize);
								// 如果已经下载完毕
								if (down.getLength() >= 0 && down.getDownSize() >= down.getLength()) {
									down.setState(DownLoadInfo.OVER);
									break;
								} else {
									// Progress is sent on the first chunk, then whenever the
									// counter passes NOTIFY_TIME. With 10 KB reads this is every
									// 21 chunks, roughly 210 KB.
									if (i > NOTIFY_TIME || i == 0) {
										DownLoadLogic.this.notify(DownLoadLogic.EVENT_DOWN_LOAD_INFO, down);
										i = 0;
									}
								}
								i++;
								// 如果为true 暂停下载
								if (pause) {
									down.setState(DownLoadInfo.PAUSE);
									break;
								}
							}
							// With an unknown length, the end of the stream is taken as completion
							// and the bytes read become the length.
							if (len == -1 && down.getLength() < 0) {
								down.setLength(downSize);
								down.setState(DownLoadInfo.OVER);
							}
						} else {
							// Any status other than 200 or 206, including an unfollowed redirect,
							// ends as ERROR.
							down.setState(DownLoadInfo.ERROR);
						}
					} else if (pause) {
						down.setState(DownLoadInfo.PAUSE);
					} else {
						down.setState(DownLoadInfo.ERROR);
					}
				} catch (Exception e) {
					FLog.e(e);
					if (pause) {
						down.setState(DownLoadInfo.PAUSE);
					} else {
						down.setState(DownLoadInfo.ERROR);
					}
				} finally {
					// finishDownLoad runs for every outcome, so each thread is unregistered and
					// its record saved whether it finished, paused or failed; deletion for remove
					// happens only after that.
					try {
						if (raFile != null) {
							raFile.close();
						}
						if (is != null) {
							is.close();
						}
						if (httpGet != null) {
							httpGet.abort();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					finishDownLoad(down);
					if (remove)
						removeDown(down);
				}
			}
		}
	}
}
