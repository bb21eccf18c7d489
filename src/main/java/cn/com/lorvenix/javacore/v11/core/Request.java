/*
 * Holds the description of one network request: address, request type code, id, body text,
 * optional key-value parameters, the sending method, a reconnect count and two callbacks, one for
 * the request result and one for image downloads. Callers build a Request with its listener, fill
 * it through the setters and addParameter, and read it back through the getters; none of the
 * setters validate their input. Most of the class is int constants: method codes, request state
 * codes, paging codes and a long list of request type codes, which are plain ints rather than an
 * enum, so the type field accepts any int.
 */
package cn.com.lorvenix.javacore.v11.core;

import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.interfaces.RequestListener;

import java.util.HashMap;

/**
 * Fields stay as set until changed; the only lazily built state is the parameter map, which exists
 * only after the first accepted addParameter call.
 */
public class Request {

    /**
     * The listener is the only value set here, and null is accepted; the method starts as
     * encrypted post, the reconnect count as 1, and URL, id, body and parameters stay null until
     * set.
     */
    public Request(RequestListener mReqeustListener) {
        this.mReqeustListener = mReqeustListener;
    }

    private String mUrl;// 请求地址
    private int mType;// 请求类型
    private String mId;// 请求id
    private String mBody;// 提交内容
    /**
     * Stays null until addParameter accepts its first pair, so readers must go through
     * getParameter, which handles the null map; keys and values are typed Object, so lookups
     * depend on the key's equals and hashCode.
     */
    private HashMap<Object, Object> mParameters;// 携带键值对 post
    private RequestListener mReqeustListener;// 请求回调。
    /**
     * A ready-made key string for addParameter; this class never reads it itself.
     */
    public static final String REQUEST_PARAM_COMPRESS = "compress";// 请求参数 压缩

    /**
     * A request whose setMethod is never called carries REQUEST_METHOD_ENCRY_POST (1), not plain
     * post (0).
     */
    private int method = REQUEST_METHOD_ENCRY_POST;// 请求方法 默认加密
    public static final int REQUEST_METHOD_POST = 0;
    public static final int REQUEST_METHOD_ENCRY_POST = 1;
    public static final int REQUEST_METHOD_GET = 2;
    /**
     * The method codes run 0 to 3, but setMethod stores any int, so a value outside this range is
     * kept as given.
     */
    public static final int REQUEST_METHOD_UPLOAD = 3;// 请求方法 上传文件

    // 请求状态
    public static final int REQUEST_STATE_CACHED = 0;
    /**
     * State codes: cached is 0, normal is 1 and no network is -1; no field of this class holds a
     * state.
     */
    public static final int REQUEST_STATE_NOMAL = 1;
    public static final int REQUEST_STATE_NO_NET = -1;

    /**
     * Starts at 1; setReconnetTimes stores any int, including zero or a negative number, without
     * clamping.
     */
    private int mReconnetTimes = 1;// 请求异常时可重连的次数

    /**
     * Separate from the request listener and not set by the constructor, so it is null until
     * setOnImageDownLoad is called.
     */
    private OnImageDownLoad mOnImageDownLoad;


    /**
     * The paging codes start at 100001, far above the request type codes, which top out at 110, so
     * the two ranges do not overlap.
     */
    public static final int REQUEST_FIRST = 100001; // 加载第一页
    public static final int REQUEST_NEW = 100002;// 加载刷新
    public static final int REQUEST_MORE = 100003; // 加载更多


//  首页
    /**
     * 热门电影搜索电影基本信息列表
     */
    public static final int REQUEST_HOT_SEARCH_MOVIE = 110;
    /**
     * 首页信息
     */
    public static final int REQUEST_HOME_PAGE=102;
    /**
     * 全局热门搜索电影
     */
    public static final int REQUEST_TYPE_SEARCH_MOVIE = 97;
    /**
     * 专题列表
     */
    public static final int REQUEST_TYPE_SPECIAL_LIST = 98;
    /**
     * 专题详细
     */
    public static final int REQUEST_TYPE_SPECIAL_DETAILS = 99;

    /**
     * 猜你喜欢
     */
    public static final int REQUEST_TYPE_MAYBE_LIKE_LIST = 100;

    /**
     * 全局热门搜索
     *
     */
    public static final int REQUEST_TYPE_SEARCH = 101;

    /**
     * 电影视频列表
     */
    public static final int REQUEST_TYPE_SHORT_VIDEO = 103;
    
    /**
     * 舞台照片
     */
    public static final int REQUEST_TYPE_STAGE_PHOTO = 104;
    /**
     * 演员列表请求
     */
    public static final int REQUEST_TYPE_GET_ACTOR_LIST = 105;

    /**
     * 演员个人页信息
     */
    public static final int REQUEST_TYPE_GET_ACTORINFO = 106;
    /**
     * 演员电影列表
     */
    public static final int REQUEST_TYPE_GET_ACTORMOVIE = 107;

    /**
     * 关键词搜索
     */
    public static final int REQUEST_TYPE_KEY_WORDS = 108;

    /**
     * 搜索关键词 历史、热门搜索电影列表
     */
    public static final int REQUEST_TYPE_KEY_WORDS_MOVIE_LIST = 109;

    /**
     * The type codes are not declared in numeric order (this one, 96, follows 109, and 14 sits
     * between 39 and 38), so check the whole list before picking a new value.
     */
    public static final int REQUEST_TYPE_MOVIE_TYPES = 96;// 控制电影类型切换

    /**
     * 订单状态
     */
    public static final int REQUEST_TYPE_ORDER_STATE = 95;

    /**
     * 影院票务
     */
    public static final int REQUEST_TYPE_CINEMA_TICKET = 94;

    /**
     * 影院幻灯片
     */
    public static final int REQUEST_TYPE_ALERT_BILL = 93;

    /**
     * 获取用户动态列表
     */
    public static final int REQUEST_TYPE_USER_TRENDSLIST=92;

    /**
     * 豆瓣评论列表
     */
    public static final int REQUEST_TYPE_DOUBAN_COMMENT_LIST = 91;

    /**
     * 动态详情
     */
    public static final int REQUEST_TYPE_TRENDINFO = 90;

    /**
     * 最新动态数量
     */
    public static final int REQUEST_TYPE_TREND_NEW_NUM = 89;// 最新动态数量

    /**
     * 最新动态点赞
     */
    public static final int REQUEST_TYPE_TREND_UP = 88;// 最新动态点赞

    /**
     * 最近浏览接口
     */
    public static final int REQUEST_TYPE_TRACK_LIST = 87;// 最近浏览接口

    /**
     * 动态reply
     */
    public static final int REQUEST_TYPE_TRENDS_SEND_REPLY = 86;// 动态reply

    /**
     * 影视圈回复列表
     */
    public static final int REQUEST_TYPE_TRENDS_REPLY = 85;// 影视圈回复列表

    /**
     * 获取动态信息列表
     */
    public static final int REQUEST_TYPE_TRENDSLIST = 84;

    /**
     * 动评发布
     */
    public static final int REQUEST_TYPE_SNED_TRENDS = 83;

    /**
     * 系统通知
     */
    public static final int REQUEST_TYPE_SYSTEM_NOTIFY = 82;

    /* 登出处理 */
    public static final int REQUEST_TYPE_LOGOUT = 81;

    /**
     * 评论回复列表
     */
    public static final int REQUEST_TYPE_COMMENT_REPLY_LIST = 80;

    /**
     * 评论回复发布
     */
    public static final int REQUEST_TYPE_SEND_COMMENT_REPLY = 79;

    /**
     * 用户注册
     */
    public static final int REQUEST_TYPE_RESGISTER = 78;

    /**
     * 用户登录
     */
    public static final int REQUEST_TYPE_LOGIN = 77; // 登录

    /**
     * 影院详情界面下最近影城列表页查询
     */
    public static final int REQUEST_TYPE_GET_NEAR_CINEMA_INFO = 76;// 影院基本信息列表

    /**
     * 获取热门评论列表(电影的热评一条)
     */
    public static final int REQUEST_TYPE_HOTPLAY_LIST = 75;

    /**
     * 电影名称查询电影
     */
    public static final int REQUEST_TYPE_SINGLE_MOVIE_INFO = 74;

    /**
     * 获取影城正在热映的电影
     */
    public static final int REQUEST_TYPE_MOVIE_PLAYING_FOR_CINEMA = 73;

    /**
     * 日志跟踪
     */
    public static final int REQUEST_TYPE_TRACELOG = 72;

    /**
     * 邮箱验证
     */
    public static final int REQUEST_TYPE_SEND_MAIL = 71;

    /**
     * 跳转链接接口
     */
    public static final int REQUEST_TYPE_LINK = 70;

    /**
     * 获取位置
     */
    public static final int REQUEST_TYPE_GETPOSITON = 69;

    /**
     * 搜索是否包含小吃 影视 团购
     */
    public static final int REQUEST_TYPE_SEARCH_TABS = 67;

    /**
     * 点赞 bill
     */
    public static final int REQUEST_TYPE_BILL = 68;// 点赞bill

    /**
     * 即将上映的电影列表
     */
    public static final int REQUEST_TYPE_TOBEPLAY_MOVIE_LIST = 66;

    /**
     * 查看好友是否关注我
     */
    public static final int REQUEST_TYPE_FRIEND_IS_FOUCS = 64;

    /**
     * 获取我赞过列表
     */
    public static final int REQUEST_TYPE_LIKE_FOUCSON_LIST = 63;

    /**
     * 好友信息
     */
    public static final int REQUEST_TYPE_FRIEND_INFO = 62;

    /**
     * 获取圈子内关注列表
     */
    public static final int REQUEST_TYPE_GROUP_DETAILS_FOUCSON_LIST = 61;


    /**
     * 获取关注列表（电影圈）
     */
    public static final int REQUEST_TYPE_FOUCSON_LIST = 60;

    /**
     * 获取关注列表
     */
    public static final int REQUEST_TYPE_FOUCS_LIST = 59;
    /**
     * 找回密码
     */
    public static final int REQUEST_TYPE_FIND_PWD = 57;// 找回密码
    /**
     * 提交验证码
     */
    public static final int REQUEST_TYPE_SUBMIT_CODE = 58;

    /**
     * 解绑手机
     */
    public static final int REQUEST_TYPE_UNBUND_MOBILE = 56;// 解绑手机

    /**
     * 绑定手机
     */
    public static final int REQUEST_TYPE_BUND_MOBILE = 55;// 绑定手机

    /**
     * 微博分享
     */
    public static final int REQUEST_TYPE_SEND_WEIBO = 54;// 微博分享

    /**
     * 获取勋章
     */
    public static final int REQUEST_TYPE_MEDAL = 53;// 获取勋章

    /**
     * 获取验证码
     */
    public static final int REQUEST_TYPE_VERIFYCODE = 52;// 获取验证码

    /**
     * 绑定微博
     */
    public static final int REQUEST_TYPE_BINDING_WEIBO = 51;

    /**
     * 检测微博是否绑定
     */
    public static final int REQUEST_TYPE_NOBINDING = 50;// 检测微博是否绑定

    /**
     * 收藏删除
     */
    public static final int REQUEST_TYPE_DEL_ILIKE = 49;// 删除收藏信息

    /**
     * 提交圈子信息
     */
    public static final int REQUEST_TYPE_SUBMIT_GROUP = 48;// 提交圈子信息

    /**
     * 提交订单
     */
    public static final int REQUEST_TYPE_SUBMIT_ORDER = 47;

    /**
     * 提交影片信息
     */
    public static final int REQUEST_TYPE_SUBMIT_MOVIE = 46;

    /**
     * 影院数量筛选
     */
    public static final int REQUEST_TYPE_GROUP_CINEMA = 45;// 选择影院数量

    /**
     * 支付余额
     */
    public static final int REQUEST_TYPE_PAY_BALANCE = 44;// 支付余额

    /**
     * 卡片支付
     */
    public static final int REQUEST_TYPE_PAY_CARD = 43;// 卡片支付

    /**
     * 电影卡片余额查询结果
     */
    public static final int REQUEST_TYPE_BALANCE = 42;// 查询余额

    /**
     * 电影卡片验证
     */
    public static final int REQUEST_TYPE_VERIFY_PWD = 41;// 电影卡片验证

    /**
     * 查询卡片信息
     */
    public static final int REQUEST_TYPE_GYCARD_INFO = 40;// 查询卡片信息

    /**
     * 订单列表
     */
    public static final int REQUEST_TYPE_ORDER_LIST = 39;// 订单列表

    /**
     * 全部影院列表
     */
    public static final int REQUEST_TYPE_ALL_CINEMA_LIST = 14;

    /**
     * 圈子列表
     */
    public static final int REQUEST_TYPE_GROUP_LIST = 38;// 圈子列表

    /**
     * 电影圈详情
     */
    public static final int REQUEST_TYPE_GROUP_DETAIL = 37;// 圈评论

    /**
     * 影视圈下修改密码
     */
    public static final int REQUEST_TYPE_USER_UPDATE_MPASSWORD = 36;// 影视圈下修改密码

    /**
     * 影视圈评论信息
     */
    public static final int REQUEST_TYPE_MY_COMMENT = 35;// 影视圈 评论信息

    /**
     * 周边电影城列表
     */
    public static final int REQUEST_TYPE_GROUP_NEARBY = 34;// 周边电影城列表

    /**
     * 圈子搜索
     */
    public static final int REQUEST_TYPE_GROUP_SEARCH = 33;

    /**
     * 用户信息更新（修改性别）
     */
    public static final int REQUEST_TYPE_USER_UPDATE_SEX = 32;// 用户信息更新（修改性别）

    /**
     * 影评打分
     */
    public static final int REQUEST_TYPE_SCORING = 31;// 评分

    /**
     * 修改密码
     */
    public static final int REQUEST_TYPE_USER_UPDATE_PASSWORD = 30;

    /**
     * 修改星座
     */
    public static final int REQUEST_TYPE_USER_UPDATE_CONSTELLATION = 29;

    /**
     * 修改地区
     */
    public static final int REQUEST_TYPE_USER_UPDATE_DISTRICT = 28;

    /**
     * 修改生日
     */
    public static final int REQUEST_TYPE_USER_UPDATE_BIRTHDAY = 27;

    /**
     * 修改个性签名
     */
    public static final int REQUEST_TYPE_USER_UPDATE_SIGNATURE = 26;

    /**
     * 修改名字
     */
    public static final int REQUEST_TYPE_USER_UPDATE_NAME = 25;

    /**
     * 提交反馈
     */
    public static final int REQUEST_TYPE_COMMIT_FEEDBACK = 24;

    /**
     * 获取用户信息
     */
    public static final int REQUEST_TYPE_USER_INFO = 23;

    /**
     * 获取验证码
     */
    public static final int REQUEST_TYPE_PHONE_VERIFY = 22;// 验证码

    /* 上传图片 */
    public static final int REQUEST_TYPE_USER_UPDATE_PHOTO = 21;// 修改图片

    /**
     * 绑定手机
     */
    public static final int REQUEST_TYPE_BINDING_PHONE = 20;// 绑定手机

    /**
     * 电影详细信息
     */
    public static final int REQUEST_TYPE_MOVIE_DETAILS = 19;// 电影详细信息

    /**
     * 收藏列表
     */
    public static final int REQUEST_TYPE_LIKE_LIST = 18;// 收藏列表

    /**
     * 我想看
     */
    public static final int REQUEST_TYPE_I_WANT_TOSEE = 17;// 我想看

    /**
     * 我喜欢
     */
    public static final int REQUEST_TYPE_I_LIKE = 16;// 我喜欢

    /**
     * 影院排片信息
     */
    public static final int REQUEST_TYPE_CINEMA_LISTING_INFO = 15;

    /**
     * 邀请码领取点数
     */
    public static final int REQUEST_TYPE_INVITATION_CODE = 65;// 邀请码领取点数

    /**
     * 附近电影城
     */
    public static final int REQUEST_TYPE_MOVIE_PLAYING_NEARBY_CINEMA_LIST = 13;// 附近电影城

    /**
     * 评论踩
     */
    public static final int REQUEST_TYPE_COMMENTINFO_DOWN = 12;

    /**
     * 评论顶
     */
    public static final int REQUEST_TYPE_COMMENTINFO_UP = 11;

    /**
     * 正在上映该电影的影院列表
     */
    public static final int REQUEST_TYPE_MOVIE_PLAYING_CINEMA_LIST = 10;

    /**
     * 分享我的影评 评论内容(发送评论)
     */
    public static final int REQUEST_TYPE_MOVIE_SEND_COMMENT = 9;// 分享我的影评 评论内容(发送评论)

    /**
     * 影评列表
     */
    public static final int REQUEST_TYPE_MOVIE_COMMENT_LIST = 8;// 影评列表

    /**
     * 影城信息查询
     */
    public static final int REQUEST_TYPE_CINEMAINFO = 7;

    /**
     * 影城搜索
     */
    public static final int REQUEST_TYPE_CINEMA_SEARCH = 6;// 影城搜索

    /**
     * 电影搜索 加载数据
     */
    public static final int REQUEST_TYPE_MOVIE_SEARCH = 5;// 影片信息

    /**
     * 电影列表，热门、最新
     */
    public static final int REQUEST_TYPE_MOVIE_LIST = 4;// 影片信息

    /**
     * 加载首页导航
     */
    public static final int REQUEST_TYPE_MNAV = 3;// 导航信息

    /**
     * 请求网络图片
     */
    public static final int REQUEST_TYPE_IMAGE = 2;// 图片

    /**
     * Returns null both when no parameter was ever added (map still null) and when the key is
     * absent; because addParameter never stores a null value, a null result always means the key
     * is missing.
     */
    public Object getParameter(Object key) {
        return mParameters == null ? null : mParameters.get(key);
    }

    /**
     * A pair is stored only when both key and value are non-null; otherwise the call does nothing,
     * so addParameter("compress", null) on a fresh request leaves the map null. The map is created
     * with initial capacity 2 on the first accepted pair, and adding an existing key again
     * replaces the earlier value.
     */
    public void addParameter(Object key, Object value) {
        if (key != null && value != null) {
            if (mParameters == null) {
                mParameters = new HashMap<Object, Object>(2);
            }
            mParameters.put(key, value);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public int getType() {
        return mType;
    }

    /**
     * Returns whatever setId stored, or null if it was never called.
     */
    public String getId() {
        return mId;
    }

    /**
     * The body is kept apart from the parameter map; a request can carry both, and nothing here
     * decides which one is sent.
     */
    public String getBody() {
        return mBody;
    }

    /**
     * Returns the listener from the constructor, or the one from the latest setReqeustListener
     * call, which may be null.
     */
    public RequestListener getmReqeustListener() {
        return mReqeustListener;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Stores the code as given, with no check that it matches one of the REQUEST_TYPE constants.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Stored as given; null is accepted and clears an earlier id.
     */
    public void setId(String id) {
        this.mId = id;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    /**
     * Replaces the constructor's listener outright; later reads through getmReqeustListener see
     * only this one.
     */
    public void setReqeustListener(RequestListener listener) {
        this.mReqeustListener = listener;
    }

    /**
     * Returns REQUEST_METHOD_ENCRY_POST (1) unless setMethod has stored something else.
     */
    public int getMethod() {
        return method;
    }

    /**
     * No range check: for example setMethod(7) is stored and later returned by getMethod
     * unchanged.
     */
    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Returns 1 for a request never passed to setReconnetTimes.
     */
    public int getReconnetTimes() {
        return mReconnetTimes;
    }

    /**
     * The value replaces the count outright rather than adding to it.
     */
    public void setReconnetTimes(int reconnet) {
        this.mReconnetTimes = reconnet;
    }


    /**
     * Null until setOnImageDownLoad is called, so readers must allow for a missing image callback.
     */
    public OnImageDownLoad getOnImageDownLoad() {
        return mOnImageDownLoad;
    }

    /**
     * Replaces any earlier image callback; passing null clears it.
     */
    public void setOnImageDownLoad(OnImageDownLoad selectedImage) {
        this.mOnImageDownLoad = selectedImage;
    }
}
