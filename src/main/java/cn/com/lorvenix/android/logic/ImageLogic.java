/*
 * Fetches bitmaps by URL through a hard LRU cache, a weak-reference cache, a file in the temp
 * image folder and finally a network request, and uploads bitmaps as multipart POST. getBitmap
 * queues a task map and schedules a delayed DOWN_LOAD_WHAT message. handleLogicThreadMessage
 * drains the queue into getBitmapFromFile, which posts the file's bitmap or calls downLoadImage.
 * Replies pass through onRequestFinshed and saveImage, which decode, cache and store the image,
 * then post 200 or -999 to uiHandler; uiHandler calls and forgets every listener gathered for that
 * URL in temDownLoadUrl. Uploads share httpConnection, isStop and clock, so only one runs at a
 * time.
 */
package cn.com.lorvenix.android.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.lorvenix.android.controller.HttpProxy;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.MultiHashMap;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.ImageInfo;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLogic extends BaseLogic {

	public static final String IMAGE_DATA = "bitmap";
	public static final String IMAGETYPE = "imageType";
	public static final String IMAGE_URL = "url";
	public static final String IMAGE_PATH = "path";
	public static final String ONIMAGEDOWNLOAD = "imageDownLoad";
	/**
	 * Serves two roles: the message code that triggers a queue drain, and a request id passed to
	 * downLoadImage.
	 */
	private static final int DOWN_LOAD_WHAT = 9999;
	/**
	 * As a request id it tells saveImage to keep the decoded bitmap out of the hard cache.
	 */
	public static final int DOWN_LOAD_BIG_IMAGE = 8888;
	private DataControler mDataControler = DataControler.getInstance();
	/**
	 * Pending loads, each a map holding IMAGE_URL, ONIMAGEDOWNLOAD and IMAGETYPE; every access
	 * locks on this list.
	 */
	private final LinkedList<Map<String, Object>> task = new LinkedList<Map<String, Object>>();
	/**
	 * Listeners waiting per URL. They are added in getBitmapFromFile and removed all at once in
	 * notifyAllImageDownLoadListener.
	 */
	public MultiHashMap<String, OnImageDownLoad> temDownLoadUrl = new MultiHashMap<String, OnImageDownLoad>();

	private static final int MAX_TASK_IN_QUEUE = 15;

	// Should be static
	private static final ConcurrentHashMap<String, WeakReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, WeakReference<Bitmap>>(
			5);

	private static final int HARD_CACHE_CAPACITY = 10;
	/**
	 * The third constructor argument true gives access order, so the eldest entry is the least
	 * recently used. Example: putting an 11th distinct URL makes size() 11 > 10, and the eldest
	 * bitmap moves to sSoftBitmapCache.
	 */
	private final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			5, 0.75f, true) {

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				// Entries push-out of hard reference cache are transferred to soft reference cache
				sSoftBitmapCache.put(eldest.getKey(), new WeakReference<Bitmap>(eldest.getValue()));
				return true;
			} else {
				return false;
			}
		}
	};

	public ImageLogic() {
		super(true);
	}

	/**
	 * Null bitmaps are ignored; a put can trigger removeEldestEntry and demote another bitmap.
	 */
	private void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(url, bitmap);
			}
		}
	}

	/**
	 * With 15 tasks queued, the oldest is dropped before the new one is added, so its URL is never
	 * looked up and its listener is never registered or called.
	 */
	private void addToTask(Map<String, Object> map) {
		synchronized (task) {
			if (task.size() >= MAX_TASK_IN_QUEUE) {
				task.poll();
			}
			task.offer(map);
		}
	}

	// 下载图片
	private void downLoadImage(String url, OnImageDownLoad imageDownLoad, int woop) {
		boolean shouldDownLoad;
		synchronized (temDownLoadUrl) {
			// getBitmapFromFile registers the listener before this check, so the first request for
			// a URL sees one listener and sends, and a second one while that is pending sees two
			// and only waits. Example: two calls for the same URL send one request, and both
			// listeners are called on the reply.
			shouldDownLoad = temDownLoadUrl.get(url) == null || temDownLoadUrl.get(url).size() < 2;
		}
		if (shouldDownLoad) {
			Request request = new Request(this);
			request.setType(Request.REQUEST_TYPE_IMAGE);
			request.setMethod(Request.REQUEST_METHOD_GET);
			if (woop == DOWN_LOAD_WHAT) {
				request.setId(DOWN_LOAD_WHAT + "");
			} else if (woop == DOWN_LOAD_BIG_IMAGE) {
				request.setId(DOWN_LOAD_BIG_IMAGE + "");
			}
			request.setOnImageDownLoad(imageDownLoad);
			request.setUrl(getApplication().getValue("img") + url);
			request.setBody(url);
			sendRequest(request);
		}
	}

	// 从2级缓存中读取bitmap
	private Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		synchronized (sHardBitmapCache) {
			bitmap = sHardBitmapCache.get(url);
			if (bitmap != null) {
				// Move element to the end, so that it is removed last
				sHardBitmapCache.remove(url);
				sHardBitmapCache.put(url, bitmap);
				return bitmap;
			}
		}

		WeakReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				// The GC has cleared this bitmap, so the stale reference is dropped.
				sSoftBitmapCache.remove(url);
			}
		}
		return null;
	}

	/**
	 * Moves every queued task into a local list under the lock, then does the slow file reads and
	 * request sends with the lock released, so getBitmap can keep queuing meanwhile.
	 */
	private void startDownLoad() {
		LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
		synchronized (task) {
			int size = task.size();
			for (int i = 0; i < size; i++) {
				list.offer(task.poll());
			}
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			getBitmapFromFile(list.poll());
		}
	}

	/**
	 * Created lazily in uploadImgReal and set back to null in its finally block.
	 */
	HttpProxy httpConnection;

	/**
	 * Closes any connection an upload currently holds; does nothing if none is open.
	 */
	public void cancelUpload() {
		synchronized (clock) {
			if (httpConnection != null) {
				try {
					httpConnection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void destroy() {
	}

	/**
	 * Looks only in memory: never reads the disk or starts a download. Null or blank URLs give
	 * null.
	 */
	public Bitmap getBitmap(String url) {
		if (url == null || url.trim().equals("")) {
			return null;
		}
		return getBitmapFromCache(url);
	}

	public void getBitmap(String url, OnImageDownLoad onImageDownLoad) {
		getBitmap(url, onImageDownLoad, -1);
	}

	/**
	 * Each call queues its own task and schedules a drain 600 ms later. Because one drain takes
	 * the whole queue, later messages may find it empty. Null or blank URLs are ignored.
	 */
	public void getBitmap(String url, OnImageDownLoad onImageDownLoad, int woop) {
		if (url == null || url.trim().equals("")) {
			return;
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(IMAGE_URL, url);
		map.put(ONIMAGEDOWNLOAD, onImageDownLoad);
		map.put(IMAGETYPE, woop);
		addToTask(map);
		sendMessageDeley(DOWN_LOAD_WHAT, map, 600L);
	}

	/**
	 * The file name is the MD5 of the URL bytes plus ".png" under the temp "/image/" folder. A
	 * disk hit is cached and posted as message 200; a miss goes to downLoadImage.
	 */
	public void getBitmapFromFile(Map<String, Object> map) {

		String url = (String) map.get(IMAGE_URL);
		OnImageDownLoad imageDownLoad = (OnImageDownLoad) map.get(ONIMAGEDOWNLOAD);
		// getBitmap always stores an Integer here, so unboxing succeeds for maps it built.
		int woop = (Integer) map.get(IMAGETYPE);
		Bitmap bitmap = null;
		String ImageUrl = AndroidFileUtils.getTempFilePath() + "/image/" + AndroidUtil.md5(url.getBytes());
		bitmap = AndroidFileUtils.readBitmapFromFile(ImageUrl + ".png");
		temDownLoadUrl.put(url, imageDownLoad);

		if (bitmap == null) {
			FLog.e("PATH ERROR ! PATH=" + ImageUrl);
			downLoadImage(url, imageDownLoad, woop);
		} else {
			map.put(IMAGE_DATA, bitmap);
			addBitmapToCache(url, bitmap);
			// listeners are notified on the UI thread
			uiHandler.sendMessage(uiHandler.obtainMessage(200, map));
		}

	}

	/*
	 * 处理逻辑线程的message
	 */
	@Override
	protected void handleLogicThreadMessage(Message msg) {
		// Only the drain message is handled; other codes are ignored.
		switch (msg.what) {
		case DOWN_LOAD_WHAT:
			startDownLoad();
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
	}

	/**
	 * Takes and removes the URL's list in one locked step, so later requests start a new list and
	 * a new download. Callbacks run outside the lock; null listeners are skipped.
	 */
	public void notifyAllImageDownLoadListener(String url, Bitmap bitmap) {
		List<OnImageDownLoad> list;
		synchronized (temDownLoadUrl) {
			list = temDownLoadUrl.get(url);
			temDownLoadUrl.remove(url);
		}
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				OnImageDownLoad imageDownLoad = list.get(i);
				if (imageDownLoad != null) {
					imageDownLoad.onImageDownLoad(url, bitmap);
				}
			}
			list.clear();
		}
	}

	@Override
	public void onRequestFinshed(Response response) {
		// Only image requests are handled. A failure posts -999 with the body URL, so the waiting
		// listeners get a null bitmap.
		int type = response.getmRequest().getType();
		int responseCode = response.getmResponseCode();
		switch (type) {
		case Request.REQUEST_TYPE_IMAGE:
			if (responseCode == Response.CODE_SUCCESS) {
				saveImage(response);
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(IMAGE_URL, response.getmRequest().getBody());
				uiHandler.sendMessage(uiHandler.obtainMessage(-999, map));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Removes the URL from both memory caches; the file on disk stays.
	 */
	public void releaseBitmap(String url) {
		synchronized (sHardBitmapCache) {
			Bitmap bitmap = sHardBitmapCache.get(url);
			if (bitmap != null) {
				sHardBitmapCache.remove(url);
			}
		}
		WeakReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			Bitmap bitmap = bitmapReference.get();
			sSoftBitmapCache.remove(url);
		}
	}

	/**
	 * A decode exception or a null result posts -999. Otherwise the bitmap is cached unless the id
	 * marks a big image, stored through DataControler, and posted as 200 with the URL and the path
	 * read back from ImageInfo.
	 */
	public void saveImage(Response response) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(response.getmInputStream());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (bitmap == null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(IMAGE_URL, response.getmRequest().getBody());
			uiHandler.sendMessage(uiHandler.obtainMessage(-999, map));
		} else {
			if (!(DOWN_LOAD_BIG_IMAGE + "").equals(response.getmRequest().getId())) {
				addBitmapToCache(response.getmRequest().getBody(), bitmap);
			}
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setmUrl(response.getmRequest().getBody());
			imageInfo.setmImage(bitmap);
			mDataControler.saveImage(imageInfo);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(IMAGE_URL, imageInfo.getmUrl());
			map.put(IMAGE_PATH, imageInfo.getmPath());
			map.put(IMAGE_DATA, bitmap);
			uiHandler.sendMessage(uiHandler.obtainMessage(200, map));
		}

	}

	/**
	 * Runs on the main looper, so listeners are called on the UI thread. A 200 without a bitmap
	 * notifies no one; -999 notifies with null.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			String url = (String) map.get(IMAGE_URL);
			if (msg.what == 200) {
				Bitmap bitmap = (Bitmap) map.get(IMAGE_DATA);
				if (bitmap != null)
					notifyAllImageDownLoadListener(url, bitmap);
			} else if (msg.what == -999) {
				notifyAllImageDownLoadListener(url, null);
			}
		}
	};

	/**
	 * Runs on a new thread. It writes the bitmap as a PNG named by the current millisecond time,
	 * then posts it to the "uploadImage" value followed by the "ssic" value. Exceptions are only
	 * printed.
	 */
	public void upload(final Bitmap bitmap) {
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {

					Date date = new Date();
					long time = date.getTime();
					File photo = new File(AndroidFileUtils.getTempImagePath(AndroidUtil.getContext()), time + ".png");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photo));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
					String uploadImage = getApplication().getValue("uploadImage");
					String ssic = getApplication().getValue("ssic");
					String url = uploadImage + ssic;
					uploadImgReal("photo", photo, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * isStop is true while no upload runs; clock is the lock that guards it and cancelUpload.
	 */
	boolean isStop = true;
	Integer clock = 1;

	/**
	 * 上传图片
	 */
	@SuppressWarnings("deprecation")
	public String uploadImgReal(String uploadFile, File photo, String actionUrl) throws Exception {

		FLog.d("uploadImgReal-----1-------------------------");
		String result = "";
		DataOutputStream dos = null;
		DataInputStream inputStream = null;
		FileInputStream fileInputStream = null;

		synchronized (clock) {
			if (!isStop) {

				return null;
			}
			isStop = false;
		}
		try {
			String BOUNDARY = "---------------------------7d9950509b4"; // 数据分隔线
			FLog.d("uploadImgReal-----2-------------------------");
			if (httpConnection == null) {
				httpConnection = new HttpProxy();
			}
			httpConnection.setRequestMethod("POST");
			httpConnection.open(actionUrl);
			httpConnection.setRequestProperty("Accept-Encoding", "utf-8");
			httpConnection.setRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*");
			httpConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			StringBuilder sb = new StringBuilder();

			sb.append("--"); // 必须多两道线
			sb.append(BOUNDARY);
			sb.append("\r\n");
			// An empty redirectURL field comes before the file part.
			sb.append("Content-Disposition: form-data; name=\"redirectURL\"\r\n\r\n");
			sb.append("");
			sb.append("\r\n");

			sb.append("--"); // 必须多两道线
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; " + "name=\"" + uploadFile + "\"; filename=\"" + photo.getName() + "\"" + "\r\n");
			// The part's type comes from the file extension; for example "a.png" gives
			// "image/png".
			sb.append("Content-Type: image/"
					+ photo.getPath().substring(photo.getPath().lastIndexOf(".") + 1).toLowerCase() + "\r\n\r\n");

			// Content-Length is the header bytes plus the file length plus the trailer bytes. For
			// example, a 180-byte header and a 5000-byte file give 5180 plus the trailer's byte
			// count.
			int length = sb.toString().getBytes("UTF-8").length;
			int total = 0;
			total = (int) (length + photo.length());
			StringBuilder end = new StringBuilder();
			end.append("\r\n");
			end.append("--"); // 必须多两道线
			end.append(BOUNDARY);
			end.append("--\r\n");
			length = end.toString().getBytes("UTF-8").length;
			total += length;
			httpConnection.setRequestProperty("Content-Length", String.valueOf(total));

			dos = httpConnection.openDataOutputStream();
			dos.write(sb.toString().getBytes("UTF-8"));

			int size = dos.size();

			fileInputStream = new FileInputStream(photo);

			byte[] buffer = new byte[1024];
			float sum = 0;
			FLog.d("uploadImgReal-----3-------------------------");
			// Copies the file in 1 KB chunks and flushes after each one.
			while ((length = fileInputStream.read(buffer)) != -1) {
				dos.write(buffer, 0, length);
				dos.flush();
				sum += length;
				float progress = (float) (sum / photo.length() * 0.7 + 0.2);
			}
			FLog.d("uploadImgReal-----4-------------------------");
			fileInputStream.close();
			dos.write(end.toString().getBytes("UTF-8"));

			FLog.d("-----------------------------dos.size=" + size);
			int code = httpConnection.getResponseCode();
			FLog.d("uploadImgReal-----5-------------------------");
			if (code == 200) { // code为200时，表明修改成功
				inputStream = httpConnection.openDataInputStream();
				String temp;

				while ((temp = inputStream.readLine()) != null) {
					result = result + temp;

				}
				FLog.e("----------" + result + "--------SUCCESS UPLOAD-----------------");
			}
		} catch (Exception e) {
			e.printStackTrace();
			FLog.d("uploadImgReal-----6-------------------------");

		} finally {

			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (dos != null) {
					dos.close();

				}
				if (inputStream != null) {

					inputStream.close();
				}

			} catch (Exception e2) {
				FLog.d("uploadImgReal-----7-------------------------");
				e2.printStackTrace();
			}

			// Clearing the connection and isStop here, also after a failure, lets the next upload
			// start.
			httpConnection = null;
			FLog.d("uploadImgReal-----8-------------------------");
			isStop = true;
		}
		return result;
	}

}
