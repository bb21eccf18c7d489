/*
 * Callback that receives the Response once a network request finishes.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

import cn.com.lorvenix.javacore.v11.core.Response;

/**
 * 网络请求完成回调
 */
public interface RequestListener {
	void onRequestFinshed(Response response);
}
