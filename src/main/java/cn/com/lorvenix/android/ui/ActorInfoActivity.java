/*
 * Shows an actor's profile screen: a header with name, details, portrait and a strip of photo
 * thumbnails, above a pull-to-refresh list of the actor's films that grows in pages of ten as the
 * user scrolls to the end. Requests go to the movie-list logic object, and their results come back
 * asynchronously through onLogicEventUI, which drops replies whose actor id differs from this
 * screen's. The actor-info success event fills the header and then asks for the first page of
 * films; film events then replace or append to the adapter's list, depending on an index string
 * echoed back with them. doInit uses views that doFindView looks up, and the loading footer that
 * initFind builds is used by later loads and events.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.view.MovieTitleView;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2.OnRefreshListener;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.List;

/**
 * Acts as its own click, scroll and item-click listener, so one set of handlers serves the title
 * back button, the photo strip, the retry view and the film list.
 */
public class ActorInfoActivity extends BaseActivity implements OnClickListener, OnScrollListener,
        OnItemClickListener {
    private PullToRefreshListView2 listView2;
    private MovieAdapter adapter;
    private String actorId;
    private View mRefesh;
    private TextView msg;
    private LinearLayout mError;
    private LinearLayout mProgress;
    private View head;
    private LayoutInflater mInflater;
    private ImageView headImg;
    private TextView name;
    private TextView info;
    private TextView count;
    private LinearLayout phote;
    /**
     * Thumbnail slots for the photo strip; initPhoto replaces this with a new five-slot array on
     * every call.
     */
    private ImageView[] imageviews;
    private ProgressBar progressBar;
    private ImageView empty;
    private ImageView reget;
    /**
     * Set from each actor-info success event; the photo-strip click reads its id.
     */
    private ActorInfo actorInfo;
    /**
     * Cleared once a load-more page comes back empty, which stops loadMoreOld from sending further
     * requests; nothing in this class sets it back to true.
     */
    private boolean hasMore = true;

    @Override
    protected int getContentView() {
        return R.layout.activity_actor_info;
    }

    /**
     * Looks up the fixed views and builds the extra views the adapter and header use; later steps
     * need listView2, head and adapter to exist.
     */
    @Override
    public void doFindView() {
        mProgress = (LinearLayout) findViewById(R.id.progress);
        mError = (LinearLayout) findViewById(R.id.error);
        mRefesh = mError.findViewById(R.id.refresh);
        mRefesh.setOnClickListener(this);
        msg = (TextView) findViewById(R.id.msg);
        listView2 = (PullToRefreshListView2) findViewById(R.id.list);
        adapter = new MovieAdapter();
        listView2.setOnItemClickListener(this);
        listView2.setListScroll(this);
        listView2.setSelector(getResources().getDrawable(R.drawable.list_bg));
        // The header is inflated only when head is null, so a second call keeps the same header
        // views instead of replacing them.
        if (head == null) {
            head = getLayoutInflater().inflate(R.layout.actor_head, null);
            headImg = (ImageView) head.findViewById(R.id.head_icon);
            name = (TextView) head.findViewById(R.id.name);
            info = (TextView) head.findViewById(R.id.info);
            count = (TextView) head.findViewById(R.id.count);
            phote = (LinearLayout) head.findViewById(R.id.photo);
            phote.setOnClickListener(this);
        }
        // These three standalone views are not placed in the layout; the adapter's getView returns
        // one of them as the single placeholder row while the film list is empty.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        empty = new ImageView(this);
        empty.setImageResource(R.drawable.del);
        reget = new ImageView(this);
        reget.setImageResource(R.drawable.wifi_lock_0);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(this);
    }

    /**
     * Reads the actor id and display name from the launching intent, requests the actor info and
     * shows the spinner until an event arrives.
     */
    @Override
    public void doInit() {
        actorId = getIntent().getStringExtra("actorId");
        String title = getIntent().getStringExtra("name");
        mTitleContent.setVisibility(View.VISIBLE);
        mTitleContent.setText(title);
        mInflater = getLayoutInflater();
        LogicMgr.getMovieListLogic().getActorInfo(actorId);
        loading();
        // A pull-to-refresh reruns the actor-info request; its success event then reloads the
        // first page of films, so one pull refreshes both header and list.
        listView2.setonRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                LogicMgr.getMovieListLogic().getActorInfo(actorId);
            }
        });
        // Builds the footer that loadMoreOld and onLogicEventUI attach and remove, so it must
        // exist before any event is handled.
        initFind();
    }

    /**
     * Error panel with its message but without the retry button.
     */
    private void empty() {
        mError.setVisibility(View.VISIBLE);
        msg.setVisibility(View.VISIBLE);
        mRefesh.setVisibility(View.GONE);
        listView2.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Error panel with the retry button visible and wired to onClick, which starts the actor-info
     * request again.
     */
    private void error() {
        mError.setVisibility(View.VISIBLE);
        msg.setVisibility(View.VISIBLE);
        mRefesh.setVisibility(View.VISIBLE);
        mRefesh.setOnClickListener(this);
        listView2.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the list and hides the spinner and error panel; msg visibility is left as it was.
     */
    private void nomal() {
        mError.setVisibility(View.GONE);
        listView2.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }

    private void loading() {
        mError.setVisibility(View.GONE);
        listView2.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header from one ActorInfo and loads the portrait and photos; it runs on every
     * actor-info success, including refreshes.
     */
    private void initHead(ActorInfo actorInfo) {
        name.setText(actorInfo.getmName());
        info.setText(actorInfo.getmAreFrom() + "\n" + actorInfo.getmBirthDay() + "\n"
                + actorInfo.getmProfession());
        // The header and adapter are attached only on the first call, while the list still has no
        // adapter; adding the header before setAdapter matters because older Android versions
        // reject addHeaderView after an adapter is set.
        if (listView2.getAdapter() == null) {
            listView2.addHeaderView(head);
            listView2.setAdapter(adapter);
        }
        // 获取头像
        Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(actorInfo.getmPhoto());
        if (bitmap == null) {
            LogicMgr.getImageLogic().getBitmap(actorInfo.getmPhoto(), new OnImageDownLoad() {

                @Override
                public void onImageDownLoad(String source, Bitmap bitmap) {
                    if (bitmap != null && headImg != null) {
                        headImg.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }
            });
        } else {
            headImg.setImageDrawable(new BitmapDrawable(bitmap));
        }
        head.setClickable(false);
        // 获取剧照
        initPhoto(actorInfo.getmPhotos());
    }

    /**
     * Rebuilds the photo strip: a null or empty array gives a single "no pictures" label with an
     * icon, otherwise five equal-width 48dp slots are always created, each starting with the
     * default movie image.
     */
    private void initPhoto(String[] bitms) {
        phote.removeAllViews();
        imageviews = new ImageView[5];
        boolean flag = bitms == null || bitms.length == 0;
        if (flag) {
            TextView nothing = new TextView(this);
            nothing.setText("没有图片");
            nothing.setPadding(3, 0, 0, 0);
            nothing.setCompoundDrawablePadding(AndroidUtil.dip2px(this, 10));
            nothing.setGravity(Gravity.CENTER);
            nothing.setCompoundDrawablesWithIntrinsicBounds(R.drawable.photo_null, 0, 0, 0);
            nothing.setTextColor(getResources().getColor(R.color.gray_5f5f5f));
            nothing.setTextSize(12);
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            phote.addView(nothing);

        } else {
            // Only the first five ids are used; with three ids, slots 0 to 2 load pictures and
            // slots 3 and 4 keep the default image.
            for (int i = 0; i < imageviews.length; i++) {
                String	id = null;
                if (bitms.length > i) {
                    id = bitms[i];
                }
                imageviews[i] = new ImageView(this);
                imageviews[i].setPadding(5, 5, 5, 5);
                imageviews[i].setScaleType(ScaleType.FIT_XY);
                // A final copy is kept so the download callback updates the slot it was started
                // for.
                final ImageView imageView = imageviews[i];
                int widthAndheight = AndroidUtil.dip2px(this, 48);
                LayoutParams param = new LayoutParams(widthAndheight, widthAndheight);
                // Equal weight splits the strip's width evenly among the five slots.
                param.weight = 1;
                imageviews[i].setLayoutParams(param);
                if (flag == false) {
                    imageviews[i].setImageResource(R.drawable.movie_image);
                }
                phote.addView(imageviews[i]);
                
                // Empty or missing ids skip the image lookup and leave the default picture.
                if(TextUtils.isEmpty(id)==false) {
                    Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(id);
                    if (bitmap == null) {
                        LogicMgr.getImageLogic().getBitmap(id,
                                new OnImageDownLoad() {
                                    public void onImageDownLoad(String source,
                                            Bitmap bitmap) {
                                        if (bitmap != null && imageView != null) {
                                            imageView.setImageDrawable(new BitmapDrawable(
                                                    bitmap));
                                        }
                                    }
                                });
                    } else {
                        imageView.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }
        }
    }

    /**
     * Handles the title back button, a tap on the photo strip (opens the stage-photo screen for
     * this actor) and the retry button.
     */
    @Override
    public void onClick(View v) {
        if (v == mTitleLeftButton) {
            finish();
        } else if (v == phote) {
            // 剧照
            Intent intent = new Intent(this, StagePhotoActivity.class);
            intent.putExtra("actor", actorInfo.getmId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            TraceLog.saveTraceLog("106,106001,剧照");
        } else if (v == mRefesh) {
            // Retry shows the spinner and repeats the actor-info request, whose success event
            // reloads page one of films.
            loading();
            LogicMgr.getMovieListLogic().getActorInfo(actorId);
        }
    }

    // 加载更多
    private void loadMoreOld() {
        if(hasMore){
            // Removing before adding leaves exactly one copy of the loading footer, even if an
            // earlier load is still pending.
            listView2.removeFooterView(mPLoading);
            listView2.addFooterView(mPLoading);
            LogicMgr.getMovieListLogic().getActorMovie(actorId, (adapter.filmInfos == null ? 0 : adapter.filmInfos.size()) + "", 10, "-1");
        }
    }

    /**
     * Two rows come before the adapter's items, one being the actor header, so list position 2
     * maps to adapter item 0; onScrollStateChanged uses the same offset of two.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 2 && position - 2 < adapter.getCount()) {
            FilmInfo filmInfo = (FilmInfo) adapter.getItem(position - 2);
            // When no films are loaded the only row is the placeholder, whose item is null, so a
            // tap on it does nothing.
            if (filmInfo == null) {
                return;
            }
            // Passes the film's fields to the detail screen as intent extras under the keys that
            // screen reads.
            Intent intent = new Intent(this, MovieDetailActivity.class);
            intent.putExtra("movieId", filmInfo.getmId());
            intent.putExtra("movieName", filmInfo.getmTitle());
            intent.putExtra("movieImage", filmInfo.getmFrontCover());
            intent.putExtra("starring", filmInfo.getmStarring());
            intent.putExtra("type", filmInfo.getmType());
            intent.putExtra("playtimes", filmInfo.getPlaytimes());
            intent.putExtra("playtimes", filmInfo.getPlaytimes());
            intent.putExtra("timelong", filmInfo.getmLongTime());
            intent.putExtra("introduce", filmInfo.getmIntroduce());
            intent.putExtra("director", filmInfo.getmDirector());
            intent.putExtra("star", filmInfo.getmStarring());
            intent.putExtra("playtime", filmInfo.getmPlayTime());
            intent.putExtra("score", filmInfo.getmScore());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            TraceLog.saveTraceLog("106,106002,作品列表");
        }
    }

    /**
     * Holds the actor's film list; when that list is null or empty it reports one row and shows a
     * placeholder chosen by state instead of a film.
     */
    class MovieAdapter extends BaseAdapter {
        private List<FilmInfo> filmInfos;
        /**
         * The state values pick the placeholder view; the item-id values are what getItemId
         * reports for each state.
         */
        public static final int STATE_NOMAL = 11;
        public static final int STATE_LOADING = 12;
        public static final int STATE_EMPTY = 13;
        public static final int STATE_ERROR = 14;
        public static final int ITEM_ID_NOMAL = 4;
        public static final int ITEM_ID_LOADING = 5;
        public static final int ITEM_ID_EMPTY = 6;
        public static final int ITEM_ID_ERROR = 7;
        /**
         * In this class only onLogicEventUI changes it, setting STATE_ERROR when page one fails or
         * comes back empty; the default shows the spinner.
         */
        private int state = STATE_NOMAL;

        @Override
        public int getCount() {
            return (filmInfos == null || filmInfos.size() == 0) ? 1 : filmInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return (filmInfos == null || filmInfos.size() == 0) ? null : filmInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id depends on state alone, not on position, so every row reports the same id.
            return state == STATE_EMPTY ? ITEM_ID_EMPTY : state == STATE_ERROR ? ITEM_ID_ERROR
                    : state == STATE_LOADING ? ITEM_ID_LOADING : ITEM_ID_NOMAL;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Placeholder path: empty shows the delete icon, error shows the network icon, and
            // every other state shows the spinner.
            if (filmInfos == null || filmInfos.size() == 0) {
                switch (state) {
                    case STATE_EMPTY:
                        view = empty;
                        break;
                    case STATE_ERROR:
                        view = reget;
                        break;
                    case STATE_LOADING:
                        view = progressBar;
                        break;
                    case STATE_NOMAL:
                        view = progressBar;
                        break;
                    default:
                        view = progressBar;
                        break;
                }
            } else {
                ViewHolder holder = null;
                // A recycled view is reused only if it is a ViewGroup, so the placeholder views,
                // which are a ProgressBar and ImageViews, are never taken for a film row.
                if (convertView != null && convertView instanceof ViewGroup) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = mInflater.inflate(R.layout.item_movie_list_actor, null);
                    holder = new ViewHolder();
                    convertView.setTag(holder);
                    holder.stateName = (TextView) convertView.findViewById(R.id.state_title);
                    holder.imageLayout = convertView.findViewById(R.id.image_layout);
                    holder.bodyLayout = convertView.findViewById(R.id.body_layout);
                    holder.image = (ImageView) convertView.findViewById(R.id.home_list_item);
                    holder.flag = (TextView) convertView.findViewById(R.id.play_flag);
                    holder.linearLayoutPrice = (LinearLayout)convertView.findViewById(R.id.linearLayout_price);
                    holder.playtime = (TextView) convertView.findViewById(R.id.text_playtime);
                    holder.comment = (TextView) convertView.findViewById(R.id.text_comment);
                    holder.relativeLayout = convertView.findViewById(R.id.relativeLayout_movie_img);
                    holder.playImg = (ImageView) convertView.findViewById(R.id.movie_list_play_icon);
                    holder.movieTitleView = (MovieTitleView) convertView.findViewById(R.id.mtv_title);
                }
                FilmInfo filmInfo = filmInfos.get(position);
                // An id of "-999" marks a section title row: only its title text is shown, with no
                // image, body or padding.
                if ("-999".equals(filmInfo.getmId())) {
                    holder.stateName.setVisibility(View.VISIBLE);
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.bodyLayout.setVisibility(View.GONE);
                    convertView.findViewById(R.id.main).setPadding(0, 0, 0, 0);
                    holder.stateName.setText(AndroidUtil.null2empty(filmInfo.getmTitle()));
                } else {
                    // Padding is set again because a recycled view may have been a title row whose
                    // padding was zeroed.
                    int paddingTop_Bottom = AndroidUtil.dip2px(ActorInfoActivity.this, 4);
                    int paddingLeft = AndroidUtil.dip2px(ActorInfoActivity.this, 2);
                    convertView.findViewById(R.id.main).setPadding(paddingLeft, paddingTop_Bottom,
                            0, paddingTop_Bottom);
                    holder.stateName.setVisibility(View.GONE);
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    holder.bodyLayout.setVisibility(View.VISIBLE);
                    filmInfo.getmState();

                    // Group-buy films ("Y") show the price panel with the lowest price; other
                    // films hide it and clear its text.
                    if ("Y".equals(filmInfo.getmCanGroup())) {
                        holder.linearLayoutPrice.setVisibility(View.VISIBLE);
                        holder.flag.setText(AndroidUtil.delZero(filmInfo.getmLowPrice()));
                    } else {
                        holder.linearLayoutPrice.setVisibility(View.GONE);
                        holder.flag.setText("");
                    }
                    // Source type "ext" hides the play icon, any other non-empty type shows it,
                    // and an empty or null type hides it.
                    String sourceType = AndroidUtil.null2empty(filmInfo.getmSourceType());
                    if(sourceType.equals("ext")){
                        holder.playImg.setVisibility(View.GONE);
                    }else if(!"".equals(sourceType)&&sourceType!=null){
                        holder.playImg.setVisibility(View.VISIBLE);
                    }else{
                        holder.playImg.setVisibility(View.GONE);
                    }
                    holder.movieTitleView.setTitle(filmInfo.getmTitle());
                    String movieType = filmInfo.getmType();
                    if (movieType == null || "".equals(movieType)) {
                        holder.comment.setText("");
                    } else {
                        holder.comment.setText("类型：" + movieType);
                    }
                    filmInfo.getmPlayType();
                    String playdate = "上映日期：" + AndroidUtil.null2empty(filmInfo.getmPlayTime());
                    holder.playtime.setText(playdate);
                    // When the rating count reads as "0", the score shows "--" instead of a
                    // number.
                    if ("0".equals(AndroidUtil.null2zero(filmInfo.getmScoreTimes()))) {
                        holder.movieTitleView.setScore("--");
                    } else {
                        holder.movieTitleView
                                .setScore(AndroidUtil.string2float(filmInfo.getmScore()) + "");
                    }
                    final String url = filmInfo.getmFrontCover();
                    // Tagging the image with id plus position lets the download callback find the
                    // view only while it still shows this row; if the view has been recycled for
                    // another item, the tag lookup finds nothing and the bitmap is not applied.
                    final String itemTag = filmInfo.getmId() + "_" + position;
                    holder.image.setTag(itemTag);
                    final Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(url);
                    if (bitmap != null) {
                        holder.image.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    } else {
                        // The default cover stays until the download callback sets the real one.
                        holder.image.setBackgroundResource(R.drawable.movie_image);
                        LogicMgr.getImageLogic().getBitmap(url, new OnImageDownLoad() {

                            @Override
                            public void onImageDownLoad(String source, Bitmap bitmap) {
                                ImageView iv = (ImageView) listView2.findViewWithTag(itemTag);
                                if (iv != null && bitmap != null) {
                                    iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                }
                            }
                        });
                    }
                }
                view = convertView;
            }

            return view;
        }

        /**
         * Caches one row's child views on its tag, so a recycled row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            View imageLayout;
            View bodyLayout;
            TextView stateName;
            ImageView image;
            TextView flag;
            LinearLayout linearLayoutPrice;
            TextView playtime;
            TextView comment;
            View relativeLayout;
            ImageView playImg;
            MovieTitleView movieTitleView;
        }
    }

    /**
     * Handles only events from the movie-list logic; any such event first removes the loading
     * footer, since a reply has arrived.
     */
    @Override
    protected void onLogicEventUI(Object obj, int event, Object[] args) {
        if (obj == LogicMgr.getMovieListLogic()) {
            
            if(listView2.getFooterViewsCount() != 0){
                listView2.removeFooterView(mPLoading);
            }
            
            if (event == MovieListLogic.EVENT_GET_ACTORINFO_SUCCESS) {
                // args[0] is the ActorInfo and args[1] the actor id it belongs to; a mismatch
                // means a reply for another actor and is ignored. On a match the first page of
                // films is requested with an empty index.
                if (actorId.equals(args[1])) {
                    nomal();
                    actorInfo = (ActorInfo) args[0];
                    initHead(actorInfo);
                    LogicMgr.getMovieListLogic().getActorMovie(actorId, 0 + "", 10, "");
                }
            } else if (event == MovieListLogic.EVENT_GET_ACTORINFO_ERROR) {
                // Ends the pull-to-refresh animation and shows the error panel with its retry
                // button.
                listView2.onRefreshComplete();
                error();
            } else if (event == MovieListLogic.EVENT_GET_ACTORMOVIE_SUCCESS) {
                // args holds the film list, the total count as a string, the echoed index and the
                // actor id, in that order.
                if (actorId.equals(args[3])) {
                    listView2.onRefreshComplete();
                    List<FilmInfo> filmInfos = (List<FilmInfo>) args[0];
                    String total = (String) args[1];
                    String index = (String) args[2];
                    count.setText("相关影片:(共" + total + "部)");
                    // An index of "" or "1" is a first-page load and replaces the list; an empty
                    // result sets the error state, which shows the retry placeholder only while no
                    // list is held.
                    if ("".equals(index)) {
                        if (filmInfos == null || filmInfos.size() == 0) {
                            adapter.state = MovieAdapter.STATE_ERROR;
                        } else {
                            adapter.filmInfos = filmInfos;
                        }
                    } else if ("1".equals(index)) {
                        if (filmInfos == null || filmInfos.size() == 0) {
                            adapter.state = MovieAdapter.STATE_ERROR;
                        } else {
                            adapter.filmInfos = filmInfos;
                        }
                    } else if ("-1".equals(index)) {
                        if (filmInfos == null || filmInfos.size() == 0) {
                            hasMore = false;
                        } else if (adapter.filmInfos == null) {
                            adapter.filmInfos = filmInfos;
                        } else {
                            adapter.filmInfos.addAll(filmInfos);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (event == MovieListLogic.EVENT_GET_ACTORMOVIE_ERROR) {
                listView2.onRefreshComplete();
                // For errors args[0] is the echoed index: a failed first page shows the error
                // placeholder, and a failed load-more only shows a toast and keeps the list.
                String index = (String) args[0];
                if ("".equals(index)) {
                    adapter.state = MovieAdapter.STATE_ERROR;
                } else if ("1".equals(index)) {
                    adapter.state = MovieAdapter.STATE_ERROR;
                } else if ("-1".equals(index)) {
                    toast("获取数据失败");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Subscribes to the four actor-info and actor-film events that onLogicEventUI handles.
     */
    protected void addInterestedThing() {
        LogicMgr.getMovieListLogic()
                .addListener(
                        this,
                        MovieListLogic.EVENT_GET_ACTORINFO_SUCCESS,
                        MovieListLogic.EVENT_GET_ACTORMOVIE_SUCCESS,
                        MovieListLogic.EVENT_GET_ACTORMOVIE_ERROR,
                        MovieListLogic.EVENT_GET_ACTORINFO_ERROR);
    }

    @Override
    protected void deleteInterestedThing() {
        // Removes this screen from every event it subscribed to.
        LogicMgr.getMovieListLogic().removeListener(this);
    }

    /**
     * Index of the last visible list row, counted with the two leading rows; onScroll updates it
     * on every scroll.
     */
    private int visibleLastIndex;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The last adapter row's list index, shifted by the two leading rows; with ten films it is
        // 11.
        int itemsLastIndex = adapter.getCount()-1+2;    //数据集最后一项的索引
        // A next page loads only once scrolling stops with that last adapter row in view.
        if(scrollState==OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex ){
            loadMoreOld();
        }
    }

    private int visibleItemCount;
    private ProgressBar pProgress;
    private View mPLoading;
    private TextView pLoadText;
    /**
     * Builds the footer row, a spinner with the "getting more" text, that loadMoreOld attaches
     * while a page loads.
     */
    public void initFind() {
        mPLoading = this.inflater.inflate(R.layout.layout_progressbar_load_old, null);
        pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
        pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
        pProgress.setVisibility(View.VISIBLE);
        pLoadText.setText(getString(R.string.load_getting_more_mood));

    }
}
