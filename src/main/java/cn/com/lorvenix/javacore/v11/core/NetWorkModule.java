/*
 * Routes each request to one of two HttpThread instances, image-type requests to one and all
 * others to the other. While the login logic reports an MNAV request in progress, requests of any
 * other type are held in cacheRequset until sendCacheRequest dispatches them with the same routing
 * and empties the list. Both methods lock on that list, so nothing is added while it is being
 * drained. The module is a single instance created on first use.
 */
package cn.com.lorvenix.javacore.v11.core;

import cn.com.lorvenix.android.logic.LogicMgr;

import java.util.ArrayList;

/**
 * 网络模块：把请求分发到普通请求线程或图片请求线程
 */
public class NetWorkModule {
    /**
     * 单例
     */
    private static NetWorkModule netWorkModule = null;

    /**
     * 缓存请求队列
     */
    private ArrayList<Request> cacheRequset = new ArrayList<Request>();

    /**
     * 普通请求
     */
    private HttpThread normalThread;

    /**
     * 图片请求
     */
    private HttpThread imageThread;

    /**
     * 私有化构造函数
     */
    private NetWorkModule() {
        // Two instances mean two separate clients and pools, so image loads do not compete with
        // normal requests for connections.
        normalThread = new HttpThread(5);
        imageThread = new HttpThread(3);
    }

    /**
     * 对外提供的静态调用方法
     * 
     * @return 单例
     */
    public static NetWorkModule getInstance() {
        // Created on the first call; later calls return the same object.
        if (netWorkModule == null) {
            netWorkModule = new NetWorkModule();
        }
        return netWorkModule;
    }

    /**
     * 清空请求处理
     */
    public void clearRequset() {
    }

    /**
     * 发送缓存中的请求
     */
    public void sendCacheRequest() {
        synchronized (cacheRequset) {
            // 遍历队列发送所有请求
            for (int i = 0; i < cacheRequset.size(); i++) {
                // Type 2 cached requests go to the image thread, the rest to the normal thread.
                Request cached = cacheRequset.get(i);
                if (cached.getType() == Request.REQUEST_TYPE_IMAGE) {
                    imageThread.sendRequest(cached);
                }
                else {
                    normalThread.sendRequest(cached);
                }
            }
            // 清空队列
            cacheRequset.clear();
        }
    }

    /**
     * 发送请求，类型 2 走图片线程
     */
    public void sendRequest(Request request) {
        synchronized (cacheRequset) {
            // Requests of the MNAV type itself always pass; the lock covers only this check and
            // the queueing, and an allowed request is dispatched after it is released.
            if (request.getType() != Request.REQUEST_TYPE_MNAV && LogicMgr.getLoginLogic().hasMnavIng()) {
                cacheRequset.add(request);
                return;
            }
        }
        if (request.getType() == Request.REQUEST_TYPE_IMAGE) {
            imageThread.sendRequest(request);
        }
        else {
            normalThread.sendRequest(request);
        }
    }
}
