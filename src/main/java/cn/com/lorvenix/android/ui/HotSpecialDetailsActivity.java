/*
 * Shows the films of one special, or, when the intent's "hotword" extra is true, the films for a
 * keyword query. Requests go to the shared MovieListLogic, and the results are drawn when its
 * events reach onLogicEventUI. The mode picked in doInit is kept in flag, and pull-to-refresh, the
 * retry view and the scroll paging all reuse it, so every reload asks the same source.
 * Special-detail pages use limit as the page size and the current list size as the offset. Before
 * each append or replace, loadingMore tells the success branch which of the two to do.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.MovieItemAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class HotSpecialDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private View mPLoading;
	private ProgressBar pProgress = null;
	private TextView pLoadText = null;
	private MovieItemAdapter movieItemAdapter;
	private String id;
	private String name;
	private PullToRefreshListView2 pullList;
	private LinearLayout progress;
	private View refresh;
	private TextView tipMsg;
	private String type;

	/**
	 * Serves both as the page size sent with each request and as the threshold for hasMore: a page
	 * of exactly 1000 items means more may follow.
	 */
	private int limit = 1000;
	private ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
	/**
	 * hasMore allows the next scroll-triggered page request. loadingMore marks that the pending
	 * special-details reply should be appended rather than replace the list.
	 */
	private boolean hasMore = false;
	private boolean loadingMore = false;
	/**
	 * True only in keyword mode, set once in doInit; it also stops scroll paging, since keyword
	 * results come as a single page.
	 */
	private boolean flag;
	private LayoutInflater mInflater;

	private String groupid="0";
	
	/**
	 * Both event families are registered because doInit may choose either request, and refresh
	 * reuses that choice.
	 */
	protected void addInterestedThing() {
		LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_SPECIAL_DETAILS_SUCCESS,MovieListLogic.EVENT_SPECIAL_DETAILS_ERROR,MovieListLogic.EVENT_KEY_WORD_MOVIE_LIST_SUCCESS,MovieListLogic.EVENT_KEY_WORD_MOVIE_LIST_ERROR,MovieListLogic.EVENT_KEY_WORD_MOVIE_LIST_NO_NET);
	}

	protected void deleteInterestedThing() {
		LogicMgr.getMovieListLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) this.findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setOnClickListener(this);
		mTitleRightButton.setVisibility(View.INVISIBLE);
		progress = (LinearLayout) findViewById(R.id.progress);
		refresh = findViewById(R.id.sx);
		tipMsg = (TextView) findViewById(R.id.tip_msg);
		pullList = (PullToRefreshListView2) findViewById(R.id.movie_list);
		initFind();
	}

	@Override
	public void doInit() {
		id = getIntent().getStringExtra("id");
		// A missing or empty groupid falls back to "0", so every special-details request carries a
		// group value.
		groupid=getIntent().getStringExtra("groupid");
		if(TextUtils.isEmpty(groupid)){
			groupid="0";
		}
		String head = getIntent().getStringExtra("title");

		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleLeftButton.setOnClickListener(this);

		name = getIntent().getStringExtra("name");
		mTitleContent.setText(name);

		mTitleRightButton.setBackgroundResource(R.drawable.btn_refresh);

		pullList.setOnItemClickListener(this);
		pullList.setCanRefresh(true);
		pullList.setListScroll(this);
		pullList.setFastScrollEnabled(true);
		// Pull-to-refresh asks for the first page again in the current mode; loadingMore is false
		// here, so a successful reply replaces the list.
		pullList.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {
			public void onRefresh() {
				// 执行刷新
				if (flag) {
					LogicMgr.getMovieListLogic().getKeyWordsMovieList(limit, name, id);
				} else {
					LogicMgr.getMovieListLogic().getSpecialDetails(limit + "", "0", "Android", "", id,groupid, false);
				}
			}
		});

		refresh.setOnClickListener(this);

		movieItemAdapter = new MovieItemAdapter(this);
		pullList.setAdapter(movieItemAdapter);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The header row is inflated every time but is only attached when the "title" extra is
		// non-empty.
		View v = mInflater.inflate(R.layout.item_hot_spetical_title, null);
		TextView textview = (TextView) v.findViewById(R.id.hot_special_title);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (head != null && !head.equals("")) {
			textview.setText(head);
			pullList.getHeadEmptyLayout().addView(v, layoutParams);
		}

		// The initial request is the only one that passes true as the last argument of
		// getSpecialDetails; refreshes and paging pass false.
		boolean hotword = getIntent().getBooleanExtra("hotword", false);
		if (hotword) {
			LogicMgr.getMovieListLogic().getKeyWordsMovieList(limit, name, id);
			flag = true;
		} else {
			LogicMgr.getMovieListLogic().getSpecialDetails(limit + "", "0", "Android", "", id,groupid, true);
		}

		// The loading panel stays up until an event switches to the normal, empty or error state.
		loding();

	}

	/**
	 * Leaves only the tip message visible, so the retry view is not offered for an empty result.
	 */
	public void empty(String msg) {
		tipMsg.setText(msg);
		tipMsg.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
	}

	/**
	 * Shows the retry view, whose click reaches onRefresh through onClick.
	 */
	public void error() {
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		tipMsg.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
	}

	public int getContentView() {
		return R.layout.fragment_movie_list_notitle;
	}

	public void initFind() {
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(this.getString(R.string.load_getting_more_mood));
	};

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
		// Tapping the title scrolls the list back to the first row.
		if (v.getId() == refresh.getId()) {
			onRefresh();
		} else if (v == mTitleLeftButton) {
			finish();
		} else if (v == mTitleContent) {
			pullList.setSelection(0);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The click position is reduced by one, so position 1 opens adapter item 0. Any
			// failure in the lookup or the launch is caught and printed.
			FilmInfo movie = movieItemAdapter.getItem(position-1);
			Intent intent = new Intent(this, MovieDetailActivity.class);
			intent.putExtra("movieId", movie.getmId());
			intent.putExtra("movieName", movie.getmTitle());
			intent.putExtra("movieImage", movie.getmFrontCover());
			intent.putExtra("starring", movie.getmStarring());
			intent.putExtra("playtimes", movie.getPlaytimes());
			intent.putExtra("type", movie.getmType());
			intent.putExtra("timelong", movie.getmLongTime());
			intent.putExtra("introduce", movie.getmIntroduce());
			intent.putExtra("director", movie.getmDirector());
			intent.putExtra("star", movie.getmStarring());
			intent.putExtra("playtime", movie.getmPlayTime());
			intent.putExtra("score", movie.getmScore());
			// Passes this activity's special id, qualified with this because the parameter id
			// hides the field.
			intent.putExtra("movietype", HotSpecialDetailsActivity.this.id);
			intent.putExtra("hot_type", "hot");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLogicEventUI(Object sender, int category, Object[] params) {
		// Events from any other sender are ignored. Every event from the logic first ends the
		// pull-to-refresh animation.
		if (sender == LogicMgr.getMovieListLogic()) {
			pullList.onRefreshComplete();
		} else {
			return;
		}
		if (category == MovieListLogic.EVENT_SPECIAL_DETAILS_SUCCESS) {// 成功
			normal();
			// The flag is read and then reset, so later replies replace the list unless a new
			// scroll request sets it again.
			boolean append = loadingMore;
			loadingMore = false;
			ArrayList<FilmInfo> array = (ArrayList<FilmInfo>) params[0];
			if (array != null && array.size() > 0) {
				// A page requested by scrolling is appended; any other successful page replaces the list.
				if (!append) {
					list.clear();
				}
				// With limit 1000, a page of 1000 sets hasMore and the next bottom scroll asks
				// from offset 1000; a page of 999 ends paging.
				if (array.size() < limit) {
					hasMore = false;
				} else {
					hasMore = true;
				}
				// This test passes only after clear(), so only a replacing page scrolls
				// back to the top.
				if (list != null && list.size() == 0) {
					try {
						pullList.setSelection(0);
					} catch (Exception e) {
					}
				}

				list.addAll(array);
				movieItemAdapter.setmMovieList(list);
				movieItemAdapter.notifyDataSetChanged();
			} else {
				// A null or empty page, including one for a scroll request, switches to the empty
				// state and hides the list.
				empty("暂无数据");
			}
		} else if (category == MovieListLogic.EVENT_SPECIAL_DETAILS_ERROR) {// 失败
			// Already shown items stay visible after a failure; with nothing shown, the retry view
			// appears.
			loadingMore = false;
			if (list != null && list.size() != 0) {
				normal();
				movieItemAdapter.setmMovieList(list);
				movieItemAdapter.notifyDataSetChanged();
			} else {
				error();
			}
		} else if (category == MovieListLogic.EVENT_KEY_WORD_MOVIE_LIST_SUCCESS) {// 成功
			normal();
			// Keyword results always replace the list and leave hasMore unchanged.
			ArrayList<FilmInfo> array = (ArrayList<FilmInfo>) params[0];
			if (array != null && array.size() > 0) {
				list.clear();
				list.addAll(array);
				movieItemAdapter.setmMovieList(list);
				movieItemAdapter.notifyDataSetChanged();
			} else {
				empty("暂无数据");
			}
		} else if (category == MovieListLogic.EVENT_KEY_WORD_MOVIE_LIST_ERROR) {// 失败
			if (list != null && list.size() > 0) {
				movieItemAdapter.setmMovieList(list);
				movieItemAdapter.notifyDataSetChanged();
			} else {
				toast("获取数据失败");
			}
		} else if (category == MovieListLogic.EVENT_KEY_WORD_MOVIE_LIST_NO_NET) {// 失败
			// No network always shows the retry view and hides the list, even when it holds items.
			error();
		}
	}

	/**
	 * Shows the loading panel, then asks again for the first page in the current mode.
	 */
	public void onRefresh() {
		loding();
		if (flag) {
			LogicMgr.getMovieListLogic().getKeyWordsMovieList(limit, name, id);
		} else {
			LogicMgr.getMovieListLogic().getSpecialDetails(limit + "", "0", "Android", "", id,groupid, false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every scroll-state change while the last row is visible; getCount includes any
		// header rows of the list.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			// 当button在最底端 hasnext 为ture 时
			if (!flag && hasMore) {// 首次进入或者有跟多数据时
				// Clearing hasMore before sending stops repeated scroll events from requesting the
				// same page until a reply sets it again.
				hasMore = !hasMore;
				loadingMore = true;
				// The offset is the number of items held: after 1000 items the request starts at
				// 1000.
				LogicMgr.getMovieListLogic().getSpecialDetails(limit + "", list.size() + "", "Android", "", id,groupid, false);
			}
		}

	}

}
