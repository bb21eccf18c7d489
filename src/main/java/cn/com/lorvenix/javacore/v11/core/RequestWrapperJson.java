/*
 * Builds the JSON request bodies, as strings, that the client sends to its server. Each public
 * static method creates a new JSONObject and fills fixed keys from its arguments, the constants
 * above, the application session or AndroidUtil device data. Some methods nest child objects, and
 * every public method returns toString() at the end. A JSONException is only printed, so a partly
 * filled object is still returned, while other runtime exceptions from splitting, casting or null
 * arguments reach the caller. The only state kept between calls is movieTypeCounter for
 * getMovieByType and the cached screen string used by getSummitUserStatistic.
 */
package cn.com.lorvenix.javacore.v11.core;

import android.util.DisplayMetrics;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送请求时，参数转换
 */
public class RequestWrapperJson {

    /**
     * Sent under the access_tocken key by the builders that carry one; public and static, so other
     * classes can read the same value.
     */
    public static final String ACCESS_TOCKEN = "1000000000";
    /**
     * Within this class only mnav reads these two constants, sending them as cpcode and password.
     */
    public static final String OEMACCOUNT = "clientAndroid";
    public static final String OEMPASS = "YOUR_OEM_PASSWORD";
    /**
     * Filled lazily by getScreenSize and reused afterwards, so the display is measured once per
     * process. It is neither volatile nor synchronized, so two threads calling at first use may
     * both measure.
     */
    private static String SCREEN_SIZE;
    // Running start offset used for the "随便看看" movie type
    static int movieTypeCounter = 0;

    /**
     * ownId goes out as at_user next to the caller's user_id. In this and every other builder,
     * org.json's put drops a key whose value is null, so a null argument leaves that field out
     * instead of sending a JSON null.
     */
    public static String at(String ssid, String userId, String ownId) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("user_id", userId);
            json.put("at_user", ownId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * suggest is a ';'-separated string read as from;content[;email]. For example "menu;Too slow"
     * yields from "menu", content "Too slow" and an empty email, while a third part becomes the
     * email. A suggest with no ';' makes str[1] throw ArrayIndexOutOfBoundsException, which the
     * JSONException catch does not stop.
     */
    public static String feedBack(String ssid, String userId, String suggest) {
        JSONObject json = new JSONObject();
        JSONObject obj = new JSONObject();
        String[] str = suggest.split(";");
        try {
            obj.put("content", str[1]);
            // Because split drops trailing empty strings, "menu;Too slow;" also has length 2 and
            // takes this branch, giving an empty email.
            if (str.length == 2) {
                obj.put("email", "");
            } else {
                obj.put("email", str[2]);
            }
            obj.put("from", str[0]);
            obj.put("extType", "dapian");
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("suggest", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Carries only actorId, with no access_tocken or ssid.
     */
    public static String getActorInfo(String actorid) {
        JSONObject json = new JSONObject();
        try {
            json.put("actorId", actorid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The session id comes from the application context's "ssic" value, not from a parameter.
     * getActorMovie, getKeyWords, getKeyWordsMovieList, getMovieByHot, getShortVideo,
     * getStagePhoto, getSummitUserStatistic and login read it the same way.
     */
    public static String getActorList(String movieid, int startId, int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
            json.put("movieId", movieid);
            json.put("startId", startId);
            json.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * movieid is sent as startId, and pageNum is sent as a string limit, so 5 becomes "5".
     * direction passes through unchanged.
     */
    public static String getActorMovie(String actorid, String movieid,int pageNum,
                                       String direction) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
            json.put("actorId", actorid);
            json.put("startId", movieid);
            json.put("limit", pageNum+"");
            json.put("direction", direction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * oem is read from the R.string.oem resource through AndroidUtil.getContext(). clientType and
     * position are fixed values.
     */
    public static String getAdvertList(String ssid, String user_Id) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("userId", user_Id);
            json.put("oem", AndroidUtil.getContext().getString(R.string.oem));
            json.put("clientType", "Android");
            json.put("position", "dapian");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * cityName goes out under areaName, and lon and lat are passed as the strings given, without
     * parsing.
     */
    public static String getCinemaList(String ssid, String cityName, String lon, String lat) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("areaName", cityName);
            json.put("lon", lon);
            json.put("lat", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The paging values limit, offset and lastReviewId are strings and go out unchanged, so they
     * appear as JSON strings rather than numbers.
     */
    public static String getCommentByMovieId(String ssid, String movieId, String
            lastReviewId, String limit, String offset) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("movieId", movieId);
            json.put("limit", limit);
            json.put("offset", offset);
            json.put("lastReviewId", lastReviewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Same shape as getCommentByMovieId, but keyed by userId instead of movieId.
     */
    public static String getCommentByUserId(String ssid, String userId, String
            lastReviewId, String limit, String offset) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("userId", userId);
            json.put("limit", limit);
            json.put("offset", offset);
            json.put("lastReviewId", lastReviewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getCommentReply(String ssid, String movieid, String id, String
            lastReviewId, String limit, String offset) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("movieId", movieid);
            // pid is added only when id is neither null nor empty, so both "" and null give a
            // request with no pid key. The other fields here are sent even as empty strings.
            if(id != null && !"".equals(id)){
                json.put("pid", id);
            }
            json.put("limit", limit);
            json.put("offset", offset);
            json.put("lastReviewId", lastReviewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * id goes out as user_id and userId goes out as self_id, the reverse of their parameter order,
     * so callers must pass them to match. limit and offset are ints and go out as numbers.
     */
    public static String getFans(String ssid, String userId, String id,
                                 int limit , int offset) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("user_id", id);
            json.put("limit", limit);
            json.put("self_id", userId);
            json.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * userId goes out as user_id and id goes out as friend_id.
     */
    public static String getFriend(String ssid, String userId, String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("user_id", userId);
            json.put("friend_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Carries only the token and the session id passed in.
     */
    public static String getHomePage(String ssid) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getKeyWords(int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
            json.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sends the keyword text as hotKey and its id as hotid, with clienttype fixed to Android and
     * limit as a number.
     */
    public static String getKeyWordsMovieList(int limit,String key, String keywordID){
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
            json.put("limit", limit);
            json.put("clienttype", "Android");
            json.put("hotKey", key);
            json.put("hotid", keywordID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    public static String getLikeMovieList(String ssid, int startId,
                                          String movieid,String userid,String movieType) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("clienttype", "Android");
            json.put("limit", startId);
            json.put("movieid", movieid);
            json.put("userid", userid);
            json.put("type", movieType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getMovieByHot(String movietype, int startId, int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
            json.put("limit", limit);
            json.put("clienttype", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The id argument is sent as movieid, and type passes through unchanged.
     */
    public static String getMovieById(String ssid, String cityName, String id, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("cityName", cityName);
            json.put("movieid", id);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getMovieByType(String ssid, String movieType, int startId, int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("movietype", movieType);
            // "随便看看" ignores the caller's start id and pages through a running counter
            if(movieType.equals("随便看看")){
                // Each matching call sends the current counter and then increments it, so three
                // calls in a row send startId 0, 1 and 2. The counter is static, shared by all
                // callers and not synchronized, and nothing in this class resets it.
                json.put("startId", movieTypeCounter);
                movieTypeCounter++;
            }else{
                json.put("startId", startId);
            }
            json.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * startId and limit are ints and go out as JSON numbers, whereas the comment builders send
     * their paging values as strings.
     */
    public static String getMovieList(String ssid, String cityName, int startId, int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("cityName", cityName);
            json.put("clienttype", "Android");
            json.put("startId", startId);
            json.put("limit",limit);
        } catch (JSONException e
                ) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * num is sent as offset and pageNum as limit. fileType always goes out as the fixed quoted
     * list below, and userId passes through AndroidUtil.null2zero first.
     */
    public static String getMovieResouce(String ssid, String userId, String id,
                                         String fileType, int num, int pageNum,String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("userId", AndroidUtil.null2zero(userId));
            json.put("movieId", id);
            json.put("fileType", "'mp4','qvod','m3u8','bdhd'");
            json.put("limit", pageNum);
            json.put("offset", num);
            json.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getMovieTypes(String ssid) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * userid is always sent as an empty string and product as dapian. lastMessId goes out as
     * lastmessId.
     */
    public static String getOffline(String ssid, String lastMessId) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("userid", "");
            json.put("product", "dapian");
            json.put("lastmessId", lastMessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * lon and lat go out as east_longitude and northern_latitude.
     */
    public static String getPostion(String ssid, String cityId, String lon, String lat) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("east_longitude", lon);
            json.put("northern_latitude", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Formats width then height as "width*height", so a 1080 by 1920 display yields "1080*1920".
     * The first call stores the result in SCREEN_SIZE, and later calls return it without asking
     * AndroidUtil again.
     */
    private static String getScreenSize() {
        if (SCREEN_SIZE == null) {
            DisplayMetrics dm = AndroidUtil.getScreenSize();
            SCREEN_SIZE = String.format("%d*%d", dm.widthPixels, dm.heightPixels);
        }
        return SCREEN_SIZE;
    }

    public static String getSearchKeyWord(String ssid) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            // wordType is a fixed string "0", not a number.
            json.put("wordType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Filter arguments are renamed on the way out: onlineDate to date, zoneName to area, zoneClass
     * to type and orderType to order. startId and limit go out as numbers.
     */
    public static String getSearchSelect(String ssid, int startId, int limit, String onlineDate,
                                         String zoneName,
                                         String zoneClass, String orderType) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("clienttype", "Android");
            json.put("startId", startId);
            json.put("limit", limit);
            json.put("date", onlineDate);
            json.put("area", zoneName);
            json.put("type", zoneClass);
            json.put("order", orderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getShortVideo(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
            json.put("movieId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getShowTimeBycinemaId(String ssid, String cinemaId, String
            movieId, String date) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("cinemaId", cinemaId);
            json.put("date", date);
            // movieId is optional. It is added only when it is non-null and non-empty, so leaving
            // it out sends just cinemaId and date with the token and ssid.
            if(movieId != null && !"".equals(movieId)){
                json.put("movieId", movieId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * lat goes out as latitude and lon as longitude, zoneName becomes area and onlineDate becomes
     * date. All are passed as the strings given.
     */
    public static String getShowTimeBymovieId(String ssid, String zoneName,
                                              String movieId, String onlineDate,
                                              String lon, String lat) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("movieId", movieId);
            json.put("latitude", lat);
            json.put("longitude", lon);
            json.put("date", onlineDate);
            json.put("area", zoneName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * offset is sent as startId, and s1 and s2 are sent as specialid and specialgroupid. All
     * values here are strings.
     */
    public static String getSpecialDetails(String ssid, String limit, String offset
            , String movieid, String cityName, String s1, String s2) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("limit", limit);
            json.put("startId", offset);
            json.put("clienttype", movieid);
            json.put("cityName", cityName);
            json.put("specialid", s1);
            json.put("specialgroupid", s2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Passes the group id and group type through under keys of the same names.
     */
    public static String getSpecialList(String ssid, String specialgroupid, String
            specialgrouptype) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("specialgroupid", specialgroupid);
            json.put("specialgrouptype", specialgrouptype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getStagePhoto(String id, int startId, int limit, boolean isActor) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
            // isActor picks the key for id: true sends actorId and false sends movieid, so one
            // builder serves both kinds of lookup.
            if (isActor)
                json.put("actorId", id);
            else
                json.put("movieid", id);
            json.put("startId", startId);
            json.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds the request in three separately guarded stages: the header, the device and user
     * details, then the action list. A JSONException in one stage is printed and the later stages
     * still run.
     */
    public static String getSummitUserStatistic(String ssid, String userId,
                                                ArrayList<String> opList) {
        JSONObject json = new JSONObject();
        try {
            // sendtime is the build time in milliseconds. Each action's start below is also the
            // build time, not a value taken from opList.
            json.put("sendtime", System.currentTimeMillis());
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("user_id", userId);
            userInfo.put("imei", AndroidUtil.getIMEI());
            userInfo.put("imsi", AndroidUtil.getIMSI());
            userInfo.put("version", AndroidUtil.getVersion());
            userInfo.put("oemtag", AndroidUtil.getOemTag());
            userInfo.put("client_type", "Android");
            userInfo.put("product", "dapian");
            userInfo.put("plat_form", android.os.Build.BRAND);
            userInfo.put("sdk", "Android" + android.os.Build.VERSION.SDK_INT);
            userInfo.put("kernel", android.os.Build.VERSION.SDK);
            userInfo.put("model", android.os.Build.MODEL);
            userInfo.put("screen", getScreenSize());
            userInfo.put("mac", AndroidUtil.getMacAddresss(LorveNixApplication.getApplictionContext()));
            // Location comes from the application session map under lon and lat. The casts assume
            // String values, so anything else stored there throws ClassCastException, and a
            // missing entry yields null, which drops that key.
            HashMap<String, Object> map = LorveNixApplication.getApplictionContext().mSession;
            String longitude = (String) map.get("lon");
            String latitude = (String) map.get("lat");
            userInfo.put("longitude", longitude);
            userInfo.put("latitude", latitude);
            json.put("user", userInfo);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        try {
            JSONArray jsonarray = new JSONArray();
            // Each opList entry is a comma-separated record read by position: field 1 is action, 2
            // is desc and 3 is isp, and 4 to 8 are optional id, url, type, time and a second desc.
            // A field of a single space counts as absent. An entry with fewer than nine fields
            // throws an uncaught ArrayIndexOutOfBoundsException, and because split drops trailing
            // empty strings, an empty last field shortens the array the same way.
            for (int i = 0; i < opList.size(); i++) {
                String operation = opList.get(i);
                String[] str = operation.split(",");
                JSONObject userInfo = new JSONObject();
                userInfo.put("action", str[1]);
                userInfo.put("start", System.currentTimeMillis());
                userInfo.put("isp", str[3]);
                userInfo.put("desc", str[2]);
                if (!" ".equals(str[4])) {
                    userInfo.put("id", str[4]);
                }
                if (!" ".equals(str[5])) {
                    userInfo.put("url", str[5]);
                }
                if (!" ".equals(str[6])) {
                    userInfo.put("type", str[6]);
                }
                if (!" ".equals(str[7])) {
                    userInfo.put("time", str[7]);
                }
                // A ninth field that is not a single space overwrites the desc set from the third
                // field.
                if (!" ".equals(str[8])) {
                    userInfo.put("desc", str[8]);
                }
                // Each entry gets its own new object, separate from the user object built in the
                // previous stage. An empty opList gives an empty action array.
                jsonarray.put(userInfo);
            }
            json.put("action", jsonarray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json.toString();
    }

    /**
     * userId goes out as userid, and limit and offset are sent as the strings given.
     */
    public static String getSysNotify(String ssid, String userId, String limit,
                                      String offset) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("userid", userId);
            json.put("limit", limit);
            json.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getUpdateInfo(String ssid, String userId, int settingType,
                                       String info) {
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json1.put("user_id", userId);
            // settingType picks which profile key receives info. Any value without a case leaves
            // the nested user object holding only user_id. For example, 26 with "hi" yields user
            // {user_id, signature: "hi"}.
            switch (settingType) {
                case 25:
                    json1.put("nick_name", info);
                    break;
                case 21:
                    json1.put("image", info);
                    break;
                case 27:
                    json1.put("birthday", info);
                    break;
                case 28:
                    json1.put("nation_now", info);
                    break;
                case 32:
                    json1.put("gender", info);
                    break;
                case 26:
                    json1.put("signature", info);
                    break;
                case 29:
                    json1.put("constellation", info);
                    break;
            }
            json.put("user", json1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * user_id and image sit at top level here, not inside a user object as in getUpdateInfo's
     * image case.
     */
    public static String getUpdatePhoto(String ssid, String userId, String image) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("user_id", userId);
            json.put("image", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Carries the token, session id and user_id only.
     */
    public static String getUser(String ssid, String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String login(String userId, String psw, String lon, String lat) {
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", LorveNixApplication.getApplictionContext().getValue("ssic"));
            // json1 is attached before it is filled. org.json keeps a reference to the nested
            // object, so the later puts still appear when toString runs at the end.
            json.put("user", json1);
            json1.put("cfg_config", "1.0");
            json1.put("client_type", "Android");
            json1.put("imei", AndroidUtil.getIMEI());
            json1.put("imsi", AndroidUtil.getIMSI());
            json1.put("kernel", android.os.Build.VERSION.SDK);
            json1.put("model", android.os.Build.MODEL);
            json1.put("oemtag", AndroidUtil.getOemTag());
            if ("".equals(AndroidUtil.null2empty(psw))) {
                json1.put("password", AndroidUtil.md5(AndroidUtil.null2empty(psw)));
            } else {
                json1.put("password", psw);
            }
            json1.put("plat_form", android.os.Build.BRAND);
            json1.put("sdk", "Android");
            json1.put("user_id", AndroidUtil.null2empty(userId));
            json1.put("version", AndroidUtil.getVersion());
            json1.put("versionCode", AndroidUtil.getVersionCode());
            // The longitude and latitude strings are converted by AndroidUtil.parseDouble and sent
            // as numbers under east_longitude and nortrern_latitude.
            json1.put("east_longitude", AndroidUtil.parseDouble(lon));
            json1.put("nortrern_latitude", AndroidUtil.parseDouble(lat));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Carries no access_tocken or ssid. Instead it sends cpcode and password from the OEM
     * constants along with device fields, and its client_type is Android-dp rather than Android.
     */
    public static String mnav() {
        JSONObject json = new JSONObject();

        try {
            json.put("cpcode", OEMACCOUNT);
            json.put("password", OEMPASS);
            json.put("cfg_config", "1.0");
            json.put("plat_form", android.os.Build.BRAND);
            json.put("client_type", "Android-dp");
            json.put("imei", AndroidUtil.getIMEI());
            json.put("imsi", AndroidUtil.getIMSI());
            json.put("kernel", android.os.Build.VERSION.SDK);
            json.put("model", android.os.Build.MODEL);
            json.put("oemtag", AndroidUtil.getOemTag());
            json.put("sdk", "Android");
            json.put("version", AndroidUtil.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * searchName goes out as searchname, while startId and limit go out as numbers with clienttype
     * fixed to Android.
     */
    public static String searchName(String ssid, String cityName, String searchName, int startId, int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("cityName", cityName);
            json.put("searchname", searchName);
            json.put("clienttype", "Android");
            json.put("startId", startId);
            json.put("limit",limit);
        } catch (JSONException e
                ) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * wordId goes out as wordid, alongside cityName and the numeric startId and limit.
     */
    public static String searthHome(String ssid, String cityName, String wordId,int startId,int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("cityName", cityName);
            json.put("wordid", wordId);
            json.put("clienttype", "Android");
            json.put("startId", startId);
            json.put("limit",limit);
        } catch (JSONException e
                ) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Same as searthHome except that the filter is movietype instead of wordid.
     */
    public static String searthTab(String ssid, String cityName, String movietype,int startId,int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json.put("cityName", cityName);
            json.put("movietype", movietype);
            json.put("clienttype", "Android");
            json.put("startId", startId);
            json.put("limit",limit);
        } catch (JSONException e
                ) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The post sits in a nested weibo object holding userId and text, with syn2weibo fixed to
     * sina.
     */
    public static String send2weibo(String ssid, String userId, String weibo) {
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json1.put("userId", userId);
            json1.put("text", weibo);
            json1.put("syn2weibo", "sina");
            json.put("weibo", json1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String sendComment(String ssid, String userId, String score, String review, String pId, String movieId) {
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        // Location is read from the session map before the try block, so a ClassCastException from
        // a non-String lon or lat escapes before anything is built.
        HashMap<String, Object> map = LorveNixApplication.getApplictionContext().mSession;
        String longitude = (String) map.get("lon");
        String latitude = (String) map.get("lat");
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            // score, movieId and pId are converted to numbers by AndroidUtil helpers. ifSee is
            // always 0 and userFrom is always Android, and the review fields are nested under
            // movieReview.
            json1.put("score", AndroidUtil.string2float(score));
            json1.put("movieId", AndroidUtil.parseInt(movieId));
            json1.put("pId", AndroidUtil.parseInt(pId));
            json1.put("review", review);
            json1.put("ifSee", 0);
            json1.put("userFrom", "Android");
            json1.put("longitude", longitude);
            json1.put("latitude", latitude);
            json1.put("userId", userId);
            json.put("movieReview", json1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The old and new passwords are sent as given, nested under user together with user_id.
     */
    public static String updatePwd(String ssid, String userId, String oldPsw, String newPsw) {
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        try {
            json.put("access_tocken", ACCESS_TOCKEN);
            json.put("ssid", ssid);
            json1.put("old_password", oldPsw);
            json1.put("user_id", userId);
            json1.put("password", newPsw);
            json.put("user", json1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
