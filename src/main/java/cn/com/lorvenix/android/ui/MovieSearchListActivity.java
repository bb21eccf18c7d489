/*
 * Searches films by the "keyword" extra and pages the results into a pull-to-refresh list. It owns
 * its own MovieListLogic instance, so it listens to and checks events only from that instance.
 * Each search carries a request type: REQUEST_FIRST, REQUEST_NEW or REQUEST_MORE. The type comes
 * back as the last event parameter and decides whether results are appended and whether an empty
 * reply shows the empty state. The footer view mPLoading is kept attached only while hasMore says
 * another page may exist.
 */
package cn.com.lorvenix.android.ui;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.MovieTileAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class MovieSearchListActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {

    private LinearLayout progress;
    private Button refresh;
    private TextView tipMsg;
    private PullToRefreshListView pullList;
    private MovieTileAdapter movieItemAdapter;

    private View mPLoading;
    private ProgressBar pProgress = null;
    private TextView pLoadText = null;

    /**
     * The page size; a reply of 15 items counts as full and enables the next page, fewer ends
     * paging.
     */
    private int limit = 15;
    private ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
    private boolean hasMore = false;
    /**
     * A private logic instance rather than the shared one; addInterestedThing registers on it and
     * onLogicEventUI compares the sender against it.
     */
    private MovieListLogic movieListLogic = new MovieListLogic();

    Handler moveHandler = new Handler();
    private String keyword;

    @Override
    protected void addInterestedThing() {
        movieListLogic.addListener(this, MovieListLogic.EVENT_MOVIE_BY_KEYWORD_SUCCESS, MovieListLogic.EVENT_MOVIE_BY_KEYWORD_ERROR);
    }

    @Override
    protected void deleteInterestedThing() {
        movieListLogic.removeListener(this);
    }

    @Override
    public void doFindView() {
        progress = (LinearLayout) findViewById(R.id.progress);
        refresh = (Button) findViewById(R.id.sx);
        tipMsg = (TextView) findViewById(R.id.tip_msg);
        pullList = (PullToRefreshListView) findViewById(R.id.movie_list);
        pullList.setSelector(getResources().getDrawable(R.drawable.list_bg_null));
        initFind();
    }

    @Override
    public void doInit() {
        keyword = getIntent().getStringExtra("keyword");
        mTitleContent = (TextView) findViewById(R.id.title_content);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(this);
        mTitleContent.setVisibility(View.VISIBLE);
        mTitleContent.setOnClickListener(this);

        refresh.setOnClickListener(this);
        movieItemAdapter = new MovieTileAdapter(this, "");
        pullList.setAdapter(movieItemAdapter);
        pullList.setMovieScrollListener(this);

        // The loading footer is attached before any data arrives; the event handler removes it
        // once no further page is expected.
        pullList.addFooterView(mPLoading);
        pullList.setFastScrollEnabled(true);
        pullList.setCanRefresh(true);
        // Pull-to-refresh uses REQUEST_NEW. The reply replaces the list, but an empty reply does
        // not switch to the empty state, because only REQUEST_FIRST does that.
        pullList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                //执行刷新
                movieListLogic.searchMovie(keyword, 0, limit, Request.REQUEST_NEW);
            }
        });

        loding();

        // A null or empty keyword leaves a default title instead of the keyword.
        if (keyword != null && !keyword.equals("")) {
            mTitleContent.setText(keyword);
        } else {
            mTitleContent.setText("搜索结果");
        }

        // The first search starts at offset 0 as REQUEST_FIRST.
        movieListLogic.searchMovie(keyword, 0, limit, Request.REQUEST_FIRST);
    }

    public void empty(String msg) {
        tipMsg.setText(msg);
        tipMsg.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
    }

    public void error() {
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        tipMsg.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
    }

    public int getContentView() {
        return R.layout.fragment_movie_list;
    }

    public void initFind() {
        mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
        pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
        pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
        pProgress.setVisibility(View.VISIBLE);
        pLoadText.setText(this.getString(R.string.load_getting_more_mood));
    }

    public void loding() {
        progress.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
        tipMsg.setVisibility(View.GONE);
    }

    public void normal() {
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        tipMsg.setVisibility(View.GONE);
        pullList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == refresh.getId()) {
            onRefresh();
        } else if (v == mTitleLeftButton) {
            finish();
        } else if (v == mTitleContent) {
            pullList.setSelection(0);
        }
    }

    @Override
    public void onLogicEventUI(Object sender, int category, Object[] params) {
        if (sender == movieListLogic) {
            pullList.onRefreshComplete();
        } else {
            return;
        }

        // On failure, paging stops and the footer is dropped. Existing items stay visible with a
        // toast; with none, the retry view appears.
        if (category == MovieListLogic.EVENT_MOVIE_BY_KEYWORD_ERROR) {
            hasMore = false;
            pullList.removeFooterView(mPLoading);
            if (list != null && list.size() != 0) {
                normal();
                movieItemAdapter.setmMovieList(list);
                movieItemAdapter.notifyDataSetChanged();
                toast("获取数据失败！");
            } else {
                error();
            }
        } else if (category == MovieListLogic.EVENT_MOVIE_BY_KEYWORD_SUCCESS) {
            normal();
            ArrayList<FilmInfo> array = (ArrayList<FilmInfo>) params[0];
            // The request type is read from the last parameter, params[0] holds the films and
            // params[1] a marker string.
            int type = (Integer) params[params.length - 1];
            if (array != null && array.size() > 0) {
                if (type != Request.REQUEST_MORE) {
                    list.clear();
                }

                // For example, 9 items with limit 15 end paging and drop the footer. A full 15
                // first removes the footer and then re-adds it, so it is never attached twice.
                if (array.size() < limit) {
                    hasMore = false;
                    pullList.removeFooterView(mPLoading);
                } else {
                    hasMore = true;
                    pullList.removeFooterView(mPLoading);
                    pullList.addFooterView(mPLoading);
                }

                list.addAll(array);
                String str = (String) params[1];
                // With marker "N", the tip message is shown above the returned list, after
                // normal() had hidden it.
                if ("N".equals(str)) {
                    tipMsg.setVisibility(View.VISIBLE);
                    tipMsg.setText("很遗憾，没找到您输入的影片。");
                } else {
                    tipMsg.setVisibility(View.GONE);
                }
                movieItemAdapter.setmMovieList(list);
                movieItemAdapter.notifyDataSetChanged();
            } else {
                // An empty reply to REQUEST_MORE or REQUEST_NEW keeps the current list; only
                // REQUEST_FIRST switches to the empty state.
                hasMore = false;
                pullList.removeFooterView(mPLoading);
                if (type == Request.REQUEST_FIRST) {
                    empty("很遗憾，没找到影片。");
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loding();
        movieListLogic.searchMovie(keyword, 0, limit, Request.REQUEST_FIRST);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on every scroll-state change while the last row, the footer when attached, is
        // visible.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            // 当button在最底端 hasnext 为ture 时
            if (hasMore) {// 首次进入或者有跟多数据时
                // hasMore is cleared before sending so repeated scroll events do not repeat the
                // request. The offset is the item count, so 30 held items ask from 30.
                hasMore = !hasMore;
                movieListLogic.searchMovie(keyword, list.size(), limit, Request.REQUEST_MORE);
            }
        }
    }
}
