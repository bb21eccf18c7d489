/*
 * Base for logic classes: an observable that sends network requests for its subclasses, answers
 * some of them from a cache, and can run a private message thread. Subclasses build a Request
 * naming themselves as listener and call sendRequest. The reply arrives in their onRequestFinshed,
 * and they report results with notify. start and end call init and destroy once per cycle, guarded
 * by the started flag. The sendMessage helpers need the constructor that starts the data thread,
 * because only that one creates handler.
 */
package cn.com.lorvenix.android.logic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.NetUtil;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.common.observer.SimpleObservable;
import cn.com.lorvenix.javacore.v11.core.NetWorkModule;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.interfaces.RequestListener;

/**
 * 若需要实现处理新线程，需起在构造函数此线程，并实现handleLogicThreadMessage方法,子类通过sendMessage发送新消息
 * 
 */

public abstract class BaseLogic extends SimpleObservable implements
		RequestListener {
	private boolean started = false;
	/**
	 * Created for every instance but started only by the constructor that takes true.
	 */
	private final HandlerThread thread = new HandlerThread(getClass().getSimpleName() + "'s Data Thread"); // 处理消息的线程，仅在需要时启动
	private NetWorkModule netWorkModule;
	protected Handler handler; // 仅在启动了消息线程时存在
	protected DataControler mDataControler;
	private Runnable mFrontOfQueueRunnable;

	public BaseLogic() {
		netWorkModule = NetWorkModule.getInstance();
		mDataControler = DataControler.getInstance();
	}

	public BaseLogic(boolean needDataThread) {
		netWorkModule = NetWorkModule.getInstance();
		mDataControler = DataControler.getInstance();
		if (needDataThread) {
			 thread.start();
			 // Bound to the data thread's looper, so handleLogicThreadMessage runs on that thread
			 // and not on the caller's.
			 handler = new Handler(thread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {						
						BaseLogic.this.handleLogicThreadMessage(msg);
					}
				};
		}

	}
	
	
	private boolean hasCache(final Request request) {
		// 判断是否读取缓存
		Object object = request.getParameter(SysConstants.KEY_CACHE);
		// When present, the cache flag must be a Boolean or the cast throws.
		if (object != null && (Boolean) object) {
			final Response response = new Response();
			// The key joins body and type as text, so the same body sent under two request types
			// uses two separate entries.
			String KEY = request.getBody() + request.getType();
			final String content = LorveNixApplication.getApplictionContext().mCache
					.get(KEY);

			if (content != null) {
				// A hit is delivered on a new thread, so the listener runs off the caller's thread
				// and may run before or after sendRequest returns 0.
				new Thread() {
					@Override
					public void run() {
						response.setmRequest(request);
						response.setmResponseCode(Response.CODE_SUCCESS);
						response.setmContent(content);
						RequestListener listener = request.getmReqeustListener();
						listener.onRequestFinshed(response);
					}
				}.start();
				return true;
			}
		}

		return false;
	}
	
	@Override
	public void addListener(Observer listener, int... events) {
		super.addListener(listener, events);
	}

	public void clearRequest() {
		netWorkModule.clearRequset();
	}

	// 结束
	public void end() {
		// Calling end on a logic that was never started, or calling it twice, skips destroy.
		if (isStarted()) {
			destroy();
			started = false;
		}
	}

	/**
	 * 结束
	 */
	protected abstract void destroy();

	public LorveNixApplication getApplication() {
		return LorveNixApplication.getApplictionContext();
	}

	protected void handleLogicThreadMessage(Message msg) {
	}

	protected abstract void init();

	
	public int isConNet() {
		int code = 0;
		if (NetUtil.isConnected()) {
			code = 1;
		} else {
			code = -1;
		}
		return code;
	}

	public boolean isEnd() {
		return !started;
	}

	public boolean isStarted() {
		return started;
	}

	protected void sendMessage(int what, int arg1, int arg2, Object obj) {
		// This is checked only when assertions are enabled. Without the data thread, handler is
		// null and the next line throws.
		assert (handler != null);
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}

	protected void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj);
	}

	protected void sendMessageAtFrontOfQueue(int what, int arg1, int arg2,
			Object obj) {
		assert (handler != null);
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessageAtFrontOfQueue(msg);
	}

	protected void sendMessageAtFrontOfQueue(int what, Object obj) {
		sendMessageAtFrontOfQueue(what, 0, 0, obj);
	}

	protected void sendMessageAtFrontOfQueueDelay(final int what,
			final int arg1, final int arg2, final Object obj, long delayMillis) {
		assert (handler != null);
		// Only one delayed front-of-queue send is pending at a time, and a new call cancels the
		// previous one. For example, a call with delay 500 followed 100 ms later by another with
		// delay 500 leaves only the second, which fires about 600 ms after the first call.
		if (null != mFrontOfQueueRunnable) {
			handler.removeCallbacks(mFrontOfQueueRunnable);
		}
		mFrontOfQueueRunnable = new Runnable() {

			@Override
			public void run() {
				sendMessageAtFrontOfQueue(what, arg1, arg2, obj);

			}
		};

		handler.postDelayed(mFrontOfQueueRunnable, delayMillis);
	}

	protected void sendMessageAtFrontOfQueueDelay(int what, Object obj,
			long delayMillis) {
		sendMessageAtFrontOfQueueDelay(what, 0, 0, obj, delayMillis);

	}

	protected void sendMessageDeley(int what, int arg1, int arg2, Object obj,
			long delayMillis) {
		assert (handler != null);
		// Pending messages with the same what are dropped whatever their arguments, so repeated
		// calls within the delay leave only the last one.
		handler.removeMessages(what);
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessageDelayed(msg, delayMillis);
	}

	protected void sendMessageDeley(int what, Object obj, long delayMillis) {
		sendMessageDeley(what, 0, 0, obj, delayMillis);
	}


	/**
	 * 所有联网请求都通过该函数发出
	 * 
	 * @param request
	 * @return 调用结果， 返回-1 代表无网络，已执行对应的错误处理逻辑；返回0 代表读取了缓存；返回1 代表已发出网络请求。
	 */
	public int sendRequest(Request request) {
		int result = -1;
		// 获取缓存
		if (!hasCache(request)) {
			// 没有缓存，开始请求网络
			if (!NetUtil.isConnected()) {
				// With no network, the listener is called synchronously on this thread with
				// CODE_ERROR and no content, before -1 is returned.
				RequestListener listener = request.getmReqeustListener();
				Response response = new Response();
				response.setmRequest(request);
				response.setmResponseCode(Response.CODE_ERROR);
				listener.onRequestFinshed(response);
			} else {
				netWorkModule.sendRequest(request);
				result = 1;
			}
		} else {
			result = 0;
		}

		return result;
	}

	// 启动
	public void start() {
		try {
			if (!started) {
				// started is set before init runs, so if init throws, the exception is logged and
				// the logic still counts as started.
				started = true;
				init();
			}
		} catch (Exception e) {
			FLog.e(e.getMessage(), e);
		}
	}
}
