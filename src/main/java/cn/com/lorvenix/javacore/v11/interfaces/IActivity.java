/*
 * Two setup callbacks an activity implements: finding its views and then initializing its data.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

public interface IActivity {
	/** 查找控件 */
	void doFindView();

	/** 初始化数据 */
	void doInit();
}
