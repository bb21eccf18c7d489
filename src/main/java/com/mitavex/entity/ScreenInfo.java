/*
 * Static holders for display metrics and layout sizes derived from them, filled by
 * Launch.setDisPlayMetrics and read elsewhere as plain globals. Every field stays 0 until that
 * method has run.
 */
package com.mitavex.entity;

//屏幕尺寸相关的静态变量
public class ScreenInfo {
	//内部宽度
	public static int SON_INWIDTH;
	//内部高度
	public static int SON_INHEIGHT;
	// 相对布局的实际宽度
	public static int SON_RLWIDTH;
	// 相对布局的实际高度
	public static int SON_RLHEIGHT;
	// 相对布局的实际宽度
	public static int MAIN_RLWIDTH;
	//内部宽度
	public static int MAIN_INWIDTH;
	public static int HEIGHT;
	public static int WIDTH;
	public static int DIP;

}
