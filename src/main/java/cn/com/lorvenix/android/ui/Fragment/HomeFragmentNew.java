/*
 * Builds a home page with an auto-advancing banner carousel in the list header above a list of
 * mixed home-page items, both loaded through the shared movie-list logic object. doFindView
 * inflates the banner layout into a HomeHeaderView kept hidden; doInit wires the adapters and
 * sends the list and banner ("bill") requests, whose events arrive in onLogicEventUI. The banner
 * is attached and shown only when a non-empty bill list arrives, which also starts a five-second
 * Timer. Each tick posts to the main thread and moves the banner one step, with the direction held
 * in isLeft and shared with the scrollLeft and scrollRight callbacks. Banner taps open a player,
 * an in-app page, the browser or a movie detail screen depending on the advert's fields.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.GuideActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.MovieDetailActivity;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.android.ui.SearchMovieActivity;
import cn.com.lorvenix.android.ui.adapter.ImageAdapter;
import cn.com.lorvenix.android.ui.adapter.MovieTileAdapter2;
import cn.com.lorvenix.android.ui.view.HomeHeaderView;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.android.ui.view.ViewFlow;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.javacore.v11.models.AdvertInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragmentNew extends BaseFragment implements View.OnClickListener, ViewFlow.OnItemScrollListener, AdapterView.OnItemClickListener,
    LorveNixDialogInterface.WarningDialogListener {

  private HomeActivity mActivity;

  private TextView title;

  private PullToRefreshListView pullList;

  private MovieTileAdapter2 movieItemAdapter;

  private View refresh;

  private LinearLayout progress;

  private TextView msg;

  /**
   * Empty container added as the list header; the banner view is placed inside it once adverts
   * arrive.
   */
  private LinearLayout headView;

  private HomeHeaderView homeHeaderView;

  private ImageAdapter imageAdapter;

  /**
   * Holds the last non-empty home-page result; each success replaces it wholesale rather than
   * appending.
   */
  private ArrayList<Object> list = new ArrayList<>();

  /**
   * Current auto-scroll direction, written by the timer task on the main thread and by the
   * scrollLeft and scrollRight callbacks.
   */
  private boolean isLeft = false;

  /**
   * Null until the first autoMove(true) with more than one advert; replaced on each later such
   * call.
   */
  private Timer timer;

  private TextView bannerDesc;

  Handler moveHandler = new Handler();

  @Override
  protected void addInterestedThing() {
    // Banner loading is covered here by a success event only, so without one the header simply
    // stays hidden.
    LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_MOVIE_BILL_SUCCESS, MovieListLogic.EVENT_HOMEPAGE_LIST_SUCCESS, MovieListLogic.EVENT_HOMEPAGE_LIST_ERROR);
  }

  private void autoMove(boolean flag) {
    // Any running timer is cancelled first so repeated calls never stack timers; autoMove(false)
    // just stops scrolling, as onDestroy uses it.
    if (timer != null) {
      timer.cancel();
    }
    // A single advert gets no timer since there is nothing to rotate to; the first move comes 5000
    // ms after scheduling and then every 5000 ms.
    if (flag && imageAdapter.getCount() > 1) {
      timer = new Timer();
      timer.schedule(new MyTask(), 5000, 5000);
    }
  }

  @Override
  protected void deleteInterestedThing() {
    LogicMgr.getMovieListLogic().removeListener(this);
  }

  @Override
  public void doFindView() {
    progress = (LinearLayout) findViewById(R.id.progress);
    refresh = findViewById(R.id.sx);
    msg = (TextView) findViewById(R.id.msg);
    pullList = (PullToRefreshListView) findViewById(R.id.movie_list);
    pullList.setSelector(getResources().getDrawable(R.drawable.list_bg_null));

    View view = inflater.inflate(R.layout.widget_circle_layout, null);
    bannerDesc = (TextView) view.findViewById(R.id.banner_desc);
    homeHeaderView = new HomeHeaderView(view, this);
    homeHeaderView.setVisibility(View.GONE);
    homeHeaderView.setOnItemScrollListener(this);
    // Sends a request on the login logic as soon as views are bound; its result is not handled in
    // this class.
    LogicMgr.getLoginLogic().requestMNAV();
  }

  @Override
  public void doInit() {
    mActivity = (HomeActivity) getActivity();
    refresh.setOnClickListener(this);
    pullList.setFastScrollEnabled(true);
    loding();

    // Hands the host's side bar to the banner list through setIntercepte; the cast above requires
    // the host to be a HomeActivity.
    homeHeaderView.getListView().setIntercepte(mActivity.getSideBar());
    homeHeaderView.getView().setFocusableInTouchMode(true);

    imageAdapter = new ImageAdapter(getActivity(), homeHeaderView.getListView());
    homeHeaderView.setAdapter(imageAdapter);

    headView = new LinearLayout(getActivity());
    pullList.addHeaderView(headView);

    movieItemAdapter = new MovieTileAdapter2(getActivity());
    pullList.setAdapter(movieItemAdapter);
    pullList.setCanRefresh(true);

    pullList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        LogicMgr.getMovieListLogic().getHomePageList(false);
        LogicMgr.getMovieListLogic().getBill();
      }
    });

    loding();
    if (LogicMgr.getMovieListLogic().isConNetS() == -1) {
      DialogUtil.showAlertPalyDialog(getActivity());
    }

    // Stays true when there are no arguments or no "needLoad" key.
    boolean isNeedLoad = true;

    if (getArguments() != null) {
      isNeedLoad = getArguments().getBoolean("needLoad", true);
    }

    // getHomePageList(true) is always sent, getHomePageList(false) only when needLoad allows it,
    // and the bill request follows both; pull-to-refresh and retry send only the false form plus
    // the bill request.
    LogicMgr.getMovieListLogic().getHomePageList(true);
    if (isNeedLoad) {
      LogicMgr.getMovieListLogic().getHomePageList(false);
    }
    LogicMgr.getMovieListLogic().getBill();
  }

  public void empty() {
    msg.setVisibility(View.VISIBLE);
    progress.setVisibility(View.GONE);
    refresh.setVisibility(View.GONE);
    pullList.setVisibility(View.GONE);
  }

  public void error() {
    msg.setVisibility(View.GONE);
    progress.setVisibility(View.GONE);
    refresh.setVisibility(View.VISIBLE);
    pullList.setVisibility(View.GONE);
  }

  @Override
  public int getContentView() {
    return R.layout.fragment_home;
  }

  private boolean isLoading() {
    return progress.getVisibility() == View.VISIBLE;
  }

  public void loding() {
    msg.setVisibility(View.GONE);
    progress.setVisibility(View.VISIBLE);
    refresh.setVisibility(View.GONE);
    pullList.setVisibility(View.GONE);
  }

  public void normal() {
    msg.setVisibility(View.GONE);
    progress.setVisibility(View.GONE);
    refresh.setVisibility(View.GONE);
    pullList.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    // Retry clears the held items and shows the spinner before re-requesting, so an error now
    // switches straight to the retry view.
    if (v.getId() == refresh.getId()) {
      try {
        pullList.setSelection(0);
      }
      catch (Exception e) {
      }
      loding();
      list.clear();
      LogicMgr.getMovieListLogic().getHomePageList(false);
      LogicMgr.getMovieListLogic().getBill();
    }
    else if (v.getId() == R.id.title_name) {
      pullList.setSelection(0);
    }
  }

  @Override
  public void onDestroy() {
    // Cancels the banner timer, whose thread otherwise keeps running after teardown.
    autoMove(false);
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      // Only banner clicks are handled; clicks from any other adapter view do nothing.
      if (parent instanceof ViewFlow) {
        // 弹出广告、活动
        AdvertInfo bills = imageAdapter.getItem(position);
        // Records the tap with the advert id before navigating.
        TraceLog.saveTraceLog("100,100011,banner", bills.getId(), "");
        // A null URL also passes this test and, unless the picture type is "play", ends in the
        // toast branch below; an empty URL opens the movie detail screen instead.
        if (!"".equals(bills.getToUrl())) {
          String toUrl = bills.getToUrl();
          // A "play" picture type opens the player directly on the URL as a short video, with the
          // remaining extras blank.
          if (bills.getPicType() != null && bills.getPicType().equals("play")) {
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra("url", AndroidUtil.null2empty(bills.getToUrl()));
            intent.putExtra("movieTitle", "安卓市场");
            intent.putExtra("movieId", "");
            intent.putExtra("type", "");
            intent.putExtra("image", "");
            intent.putExtra("staring", "");
            intent.putExtra("currentTime", "0");

            intent.putExtra("shortVideo", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
          }
          else if (!"".equals(AndroidUtil.null2empty(toUrl))) {
            // Target "inner" opens the URL inside the app's GuideActivity; any other target is
            // handed to the system with ACTION_VIEW.
            if ("inner".equals(bills.getTarget())) {
              Intent intent = new Intent(getActivity(), GuideActivity.class);
              intent.putExtra("INTENT_KEY_URL", toUrl);
              intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
              startActivity(intent);
            }
            else {
              Uri uri = Uri.parse(toUrl);
              startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
          }
          else {
            toast("URL地址错误，打开浏览器失败！");
          }
        }
        else {
          // 点击进入电影单页
          Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
          intent.putExtra("movieId", bills.getMovieId());
          intent.putExtra("Load", "Load");
          intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
          startActivity(intent);
        }

      }
    }
    catch (Exception e) {
      // Any exception while building or starting the intents, such as no app able to view the URI,
      // is only printed.
      e.printStackTrace();
    }
  }

  @Override
  public void onLogicEventUI(Object source, int key, Object[] params) {

    if (source == LogicMgr.getMovieListLogic()) {
      // Ends the pull-to-refresh indicator for every event from the logic, success or error.
      pullList.onRefreshComplete();
      if (key == MovieListLogic.EVENT_HOMEPAGE_LIST_SUCCESS) {
        ArrayList<Object> blist = (ArrayList<Object>) params[0];
        if (blist != null && blist.size() > 0) {
          normal();
          // A non-empty result replaces the held items entirely; a null or empty one shows the
          // empty message only if the adapter has nothing, keeping earlier content otherwise.
          list.clear();
          list.addAll(blist);
          movieItemAdapter.setmMovieList(this.list);
          movieItemAdapter.notifyDataSetChanged();
        }
        else {
          if (movieItemAdapter.getCount() == 0) {
            empty();
          }
        }
      }
      else if (key == MovieListLogic.EVENT_HOMEPAGE_LIST_ERROR) {
        // Keeps showing held items with a toast when they exist; otherwise switches to the retry
        // view.
        if (list != null && list.size() != 0) {
          normal();
          movieItemAdapter.setmMovieList(list);
          movieItemAdapter.notifyDataSetChanged();
          toast("获取数据失败！");
        }
        else {
          error();
        }
      }
      else if (key == MovieListLogic.EVENT_MOVIE_BILL_SUCCESS) {
        ArrayList<AdvertInfo> blist = (ArrayList<AdvertInfo>) params[0];
        // An empty bill list changes nothing, leaving the header hidden or showing the previous
        // adverts.
        if (blist.size() > 0) {
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          View view = homeHeaderView.getView();
          // A view can have only one parent, so it is detached first; repeated bill events
          // therefore move the same view back into headView instead of adding a second copy or
          // throwing.
          ViewGroup parent = (ViewGroup) view.getParent();
          if (parent != null) {
            parent.removeView(view);
          }
          headView.addView(view, layoutParams);
          homeHeaderView.setVisibility(View.VISIBLE);
          homeHeaderView.setSize(blist.size());
          imageAdapter.setmBills(blist);
          imageAdapter.notifyDataSetChanged();
          // Restarts the timer, which autoMove only creates when there is more than one advert.
          autoMove(true);
        }
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  public void onRefresh() {
    startActivity(new Intent(getActivity(), SearchMovieActivity.class));
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onWarningDialogCancel(int id) {

  }

  @Override
  public void onWarningDialogMiddle(int id) {

  }

  @Override
  public void onWarningDialogOK(int id) {

  }

  @Override
  public void OnItemScroll(AdapterView<?> parent, View view, int position, long id) {
    // Keeps the caption under the banner in step with the visible advert; a null item leaves the
    // old text.
    AdvertInfo bills = imageAdapter.getItem(position);
    if (bills != null) {
      bannerDesc.setText(bills.getDesc());
    }
  }

  @Override
  public void scrollLeft() {
    isLeft = true;
  }

  @Override
  public void scrollRight() {
    isLeft = false;
  }

  // Moves the banner one step on the main thread, reversing direction at either end.
  class MyTask extends TimerTask {

    @Override
    public void run() {
      // TimerTask.run executes on the Timer's own thread, so the move is posted to a main-looper
      // Handler before touching views.
      Handler moveHandler = new Handler(Looper.getMainLooper());
      moveHandler.post(new Runnable() {

        @Override
        public void run() {
          // Ticks are skipped while the banner is not on screen, leaving position and direction
          // unchanged.
          if (homeHeaderView.isShown()) {
            int currentItem = homeHeaderView.getSelection();
            int count = imageAdapter.getCount();
            if (!isLeft) {
              // With 3 adverts at selection 2 moving right, ++ gives 3 >= 3, so the direction
              // flips and this tick scrolls left; at selection 0 moving left, -- gives -1 and it
              // flips back to the right.
              if (++currentItem >= count) {
                isLeft = true;
                homeHeaderView.scrollLeft();
              }
              else {
                homeHeaderView.scrollRight();
              }
            }
            else {
              if (--currentItem < 0) {
                isLeft = false;
                homeHeaderView.scrollRight();
              }
              else {
                homeHeaderView.scrollLeft();
              }
            }
          }
        }
      });
    }
  }

}
