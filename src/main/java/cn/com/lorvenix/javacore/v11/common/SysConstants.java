/*
 * Collects the app's shared constants as static fields: menu item ids, keys for stored or passed
 * values, short path names for server requests, display text, and server base addresses. Nothing
 * here has behavior; other classes read these fields by name. Every final field has a literal
 * value, which makes it a compile-time constant whose value Java copies into each class that reads
 * it. Changing one therefore means rebuilding those readers too. HOST and FILE_MNAV are not final
 * and can be reassigned at runtime, and every reader then sees the new value. Several keys and
 * paths share a value with another field, as noted below.
 */
package cn.com.lorvenix.javacore.v11.common;

/**
 * 常量类
 */
public class SysConstants {
	//菜单
	public static final int MENU_MAINMENU = 1;
	/**
	 * The menu ids run 1 through 8 with no gaps or repeats, counting MENU_MAINMENU above, so a new
	 * entry needs a value not already taken.
	 */
	public static final int MENU_INSTAL = 2;
	public static final int MENU_EXIT = 3;
	public static final int MENU_REFRESH = 4;
	public static final int MENU_SELECTCITY = 5;
	public static final int MENU_SEARCH = 6;
	public static final int MENU_MOVIE = 7;
	public static final int MENU_FEEDBACK = 8;
	//手机平台类型
	public static final String DATA_TYPE_MNAV = "1";
	/**
	 * These hold field names for account, password and client version; DATA_TYPE_MNAV above is the
	 * string "1", not an int, so it compares only against text.
	 */
	public static final String KEY_MNAV_ACCOUNT = "account";
	public final static String KEY_MNAV_PASSWORD = "password";
	public final static String KEY_MNAV_VERSION = "client";
	/**
	 * FILE_MNAV lacks final, so any class can change the file name at runtime, and later reads
	 * anywhere return the changed name.
	 */
	public static String FILE_MNAV = "mnav.txt";
	
	//返回键标识
	public static final String KEY_INDEX = "index";
	public static final String KEY_URL = "url";
	public static final String KEY_FID = "fid";
	public static final String KEY_LOGIN_STATE = "loginresult";
	//url路径
	  public static final String KEY_KEY_LOGIN = "loginsimple";
	  public static final String KEY_KEY_REGISTER = "register";
	  public static final String KEY_KEY_USERNUBER = "totalusersnum";
	  public static final String KEY_KEY_TREDDS = "newslist";
	  public static final String KEY_KEY_LOGOUT = "logoff";
	  public static final String KEY_KEY_SYSTEM_NOTIFY = "notice";
	  /**
	   * KEY_PLAYING holds "playing", the same value as URL_KEY_PLAYING_LIST below; they are
	   * separate fields, so editing one leaves the other as it was.
	   */
	  public static final String KEY_PLAYING = "playing";
	  public static final String KEY_TOBY_PLAY = "tobeplay";
	  public static final String KEY_ORDER_ID = "orderId";
	  public static final String KEY_GROUP_ID = "groupPurchaseId";
	  
	  /**
	   * These two hold Chinese text rather than identifier-style values, unlike the surrounding
	   * KEY_ fields.
	   */
	  public static final String KEY_COLLECTION_CINEMA_TITLE = "收藏的影院";
	  public static final String KEY_CINEMA_TITLE = "附近的影院";
	  //电影列表的数据
	  public static final String KEY_MOVIE_LIST = "0x000000001";//正在上映
	  /**
	   * The three movie-list keys here and the three first-tip keys further down are strings that
	   * look like numbers; all six differ, and each is matched as a string, not as a number.
	   */
	  public static final String KEY_MOVIE_TOBE_LIST = "0x000000002";//即将播放
	  public static final String KEY_MOVIE_HOT_LIST = "0x000000004";//热门
	  public static final String KEY_MOVIE_LIST_VERSION = "movieVersion";
	  public static final String KEY_MOVIE_STATE = "movieState";
	  public static final String KEY_MOVIE_ID = "movieId";
	  public static final String KEY_MOVIE_NAME = "movieTitle";
	  //影院ID
	  public static final String KEY_CINEMA_ID = "cinemaId";
	  
	  public static final String KEY_NOTICE_TIMES = "notice_times";
	  public static final String KEY_NOTICE_TIME_INDEX = "notice_times_index";
	  public static final String KEY_NOTICE_TIMECOUNT = "notice_times_count";
	  /**
	   * The three user id keys have different values, so current, old and plain user id each name
	   * a separate entry.
	   */
	  public static final String KEY_USERID = "userid";
	  public static final String KEY_CURRENT_USERID = "current_user_id";
	  public static final String KEY_OLD_USERID = "olduserid";
	  
	  //初次提示的标记
	  public static final String KEY_NEWHAND_POPU_FLAG = "0x000000006";
	  public static final String KEY_PLAYER_POPU_FLAG = "0x000000005";
	  public static final String KEY_URLS = "0x000000003";
	  
	  //版本更新相关的字段
	  public static final String KEY_MUST_UPDATE = "dp_updateornot";//此键值用于判断客户端是否必须强制更新
	  public static final String KEY_APK_URL = "updateaddress"; // 此键值用于更新客户端
	  public static final String KEY_VERSION = "dp_lastversion";
	  public static final String KEY_START_IMAGE_NAME = "cover_image_name";
	  public static final String KEY_START_IMAGE = "dp_converImage";
	  /**
	   * KEY_FLAG joins two literals into "1.1.2IMEI" and is still a compile-time constant;
	   * changing the version text changes the key, so values stored under the old key are no
	   * longer found with it.
	   */
	  public static final String KEY_FLAG = "1.1.2"+"IMEI";
	  public static final String KEY_SSIC = "ssic";
	  
	  //查询电影的KEY
	  public static final String KEY_SINGLE_MOVIE_INFO = "onefilminfo";
	  public static final String KEY_REPLY_TYPE = "key_reply_type";
	  /**
	   * KEY_HOTPLAY shares its value "hotplay" with URL_KEY_HOTPLAY_LIST further down.
	   */
	  public static final String KEY_HOTPLAY = "hotplay";
	  public static final String KEY_FRIEND_LIST = "friendlist";
	  public static final String KEY_FRIEND_ID = "friendid";
	  public static final String KEY_COMMENT_LIST = "commentlist";
	  public static final String KEY_DOUBAN_COMMENT_LIST = "doubanComment";
	  
	  /**
	   * This is Chinese display text, not a key.
	   */
	  public static final String STRING_MENU_SEE = "随便看看";
	  
	  //不能拖动的key
	  public static final String KEY_CANT_DRAG = "blackresourcetype";
	  //有缓存的标识
	  public static final int KEY_CACHE = 0x81;
	  
	  //服务器地址
	  public static String HOST = "s1.app.example:8088";
      /**
       * HOST above is a host and port with no scheme and is not final; these two are final, carry
       * a full scheme and end with a slash.
       */
      public final static String mPlayUrl = "http://www.app.example/vedio/mplayer/"; //播放器的主页面网站
	  public static final String mUrl = "http://k.app.example/";
	  
	  //电影列表地址
	  public static final String URL_KEY_PLAYING_LIST = "playing";
	  /**
	   * Path values mix hyphens, underscores and camel case, so each is copied exactly rather than
	   * derived from its field name.
	   */
	  public static final String URL_KEY_TOBEPLAY_LIST = "to-be-played";
	  
	  //电影详情地址
	  public static final String URL_KEY_FILM_DETAIL = "film-detail";
	  /**
	   * URL_KEY_FILM_COMMENT and URL_KEY_MOVIE_COMMENT further down both hold "film-remark".
	   */
	  public static final String URL_KEY_FILM_COMMENT = "film-remark";
	  public static final String URL_KEY_COMMNETINFO_UP = "comment-up";
	  public static final String URL_KEY_COMMNETINFO_DOWN = "comment-down";
	  //影院列表
	  public static final String URL_KEY_NEARBY_CINEMA = "nearbycinemainfo";
	  public static final String URL_KEY_PLAYING_CINEMA = "cinemalist";
	  public static final String URL_KEY_GET_NEAR_CINEMA_INFO = "nearestcinemainfo";
	  //影院详情
	  public static final String URL_KEY_CINEMA_INFO = "cinema-info";
	  public static final String URL_KEY_CINEMA_TICKET = "theatre_coupons";
	  public static final String URL_KEY_CINEMA_SIMPLE_INFO = "nearcinemainfo";
	  //广告
	  public static final String URL_KEY_BILL = "advertisement";
	  //好友相关
	  public static final String URL_KEY_BINDING_WEIBO = "weibobind";
	  public static final String URL_KEY_UNBIND_WEIBO = "weibounbind";
	  public static final String URL_KEY_SEND_WEIBO = "weibosend";
	  public static final String URL_KEY_FRIEND_LIST = "buddylist";
	  /**
	   * URL_KEY_FRIEND_LIST holds "buddylist" while KEY_FRIEND_LIST above holds "friendlist", so
	   * the KEY_ and URL_KEY_ fields for one topic need not match.
	   */
	  public static final String URL_KEY_FRIEND_LIST_AT = "buddylistat";
	  public static final String URL_KEY_FRIEND_INFO = "buddyinfo";
	  public static final String URL_KEY_FRIEND_FOCUS = "buddyfocus";
	  public static final String URL_KEY_FRIEND_TREDDS = "friendTrends";
	  //影院上映电影
	  public static final String URL_KEY_GET_CINEMA_PLAYING_MOVIE = "cinemafilminfo";
	  //剧照
	  public static final String URL_KEY_GET_STAGE_PHOTO = "getMoviePhoto";
	  
	  public static final String URL_KEY_TRENDS_UP = "upnews";
	  public static final String URL_KEY_TRENDSINFO = "certainnews";
	  public static final String URL_KEY_TRENDS_REPLY = "newsreplylist";
	  public static final String URL_KEY_TRENDS_NEW_NUM = "recentnewsnum";
	  public static final String URL_KEY_TRENDS_SEND = "sendnews";
	  //我发布的影评
	  public static final String URL_KEY_MY_COMMENT = "selfcomment";
	  public static final String URL_KEY_MY_TREDDS = "myTrends";
	  //搜索相关
	  public static final String URL_KEY_SEARCH = "play_search";
	  public static final String URL_KEY_ILIKED_MOVIE = "selfliking";
	  public static final String URL_KEY_MAYBELIKE = "maybelike";
	  public static final String URL_KEY_MOVIE_LIKE = "summit-like";
	  public static final String URL_KEY_DEL_ILIKE = "deletelike";
	  public static final String URL_KEY_TRACK_LIST = "tracklist";
	  public static final String URL_KEY_LINK = "downloadinfo";
	  public static final String URL_KEY_SEND_MAIL = "senddownloadinfo";
	  //我也想看
	  public static final String URL_KEY_WANT_TO_LOOK = "wanna-see";
	  //评分
	  public static final String URL_KEY_SCORING = "summit-score";
	  //评论
	  public static final String URL_KEY_SEND_COMMENT = "summit-comment";
	  public static final String URL_KEY_MOVIE_COMMENT = "film-remark";
	  //我的个人信息
	  public static final String URL_KEY_OFFLINENOTICE =  "offlineNotice";
	  public static final String URL_KEY_SUBMIT_MOVIE = "summituserwantfilm";
	  public static final String URL_KEY_SELF_GET = "selfinfo-get";
	  public static final String URL_KEY_SELF_PUT = "selfinfo-put";
	  /**
	   * URL_KEY_SEARCH_MOVIE is "searchmovie", distinct from the "play_search" value of
	   * URL_KEY_SEARCH.
	   */
	  public static final String URL_KEY_SEARCH_MOVIE = "searchmovie";
	  public static final String URL_KEY_MOBILE = "mobilenobind";
	  public static final String URL_KEY_VERIFY_SMS = "mobileverify";
	  public static final String URL_KEY_SEARCH_CINEMA = "search-cinema";
	  public static final String URL_KEY_SELF_UPDATE_PWD = "updatepassword";
	  public static final String URL_KEY_SELFINFO = "SummitSelfInfo";
	  public static final String URL_KEY_MOVIE_TYPES = "movietype";
	  /**
	   * URL_KEY_SEARCH_MOVIE_BY_TYPE holds "play_search", the same value as URL_KEY_SEARCH, so
	   * both fields name one path.
	   */
	  public static final String URL_KEY_SEARCH_MOVIE_BY_TYPE = "play_search";
	  public static final String URL_KEY_SELF_PHOTO = "selfphoto";
	  public static final String URL_KEY_UPLOAD_IMAGE = "uploadImage";
	  //团购
	  public static final String URL_KEY_GROUP_LIST = "teamfilmlist";
	  public static final String URL_KEY_GROUP_NEARBY = "nearbyteambuyinfo";
	  public static final String URL_KEY_GROUP_SEARCH = "searchhotfilmdetail";
	  public static final String URL_KEY_GROUP_CINEMA = "searchteambuycinema";
	  public static final String URL_KEY_GROUP_DETAIL = "getteambuyinfo";
	  
	  public static final String URL_KEY_VERSION_CODE = "dp_versioncode";
	  public static final String URL_KEY_UPDATE = "dp_updateaddress";
	  public static final String URL_KEY_FEEK_BACK = "suggestion";
	  public static final String URL_KEY_MODIFY_PWD = "modifypw";
	  
	  public static final String URL_KEY_SUBMIT_GROUP = "summitteambuyinfo";
	  public static final String URL_KEY_ORDER_LIST = "user_orderlist";
	  public static final String URL_KEY_ORDER_STATE = "order_pay";
	  public static final String URL_KEY_PAY_CARD = "paybyusercard";
	  public static final String URL_KEY_PAY_BALANCE = "paybyuserfund";
	  public static final String URL_KEY_BALANCE = "getuserfund";
	  public static final String URL_KEY_GY_CARD_INFO = "getcardfund";
	  public static final String URL_KEY_ALIPAYNOTIFY = "alipaynotify";
	  public static final String URL_KEY_SUBMIT_ORDER = "submit_order";
	  public static final String URL_KEY_TRACELOG = "logActions";
	  public static final String URL_KEY_HOTPLAY_LIST = "hotplay";
	  //短视频
	  public static final String URL_KEY_SHORT_VIDEO = "getMovieVedioById";
	  
	  //热门搜索
	  public static final String URL_KEY_HOT_WORDS = "getHotKeyWord";
	  public static final String URL_KEY_HOT_WORDS_MOVIE_LIST = "getReCiMovie";
	  public static final String URL_KEY_GET_ACTOR_LIST = "getActorByMovie";
	  //搜索电影标签搜索
	  public static final String URL_KEY_SEARCH_TAB = "getMovieForDapian";
	  //团购标签搜索
	  public static final String URL_KEY_SEARCH_TABS = "searchhotfilmtab";
	  //获取定位信息
	  public static final String URL_KEY_GET_POSITION = "gps_agpsdata";
	  
	  public static final String URL_DOUBAN_COMMENT_LIST = "DoubanReview";
	  public static final String URL_KEY_HOME_PAGE="getHomePageList";
	  public static final String URL_KEY_GETSPECIALLIST="getSpecialList";
	  public static final String URL_KEY_GETSPECIALDETAILS="getSpecialDetails";
	  /**
	   * The payment API address after these is final and is a complete https address rather than a
	   * bare path name.
	   */
	  public static final String URL_KEY_GETACTORDETAIL="getActorDetail";
	  /*支付宝支付相关的参数*/
	    
	  	public final static String server_url= "https://msp.alipay.com/x.htm";//api地址

}
