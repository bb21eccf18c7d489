/*
 * Turns JSON from the server into the app's model objects: films, actors, adverts, specials,
 * keywords, messages, photos, short videos and play resources. Each list parser walks a JSONArray
 * by index and hands every element to a single-item parser, so a change to a single-item parser
 * reaches all list parsers built on it. Most fields are read with optString, so a missing key
 * gives "" instead of throwing; the optInt reads give 0. The film list parsers share one title
 * filter that can drop entries. Every method is static and keeps no state between calls.
 */
package cn.com.lorvenix.javacore.v11.core;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;
import cn.com.lorvenix.javacore.v11.models.AdvertInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.KeyWordsInfo;
import cn.com.lorvenix.javacore.v11.models.Message;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.javacore.v11.models.ShortVideo;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;
import cn.com.lorvenix.javacore.v11.models.SpecialInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParserJson {
    /**
     * Delegates to the nState overload of parseFilmList, so it returns an empty list for a null or
     * empty array and applies the same title filter.
     */
    public static ArrayList<FilmInfo> getSpecialDetails(JSONArray jsonArray, int nState) {
        ArrayList<FilmInfo> details = RequestParserJson.parseFilmList(jsonArray, nState);
        return details;
    }

    public static ArrayList<SpecialInfo> paresSpecialList(JSONObject jsonObj) {
        ArrayList<SpecialInfo> specialList = new ArrayList<SpecialInfo>();
        // optJSONArray returns null when "speciallist" is absent, so the loop header throws
        // NullPointerException; nothing here catches it.
        JSONArray jsonArray = jsonObj.optJSONArray("speciallist");
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            JSONObject object = jsonArray.optJSONObject(i);

            SpecialInfo special = new SpecialInfo();
            special.setId(object.optString("id"));
            special.setSpecialtype(object.optString("specialname"));
            special.setMovienames(object.optString("movienames"));
            special.setDisplayimage(object.optString("displayimage"));
            special.setTitle(object.optString("title"));
            // Every item from this parser gets the fixed type "specialList", unlike
            // parseMovieTypesNew, which uses "main" or the server's own type.
            special.setType("specialList");
            specialList.add(special);
        }
        return specialList;
    }

    /**
     * 解析演员信息
     */
    public static ActorInfo parseActorInfo(JSONObject object) {
        ActorInfo info = new ActorInfo();

        info.setmId(object.optString("actorId"));
        info.setmName(object.optString("actorName"));
        info.setmPhoto(object.optString("photo"));
        info.setmAreFrom(object.optString("areFrom"));
        info.setmBirthDay(object.optString("birthDay"));
        info.setmProfession(object.optString("profession"));

        // Only the photo array is guarded. A failure in it leaves the scalar fields already set
        // and mPhotos unset.
        try {
            JSONArray photos = object.optJSONArray("photos");
            if (photos != null) {
                // The array is sized from the JSON length and filled with one thumbnail URL per
                // element. setmPhotos runs only after the whole loop succeeds, so it never stores
                // a partly filled array.
                String[] photoUrls = new String[photos.length()];
                for (int i = 0; i < photoUrls.length; i++) {
                    // getJSONObject throws JSONException when an element is not an object. The
                    // catch below then drops all photos for this actor.
                    photoUrls[i] = photos.getJSONObject(i).optString("miniPicUrl");
                }
                info.setmPhotos(photoUrls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 解析演员列表
     *
     * @param list
     * @return
     */
    public static ArrayList<ActorInfo> parseActorList(JSONArray list) {
        ArrayList<ActorInfo> actors = new ArrayList<ActorInfo>();
        // One try wraps the whole loop. The first element that is not a JSONObject ends parsing,
        // and the caller gets the actors parsed before it.
        try {
            for (int i = 0; i < list.length(); i++) {
                actors.add(parseActorInfo(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actors;
    }

    /**
     * 解析广告信息
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList<AdvertInfo> parseAdvertList(JSONArray jsonArray) {
        ArrayList<AdvertInfo> list = new ArrayList<AdvertInfo>();
        // A null array gives an empty list instead of an exception.
        if (jsonArray != null) {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                AdvertInfo info = new AdvertInfo();
                // optJSONObject yields null for an element that is not an object, and the next
                // line then throws NullPointerException out of this method.
                JSONObject obj = jsonArray.optJSONObject(i);
                info.setId(obj.optString("advertId"));
                // The key is read exactly as spelled here. Changing it means the server must
                // change too.
                info.setImgUrl(obj.optString("iamgeUrl"));
                info.setMovieId(obj.optString("movieId"));
                info.setToUrl(obj.optString("toUrl"));
                info.setWeight(obj.optString("weight"));
                info.setTarget(obj.optString("target"));
                info.setPicType(obj.optString("picType"));
                info.setDesc(obj.optString("desc"));
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Accepts either a JSON string or a JSONObject. It returns null when the string is malformed
     * or the argument is of any other type, because jobj stays null and the first optString throws
     * inside the try.
     */
    public static FilmInfo parseFilm(Object object) {
        FilmInfo info = new FilmInfo();
        try {
        	JSONObject jobj = null;
        	if(object instanceof String){
        		jobj = new JSONObject((String)object);
        	}else if(object instanceof JSONObject){
        		jobj = (JSONObject) object;
        	}
            info.setmId(jobj.optString("fid"));
            info.setmDirector(jobj.optString("director"));
            info.setmStarring(jobj.optString("mainplayer"));
            info.setmType(jobj.optString("type"));
            info.setmLongTime(jobj.optString("timelong"));
            info.setmPlayTime(jobj.optString("playdate"));
            info.setmTitle(jobj.optString("playname"));
            info.setmIntroduce(jobj.optString("introduce"));
            // The raw score is taken as an integer and divided by 10f. For example, if
            // AndroidUtil.parseInt yields 85, the stored score is "8.5"; 0 gives "0.0".
            info.setmScore(AndroidUtil.parseInt(jobj.optString("score"))/10f+"");
            info.setmLowPrice(jobj.optString("ticketprice"));
            info.setmFrontCover(jobj.optString("displayimage"));
            info.setmPreViewUrl(jobj.optString("previewmovie"));
            info.setmPlayingCinemaNum(jobj.optString("playcinemanum"));
            info.setmPlayType(jobj.optString("movie_type"));
            info.setmShortComment(jobj.optString("shortcomment"));
            info.setmFans(jobj.optString("currentfans"));
            info.setmArea(jobj.optString("region"));
            info.setmCommentNum(jobj.optString("commentnum"));
            info.setmDownLinkNum(jobj.optString("downloadlinknum"));
            info.setPlaytimes(jobj.optString("playtimes"));
            info.setmTrend(jobj.optString("trend"));
            info.setSharetimes(jobj.optString("sharetimes"));
            info.setmWebUrl(jobj.optString("weburl"));
            info.setmScoreTimes(jobj.optString("scoretimes"));
            info.setmShowings(jobj.optString("totaltimesnum"));
            // Sets the same ticketprice value a second time, so the result matches the earlier
            // setter.
            info.setmLowPrice(jobj.optString("ticketprice"));
        } catch (Exception e) {
            e.printStackTrace();
            // Callers that use the result without a null check throw here. The list parsers below
            // catch that, and their loop stops at this entry.
            info = null;
        }
        return info;

    }

    /**
     * 解析影片列表
     *
     * @param list
     * @param nState
     * @return
     */
    public static ArrayList<FilmInfo> parseFilmList(JSONArray list, int nState) {

        ArrayList<FilmInfo> filmInfos = new ArrayList<FilmInfo>();

        // A null or empty array returns an empty list at once and skips the try.
        if (list != null && list.length() != 0) {
            try {
                for (int i = 0, len = list.length(); i < len; i++) {
                    FilmInfo film = parseFilm(list.optJSONObject(i));
                    // If parseFilm returned null, this throws NullPointerException. The catch ends
                    // the whole loop, and the films added so far are returned.
                    film.setmState(nState);

                    //屏蔽羊羊的电影
                    String title = film.getmTitle();
                    String oemTag = AndroidUtil.getOemTag();
                    // An entry is dropped only when the value of AndroidUtil.getOemTag() is a
                    // substring of the fixed tag string and the title contains any of six fixed
                    // substrings. title is never null here, because optString returns "" for a
                    // missing key. The same check is repeated in parseFilmListWantSee,
                    // parseMoviePlayingForCinema and the other parseFilmList overload, so a change
                    // to it must be made in every copy.
                    if ("01.008.08,01.006.06".contains(oemTag)&&(title.contains("羊羊")||title.contains("白羊")||title.contains("太狼")||title.contains("画皮")||title.contains("河东狮")||title.contains("太极"))) {
                    	continue;//屏蔽的不显示
                    }
                    filmInfos.add(film);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return filmInfos;
    }

    /**
     * 解析影片列表
     *
     * @param jsonArray
     * @return
     */
    public static List<FilmInfo> parseFilmList(JSONArray jsonArray) {

        // The capacity of 10 is only an initial size; the list grows as needed.
        List<FilmInfo> films = new ArrayList<FilmInfo>(10);

        try {
            // Unlike the nState overload, this one has no null check. A null array throws inside
            // the try, so an empty list comes back. It also leaves each film's state unset.
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                FilmInfo film = parseFilm(jsonArray.optJSONObject(i));
                
                //屏蔽羊羊的电影
                String title = film.getmTitle();
                String oemTag = AndroidUtil.getOemTag();
                if ("01.008.08,01.006.06".contains(oemTag)&&(title.contains("羊羊")||title.contains("白羊")||title.contains("太狼")||title.contains("画皮")||title.contains("河东狮")||title.contains("太极"))) {
                	continue;//屏蔽的不显示
                }
                films.add(film);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return films;
    }

    /**
     * 想看列表
     * @param jsonarray
     * @param nState
     * @return
     */
    public static HashMap<String, Object> parseFilmListWantSee(JSONArray jsonarray, int nState) {

        // Results come back in a map rather than a list: "movieVersion" always holds the string
        // "1", and "playing" holds the films.
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        List<FilmInfo> playing = new ArrayList<FilmInfo>();
        hashmap.put("movieVersion", "1");
        // The list is put into the map before it is filled. The map holds the same reference, so
        // films added later in the loop show up under "playing".
        hashmap.put("playing", playing);

        try {
            for (int i = 0, len = jsonarray.length(); i < len; i++) {
                JSONObject obj = jsonarray.optJSONObject(i);
                // parseFilmWantSee never returns null; it returns a partly filled film on error.
                // So a null here comes only from setmState or the filter steps, and any exception
                // ends the loop with the films gathered so far.
                FilmInfo film = parseFilmWantSee(obj);
                film.setmState(nState);
                String title = film.getmTitle();
                String oemTag = AndroidUtil.getOemTag();
                if ("01.008.08,01.006.06".contains(oemTag)&&(title.contains("羊羊")||title.contains("白羊")||title.contains("太狼")||title.contains("画皮")||title.contains("河东狮")||title.contains("太极"))) {
                	continue;//屏蔽的不显示
                }
                playing.add(film);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashmap;
    }

    /**
     * 解析影片列表
     *
     * @param list
     * @param nState
     * @param col
     * @return
     */
    public static ArrayList<ArrayList<FilmInfo>> parseFilmTile(JSONArray list, int nState, int col) {
        // Splits the films into rows of col entries for a grid, and pads the last row with empty
        // FilmInfo objects.
        ArrayList<ArrayList<FilmInfo>> filmInfos = new ArrayList<ArrayList<FilmInfo>>();

        if (list != null && list.length() != 0) {
            try {
                // Every film is parsed and tagged with nState first; the second pass only groups
                // them. The title filter used by the list parsers is not applied here.
                ArrayList<FilmInfo> temp = new ArrayList<FilmInfo>();
                for (int i = 0, len = list.length(); i < len; i++) {
                    FilmInfo film = parseFilm(list.optJSONObject(i));
                    film.setmState(nState);
                    temp.add(film);

                }
                ArrayList<FilmInfo> rowtemp = new ArrayList<FilmInfo>();
                for (int i = 0; i < temp.size(); i++) {
                    if (i != 0) {
                        // When i reaches a multiple of col, the finished row is copied into the
                        // result and rowtemp is cleared for reuse. A col of 0 makes the modulo
                        // throw ArithmeticException, and the catch returns the rows gathered so
                        // far.
                        if (i % col == 0) {
                            // The clone is needed because rowtemp is cleared and refilled. Adding
                            // rowtemp itself would leave every row pointing at the same list.
                            filmInfos.add((ArrayList<FilmInfo>) rowtemp.clone());
                            rowtemp.clear();
                        }
                    }
                    rowtemp.add(temp.get(i));
                }

                // 最后一行用空影片补齐
                if (rowtemp.size() != col) {
                    for (int i = 0; i < (col - temp.size() % col); i++) {
                        rowtemp.add(new FilmInfo());
                    }
                }
                filmInfos.add((ArrayList<FilmInfo>) rowtemp.clone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filmInfos;
    }

    /**
     * Maps the alternate key set used by the want-see and cinema responses ("movieId",
     * "movieName", "grade" and so on) onto the same FilmInfo fields that parseFilm fills.
     */
    public static FilmInfo parseFilmWantSee(Object obj) {
    	FilmInfo film = new FilmInfo();
        try {
        	JSONObject jsonObject = null;
        	// Any other argument type leaves jsonObject null. The catch below then returns the
        	// new, mostly empty film, not null, unlike parseFilm.
        	if(obj instanceof JSONObject){
        		jsonObject = (JSONObject) obj;
        	}else if(obj instanceof String){
        		jsonObject = new JSONObject((String)obj);
        	}
            film.setmId(jsonObject.optString("movieId"));
            film.setmDirector(jsonObject.optString("director"));
            film.setmStarring(jsonObject.optString("actor"));
            film.setmType(jsonObject.optString("movieType"));
            film.setmLongTime(jsonObject.optString("timeLen"));
            film.setmPlayTime(jsonObject.optString("showTime"));
            film.setmTitle(jsonObject.optString("movieName"));
            film.setmIntroduce(jsonObject.optString("description"));
            // The grade string is stored as given; it is not scaled by 10 as in parseFilm.
            film.setmScore(jsonObject.optString("grade"));
            film.setmLowPrice(jsonObject.optString("ticketprice"));
            film.setmFrontCover(jsonObject.optString("image"));
            film.setmPreViewUrl(jsonObject.optString("warnUrl"));
            film.setmPlayingCinemaNum(jsonObject.optString("localshowCinemas"));
            film.setmPlayType(jsonObject.optString("playType"));
            film.setmShortComment(jsonObject.optString("outLine"));
            film.setmFans(jsonObject.optString("wantSee"));
            film.setmCommentNum(jsonObject.optString("commentnum"));
            film.setmDownLinkNum(jsonObject.optString("downloadlinknum"));
            film.setPlaytimes(jsonObject.optString("playtimes"));
            film.setmTrend(jsonObject.optString("trend"));
            film.setSharetimes(jsonObject.optString("shareCount"));
            film.setmStataType(jsonObject.optString(""));
            film.setmWebUrl(jsonObject.optString("weburl"));
            film.setmPicUrl(jsonObject.optString(""));
            film.setmLowPrice(jsonObject.optString("ticketprice"));
            film.setmScoreTimes(jsonObject.optString("scoreCount"));
            film.setmShowings(jsonObject.optString("localshowCount"));
        } catch (Exception e) {
            // The error is only logged, so callers cannot tell a failed parse from a film whose
            // fields are simply empty.
            e.printStackTrace();
        }
        return film;
    }

    /**
     * 解析首页推荐
     *
     * @param ds
     * @return list
     */
    public static ArrayList<Object> parseHomePageData(JSONArray ds) {
        // Builds a flat, mixed list for the home page. Each section adds a String[] header {title,
        // count, specialId} first, followed by FilmInfo[3] groups of that section's items.
        // Consumers must check each element's type.
        ArrayList<Object> list = new ArrayList<Object>();

        if (ds != null) {
            for (int i = 0, len = ds.length(); i < len; i++) {
                // A non-object element gives null here, and obj.optString throws
                // NullPointerException out of the method.
                JSONObject obj = ds.optJSONObject(i);
                String title = obj.optString("title");
                String[] header = {title, obj.optString("count"), obj.optString("specialId")};
                list.add(header);
                FilmInfo[] films = new FilmInfo[3];
                JSONArray dataArray = obj.optJSONArray("data");
                if (dataArray != null) {
                    // k is the slot in the current group of three. A group is added only when its
                    // third slot is filled, so trailing items are not added. For example, 7 data
                    // items add two triples and drop the seventh; 2 items add no triple.
                    for (int j = 0, dataLen = dataArray.length(), k = 0; j < dataLen; j++) {
                        // When the section title equals the fixed label, items are read with
                        // parseSpecial2Film's special-album keys; otherwise they go through
                        // parseFilm. Either call can put null in a slot.
                        films[k] = "热门专辑".equals(title) ? parseSpecial2Film(dataArray.optJSONObject(j)) : parseFilm(dataArray.optJSONObject(j));
                        if (k == 2) {
                            k = 0;
                            list.add(films);
                            films = new FilmInfo[3];
                        } else {
                            k++;
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * optString on a non-null object does not throw, so the catch only comes into play when obj is
     * null. The info is then returned with no fields set.
     */
    public static KeyWordsInfo parseKeyWordsInfo(JSONObject obj) {
        KeyWordsInfo info = new KeyWordsInfo();
        try {
            info.setmImg(obj.optString("icon"));
            info.setTabName(obj.optString("key"));
            info.setTabId(obj.optString("id"));
            info.setmType(obj.optString("type"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static Vector<KeyWordsInfo> parseKeyWordsList(JSONArray keyWordsList) {
        Vector<KeyWordsInfo> keyWordsInfos = new Vector<KeyWordsInfo>();

        try {
            // A null list or a non-object element throws inside the try. Parsing stops there, and
            // the keywords gathered so far are returned.
            for (int i = 0, len = keyWordsList.length(); i < len; i++) {
                JSONObject jsonObject = keyWordsList.getJSONObject(i);
                keyWordsInfos.add(parseKeyWordsInfo(jsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyWordsInfos;
    }

    public static HashMap<String, String> parseLogin(String jsonStr) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            JSONObject obj = array.optJSONObject(0);
            obj.optString("return_code");
        } catch (JSONException e) {
        }
        return map;
    }

    /**
     * 解析MNAV数据
     *
     * @param mnavItems
     * @return
     */
    public static HashMap<String, String> parseMNAV(JSONArray mnavItems) {
        // Builds a lookup from each entry's "item" name to its "data" string. A duplicate name
        // keeps the later entry's value, and a missing name is stored under "".
        HashMap<String, String> map = new HashMap<String, String>();

        // There is no null check and no try, so a null array or a non-object element throws out of
        // this method.
        for (int i = 0, len = mnavItems.length(); i < len; i++) {
            JSONObject obj = mnavItems.optJSONObject(i);
            String itemName = obj.optString("item");
            String itemUrl = obj.optString("data");
            map.put(itemName, itemUrl);
        }

        return map;
    }

    /**
     * 影院电影
     */
    public static FilmInfo parseMoviePlaying(JSONObject obj){
    	FilmInfo filmInfo = new FilmInfo();
    	filmInfo.setmId(obj.optString("movieId"));
    	filmInfo.setmScore(obj.optString("grade"));
    	filmInfo.setmScoreTimes(obj.optString("scoreCount"));
    	filmInfo.setmDirector(obj.optString("director"));
    	filmInfo.setmPlayTime(obj.optString("showTime"));
    	filmInfo.setmTitle(obj.optString("movieName"));
    	filmInfo.setmType(obj.optString("movieType"));
    	filmInfo.setmFrontCover(obj.optString("image"));
    	// Sets scoreCount a second time with the same value as above.
    	filmInfo.setmScoreTimes(obj.optString("scoreCount"));
    	filmInfo.setmLowPrice(obj.optString("ticketprice"));
    	// A missing "showTimeLine" array makes parsePlayInfo throw NullPointerException, which
    	// propagates from here.
    	filmInfo.setmAvailableDate(parsePlayInfo(obj.optJSONArray("showTimeLine")));
        return filmInfo;
    }

    /**
     * 影院电影列表
     */
    public static ArrayList<FilmInfo> parseMoviePlayingForCinema(JSONArray jsonArray){
    	// Unlike the other film list parsers, this has no try block. An exception from any
    	// element, such as a missing showTimeLine, reaches the caller, and no partial list is
    	// returned.
    	ArrayList<FilmInfo> films = new ArrayList<FilmInfo>();
    	// Each film goes through the shared title filter before it is added.
    	for (int i = 0, len = jsonArray.length(); i < len; i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			FilmInfo film = parseMoviePlaying(object);
			//屏蔽羊羊的电影
            String title = film.getmTitle();
            String oemTag = AndroidUtil.getOemTag();
            if ("01.008.08,01.006.06".contains(oemTag)&&(title.contains("羊羊")||title.contains("白羊")||title.contains("太狼")||title.contains("画皮")||title.contains("河东狮")||title.contains("太极"))) {
            	continue;//屏蔽的不显示
            }
            films.add(film);
		}
    	return films;
    }

    /** 解析影院地区类型*/
    public static ArrayList<String> parseMovieSearchTypes(JSONArray jsonArray){
    	// Flattens each entry into three consecutive strings in the order area, date, order. A
    	// caller reading entry n must take indexes 3n, 3n+1 and 3n+2.
    	ArrayList<String> lists = new ArrayList<String>();
    	if (jsonArray!=null) {
    		for (int i = 0, len = jsonArray.length(); i < len; i++) {
    			JSONObject object = jsonArray.optJSONObject(i);
    			lists.add(object.optString("area"));
    			lists.add(object.optString("date"));
    			lists.add(object.optString("order"));
    		}
		}
    	return lists;
    }

    /**
     * 电影类型分类
     * @param jsonArray
     * @return
     */
    public static ArrayList<String[]> parseMovieTypes(JSONArray jsonArray){
    	ArrayList<String[]> lists = new ArrayList<String[]>();
    	if (jsonArray!=null) {
    		for (int i = 0, len = jsonArray.length(); i < len; i++) {
    			JSONObject object = jsonArray.optJSONObject(i);
    			// Each pair holds the type name at index 0 and its total, still a string, at index
    			// 1.
    			String[] types = new String[2];
    			types[0] = object.optString("movietype");
    			types[1] = object.optString("total");
    			lists.add(types);
    		}
		}
    	return lists;
    }

    /** 解析电影分类 */
    public static SpecialInfoList parseMovieTypesNew(JSONObject jsonObject){
    	SpecialInfoList lists = new SpecialInfoList();
    	if (jsonObject!=null) {
    		ArrayList<SpecialInfo> movielist = new ArrayList<SpecialInfo>();
    		JSONArray movieJson = jsonObject.optJSONArray("movietypeList");
    		// Each entry of movietypeList is tagged with the fixed type "main".
    		for (int i = 0, len = movieJson.length(); i < len; i++) {
    			JSONObject object = movieJson.optJSONObject(i);
    			SpecialInfo info = new SpecialInfo();
    			info.setSpecialtype(object.optString("movietype"));
    			info.setId(object.optString("id"));
    			info.setGroupId(object.optString("groupid"));
    			info.setDisplayimage(object.optString("icon"));
    			// Integer.parseInt is not guarded, so a missing or non-numeric "total" throws
    			// NumberFormatException out of this method. The same holds in the two loops below.
    			info.setTotal(Integer.parseInt(object.optString("total")));
    			info.setType("main");
    			movielist.add(info);
    		}
    		lists.movietypelist = movielist;


    		ArrayList<SpecialInfo> typelist = new ArrayList<SpecialInfo>();
    		JSONArray typeJson = jsonObject.optJSONArray("typeList");
    		for (int i = 0, len = typeJson.length(); i < len; i++) {
    			JSONObject object = typeJson.optJSONObject(i);
    			SpecialInfo info = new SpecialInfo();
    			// The type-list entries get no setType call, so their type is whatever a new
    			// SpecialInfo starts with.
    			info.setSpecialtype(object.optString("movietype"));
    			info.setId(object.optString("id"));
    			info.setGroupId(object.optString("groupid"));
    			info.setDisplayimage(object.optString("icon"));
    			info.setTotal(Integer.parseInt(object.optString("total")));
    			typelist.add(info);
    		}
    		lists.typelist = typelist;


    		ArrayList<SpecialInfo> channellist = new ArrayList<SpecialInfo>();
    		JSONArray channelJson = jsonObject.optJSONArray("channelList");
    		for (int i = 0, len = channelJson.length(); i < len; i++) {
    			JSONObject object = channelJson.optJSONObject(i);
    			SpecialInfo info = new SpecialInfo();
    			// Channels keep the server's "type", and their display name comes from "name"
    			// rather than "movietype".
    			info.setSpecialtype(object.optString("name"));
    			info.setType(object.optString("type"));
    			info.setId(object.optString("id"));
    			info.setGroupId(object.optString("groupid"));
    			info.setDisplayimage(object.optString("icon"));
    			info.setTotal(Integer.parseInt(object.optString("total")));
    			channellist.add(info);
    		}
    		lists.channelList = channellist;


    		// searchList goes through parseMovieSearchTypes, so a missing array gives an empty
    		// list rather than an exception.
    		lists.searchlist = parseMovieSearchTypes(jsonObject.optJSONArray("searchList"));
		}
    	return lists;
    }

    /** 解析离线消息 */
    public static ArrayList<Message> parseOffline(JSONObject jsonObject){
    	// There is no try here: a missing "noticelist" makes the loop throw NullPointerException
    	// to the caller.
    	JSONArray jsonArray = jsonObject.optJSONArray("noticelist");
    	// 5 is only the starting capacity; the list holds every notice.
    	ArrayList<Message> lists = new ArrayList<Message>(5);
    	for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			Message message = new Message();
			message.setType(object.optString("type"));
			message.setmUserName(object.optString("username"));
			message.setCount(object.optString("count"));
			message.setFromid(object.optString("from_id"));
			message.setMessageid(object.optString("messageid"));
			message.setObjectid(object.optString("object_id"));
			message.setmPortrait(object.optString("portrait"));
			message.setContent(object.optString("content"));
			lists.add(message);
		}
    	return lists;
    }

    /**
     * 影迷解析图片
     *
     * @param obj
     * @return
     */
    public static FilmInfo.StagePhoto parsePhoto(JSONObject obj) {
    	// Reads the fan-photo keys "bigPicUrl", "miniPicUrl" and "alt"; parseStagePhoto fills the
    	// same fields from different keys.
    	FilmInfo.StagePhoto photo = new FilmInfo.StagePhoto();
        try {
            photo.bigPhoto = obj.optString("bigPicUrl");
            photo.smallPhoto = obj.optString("miniPicUrl");
            photo.movieId = obj.optString("alt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }

    /**
     * 影迷中解析图片列表
     *
     * @param list
     * @return
     */
    public static ArrayList<FilmInfo.StagePhoto> parsePhotoList(JSONArray list) {
        ArrayList<FilmInfo.StagePhoto> listPhoto = new ArrayList<FilmInfo.StagePhoto>();
        // A null element makes parsePhoto throw inside its own try, so a photo with its fields
        // left as constructed is still added. The try here rarely fires.
        for (int i = 0, len = list.length(); i < len; i++) {
            try {
                JSONObject obj = list.optJSONObject(i);
                FilmInfo.StagePhoto photo = parsePhoto(obj);
                listPhoto.add(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listPhoto;
    }

    public static ArrayList<FilmInfo.MPlayInfo> parsePlayInfo(JSONArray jsonarray) {
        ArrayList<FilmInfo.MPlayInfo> mPlayInfos = new ArrayList<FilmInfo.MPlayInfo>();
        // There is no null check, so a null array throws NullPointerException to the caller, as
        // the comment in parseMoviePlaying notes.
        for (int i = 0, length = jsonarray.length(); i < length; i++) {
            JSONObject obj = jsonarray.optJSONObject(i);
            FilmInfo.MPlayInfo playInfo = new FilmInfo.MPlayInfo();
            // Each show entry keeps price, start time and version as raw strings.
            playInfo.price = obj.optString("price");
            playInfo.time = obj.optString("showTime");
            playInfo.type = obj.optString("version");
            mPlayInfos.add(playInfo);
        }
        return mPlayInfos;
    }

    // 解析播放资源
    public static MovieResourceInfo parsePlayResource(JSONObject object) {
        MovieResourceInfo info = new MovieResourceInfo();
        try {
            info.setFrom(object.optString(""));
            JSONArray tempurl = object.optJSONArray("resourceUrl");

            // Without a "resourceUrl" array, the single "fatcherUrl" is stored under one fixed
            // quality label, and playtype is read only in this branch. With an array, each element
            // adds one entry from its own "type" and "url".
            if(tempurl==null||tempurl.length()==0){
            	info.addFromUrl("标清", object.optString("fatcherUrl"));
            	info.setPlayType(object.optString("playtype"));
            }else{
            	 for (int i = 0; i < tempurl.length(); i++) {
                     // getJSONObject throws for a non-object element. The empty catch below then
                     // returns the info with the fields after this loop unset.
                     JSONObject o = tempurl.getJSONObject(i);
                     info.addFromUrl(o.optString("type"), o.optString("url"));
                 }
            }
           
            info.setMobileplay(object.optString(""));
            // optInt gives 0 for a missing or non-numeric key, so movieId, speed and time become
            // "0" in that case, never "".
            info.setMovieId(object.optInt("movieId") + "");
            info.setMovieName(object.optString("movieName"));
            info.setName(object.optString("resourceTypeName"));
            info.setNum(object.optString(""));
            info.setSource(object.optString("fileType"));
            info.setSpeed(object.optInt("speed") + "");
            info.setTime(object.optInt("timeLen") + "");
            info.setType(object.optString("resourceType"));
            info.setUrl(object.optString("vedioId"));
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 解析播放资源列表
     *
     * @param jsonarray
     * @return
     */
    public static ArrayList<MovieResourceInfo> parsePlayResourceList(JSONArray jsonarray) {
        ArrayList<MovieResourceInfo> list = new ArrayList<MovieResourceInfo>();
        try {
            // A null array throws inside the try and gives an empty list. parsePlayResource
            // swallows its own errors, so each object element yields an entry.
            for (int i = 0, length = jsonarray.length(); i < length; i++) {
                JSONObject obj = jsonarray.optJSONObject(i);
                MovieResourceInfo source = parsePlayResource(obj);
                list.add(source);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 解析小视频
     *
     * @param obj
     * @return
     */
    public static ShortVideo parseShortVideo(JSONObject obj) {
        ShortVideo video = new ShortVideo();
        try {
            video.id = obj.optString("id");
            video.url = obj.optString("url");
            video.image = obj.optString("icon");
            // The title passes through AndroidUtil.null2empty and is then trimmed, so the
            // description has no leading or trailing whitespace.
            video.desc = AndroidUtil.null2empty(obj.optString("title")).trim();
            video.type = obj.optString("type");
            video.time = obj.optString("time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video;
    }

    /**
     * 解析小视频列表
     *
     * @param list
     * @return
     */
    public static ArrayList<ShortVideo> parseShortVideoList(JSONArray list) {
        ArrayList<ShortVideo> listVideo = new ArrayList<ShortVideo>();
        // A null list gives an empty list; the per-element try lets one bad element be logged
        // without stopping the rest.
        if (list != null) {
            for (int i = 0, len = list.length(); i < len; i++) {
                try {
                    JSONObject obj = list.optJSONObject(i);
                    ShortVideo video = parseShortVideo(obj);
                    listVideo.add(video);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listVideo;
    }

    /**
     * Maps a special-album object onto FilmInfo so it can sit in the film triples of
     * parseHomePageData. The special's fields are reused: specialname goes to title, movienames to
     * director, and title to type.
     */
    public static FilmInfo parseSpecial2Film(JSONObject object) {
        FilmInfo film = null;
        if (object == null) {
            // A null object returns null, and parseHomePageData stores that null in its film
            // group.
            return film;
        }
        film = new FilmInfo();
        film.setmId(object.optString("id"));
        film.setmTitle(object.optString("specialname"));
        film.setmDirector(object.optString("movienames"));
        film.setmFrontCover(object.optString("displayimage"));
        film.setmType(object.optString("title"));
        // Sets a fixed state of -9999 instead of an nState from a caller.
        film.setmState(-9999);
        return film;
    }
    
    /**
     * 剧照解析图片
     *
     * @param obj
     * @return
     */
    public static FilmInfo.StagePhoto parseStagePhoto(JSONObject obj) {
    	FilmInfo.StagePhoto photo = new FilmInfo.StagePhoto();
        try {
            // Reads the stage-photo keys "picUrlWhole", "picUrlMini" and "movieid", which differ
            // from the fan-photo keys in parsePhoto.
            photo.bigPhoto = obj.optString("picUrlWhole");
            photo.smallPhoto = obj.optString("picUrlMini");
            photo.movieId = obj.optString("movieid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }
    
    /**
     * 剧照中解析一个List<Photo>
     *
     * @param list
     * @return
     */
    public static ArrayList<FilmInfo.StagePhoto> parseStagePhotoList(JSONArray list) {
        ArrayList<FilmInfo.StagePhoto> listPhoto = new ArrayList<FilmInfo.StagePhoto>();
        // There is no null check on the array itself, so a null list throws NullPointerException
        // to the caller. Per-element failures are logged and skipped.
        for (int i = 0, len = list.length(); i < len; i++) {
            try {
                JSONObject obj = list.optJSONObject(i);
                FilmInfo.StagePhoto photo = parseStagePhoto(obj);
                listPhoto.add(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listPhoto;
    }
    
    public static ArrayList<Message> parseSysNotify(JSONObject jsonobject) {
        ArrayList<Message> objs = new ArrayList<Message>();
        try{		
	            // The try covers the missing-array case too: a missing "noticelist" returns an
	            // empty list, and a non-object element returns the messages parsed before it.
	            JSONArray jsonarray = jsonobject.optJSONArray("noticelist");
	            for (int i = 0, j = jsonarray.length(); i <j; i++) {
	                JSONObject obj = jsonarray.optJSONObject(i);
	                Message message = new Message();
	                message.setContent(obj.optString("content"));
	                // optInt turns a missing or non-numeric messageid into "0". parseOffline, by
	                // contrast, keeps the raw string in messageid.
	                message.setId(obj.optInt("messageid")+"");
	                message.setType(obj.optString("type"));
	                // "from_id" goes into the user id here, while parseOffline stores it via
	                // setFromid.
	                message.setmUserId(obj.optString("from_id"));
	                message.setmUserName(obj.optString("username"));
	                message.setObjectid(obj.optString("object_id"));
	                message.setmPortrait(obj.optString("portrait"));
	                message.setmTime(obj.optString("time"));
	                objs.add(message);
	            }
            }catch(Exception e){

            }
        return objs;
    }
}
