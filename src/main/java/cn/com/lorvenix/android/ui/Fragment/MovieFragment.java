/*
 * Shows a paged list of films of one type, fetched through MovieListLogic and drawn by
 * MovieTileAdapter in a pull-to-refresh list. doInit reads the "type" argument, wires up the list
 * and either asks for the first page or, for the "随便看看" type, switches to a shake mode in which
 * ShackUtils triggers new batches. Results come back through onLogicEventUI, which merges pages
 * into the shared list field and switches among the loading, normal, empty and error layouts. The
 * hasMore and isRefresh flags decide whether reaching the bottom or pulling down extends or
 * replaces that list.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.SearchMovieActivity;
import cn.com.lorvenix.android.ui.adapter.MovieTileAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.ShackUtils;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 电影列表界面
 */
public class MovieFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Parts of the footer row, built in initFind and shown while the next page loads.
     */
    private ProgressBar pProgress = null;
    private TextView pLoadText = null;

    private MovieTileAdapter movieItemAdapter;
    private LinearLayout progress;
    private TextView tipMsg;
    /**
     * Retry view that error() reveals; clicking it calls refresh().
     */
    private View refresh;
    private View mPLoading;
    private TextView title;
    private String type;
    private PullToRefreshListView pullList;
    /*
     * 每页的条数，默认为15条
     */
    private int limit = 15;
    /**
     * Films shown so far, across all pages; its size is the offset for the next page request.
     */
    private ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
    /**
     * Gate for loading on scroll: set after a non-empty page outside shake mode, and cleared when
     * a page request starts so that further scroll events send no duplicate request.
     */
    private boolean hasMore = false;
    private MovieListLogic movieListLogic = new MovieListLogic();
    /**
     * Set by pull-down so that the success handler clears the old films before it appends the
     * first page.
     */
    private boolean isRefresh = false;
    /**
     * 摇一摇模式
     */
    private boolean aLook = false;
    /**
     * 是否摇一摇过了
     */
    private boolean isShack = false;
    public static final int SHACK = 1;
    public static final int SHACK_SUCCESS = 2;
    public static final int SHACK_ERROR = 3;
    /**
     * Created only in shake mode; null otherwise, which is why the lifecycle methods check it.
     */
    private ShackUtils shack;

    /**
     * 页面阻塞
     */
    public Dialog progressDialog;
    /**
     * 是否可以摇一摇,默认可以
     */
    private boolean isCanShack = true;

    /**
     * Loading is read from the progress panel's visibility, so while loding() shows it, shakes are
     * ignored.
     */
    private boolean isLoading() {
        return progress.getVisibility() == View.VISIBLE;
    }

    public MovieFragment() {
    }

    /**
     * 监听摇一摇
     */
    ShackUtils.OnShackListener onShackListener = new ShackUtils.OnShackListener() {

        @Override
        public boolean onShack() {
            // A shake is accepted only when nothing is loading and the previous accepted shake is
            // at least 3000 ms old; it shows the animated dialog, requests a batch after 1400 ms,
            // and returns whether it was accepted.
            if (!isLoading() && isCanShack) {
                isCanShack = false;
                isShack = true;
                showProgressDialog("正在获取数据...");
                // Both delays run on the main looper, so aLookRefresh and the re-enable touch the
                // views and fields on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        aLookRefresh();
                    }
                }, 1400);
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isCanShack = true;
                    }
                }, 3000);
                return true;
            }
            return false;
        }
    };

    /**
     * The offset is read before the clear, so after 15 shown films the request asks from offset 15
     * while the old films are dropped.
     */
    public void aLookRefresh() {
        movieListLogic.getMovieByType(type, list.size(), limit);
        list.clear();
    }

    @Override
    protected void addInterestedThing() {
        // Only the two by-type events are subscribed; onLogicEventUI still checks that the sender
        // is movieListLogic.
        movieListLogic.addListener(this, MovieListLogic.EVENT_MOVIE_BY_TYPE_ERROR, MovieListLogic.EVENT_MOVIE_BY_TYPE_SUCCESS);
    }

    @Override
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void deleteInterestedThing() {
        // The shake sensor is stopped here as well as in onPause.
        if (shack != null) {
            shack.onPause();
        }
        movieListLogic.removeListener(this);

    }

    @Override
    public void doFindView() {
        progress = (LinearLayout) findViewById(R.id.progress);
        refresh = findViewById(R.id.sx);
        tipMsg = (TextView) findViewById(R.id.tip_msg);
        pullList = (PullToRefreshListView) findViewById(R.id.movie_list);
        // Must run here, before doInit, because doInit adds mPLoading as a footer.
        initFind();
    }

    @Override
    public void doInit() {
        Bundle bundle = getArguments();
        type = bundle.getString("type");
        FragmentActivity activity = getActivity();
        // The title uses the argument as given, before "其他" is mapped to "Other" for the requests.
        AndroidUtil.invokeMethod(activity, "setTitle", new Class[]{String.class}, new Object[]{type});
        if ("其他".equals(type)) {
            type = "Other";
        }
        AndroidUtil.invokeMethod(activity, "setRightBtnBackground", new Class[]{int.class},
                new Object[]{R.drawable.btn_title_search});
        title = (TextView) getActivity().findViewById(R.id.title_name);
        title.setOnClickListener(this);
        refresh.setOnClickListener(this);
        movieItemAdapter = new MovieTileAdapter(getActivity(), "");
        pullList.setAdapter(movieItemAdapter);
        pullList.setMovieScrollListener(this);
        pullList.setFastScrollEnabled(true);
        pullList.addFooterView(mPLoading);
        pullList.setCanRefresh(true);
        pullList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // A pull-down always fetches from offset 0; isRefresh makes the success handler
                // replace the list.
                movieListLogic.getMovieByType(type, 0, limit);
            }
        });
        // Shake mode drops the footer and pull-down, and fires one shake at once. normal() first
        // hides the progress panel so onShack's isLoading check passes, then loding() shows it
        // until the result arrives.
        if (type.equals("随便看看")) {
            AndroidUtil.invokeMethod(activity, "setTitle", new Class[]{String.class}, new Object[]{"摇电影"});
            AndroidUtil.invokeMethod(activity, "hiddenRefersh", new Class[]{boolean.class}, new Object[]{true});
            pullList.removeFooterView(mPLoading);
            pullList.setCanRefresh(false);
            aLook = true;
            AndroidUtil.invokeMethod(activity, "setRightBtnBackground", new Class[]{int.class, String.class},
                    new Object[]{R.drawable.shack, ""});
            shack = new ShackUtils(getActivity());
            shack.setListener(onShackListener);
            normal();
            onShackListener.onShack();
            loding();
        } else {
            // 取得电影
            loding();
            // First page: offset 0, limit 15.
            movieListLogic.getMovieByType(type, 0, limit);
        }
    }

    /**
     * Shows only the message, hiding the progress panel, the retry view and the list.
     */
    public void empty(String msg) {
        tipMsg.setText(msg);
        tipMsg.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
    }

    /**
     * Shows only the retry view.
     */
    public void error() {
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        tipMsg.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_movie_list_notitle;
    }

    public void initFind() {
        // inflater comes from BaseFragment.
        mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
        pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
        pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
        pProgress.setVisibility(View.VISIBLE);
        // 加载文字
        pLoadText.setText(getActivity().getString(R.string.load_getting_more_mood));
    }

    /**
     * Hides everything but the progress panel, which also makes isLoading() true.
     */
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
        int id = v.getId();
        if (id == refresh.getId()) {
            refresh();
        } else if (v == title) {
            // Tapping the title scrolls the list back to the top.
            pullList.setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The title view belongs to the activity, so its listener is cleared and stops pointing at
        // this fragment.
        title.setOnClickListener(null);
    }

    @Override
    public void onLogicEventUI(Object sender, int event, Object[] data) {
        // The dialog is closed on every event, before the sender is checked.
        closeProgressDialog();
        if (sender == movieListLogic) {
            // Ends the pull-down header on both success and error.
            pullList.onRefreshComplete();
            if (event == MovieListLogic.EVENT_MOVIE_BY_TYPE_SUCCESS) {
                normal();
                @SuppressWarnings("unchecked")
                ArrayList<FilmInfo> newList = (ArrayList<FilmInfo>) data[0];
                if (newList != null && newList.size() > 0) {
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                    }
                    // Restores the footer if an empty or failed page removed it earlier.
                    if (!aLook && pullList.getFooterViewsCount() == 0) {
                        pullList.addFooterView(mPLoading);
                    }
                    hasMore = true;
                    try {
                        // When the list is still empty (first page, or just cleared by a refresh),
                        // the list is scrolled to the top before the films are added.
                        if (list != null && list.size() == 0) {
                            pullList.setSelection(0);
                        }
                    } catch (Exception e) {

                    }
                    // Shake mode never pages on scroll.
                    if (type.equals("随便看看")) {
                        hasMore = false;
                    }
                    list.addAll(newList);
                    movieItemAdapter.setmMovieList(list);
                    movieItemAdapter.notifyDataSetChanged();
                    if (aLook && isShack) {
                        pullList.setSelection(0);
                    }
                } else {
                    // An empty page ends paging and removes the footer; the empty message appears
                    // only if the adapter has no films at all.
                    hasMore = false;
                    isRefresh = false;
                    pullList.removeFooterView(mPLoading);
                    if (movieItemAdapter.getCount() == 0) {
                        empty("暂无数据");
                    }
                }
            } else if (event == MovieListLogic.EVENT_MOVIE_BY_TYPE_ERROR) {
                // With nothing shown, a failure shows the retry view; otherwise the films stay,
                // and if the failed request was a next-page load (not a pull-down), paging stops
                // and the footer goes.
                if (list == null || list.size() == 0) {
                    error();
                } else {
                    normal();
                    if (!isRefresh) {
                        hasMore = false;
                        pullList.removeFooterView(mPLoading);
                    }
                    movieItemAdapter.setmMovieList(list);
                    movieItemAdapter.notifyDataSetChanged();
                    toast("获取数据失败！");
                }
                isRefresh = false;
            }

        }
    }

    @Override
    public void onPause() {
        if (shack != null) {
            shack.onPause();
        }
        super.onPause();
    }

    /**
     * Outside shake mode this opens SearchMovieActivity; in shake mode it acts as a shake, under
     * the same guards.
     */
    public void onRefresh() {
        if (!aLook) {
            startActivity(new Intent(getActivity(), SearchMovieActivity.class));
        } else {
            onShackListener.onShack();
        }
    }

    @Override
    public void onResume() {
        // Shake detection runs only between onResume and onPause.
        if (shack != null) {
            shack.start();
        }
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 到达底部时加载下一页
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            if (hasMore) {
                // Cleared before the request is sent; a non-empty result sets it again.
                hasMore = !hasMore;
                movieListLogic.getMovieByType(type, list.size(), limit);
            }
        }
    }

    /**
     * Retry path: outside shake mode, the request offset is the size before the clear, which is 0
     * after an error with nothing shown.
     */
    public void refresh() {
        if (!aLook) {
            loding();
            movieListLogic.getMovieByType(type, list.size(), limit);
            list.clear();
        } else {
            onShackListener.onShack();
        }

    }

    @Override
    public void showProgressDialog(String message) {
        // Closes any earlier dialog first, so only one is kept in progressDialog.
        closeProgressDialog();
        progressDialog = new Dialog(getActivity(), R.style.MyDialog);
        final LinearLayout layout = new LinearLayout(getActivity());
        layout.setBackgroundResource(R.anim.shack_anim);
        progressDialog.setContentView(layout);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog; returning false lets other handling of the key go on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        progressDialog.show();
        // The frame animation is started once the layout has been laid out, and the listener
        // removes itself so it starts only once.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                AnimationDrawable animationDrawable = (AnimationDrawable) layout.getBackground();
                animationDrawable.start();
            }
        });
    }

}
