/*
 * Holds the outcome of one request: a status code, content length and type, the body either as a
 * String or as a raw InputStream, and the Request that produced it. The class only stores values;
 * whoever performs the request fills them in through the setters, and callers read them back.
 */
package cn.com.lorvenix.javacore.v11.core;

import java.io.InputStream;

public class Response {
	/*http请求状态，表明不同的请求结果*/
	public static final int CODE_SUCCESS = 200;
	/**
	 * Set to -999, which lies outside the range of real HTTP statuses, so an error recorded
	 * locally can never be mistaken for a server reply.
	 */
	public static final int CODE_ERROR = -999;
	/*服务器状态，表明服务器请求结果*/
	public static final int SERVER_SUCCESS = 10000;//服务器的成功的code值固定为10000
	/**
	 * Until a setter runs, the code and length stay at the int and long default of 0, which
	 * matches none of the constants above.
	 */
	private int mResponseCode;
	private long mContentLength;
	private String mContentType;
	private String mContent;
	private InputStream mInputStream;
	private Request mRequest;

	public String getmContent() {
		return mContent;
	}

	public long getmContentLength() {
		return mContentLength;
	}

	public String getmContentType() {
		return mContentType;
	}

	public InputStream getmInputStream() {
		return mInputStream;
	}

	public Request getmRequest() {
		return mRequest;
	}

	public int getmResponseCode() {
		return mResponseCode;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public void setmContentLength(long mContentLength) {
		this.mContentLength = mContentLength;
	}

	public void setmContentType(String mContentType) {
		this.mContentType = mContentType;
	}

	public void setmInputStream(InputStream mInputStream) {
		this.mInputStream = mInputStream;
	}

	public void setmRequest(Request mRequest) {
		this.mRequest = mRequest;
	}

	public void setmResponseCode(int mResponseCode) {
		this.mResponseCode = mResponseCode;
	}

}
