/*
 * Shows keyword search results in a pull-to-refresh list backed by MovieTileAdapter. doInit takes
 * the keyword from the intent and requests the first page through a MovieListLogic owned by this
 * activity. Results come back as events in onLogicEventUI, which either replaces or extends the
 * accumulated list. Pull-down refresh and the refresh view reload from offset 0. Scrolling to the
 * bottom asks for the next page at offset list.size() while hasMore is set. A page shorter than
 * limit ends paging and removes the loading footer.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.MovieTileAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 搜索结果界面
 */
public class SearchListActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * The footer inflated in initFind, shown at the bottom of the list while more pages may exist.
     */
    private View mPLoading;
    private ProgressBar pProgress;
    private TextView pLoadText;

    private LinearLayout progress;
    private View refresh;
    private TextView tipMsg;
    private PullToRefreshListView2 pullList;

    private MovieTileAdapter movieItemAdapter;

    /**
     * The page size; a response with fewer rows than this ends paging.
     */
    private int limit = 15;
    /**
     * Rows accumulated across pages; its size is the offset of the next page request.
     */
    private ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
    private MovieListLogic movieListLogic;
    // 判断是否加载更多
    private boolean hasMore = false;
    /**
     * An empty keyword means no search, and refresh requests are skipped while it stays empty.
     */
    private String keyword = "";
    private String hotId = "";

    /**
     * Created at construction, so it is non-null in every lifecycle callback that registers on it
     * or sends requests.
     */
    public SearchListActivity() {
        movieListLogic = new MovieListLogic();
    }

    @Override
    protected void addInterestedThing() {
        movieListLogic.addListener(this, MovieListLogic.EVENT_MOVIE_BY_KEYWORD_SUCCESS, MovieListLogic.EVENT_MOVIE_BY_KEYWORD_ERROR, MovieListLogic.EVENT_MOVIE_BY_KEYWORD_NO_NET);

    }

    @Override
    protected void deleteInterestedThing() {
        movieListLogic.removeListener(this);
    }

    @Override
    public void doFindView() {
        mTitleContent = (TextView) findViewById(R.id.title_content);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleContent.setVisibility(View.VISIBLE);

        progress = (LinearLayout) findViewById(R.id.progress);
        refresh = findViewById(R.id.sx);
        tipMsg = (TextView) findViewById(R.id.tip_msg);
        pullList = (PullToRefreshListView2) findViewById(R.id.movie_list);
        pullList.setSelector(getResources().getDrawable(R.drawable.list_bg_null));
        // initFind inflates the footer that doInit adds to the list, so it has to run first.
        initFind();
    }

    @Override
    public void doInit() {
        mTitleLeftButton.setOnClickListener(this);
        mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);

        refresh.setOnClickListener(this);

        this.loding();

        movieItemAdapter = new MovieTileAdapter(this, "");
        pullList.setAdapter(movieItemAdapter);
        // A pull-down refresh asks again from offset 0 as REQUEST_NEW; since that is not
        // REQUEST_MORE, the response replaces the list.
        pullList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
            public void onRefresh() {
                if (!"".equals(keyword))
                    movieListLogic.searchMovie(keyword, 0, limit, Request.REQUEST_NEW);
            }
        });

        // The footer is added before any result arrives and is removed once a page shows there is
        // no more.
        pullList.addFooterView(mPLoading);
        pullList.setListScroll(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Fires when the last row is visible, the list is longer than one screen, and
                // hasMore is set. For example, 15 rows with firstVisible 8 and visible 7 gives 8+7
                // = 15.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && totalItemCount > visibleItemCount && hasMore) {

                    // Clearing hasMore before the request stops repeated scroll callbacks from
                    // sending the same request twice; a full page sets it again.
                    hasMore = !hasMore;

                    movieListLogic.searchMovie(keyword, list.size(), limit, Request.REQUEST_MORE);
                }

            }
        });

        mTitleContent.setText("搜索结果");
        
        // This local variable shadows the field. If the intent has no "keyword" extra, the field
        // stays "", no search starts, and the screen stays in the loading state.
        String keyword = getIntent().getStringExtra("keyword");
        if(keyword != null){
            this.keyword = keyword;
            mTitleContent.setText(this.keyword);
            movieListLogic.searchMovie(this.keyword, 0, limit, Request.REQUEST_FIRST);
        }
    }

    /**
     * Replaces the list with a message, hiding both the progress view and the refresh view.
     */
    public void empty(String empty) {
        switchLayout(Layout.NORMAL);
        tipMsg.setText(empty);
        tipMsg.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);

    }

    /**
     * With isReload set, the base EMPTY layout shows the error with its own reload option;
     * otherwise the inline refresh view and the tip text are shown.
     */
    public void error(String error, boolean isReload) {

        if (isReload) {
            switchLayout(Layout.EMPTY, error, isReload);
        } else {
            progress.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            tipMsg.setVisibility(View.VISIBLE);
            tipMsg.setText(error);
            pullList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_list;
    }

    public void initFind() {
        // Inflated with no parent, because it is attached later as a list footer.
        mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
        pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
        pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
        pProgress.setVisibility(View.VISIBLE);
        pLoadText.setText(getString(R.string.load_getting_more_mood));
    }

    public void loding() {
        switchLayout(Layout.LOADING);
        progress.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
        tipMsg.setVisibility(View.GONE);

    }

    public void normal() {
        switchLayout(Layout.NORMAL);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        tipMsg.setVisibility(View.GONE);
        pullList.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == refresh.getId()) {
            onRefresh();
        } else if (view == mTitleLeftButton) {
            finish();
        }
    }

    /**
     * Events from other senders are ignored; the refresh spinner is stopped for every event from
     * this logic.
     */
    @Override
    public void onLogicEventUI(Object sender, int eventType, Object[] paramVarArgs) {
        if (sender == movieListLogic) {
            pullList.onRefreshComplete();
            if (eventType == MovieListLogic.EVENT_MOVIE_BY_KEYWORD_SUCCESS) {
                this.normal();
                ArrayList<FilmInfo> moodList = (ArrayList<FilmInfo>) paramVarArgs[0];

                // By position, the event arguments hold the result list first, then a string flag
                // second ("N" shows a no-match tip above the rows), and the request type last.
                int requestType = (Integer) paramVarArgs[paramVarArgs.length - 1];
                if (moodList != null && moodList.size() > 0) {
                    // For first and refresh requests, the old rows are dropped and the adapter is
                    // re-attached to the list view.
                    if (requestType != Request.REQUEST_MORE) {
                        list.clear();
                        pullList.setAdapter(movieItemAdapter);
                    }
                    // With limit 15, a page of 15 keeps the footer and sets hasMore, while a page
                    // of 9 ends paging. The footer is re-added if an earlier short page removed
                    // it.
                    if(moodList.size() < limit){
                        hasMore = false;
                        pullList.removeFooterView(mPLoading);
                    }else{
                        if(pullList.getFooterViewsCount() == 0)
                            pullList.addFooterView(mPLoading);
                        hasMore = true;
                    }
                    list.addAll(moodList);
                    if("N".equals((String)paramVarArgs[1])){
                        tipMsg.setVisibility(View.VISIBLE);
                        tipMsg.setText("没有符合条件的数据");
                    }else{
                        tipMsg.setVisibility(View.GONE);
                    }
                    movieItemAdapter.setmMovieList(list);
                    movieItemAdapter.notifyDataSetChanged();
                } else {
                    // An empty page ends paging. Only the first request switches to the empty
                    // message; an empty refresh or next-page response keeps the rows already
                    // shown.
                    hasMore = false;
                    pullList.removeFooterView(mPLoading);
                    if (requestType == Request.REQUEST_FIRST) {
                        empty("暂无数据");
                    }
                }
            } else if (eventType == MovieListLogic.EVENT_MOVIE_BY_KEYWORD_ERROR) {
                // If there are no rows yet, the whole screen shows the reloadable error. If rows
                // exist, they stay visible and a toast reports the failure.
                hasMore = false;
                pullList.removeFooterView(mPLoading);
                if (list == null || list.size() == 0) {
                    error("获取数据失败", true);
                } else {
                    this.normal();
                    movieItemAdapter.setmMovieList(list);
                    movieItemAdapter.notifyDataSetChanged();
                    toast("获取数据失败");
                }
            }else if(eventType == MovieListLogic.EVENT_MOVIE_BY_KEYWORD_NO_NET){
                hasMore = false;
                pullList.removeFooterView(mPLoading);
                if (list == null || list.size() == 0) {
                    error("网络连接失败", true);
                } else {
                    this.normal();
                    movieItemAdapter.setmMovieList(list);
                    movieItemAdapter.notifyDataSetChanged();
                    toast("网络连接失败");
                }
            }
        }
    }

    /**
     * Reloads from offset 0 as REQUEST_FIRST, so an empty result shows "暂无数据" instead of leaving
     * an empty list.
     */
    @Override
    public void onRefresh() {
        loding();
        if (!"".equals(keyword)) {
            movieListLogic.searchMovie(keyword, 0, limit, Request.REQUEST_FIRST);
        }
    }
}
