package cn.com.lorvenix.javacore.v11.common.observer;

public interface Observer {
	/**
	 * @param sender 发出通知的对象
	 * @param event 事件ID
	 * @param args 事件参数
	 */
	void onNotify(Object sender, int event, Object... args);
}
