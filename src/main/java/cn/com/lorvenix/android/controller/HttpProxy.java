/*
 * Wraps one HttpURLConnection at a time for talking to the server, either directly or through a
 * proxy. setRequestMethod has to run before open, because open reads the stored method. open or
 * openHttpWithProxy must then run before any header, stream or response-code call, since those all
 * use the current connection. close disconnects and clears the field, so a second close does
 * nothing.
 */
package cn.com.lorvenix.android.controller;

import cn.com.lorvenix.javacore.v11.common.FLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 封装Http链接，专用于与服务器通信，支持通过代理访问
 */
public class HttpProxy {
	HttpURLConnection mConnection;
	String mMethod;
	URL mUrl;
	/**
	 * Milliseconds, applied only as the read timeout.
	 */
	public static final int TIMEOUT = 30000;

	public void close() throws IOException {
		if (mConnection != null) {
			mConnection.disconnect();
		}
		mConnection = null;
	}

	public String getHeaderField(String key) {
		return mConnection.getHeaderField(key);
	}

	public long getLength() {
		long iLen = 0;
		try {
			// Reports the bytes that can be read without blocking from the response stream, which
			// is not the body's total length. An IOException yields 0.
			iLen = mConnection.getInputStream().available();
		} catch (IOException e) {
		}
		return iLen;
	}

	public int getResponseCode() throws IOException {
		int ret = -1;
		try {
			ret = mConnection.getResponseCode();
		} catch (SocketTimeoutException e) {
			// A timeout is logged with the requested URL and then rethrown unchanged.
			if (mUrl != null) {
				// 打印没有返回的URL
				FLog.e("HttpProxy Timeout: " + mUrl.toString());
			}
			throw e;
		}
		// HttpURLConnection reports -1 when the reply is not valid HTTP. That case becomes an
		// IOException, so a returned value is always a real status code.
		if (ret == -1) {
			FLog.d("HttpProxy.getResponseCode() return -1!");
			// 当服务器无相应时会出现这种情况
			if (mUrl != null) {
				// 打印没有返回的URL
				FLog.e("HttpProxy Response is -1: " + mUrl.toString());
			}

			throw new IOException("Http Connection has no valid response code!");
		}
		return ret;
	}

	public void open(String url) throws IOException, IllegalArgumentException {
		mUrl = new URL(url);
		mConnection = (HttpURLConnection) mUrl.openConnection();
		mConnection.setReadTimeout(TIMEOUT);
		// Only POST enables a request body. A method that was never set makes this line throw.
		if (mMethod.equals("POST")) {
			mConnection.setDoOutput(true);
		}
		mConnection.setDoInput(true);
		mConnection.setRequestMethod(mMethod);

	}

	public DataInputStream openDataInputStream() throws IOException {
		InputStream is;
		is = mConnection.getInputStream();
		return new DataInputStream(is);
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		OutputStream os;
		os = mConnection.getOutputStream();
		return new DataOutputStream(os);
	}

	public void openHttpWithProxy(String proxyAddress, String oriURI)
			throws IOException {
		URL oriURL = new URL(oriURI);
		String host = oriURL.getHost();
		String urlPath = oriURL.getPath();
		// getFile keeps the origin's path and query, so the request goes to the proxy address with
		// that text appended after a slash, and the origin host travels in X-Online-Host. No
		// request method or output flag is set on this path.
		mUrl = new URL(proxyAddress + "/" + oriURL.getFile());
		mConnection = (HttpURLConnection) mUrl.openConnection();
		mConnection.setReadTimeout(TIMEOUT);
		mConnection.setRequestProperty("X-Online-Host", oriURL.getHost());
		mConnection.setRequestProperty("Accept", "*/*");
	}

	public void setRequestMethod(String method) throws IOException {
		mMethod = method;
	}

	public void setRequestProperty(String befStr, String aftStr)
			throws IOException {
		mConnection.setRequestProperty(befStr, aftStr);
	}

}
