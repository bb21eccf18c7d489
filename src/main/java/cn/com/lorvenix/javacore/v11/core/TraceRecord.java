/*
 * Defines the event keys for user actions, one string constant each. Every key has three
 * comma-separated fields: a page code, an event code, and a readable label. The event code always
 * begins with the page code's digits, for example 100 and 100005, or 115 and 115002. The keys are
 * shaped for TraceLog.saveTraceLog. That method writes the whole key at the start of a log line
 * and then splits it on commas, sending field 1 and field 2 to Umeng as the event id and its
 * label.
 */
package cn.com.lorvenix.javacore.v11.core;

/**
 * Labels repeat across pages, for example the movie-list label appears under pages 100, 101, 102
 * and 104, so only the event code tells events apart. Each event code here is distinct. Inside
 * groups 109 and 110, the declaration order does not follow the code order, so a new key should
 * take the lowest code not yet used in its page group, not simply the code after the last line. A
 * label must not contain a comma, or Umeng would receive only part of it. Every key needs all
 * three fields, or saveTraceLog fails when it reads index 2.
 */
public class TraceRecord {
	// 首页
	public static final String MAIN = "100,100005,首页";
	// 首页搜索按钮
	public static final String MAIN_SEARCH = "100,100001,首页搜索按钮";
	// 频道
	public static final String MAIN_CHAEL = "100,100002,频道";
	// 频道--点击
	public static final String CHAEL_CLICK = "100,100003,频道--点击";
	// 频道--滑动
	public static final String CHAEL_MOVE = "100,100004,频道--滑动";
	// 右侧边栏按钮
	public static final String MENU_ITEM_CLICK = "100,100008,右侧边栏按钮";
	// 首页--点击
	public static final String MAIN_CLICK = "100,100006,首页--点击";
	// 首页--滑动
	public static final String MAIN_MOVE = "100,100007,首页--滑动";
	// 右侧边栏点击
	public static final String MENU_CLICK = "100,100009,右侧边栏点击";
	// 右侧边栏滑动
	public static final String MENU_MOVE = "100,100010,右侧边栏滑动";
	// banner
	public static final String BANNER = "100,100011,banner";
	// 影片列表
	public static final String MAIN_MOVIE_LIST = "100,100012,影片列表";
	// 影片列表--更多按钮
	public static final String MAIN_MOVIE_LIST_MORE = "100,100013,影片列表--更多按钮";
	// 未下载完提示
	public static final String MAIN_LOADING = "100,100014,未下载完提示";
	// 关闭未下载完提示
	public static final String MAIN_LOAD_CLOSE = "100,100015,关闭未下载完提示";
	// 更多页搜索按钮
	public static final String MAIN_MORE_PAGE_SEARCH = "101,101001,搜索按钮";
	// 更多页影片列表
	public static final String MAIN_MORE_PAGE_MOVIE_ITEM = "101,101002,影片列表";
	// 频道页影片列表
	public static final String CHNEL_MOVIE_ITEM = "102,102001,影片列表";
	// 频道页编辑按钮
	public static final String CHNEL_EDIT = "102,102002,编辑按钮";
	// 频道页添加按钮
	public static final String CHNEL_ADD = "102,102003,添加按钮";
	// 分类列表
	public static final String ORDER_ITEM = "103,103001,分类列表";
	// 地区
	public static final String TYPE_AREA = "104,104001,地区";
	// 时间
	public static final String TYPE_TIME = "104,104002,时间";
	// 排行
	public static final String TYPE_ORDER = "104,104003,排行";
	// 影片列表
	public static final String TYPE_MOVIE_ITEM = "104,104004,影片列表";
	// 来源按钮
	public static final String DETAIL_SOURCE = "105,105001,来源按钮";
	// 收藏按钮
	public static final String DETAIL_COLLECTION = "105,105002,收藏按钮";
	// 下载按钮
	public static final String DETAIL_LOAD = "105,105003,下载按钮";
	// 下载弹框
	public static final String DETAIL_LOAD_DIALOG = "105,105004,下载弹框";
	// 播放按钮
	public static final String DETAIL_PLAY = "105,105005,播放按钮";
	// 剧照
	public static final String DETAIL_PHOTO = "105,105006,剧照";
	// 预告片
	public static final String DETAIL_SHORT_VIDEO = "105,105007,预告片";
	// 聚焦影人
	public static final String DETAIL_ACTOR = "105,105008,聚焦影人";
	// 剧情介绍
	public static final String DETAIL_MOVIE_INFO = "105,105009,剧情介绍";
	// 猜你喜欢
	public static final String DETAIL_LIKE = "105,105010,猜你喜欢";
	// 影人剧照
	public static final String ACTOR_PHOTO = "106,106001,剧照";
	// 影人作品列表
	public static final String ACTOR_MOVIE_LIST = "106,106002,作品列表";
	// 播放页报错按钮
	public static final String PLAY_ERROR = "107,107001,报错按钮";
	// 播放页下载按钮
	public static final String PLAY_LOAD = "107,107002,下载按钮";
	// 播放页下载弹框
	public static final String PLAY_LOAD_DIALOG = "107,107003,下载弹框";
	// 播放页收藏按钮
	public static final String PLAY_COLLECTION = "107,107004,收藏按钮";
	// 播放页选择分辨率
	public static final String PLAY_RESOLUTION = "107,107005,选择分辨率按钮";
	// 播放页选择尺寸
	public static final String PLAY_SIZE = "107,107006,选择播放尺寸按钮";
	// 播放页快进
	public static final String PLAY_SPEED = "107,107007,快进按钮";
	// 播放页快退
	public static final String PLAY_BACK = "107,107008,快退按钮";
	// 播放页暂停
	public static final String PLAY_STOP = "107,107009,暂停按钮";
	// 播放页声音
	public static final String PLAY_VOICE = "107,107010,音量按钮";
	// 播放页亮度
	public static final String PLAY_LIGHT = "107,107011,亮度按钮";
	// 播放页快播大屏幕
	public static final String PLAY_SCREEN = "107,107012,快播大屏幕";

	// 搜索界面搜索按钮
	public static final String SEARCH_SEARCH = "108,108001,搜素页面的搜索按钮";
	// 搜索界面热门推荐影片
	public static final String SEARCH_HOTWORD = "108,108002,搜索页面热门推荐影片";

	// 右侧边栏我的收藏
	public static final String MENU_COLLECTION = "109,109003,我的收藏";
	// 右侧边栏播放记录
	public static final String MENU_RECORD = "109,109002,播放记录";
	// 右侧边栏下载管理
	public static final String MENU_LOAD = "109,109001,下载管理";
	// 右侧边栏意见反馈
	public static final String MENU_FEEDBACK = "109,109005,意见反馈";
	// 右侧边栏设置中心
	public static final String MENU_SETTING = "109,109004,设置中心";
	// 右侧边栏精品软件
	public static final String MENU_APP = "109,109006,精品软件";

	// 影片收藏页播放按钮
	public static final String COLLECTION_PLAY = "112,112001,播放按钮";
	// 影片收藏页删除按钮
	public static final String COLLECTION_DEL = "112,112002,删除按钮";
	// 设置页下载路径选择按钮
	public static final String SET_LOAD_URL = "113,113001,选择下载路径";
	// 设置页同时下载数选择
	public static final String SET_LOAD_NUM = "113,113002,选择同时下载数";
	// 设置页是否允许2G/3G
	public static final String SET_NET = "113,113003,是否允许使用2G/3G";
	// 设置页是否允许后台下载
	public static final String SET_BG_LOAD = "113,113004,是否允许后台下载";
	// 设置页悬浮显示下载框
	public static final String SET_LOAD_DIALOG = "113,113005,悬浮显示下载框";
	// 设置页接收推送消息
	public static final String SET_PUSH = "113,113006,接收推送消息";
	// 设置页清除缓存
	public static final String SET_CATCH = "113,113007,清除缓存";
	// 设置页版本更新
	public static final String SET_UPDATE_VERSION = "113,113008,版本更新";
	// 设置页免责声明
	public static final String SET_STATEMENT = "113,113009,免责声明";
	// 设置页关于我们
	public static final String SET_ABOUT = "113,113010,关于我们";
	// 意见反馈页面意见反馈按钮
	public static final String FEEDBACK_SUBMIT = "114,114001,意见反馈";

	// 下载管理继续下载按钮
	public static final String LOAD_GO = "110,110003,继续下载按钮";
	// 下载管理影片正在下载
	public static final String LOAD_LOADING = "110,110001,正在下载";
	// 下载管理暂停按钮
	public static final String LOAD_STOP = "110,110004,暂停按钮";
	// 下载管理删除按钮
	public static final String LOAD_DEL = "110,110005,删除按钮";
	// 下载管理影片下载完成
	public static final String LOAD_LOAD = "110,110002,下载完成";
	// 下载管理播放按钮
	public static final String LOAD_PLAY = "110,110006,播放按钮";

	// 播放记录播放按钮
	public static final String RECORD_PLAY = "111,111001,播放按钮";
	// 播放记录删除按钮
	public static final String RECORD_DEL = "111,111002,删除按钮";

	// 返回首页按钮
	public static final String BACK_MAIN = "115,115001,返回首页按钮";
	// 下载悬浮按钮
	public static final String LOAD_DIALGO = "115,115002,下载悬浮按钮";

}
