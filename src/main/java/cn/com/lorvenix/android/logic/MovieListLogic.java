/*
 * Fetches movie lists, movie details, stage photos, adverts, topic lists, hot keywords and actor
 * data from server endpoints, and reports each outcome to listeners as an integer event through
 * the inherited notify. Each public fetch method builds a Request with a JSON body from
 * RequestWrapperJson, a URL looked up by key from the application, a type code, and parameters
 * that the response handler reads back. After sendRequest dispatches the request, the reply
 * reaches onRequestFinshed, which switches on that type, parses the JSON with RequestParserJson
 * and sends the matching success or error event. Several results are saved in DataControler under
 * string keys such as hot_play, home_page and hot_special, and the isLocal paths read them back
 * instead of going to the network. Movies from parsed lists are also kept in an id map for
 * getMovieById, and stage photos build up across pages in photolist for the movie last requested.
 */
package cn.com.lorvenix.android.logic;

import android.text.TextUtils;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.common.SysConstants;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.RequestParserJson;
import cn.com.lorvenix.javacore.v11.core.RequestWrapperJson;
import cn.com.lorvenix.javacore.v11.core.Response;
import cn.com.lorvenix.javacore.v11.datacontainer.DataControler;
import cn.com.lorvenix.javacore.v11.models.AdvertInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieListLogic extends BaseLogic {

    /**
     * Event codes passed to notify. Every value in this class is distinct, although
     * EVENT_MOVIE_BILL_SUCCESS (17) and EVENT_DEL_COLLECT_MOVIE_SUCCESS (27) sit out of sequence,
     * so a listener can switch on the number alone. Most success and error codes come in pairs
     * sent from onRequestFinshed.
     */
    public static final int EVENT_MOVIE_BY_TYPE_SUCCESS = 1;
    public static final int EVENT_MOVIE_BY_TYPE_ERROR = 2;
    public static final int EVENT_MOVIE_BY_KEYWORD_SUCCESS = 3;
    public static final int EVENT_MOVIE_BY_KEYWORD_ERROR = 4;
    public static final int EVENT_MOVIE_SINGLE_INFO_SUCCESS = 20;
    public static final int EVENT_MOVIE_SINGLE_INFO_ERROR = 21;
    public static final int EVENT_MOVIE_HOT_LIST_SUCCESS = 22;
    public static final int EVENT_MOVIE_HOT_LIST_ERROR = 23;
    public static final int EVENT_CHANGE_CITY = 24;

    public static final int EVENT_MOVIE_TYPE_LIST_SUCCESS = 25;
    public static final int EVENT_MOVIE_TYPE_LIST_ERROR = 26;
    public static final int EVENT_MOVIE_BILL_SUCCESS = 17;


    public static final int EVENT_SPECIAL_LIST_SUCCESS = 28;
    public static final int EVENT_SPECIAL_LIST_ERROR = 29;

    public static final int EVENT_SPECIAL_DETAILS_SUCCESS = 30;
    public static final int EVENT_SPECIAL_DETAILS_ERROR = 31;

    public static final int EVENT_I_LIKE_MOVIE_LIST_SUCCESS = 32;
    public static final int EVENT_I_LIKE_MOVIE_LIST_ERROR = 33;

    public static final int EVENT_SEARCH_MOVIE_BY_TYPE_SUCCESS = 34;
    public static final int EVENT_SEARCH_MOVIE_BY_TYPE_ERROR = 35;

    // 缓存的电影播放列表
    public static final int EVENT_GET_CATCH_MOVIE_LIST_SUCCESS = 36;

    public final static int EVENT_HOMEPAGE_LIST_SUCCESS=37;

    public static final int EVENT_HOMEPAGE_LIST_ERROR = 38;

    public final static int EVENT_SHORT_VIDEO_SUCCESS=39;

    public static final int EVENT_SHORT_VIDEO_ERROR = 40;

    public final static int EVENT_STAGE_PHOTO_SUCCESS=41;

    public static final int EVENT_STAGE_PHOTO_ERROR = 42;

    public static final int EVENT_STAGE_PHOTO_NO_VALUE = 43;

    public static final int EVENT_GET_ACTORINFO_SUCCESS = 44;

    public static final int EVENT_GET_ACTORINFO_ERROR = 45;

    public static final int EVENT_GET_ACTORMOVIE_SUCCESS = 46;

    public static final int EVENT_GET_ACTORMOVIE_ERROR = 47;

    public static final int EVENT_KEY_WORD_SUCCESS = 48;

    public static final int EVENT_KEY_WORD_ERROR = 49;

    public static final int EVENT_KEY_WORD_MOVIE_LIST_SUCCESS = 50;

    public static final int EVENT_KEY_WORD_MOVIE_LIST_ERROR = 51;

    /**
     * Sent by getKeyWordsMovieList when sendRequest returns -1.
     */
    public static final int EVENT_KEY_WORD_MOVIE_LIST_NO_NET=52;

    /**保存收藏电影成功.*/
    public static final int EVENT_SAVE_COLLECT_MOVIE_SUCCESS=53;

    /**关键字搜索电影时无网络.*/
    public static final int EVENT_MOVIE_BY_KEYWORD_NO_NET=54;

    /**获取热门词汇时无网络.*/
    public static final int EVENT_KEY_WORD_NO_NET=55;

    /**
     * Sent by both deleteCollectMovieById and deleteCollectMovies, so the code alone does not tell
     * a listener whether one movie or all of them were removed.
     */
    public static final int EVENT_DEL_COLLECT_MOVIE_SUCCESS=27;



    /**
     * Store used for the collected-movie records and for objects saved and loaded by string key.
     */
    private DataControler dataControler = DataControler.getInstance();
    /**
     * The list from the most recent successful type 75 response. It is replaced on each success
     * and is also saved under hot_play when the request carried isfrist true.
     */
    private ArrayList<FilmInfo> hotplay;
    private ArrayList<FilmInfo> hotplayAll = new ArrayList<FilmInfo>();
    /**
     * Adverts from the last successful REQUEST_TYPE_BILL reply. While this is null, getBill sends
     * a request; once it is set, getBill replays it without one.
     */
    private ArrayList<AdvertInfo> advertInfos;
    /**
     * Movies keyed by getmId, taken from every list parsed in onRequestFinshed. Every read and
     * write locks on the map itself.
     */
    private HashMap<String, FilmInfo> mAllMovie = new HashMap<String, FilmInfo>();
    /**
     * Id of the movie whose stage photos photolist holds. It starts empty and is replaced on every
     * getStatePhotoList call, before the request is sent.
     */
    private String mMovieId = "";

    /**
     * Request parameter key for the paging direction in getActorMovie. Its value is echoed back
     * with both the success and the error event; DIRECTION_INCREMENT and DIRECTION_DECREMENT are
     * the two values defined here for it.
     */
    public static final String DIRECTION="direction";

    public static final String DIRECTION_INCREMENT="1";

    public static final String DIRECTION_DECREMENT ="-1";

    @Override
    protected void init() {
    }

    /**
     * 删除缓存数据.*/
    public void delCache(String[] type){

        dataControler.delCache(type);
    }

    /**
     * 删除本地收藏的电影.*/
    public void deleteCollectMovieById(String movieId){

        dataControler.deleteCollectMovieById(movieId);
        // The delete call's outcome is not checked; the event follows whenever the call returns
        // without throwing.
        notify(EVENT_DEL_COLLECT_MOVIE_SUCCESS);

    }

    /**
     * 删除本地收藏的电影.*/
    public void deleteCollectMovies(){

        dataControler.deleteCollectMovies();
        notify(EVENT_DEL_COLLECT_MOVIE_SUCCESS);

    }


    /**
     *通过电影Id获取收藏电影信息.*/
    public boolean getCollectMovieById(String movieId){

        // This method and getIsCollectMovieById only forward the id; the answer comes from
        // DataControler's store, not from state kept in this class.
        return dataControler.getCollectMovieById(movieId);

    }

    /**
     *获取是否收藏该电影信息.*/
    public boolean getIsCollectMovieById(String movieId){

        return dataControler.getIsCollectMovieById(movieId);

    }
    /**
     *收藏电影.*/
    public long saveCollectMovie(FilmInfo info){

        // The success event is sent after the save, and only if it did not fail (-1). The caller
        // gets the value returned by saveCollectMovie.
        long result = dataControler.saveCollectMovie(info);
        if (result != -1)
            notify(EVENT_SAVE_COLLECT_MOVIE_SUCCESS);

        return result;

    }
    /**
     * 查询收藏的电影 */
    public ArrayList<FilmInfo> getCollectMovieList(){

        return dataControler.getCollectMovieList();

    }

    /**
     * 获取本地缓存的电影 */
    public void getCacheMovieList(){

        //首页在线播映缓存
        ArrayList<FilmInfo> percache = (ArrayList<FilmInfo>) DataControler.getInstance().getObject("hot_play");

        // Unlike the isLocal paths, this method reads hot_play on the caller's thread and sends
        // the event even when nothing is cached, so the listener may receive null.
        notify(EVENT_GET_CATCH_MOVIE_LIST_SUCCESS, percache);

    }

    /**
     * 按电影Id取已加载的电影 */
    public FilmInfo getMovieById(String movieId) {
        // Returns null for an id that no parsed list has contained. Entries are only ever added,
        // so a movie stays findable for the life of this object.
        synchronized (mAllMovie) {
            return mAllMovie.get(movieId);
        }
    }

    /**
     * 记下已加载列表里的电影，供 getMovieById 取用 */
    private void putMovies(List<FilmInfo> films) {
        // Expects a non-null list. A later movie with the same id replaces the earlier entry, so
        // the map holds the most recently parsed copy.
        synchronized (mAllMovie) {
            for (FilmInfo film : films)
                mAllMovie.put(film.getmId(), film);
        }
    }

    /**
     * 通过类别搜索电影
     * @param type 格式: 剧情/战争
     * @param start 分页搜索-查询游标 ,列表数据的开始索引 例如:0
     * @param length  分页搜索-数据长度 例如:20 */
    public void getMovieByType(String type,int start,int length) {

        // Type 97 is matched by the shared case 97 / REQUEST_HOT_SEARCH_MOVIE in onRequestFinshed,
        // so the result arrives as EVENT_MOVIE_BY_TYPE_SUCCESS or EVENT_MOVIE_BY_TYPE_ERROR. With
        // a 0-based start, start 20 and length 20 ask for items 20 to 39.
        Request request = new Request(this);
        String body = RequestWrapperJson.getMovieByType(getApplication().getValue("ssic"), type,start,length);
        request.setBody(body);
        request.setType(97);
        request.setUrl(getApplication().getValue("searchmovie"));
        sendRequest(request);
    }

    /**
     * 获取热门电影
     * @param start 分页搜索-查询游标 ,列表数据的开始索引 例如:0
     * @param length  分页搜索-数据长度 例如:20 */
    public void getMovieByHot(int start, int length) {

        // The reply is handled by the same case as getMovieByType and sends the same events. A
        // listener that issued both requests cannot tell from the event code which reply arrived.
        Request request = new Request(this);
        String body = RequestWrapperJson.getMovieByHot(getApplication().getValue("ssic"), start, length);
        request.setBody(body);
        request.setType(Request.REQUEST_HOT_SEARCH_MOVIE);
        request.setUrl(getApplication().getValue("getWeWatchMovie"));
        sendRequest(request);
    }

    /**
     *  按条件搜索电影
     * @param start 分页搜索的数据游标 表的数据开始位置 例如:0
     * @param length 分页搜索的数据长度   例如:20
     * @param year  时间
     * @param area 地域名称
     * @param type 类型名称
     * @param timeorder 排序方式
     * @param pageType 随结果一同回传的标记 */

    public void getSearchSelect( int start, int length,String year,String area,String type, String timeorder,int pageType) {
        // pageType is stored as isMore and returned unchanged as the last argument of the search
        // success event, so the caller can match the result to the page it asked for.
        Request request = new Request(this);
        String body = RequestWrapperJson.getSearchSelect(getApplication().getValue("ssic"), start, length,year,area,type,timeorder);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_SEARCH);
        request.setUrl(getApplication().getValue("play_search"));
        request.addParameter("isMore", pageType);
        sendRequest(request);
    }
    /**
     * 获取单个电影信息
     * @param movieId   电影ID
     * @param city      城市 */
    public void getSingleMovieInfo(String movieId){
        // Delegates with an empty city string.
        getSingleMovieInfo(movieId,"");
    }
    public void getSingleMovieInfo(String movieId,String city) {

        // movieId is kept as a parameter so that the success event can return it alongside the
        // parsed FilmInfo.
        Request request = new Request(this);
        String body = RequestWrapperJson.getMovieById(getApplication().getValue("ssic"), "北京", movieId,city);
        request.addParameter("movieId",movieId);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_SINGLE_MOVIE_INFO);
        request.setUrl(getApplication().getValue("onefilminfo"));
        sendRequest(request);
    }

    /**
     * 通过关键字查询电影
     * @param keyWord   关键字
     * @param pageNum 分页搜索-查询游标 ,列表数据的开始索引 例如:0
     * @param pageSize  分页搜索-数据长度 例如:20
     * @param isMore 随结果一同回传的标记
     */
    public void searchMovie(String keyWord,int pageNum,int pageSize,int isMore) {

        // Type 33 is matched by case 33 in onRequestFinshed, which returns isMore with both the
        // success and the error event. When sendRequest returns -1, the no-network event is sent
        // from here.
        Request request = new Request(this);
        String body = RequestWrapperJson.searchName(getApplication().getValue("ssic"), "",keyWord,pageNum,pageSize);
        request.addParameter("isMore", isMore);
        request.setBody(body);
        request.setType(33);
        request.setUrl(getApplication().getValue("play_search"));
        if(sendRequest(request)==-1) {
            notify(EVENT_MOVIE_BY_KEYWORD_NO_NET);
        }
    }
    /**
     * 获取首页数据
     * @param isLocal 为true时只读取本地缓存 */
    public void getHomePageList(boolean isLocal) {
        // With isLocal true, the cached home_page list is read on a new thread and the method
        // returns without contacting the server. If nothing is cached, no event is sent. The catch
        // covers only creating and starting the thread; if either throws, execution falls through
        // to the network request.
        if(isLocal) {
            try{
                new Thread(){
                    public void run() {
                        ArrayList<Object> percache  = (ArrayList<Object>) MovieListLogic.this.dataControler.getObject("home_page");
                        if (percache != null)
                            MovieListLogic.this.notify(EVENT_HOMEPAGE_LIST_SUCCESS, percache);
                    }
                }.start();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The success branch of REQUEST_HOME_PAGE saves its result under home_page, which is the
        // object the isLocal branch above reads.
        Request request = new Request(this);
        String body = RequestWrapperJson.getHomePage(getApplication().getValue("ssic"));
        request.setBody(body);
        request.setType(Request.REQUEST_HOME_PAGE);
        request.setUrl(getApplication().getValue("getHomePageList"));
        sendRequest(request);
    }
    /**
     * 获取电影片花列列表
     * @param movieId 电影Id */
    public void getShortVideoList(String movieId) {
        Request request = new Request(this);
        String body = RequestWrapperJson.getShortVideo(movieId);
        request.addParameter("movieId",movieId);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_SHORT_VIDEO);
        request.setUrl(getApplication().getValue("getMovieVedioById"));
        request.addParameter(SysConstants.KEY_CACHE, true);
        sendRequest(request);
    }

    /**
     * 获取剧照
     * @param movieId 电影Id
     * @param start 分页搜索-查询游标 ,列表数据的开始索引 例如:0
     * @param length  分页搜索-数据长度 例如:20
     * @param isActor 为true时获取演员照片 */

    public void getStatePhotoList(String movieId,int start,int length,boolean isActor) {
        Request request = new Request(this);
        // The accumulated list is kept only when the same movie is requested again with start
        // above 0; in every other case it is emptied. For example, movie A with start 0 clears it;
        // A with start 20 keeps it for appending; B with start 20 clears it and mMovieId becomes
        // B.
        if((start<=0&&mMovieId.equals(movieId))||!mMovieId.equals(movieId))
            photolist.clear();
        mMovieId = movieId;
        String body = RequestWrapperJson.getStagePhoto(movieId,start,length,isActor);
        request.addParameter("movieId",movieId);
        // isactor is read back in the response to choose between the photos and tablist arrays, so
        // it has to agree with the URL chosen below.
        request.addParameter("isactor",isActor);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_STAGE_PHOTO);
        if(isActor)
            request.setUrl(getApplication().getValue("getActorPhoto"));
        else
            request.setUrl(getApplication().getValue("getMoviePhoto"));
        request.addParameter(SysConstants.KEY_CACHE, true);
        sendRequest(request);
    }

    public void getBill() {
        // Once adverts have loaded, later calls send the event synchronously with the stored list.
        // A failed load sends no event and leaves advertInfos null, so the next call sends a
        // request again.
        if (advertInfos != null) {
            notify(EVENT_MOVIE_BILL_SUCCESS, advertInfos);
            return;
        }

        Request request = new Request(this);
        String body = RequestWrapperJson.getAdvertList(getApplication().getValue("ssic"), "");
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_BILL);
        request.setUrl(getApplication().getValue("advertisement"));
        sendRequest(request);
    }

    /**
     * 获取热门电影列表, head为空时取大片列表, 否则按类别取首页电影
     * @param isLocal 为true时只读取本地缓存 */
    public void getHotPlayMovieList(boolean isLocal, final int start,final int length,String head,boolean isFist) {

        // A null or empty head selects the getMovieForDapian endpoint; any other head is passed as
        // the tab value to getHomeTypeMovie. isLocal is checked only on the empty-head branch.
        if(TextUtils.isEmpty(head)){
            if(isLocal) {

                try{
                    // The cached hot_play list is read on a new thread and the method returns.
                    // When nothing is cached, no event is sent and no request is made. On a hit
                    // the event passes true as its flag, the same value a network load with
                    // isfrist true sends.
                    new Thread(){
                        public void run() {
                            ArrayList<FilmInfo> percache  = (ArrayList<FilmInfo>) MovieListLogic.this.dataControler.getObject("hot_play");

                            if (percache != null)
                                MovieListLogic.this.notify(EVENT_MOVIE_HOT_LIST_SUCCESS, percache,true);
                        }
                    }.start();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Request request = new Request(this);
            String body = RequestWrapperJson.searthTab(getApplication().getValue("ssic"), "","500",start,length);
            // Case 75 reads isfrist back, calling toString on it before checking the code, so both
            // branches attach it. When it is true, the handler also saves the parsed list under
            // hot_play.
            request.addParameter("isfrist",isFist);
            request.setBody(body);
            request.setType(75);
            request.setUrl(getApplication().getValue("getMovieForDapian"));
            sendRequest(request);

        }else{
            Request request = new Request(this);
            String body = RequestWrapperJson.searthTab(getApplication().getValue("ssic"), "",head,start,length);
            request.addParameter("isfrist",isFist);
            request.setBody(body);
            request.setType(75);
            request.setUrl(getApplication().getValue("getHomeTypeMovie"));
            sendRequest(request);
        }

    }

    /**
     * 查询思影列表
     * @param start   思影类型游标
     * @param length  思影类型长度*/
    public void getSpecialList(boolean isLocal,String start,String length) {

        // Unlike the other isLocal paths, this one reads the hot_special cache on the calling
        // thread. A null cache, or any exception while reading it, falls through to a network
        // request instead of ending with no event.
        if(isLocal) {
            try{

                ArrayList<SpecialInfo> specilInfos  = (ArrayList<SpecialInfo>) DataControler.getInstance().getObject("hot_special");

                if (specilInfos!= null) {
                    notify(EVENT_SPECIAL_LIST_SUCCESS, specilInfos);
                    return;
                }

            } catch (Exception e) {
            }
        }

        // A successful reply is saved under hot_special, which feeds the isLocal branch above.
        Request request = new Request(this);
        String body = RequestWrapperJson.getSpecialList(getApplication().getValue("ssic"), start, length);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_SPECIAL_LIST);
        request.setUrl(getApplication().getValue("getSpecialList"));
        sendRequest(request);

    }

    /**
     * 获取思影详情
     * @param SpecialId 思影Id
     * @param start 分页搜索-查询游标 ,列表数据的开始索引 例如:0
     * @param length  分页搜索-数据长度 例如:20*/
    public void getSpecialDetails(String SpecialId,String start,String length,String countryId,String typeId,String yearId,boolean isFist) {
        Request request = new Request(this);
        String body = RequestWrapperJson.getSpecialDetails(getApplication().getValue("ssic"), SpecialId, start, length,countryId,typeId,yearId);
        // KEY_CACHE takes the caller's isFist flag here, whereas the short-video, stage-photo and
        // actor-info requests always set it to true.
        request.addParameter(SysConstants.KEY_CACHE,isFist);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_SPECIAL_DETAILS);
        request.setUrl(getApplication().getValue("getSpecialDetails"));
        sendRequest(request);
    }

    /**
     *  获取与该电影有关的电影
     *  */
    public void getLikeMovieList(int start, String movieId,String typeId,String yearId) {

        Request request = new Request(this);
        String body = RequestWrapperJson.getLikeMovieList(getApplication().getValue("ssic"), start, movieId, typeId, yearId);
        // The handler calls toString on movieId and returns it with both the success and the error
        // event, so the parameter has to be present.
        request.addParameter("movieId",movieId);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_MAYBE_LIKE_LIST);
        request.setUrl(getApplication().getValue("maybelike"));
        sendRequest(request);
    }


    /**
     * Stage photos gathered across pages for mMovieId. getStatePhotoList clears it, the
     * stage-photo case of onRequestFinshed appends to it, and it is public so callers read it
     * directly.
     */
    public ArrayList<FilmInfo.StagePhoto> photolist = new ArrayList<FilmInfo.StagePhoto>();
    /**
     * Gives public access to the inherited isConNet result.
     */
    public int isConNetS(){
        return isConNet();
    }

    @Override
    protected void destroy() {
    }

    @Override
    public void onRequestFinshed(Response response) {
        // Routes each reply by the type set on its Request. Most cases follow one pattern: the
        // HTTP code must equal CODE_SUCCESS and the JSON return_code must equal SERVER_SUCCESS to
        // reach the success event. Any other code, a non-success return_code, or an exception
        // caught by the case falls through to that case's error event. optInt yields 0 when
        // return_code is absent. Every case ends in return.
        int requestType = response.getmRequest().getType();

        int code = response.getmResponseCode();
        String content = response.getmContent();

        // When no text body was set on the response, it is read from the response stream, so the
        // cases can parse content as JSON text.
        if (content == null) {
            content = AndroidUtil.streamToString(response);
        }


        // These locals are declared once for the whole switch because all case labels share one
        // block scope. movieId is likewise declared in the maybe-like case and reassigned in the
        // stage-photo case.
        ArrayList<FilmInfo> filminfos = null;
        ArrayList<FilmInfo.StagePhoto> photos = null;
        switch (requestType) {
            /**
             * 广告相关放到这里
             * */
            case Request.REQUEST_TYPE_BILL:
                // Only success is reported here. An HTTP failure, a non-success return_code or a
                // parse exception sends no event and leaves advertInfos unchanged.
                if (code == Response.CODE_SUCCESS) {

                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");

                        if (return_code == Response.SERVER_SUCCESS) {

                            // 广告文
                            advertInfos = RequestParserJson.parseAdvertList(json.optJSONObject("data")
                                    .optJSONArray("adverts"));

                            notify(EVENT_MOVIE_BILL_SUCCESS, advertInfos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return;
            /**
             * 获取单场电影信息
             * */
            case Request.REQUEST_TYPE_SINGLE_MOVIE_INFO:
                if (code == Response.CODE_SUCCESS) {

                    // A missing movieinfo object, a null parse result or any exception all reach
                    // the error event below. The success event also returns the movieId parameter
                    // stored by getSingleMovieInfo.
                    FilmInfo info = null;
                    try {
                        JSONObject json = new JSONObject(content);
                        info = RequestParserJson.parseFilm(json.optJSONObject("movieinfo"));
                        if(info!=null){
                            notify(EVENT_MOVIE_SINGLE_INFO_SUCCESS, info,response.getmRequest().getParameter("movieId"));
                            return;
                        }
                    } catch (Exception e) {}
                    notify(EVENT_MOVIE_SINGLE_INFO_ERROR);
                }else{
                    notify(EVENT_MOVIE_SINGLE_INFO_ERROR);
                }
                return;
            /**
             * 热门的电影.
             * */
            case 75:
                boolean isFrist = false;
                // isfrist is read before the code check so that the error event can carry it as
                // well.
                isFrist = Boolean.parseBoolean(response.getmRequest().getParameter("isfrist").toString());
                if (code == Response.CODE_SUCCESS ) {
                    if(content!=null){

                        try {

                            JSONObject json = new JSONObject(content);
                            // 电影列表

                            int return_code = json.optInt("return_code");

                            if (return_code == Response.SERVER_SUCCESS) {

                                hotplay = RequestParserJson.parseFilmList(json.optJSONArray("movielist"),
                                        5);
                                putMovies(hotplay);


                                // Only a load with isfrist true is saved under hot_play. Every
                                // successful page, however, replaces hotplay and is added to the
                                // id map.
                                if(isFrist)
                                    dataControler.saveObject(hotplay,"hot_play");
                                notify(EVENT_MOVIE_HOT_LIST_SUCCESS, hotplay,isFrist);


                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                notify(EVENT_MOVIE_HOT_LIST_ERROR,isFrist);
                return;
            /**
             * 获取电影类型.
             * */
            case Request.REQUEST_TYPE_MOVIE_TYPES:
                // Three lists are parsed: mainlist and tablist as movie types, and searchlist as
                // strings. The success event is sent before the two type lists are saved under
                // movie_type_main and movie_type_other.
                if (code == Response.CODE_SUCCESS ) {
                    if(content!=null){

                        try {
                            JSONObject json = new JSONObject(content);
                            int return_code = json.optInt("return_code");

                            if (return_code == Response.SERVER_SUCCESS) {
                                ArrayList movieTypeLists = RequestParserJson.parseMovieTypes(json.optJSONArray("mainlist"));

                                ArrayList selecttypes = RequestParserJson.parseMovieTypes(json.optJSONArray("tablist"));

                                ArrayList<String> searchTypes= RequestParserJson.parseMovieSearchTypes(json.optJSONArray("searchlist"));
                                //{ 时间,地域,类型,排序}

                                notify(EVENT_MOVIE_TYPE_LIST_SUCCESS, movieTypeLists,selecttypes,searchTypes);

                                DataControler.getInstance().saveObject(movieTypeLists, "movie_type_main");
                                DataControler.getInstance().saveObject(selecttypes, "movie_type_other");



                                // searchTypes is read by position: 0 is year, 1 area, 2 type and 3
                                // order. It therefore needs at least four entries.
                                ArrayList yearList = null ;
                                ArrayList areList = null ;
                                ArrayList typeList= null ;
                                ArrayList orderList= null ;

                                //{ 时间,地域,类型,排序}
                                if (searchTypes != null) {

                                    // 时间
                                    String yearListStr = searchTypes.get(0);
                                    // Each option string is a comma-separated list. The year, type
                                    // and area lists get 全部 added as their first choice; the order
                                    // list does not. For example, the year string 2012,2013
                                    // becomes [全部, 2012, 2013]. A null or empty string leaves that
                                    // list null.
                                    if (yearListStr != null && !yearListStr.equals("")) {
                                        yearList = new ArrayList();
                                        yearList.add("全部");
                                        String[] yearStrs = yearListStr.split(",");

                                        for (int i = 0; i < yearStrs.length; i++) {

                                            yearList.add(yearStrs[i]);
                                        }
                                    }

                                    // 类型
                                    String typeListStr = searchTypes.get(2);
                                    if (typeListStr != null && !typeListStr.equals("")) {
                                        typeList = new ArrayList();
                                        typeList.add("全部");
                                        String[] typeStrs = typeListStr.split(",");

                                        for (int i = 0; i < typeStrs.length; i++) {

                                            typeList.add(typeStrs[i]);
                                        }
                                    }
                                    // 排序
                                    String orderListStr = searchTypes.get(3);
                                    if (orderListStr != null && !orderListStr.equals("")) {
                                        String[] orderStrs = orderListStr.split(",");

                                        orderList = new ArrayList();
                                        for (int i = 0; i < orderStrs.length; i++) {
                                            orderList.add(orderStrs[i]);
                                        }
                                    }

                                    // 地域
                                    String areaStr = searchTypes.get(1);
                                    if (areaStr != null && !areaStr.equals("")) {
                                        String[] areaLists = areaStr.split(",");

                                        areList = new ArrayList();
                                        areList.add("全部");
                                        for(int i=0;i<areaLists.length;i++){
                                            areList.add(areaLists[i]);
                                        }

                                    }
                                }


                                      // All four option lists are saved, including any that stayed
                                      // null.
                                      DataControler.getInstance().saveObject(typeList,"search_type");
                                      DataControler.getInstance().saveObject(areList,"search_area");
                                      DataControler.getInstance().saveObject(yearList,"search_year");
                                      DataControler.getInstance().saveObject(orderList,"search_order");

                                return;
                            }
                        } catch (Exception e) {}
                    }
                }
                notify(EVENT_MOVIE_TYPE_LIST_ERROR);
                return;
            /**
             * 按条件搜索电影.
             * */
            case Request.REQUEST_TYPE_SEARCH:
                Object isMoreS = response.getmRequest().getParameter("isMore");
                if (code == Response.CODE_SUCCESS ) {
                    if(content!=null) {

                        try {

                            // Only JSONException is caught in this case, whereas most other cases
                            // catch Exception.
                            JSONObject json = new JSONObject(content);
                            // 电影列表

                            int return_code = json.optInt("return_code");

                            if (return_code == Response.SERVER_SUCCESS) {

                                String find = json.optString("find");
                                // 电影列表
                                filminfos = RequestParserJson.parseFilmList(json.optJSONArray("movielist"),
                                        2);
                                putMovies(filminfos);

                                // A non-empty list is reported according to find. When find is N,
                                // the event carries N and isMore. Otherwise it carries Y,
                                // resultCount and isMore, so the number of arguments depends on
                                // the flag. A null or empty list is reported as a success with N,
                                // not as an error.
                                if(filminfos!=null&&filminfos.size()>0){
                                    int foundcount= json.optInt("resultCount");

                                    if("N".equals(AndroidUtil.null2empty(find))){
                                        notify(EVENT_SEARCH_MOVIE_BY_TYPE_SUCCESS, filminfos,"N",isMoreS);
                                    }else {
                                        notify(EVENT_SEARCH_MOVIE_BY_TYPE_SUCCESS, filminfos,"Y",foundcount,isMoreS);
                                    }
                                    return;

                                }else{
                                    notify(EVENT_SEARCH_MOVIE_BY_TYPE_SUCCESS,filminfos,"N",isMoreS);
                                    return;
                                }


                            }
                        } catch (JSONException error) {
                        }
                    }
                }


                // Unlike the keyword search, this error event carries no isMore value.
                notify(EVENT_SEARCH_MOVIE_BY_TYPE_ERROR);
                return;
            /**
             * 通过关键字搜索电影
             * */
            case 33:
                // This case follows the same flow as the condition search but uses the
                // EVENT_MOVIE_BY_KEYWORD codes. isMore is read first so that it also travels with
                // the error event.
                Object isMore = response.getmRequest().getParameter("isMore");
                if (code == Response.CODE_SUCCESS ) {
                    if(content!=null) {

                        try {

                            JSONObject json = new JSONObject(content);
                            // 电影列表

                            int return_code = json.optInt("return_code");
                            // Logs return_code at error level for every reply that parses as JSON.
                            FLog.e(return_code + "aa");

                            if (return_code == Response.SERVER_SUCCESS) {

                                String find= json.optString("find");

                                // 电影列表
                                filminfos = RequestParserJson.parseFilmList(json.optJSONArray("movielist"),2);
                                putMovies(filminfos);

                                if(filminfos!=null&&filminfos.size()>0){
                                    int foundcount= json.optInt("resultCount");

                                    if("N".equals(AndroidUtil.null2empty(find))){
                                        notify(EVENT_MOVIE_BY_KEYWORD_SUCCESS, filminfos,"N",isMore);
                                    }else {
                                        notify(EVENT_MOVIE_BY_KEYWORD_SUCCESS, filminfos,"Y",foundcount,isMore);
                                    }
                                    return;

                                }else{
                                    notify(EVENT_MOVIE_BY_KEYWORD_SUCCESS,filminfos,"N",isMore);
                                    return;
                                }

                            }
                        } catch (JSONException e) {
                        }

                    }
                }
                notify(EVENT_MOVIE_BY_KEYWORD_ERROR,isMore);
                return;
            /**
             * 通过类别获取电影 / 热门电影
             * */
            case 97:
            // Requests of type 97 and REQUEST_HOT_SEARCH_MOVIE share this handler and its events.
            // Their movies are parsed with the same second argument, 5, as the type 75 list.
            case Request.REQUEST_HOT_SEARCH_MOVIE:
                if (code == Response.CODE_SUCCESS) {
                    if(content!=null){
                        try {
                            JSONObject json = new JSONObject(content);
                            int return_code = json.optInt("return_code");

                            if (return_code == Response.SERVER_SUCCESS) {

                                // 电影列表
                                filminfos = RequestParserJson.parseFilmList(json.optJSONArray("movielist"), 5);
                                putMovies(filminfos);
                                notify(EVENT_MOVIE_BY_TYPE_SUCCESS, filminfos);
                                return;
                            }
                        } catch (Exception e) {}
                    }
                }

                notify(EVENT_MOVIE_BY_TYPE_ERROR);
                return;
            /**
             * 获取思影列表
             * */
            case Request.REQUEST_TYPE_SPECIAL_LIST:
                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {
                            // 思影列表
                            ArrayList<SpecialInfo>	gftInfos=RequestParserJson.paresSpecialList(json);
                            notify(EVENT_SPECIAL_LIST_SUCCESS, gftInfos);

                            DataControler.getInstance().saveObject(gftInfos, "hot_special");

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_SPECIAL_LIST_ERROR);
                return;
            /**
             * 获取思影详情
             * */
            case Request.REQUEST_TYPE_SPECIAL_DETAILS:
                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {

                          ArrayList<FilmInfo> list= RequestParserJson.getSpecialDetails(json.optJSONArray("movielist"), 5);
                          putMovies(list);
                            // 思影列表
                            notify(EVENT_SPECIAL_DETAILS_SUCCESS, list);

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_SPECIAL_DETAILS_ERROR);
                return;
            /**
             * 获取与该电影有关的电影
             * */
            case Request.REQUEST_TYPE_MAYBE_LIKE_LIST:
                // movieId is read before the code check so that the error event can return it too.
                String movieId = response.getmRequest().getParameter("movieId").toString();

                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {

                            ArrayList<FilmInfo> list= RequestParserJson.getSpecialDetails(json.optJSONArray("movielist"), 5);
                            putMovies(list);
                            notify(EVENT_I_LIKE_MOVIE_LIST_SUCCESS, list,movieId);

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_I_LIKE_MOVIE_LIST_ERROR,movieId);
                return;

            /**
             * 获取首页
             * */
            case Request.REQUEST_HOME_PAGE:
                // This case checks for null content alongside the code. The parsed list is saved
                // under home_page before the event, so a later getHomePageList(true) finds it.
                if (code == Response.CODE_SUCCESS && content != null) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {


                            ArrayList<Object> personalListHashMap=RequestParserJson.parseHomePageData(json.optJSONArray("homePageList"));

                            dataControler.saveObject(personalListHashMap,"home_page");
                            notify(EVENT_HOMEPAGE_LIST_SUCCESS, personalListHashMap);

                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                notify(EVENT_HOMEPAGE_LIST_ERROR);
                return;

            /**
             * 获取电影片花列列表
             * */
            case Request.REQUEST_TYPE_SHORT_VIDEO:
                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {


                            // The parsed short-video list goes straight to listeners without being
                            // saved or kept in this object.
                            notify(EVENT_SHORT_VIDEO_SUCCESS, RequestParserJson.parseShortVideoList(json.optJSONArray("shortvedio")));

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_SHORT_VIDEO_ERROR);
                return;
            /**
             * 获取剧照列列表
             * */
            case Request.REQUEST_TYPE_STAGE_PHOTO:
                // Both parameters were set by getStatePhotoList. The event carries only this page,
                // while photolist holds every page so far. For example, two pages of 20 for the
                // same movie give two events of 20 photos each and a photolist of 40.
                movieId= response.getmRequest().getParameter("movieId").toString();
                boolean isactor = (Boolean)response.getmRequest().getParameter("isactor");
                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");

                        if (return_code == Response.SERVER_SUCCESS) {
                            // isactor selects the parser and JSON key to match the endpoint chosen
                            // in getStatePhotoList.
                            if(isactor){
                                photos=RequestParserJson.parsePhotoList(json.optJSONArray("photos"));
                            }else{
                                photos=RequestParserJson.parseStagePhotoList(json.optJSONArray("tablist"));
                            }
                            if(photos!=null&&photos.size()>0){
                                // Photos are appended only if mMovieId still names this movie. If
                                // a request for another movie has replaced it since, this page is
                                // not added. An empty or missing page leaves photolist as it was.
                                if(mMovieId.equals(movieId))
                                    photolist.addAll(photos);

                            }
                            notify(EVENT_STAGE_PHOTO_SUCCESS, photos,movieId);

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_STAGE_PHOTO_ERROR,movieId);
                return;
            /**
             * 演员详细信息
             * */
            case Request.REQUEST_TYPE_GET_ACTORINFO:
                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {

                            // The actorid set by getActorInfo is returned so listeners can tell
                            // which actor a reply belongs to. The error event below carries no id.
                            notify(EVENT_GET_ACTORINFO_SUCCESS, RequestParserJson.parseActorInfo(json.optJSONObject("actor")),response.getmRequest().getParameter("actorid"));

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_GET_ACTORINFO_ERROR);
                return;

            /**
             * 演员作品
             * */
            case Request.REQUEST_TYPE_GET_ACTORMOVIE:
                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {
                            // count is read as a string. The success event carries it with the
                            // direction and actorid stored on the request, while the error event
                            // carries only direction.
                            String count = json.optString("count");
                            List<FilmInfo> actorMovies= RequestParserJson.parseFilmList(json.optJSONArray("movies"));
                            putMovies(actorMovies);

                            notify(EVENT_GET_ACTORMOVIE_SUCCESS, actorMovies,count,response.getmRequest().getParameter("direction"),response.getmRequest().getParameter("actorid"));

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_GET_ACTORMOVIE_ERROR, response.getmRequest().getParameter(DIRECTION));
                return;


            /**
             * 热门词汇
             * */
            case Request.REQUEST_TYPE_KEY_WORDS:
                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {

                            notify(EVENT_KEY_WORD_SUCCESS, RequestParserJson.parseKeyWordsList(json.optJSONArray("keyList")));

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_KEY_WORD_ERROR);
                return;


            /**
             * 热词相关电影列表
             * */
            case Request.REQUEST_TYPE_KEY_WORDS_MOVIE_LIST:
                if (code == Response.CODE_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int return_code = json.optInt("return_code");
                        if (return_code == Response.SERVER_SUCCESS) {
                            ArrayList<FilmInfo> list= RequestParserJson.parseFilmList(json.optJSONArray("movielist"), 5);
                            putMovies(list);

                            notify(EVENT_KEY_WORD_MOVIE_LIST_SUCCESS, list);

                            return;
                        }
                    } catch (Exception e) {

                    }

                }
                notify(EVENT_KEY_WORD_MOVIE_LIST_ERROR);
                return;
        }

    }

    /**
     * 主要包括主页面的keywords列表封装
     */
    public void getKeyWords(int length) {
        {
            // When sendRequest returns -1, EVENT_KEY_WORD_NO_NET is sent from here; otherwise the
            // outcome arrives through the REQUEST_TYPE_KEY_WORDS case.
            Request request = new Request(this);
            String body = RequestWrapperJson.getKeyWords(length);
            request.setBody(body);
            request.setType(Request.REQUEST_TYPE_KEY_WORDS);
            request.setUrl(getApplication().getValue("getHotKeyWord"));
            if(sendRequest(request)==-1) {
                notify(EVENT_KEY_WORD_NO_NET);
            }

        }
    }

    /**
     * 话题的详情列表
     */
    public void getKeyWordsMovieList(int length,String searchKeyWord,String topicChildrenId) {

        // Both the keyword and the topic id go into the body. The reply is handled by
        // REQUEST_TYPE_KEY_WORDS_MOVIE_LIST, which adds the movies to the id map before notifying.
        Request request = new Request(this);
        String body = RequestWrapperJson.getKeyWordsMovieList(length, searchKeyWord,topicChildrenId);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_KEY_WORDS_MOVIE_LIST);
        request.setUrl(getApplication().getValue("getReCiMovie"));
        // A -1 from sendRequest is reported here as EVENT_KEY_WORD_MOVIE_LIST_NO_NET.
        if(sendRequest(request)==-1) {
            notify(EVENT_KEY_WORD_MOVIE_LIST_NO_NET);
        }
    }


    /**
     * 获取演员详细信息
     * @param actorId 演员Id */

    public void getActorInfo(String actorId) {
        // actorid is attached so the success event can name the actor it answers.
        Request request = new Request(this);
        String body = RequestWrapperJson.getActorInfo(actorId);
        request.setBody(body);
        request.setType(Request.REQUEST_TYPE_GET_ACTORINFO);
        request.setUrl(getApplication().getValue("getActorDetail"));
        request.addParameter(SysConstants.KEY_CACHE, true);
        request.addParameter("actorid",actorId);
        sendRequest(request);
    }

    /**
     * 获取演员的作品
     */
    public void getActorMovie(String actorId,String lastid,int length,String direction) {
        // The body is built before the Request. direction and actorid are stored as parameters so
        // the response handler can return them with its events.
        String body = RequestWrapperJson.getActorMovie(actorId, lastid, length, direction);
        Request request = new Request(this);
        request.setType(Request.REQUEST_TYPE_GET_ACTORMOVIE);
        request.setUrl(getApplication().getValue("getMovieByActor"));
        request.setBody(body);
        request.addParameter("startId", lastid);
        request.addParameter( DIRECTION, direction);
        request.addParameter("actorid",actorId);

        if(sendRequest(request)==-1){
            // The no-network error carries direction, like the one sent from onRequestFinshed.
            notify(EVENT_GET_ACTORMOVIE_ERROR, direction);
        }
    }
}
