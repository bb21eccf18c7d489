/*
 * Downloads and installs an application package, and submits user feedback and usage statistics
 * through the shared request pipeline. Both download methods run on a new thread. Each builds an
 * HttpClient with fixed timeouts, routes it through a fixed proxy when NetUtil.canUseCmwap() is
 * true, writes the response into a file under the temp path's Apk folder, and notifies either
 * EVENT_DOWNLOAD_OVER with the file path or EVENT_DOWNLOAD_ERROR. installApk opens a finished file
 * so the system can install it. Responses arrive through onRequestFinshed, which reports only
 * feedback results.
 */
package cn.com.lorvenix.android.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLogic extends BaseLogic {

	/**
	 * Holds the client of the most recent download so closeConnect can shut it down; each download
	 * replaces it.
	 */
	private HttpClient mHttpClient;

	/**
	 * Connection timeout of 50 s and read timeout of 15 s, both in milliseconds, applied in
	 * getHttpClient.
	 */
	private int timeoutConnection = 50 * 1000;

	private int timeoutSocket = 15 * 1000;

	public static final int EVENT_NO_UPDATE = 0;

	public static final int EVENT_CAN_UPDATE = 1;

	public static final int EVENT_DOWNLOAD_PROGRESS = 2;

	public static final int EVENT_DOWNLOAD_ERROR = 3;

	public static final int EVENT_DOWNLOAD_OVER = 4;

	public static final int EVENT_FEED_BACK_SUCCESS = 5;

	public static final int EVENT_FEED_BACK_ERROR = 6;

	public static final String MUST = "1";

	public static final String APK_NAME = "lorvenix.apk";
	
	/**
	 * Folder appended to AndroidFileUtils.getTempFilePath() for downloaded packages.
	 */
	public static final String DOWNLOAD_PATH = "/Apk/";

	@Override
	public void onRequestFinshed(Response response) {
		int response_code = response.getmResponseCode();

		int type = response.getmRequest().getType();
		// 抓取服务器返回消息，将流转化为字符串
		String result = AndroidUtil.streamToString(response);

		// Only feedback submissions are handled; responses of any other type, including the
		// statistics upload, raise no event.
		if (type == Request.REQUEST_TYPE_COMMIT_FEEDBACK) {
			// A feedback success needs both a transport success and a return_code of
			// SERVER_SUCCESS; JSON that fails to parse counts as an error.
			if (response_code == Response.CODE_SUCCESS) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					int return_code = jsonobj.optInt("return_code");
					if (return_code == Response.SERVER_SUCCESS) {
						notify(EVENT_FEED_BACK_SUCCESS);
					} else {
						notify(EVENT_FEED_BACK_ERROR);
					}
				} catch (JSONException e) {
					notify(EVENT_FEED_BACK_ERROR);
				}
			} else {
				notify(EVENT_FEED_BACK_ERROR);
			}
		}
	}

	/**
	 * 下载更新版本的安装包
	 */
	public void downLoadApk() {
		// Runs on its own thread because the HTTP call and the file write block, so the events are
		// raised from that thread.
		new Thread() {
			public void run() {
				try {
					mHttpClient = getHttpClient();
					// When NetUtil allows cmwap, a fixed proxy host on port 80 becomes the
					// client's default route.
					if (NetUtil.canUseCmwap()) {
						HttpHost proxy = new HttpHost("10.0.0.172", 80);
						mHttpClient.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy);
					}
					HttpGet uriRequest = new HttpGet(getApplication().getValue(
							"dp_updateaddress"));
					HttpResponse response = mHttpClient.execute(uriRequest);
					HttpEntity entity = response.getEntity();
					InputStream inputstream = entity.getContent();
					// HttpEntity reports a negative length when it is unknown; the value is passed
					// on as the total for writing and for the final event.
					long total = entity.getContentLength();

					String uri = AndroidFileUtils.getTempFilePath()
							+ DOWNLOAD_PATH;
					// This logic object is passed as the last argument; a null file maps to the
					// error event.
					File downloadFile = AndroidFileUtils
							.writeFileFromInput(uri, APK_NAME, inputstream, total,
									UpdateLogic.this);

					if (downloadFile != null) {
						// Both progress arguments are the total, marking completion, followed by
						// the file's absolute path.
						UpdateLogic.this.notify(EVENT_DOWNLOAD_OVER, total, total, downloadFile.getAbsolutePath());
					} else {
						// Each error event carries zero progress and a null path.
						UpdateLogic.this.notify(EVENT_DOWNLOAD_ERROR, 0L, 0L, null);
					}

				} catch (Exception e) {
					e.printStackTrace();
					UpdateLogic.this.notify(EVENT_DOWNLOAD_ERROR, 0L, 0L, null);
				}
			}

		}.start();
	}
	
	/**
	 * 下载指定地址的安装包
	 */
	public void downLoadApk(final String url) {
		new Thread() {
			public void run() {
				try {
					mHttpClient = getHttpClient();
					if (NetUtil.canUseCmwap()) {
						HttpHost proxy = new HttpHost("10.0.0.172", 80);
						mHttpClient.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy);
					}
					HttpGet uriRequest = new HttpGet(url);
					HttpResponse response = mHttpClient.execute(uriRequest);
					HttpEntity entity = response.getEntity();
					InputStream inputstream = entity.getContent();
					long total = entity.getContentLength();

					String uri = AndroidFileUtils.getTempFilePath()
							+ DOWNLOAD_PATH;
					// The file name is AndroidUtil.md5 of the URL bytes plus .apk, so the same URL
					// always yields the same file name.
					File downloadFile = AndroidFileUtils
							.writeFileFromInput(uri, AndroidUtil.md5(url.getBytes())+".apk", inputstream, total,
									UpdateLogic.this);

					if (downloadFile != null) {
						UpdateLogic.this.notify(EVENT_DOWNLOAD_OVER, total, total, downloadFile.getAbsolutePath());
					} else {
						UpdateLogic.this.notify(EVENT_DOWNLOAD_ERROR, 0L, 0L, null);
					}

				} catch (Exception e) {
					e.printStackTrace();
					UpdateLogic.this.notify(EVENT_DOWNLOAD_ERROR, 0L, 0L, null);
				}
			}

		}.start();
	}

	public void installApk(Context con, String filePath) {
		File file = new File(filePath);
		// ACTION_VIEW on a file URI with the package-archive MIME type asks the system to open
		// this file for installation.
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		con.startActivity(it);
	}

	public void closeConnect() {
		// Shuts down the connection manager of the last client created; before the first download
		// there is none, and nothing happens.
		if (mHttpClient != null)
			mHttpClient.getConnectionManager().shutdown();
	}

	@Override
	protected void init() {

	}

	@Override
	protected void destroy() {

	}

	public void feedback(String content) {
		String ssic = getApplication().getValue("ssic");
		String userId = getApplication().getValue("userid");
		String body = RequestWrapperJson
				.feedBack(ssic, userId, content);
		// 提交用户反馈意见
		Request request = new Request(this);
		// Tagged so onRequestFinshed reports the result as EVENT_FEED_BACK_SUCCESS or
		// EVENT_FEED_BACK_ERROR.
		request.setType(Request.REQUEST_TYPE_COMMIT_FEEDBACK);
		request.setBody(body);
		request.setUrl(getApplication().getValue("suggestion"));
		sendRequest(request);
	}

	public void summitUserStatistic(ArrayList<String> data) {
		String ssic = getApplication().getValue("ssic");
		String userId = getApplication().getValue("userid");
		String bodyParameter = RequestWrapperJson.getSummitUserStatistic(
				ssic, userId, data);
		Request request = new Request(this);
		// onRequestFinshed only handles feedback, so no event results from this request.
		request.setType(Request.REQUEST_TYPE_TRACELOG);
		request.addParameter("compress", true);
		request.setBody(bodyParameter);
		request.setUrl(getApplication().getValue("logActions"));
		sendRequest(request);
	}

	/**
	 * Each call builds a fresh client carrying the connect and read timeouts from the fields.
	 */
	public HttpClient getHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		return httpClient;
	}
}
