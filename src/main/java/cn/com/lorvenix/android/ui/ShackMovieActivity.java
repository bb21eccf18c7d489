/*
 * Shake-to-pick-movies screen. A ShackUtils helper drives onShackListener, which the title's right
 * button, the refresh text, onRefresh and doInit also call. Each accepted shake shows an animated
 * dialog, asks MovieListLogic for hot movies after 1.4 s, and blocks further shakes for 3 s.
 * Results come back through onLogicEventUI, which closes the dialog, fills or appends the list,
 * and switches between the four display states (normal, loding, empty, error). Scrolling to the
 * last row fetches the next page while hasMore is set.
 */
package cn.com.lorvenix.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.MovieTileAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.ShackUtils;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 摇一摇电影界面
 */
public class ShackMovieActivity extends BaseActivity implements
	View.OnClickListener, AbsListView.OnScrollListener {

	private ProgressBar pProgress = null;
	private TextView pLoadText = null;
	/**
	 * Page size for every request; each fetch asks for 15 movies.
	 */
	private int limit = 15;
	private ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();

	private LinearLayout progress;
	private TextView tipMsg;
	private TextView refresh;
	private TextView title;
	private MovieTileAdapter movieItemAdapter;
	private String type;
	/**
	 * Gates paging: set after a non-empty result, cleared before each page request and on empty or
	 * failed results.
	 */
	private boolean hasMore = false;
	private PullToRefreshListView pullList;
	private View mPLoading;
	private MovieListLogic movieListLogic = new MovieListLogic();
	/**
	 * Set only by pull-to-refresh; the next successful result clears the list before appending and
	 * resets the flag.
	 */
	private boolean isRefresh = false;
	private boolean isShack = false;
	private ShackUtils shack;
	public Dialog progressDialog;
	public static final int SHACK = 1;
	public static final int SHACK_SUCCESS = 2;
	public static final int SHACK_ERROR = 3;

	@Override
	protected void addInterestedThing() {
		// Subscribes to the by-type success and error events that onLogicEventUI handles.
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
		// Stops shake detection and drops the subscription together, so no shake or result reaches
		// a screen that is going away.
		if (shack != null) {
			shack.onPause();
		}
		movieListLogic.removeListener(this);
	}

	@Override
	public void doFindView() {
		progress = (LinearLayout) findViewById(R.id.progress);
		refresh = (TextView) findViewById(R.id.sx);
		tipMsg = (TextView) findViewById(R.id.tip_msg);
		pullList = (PullToRefreshListView) findViewById(R.id.movie_list);
		title = this.mTitleContent;
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);

		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("摇电影");
		mTitleLeftButton.setOnClickListener(this);
		mTitleRightButton.setOnClickListener(this);
		mTitleRightButton.setBackgroundResource(R.drawable.shack);
		initFind();
	}

	@Override
	public void doInit() {

		type = getIntent().getStringExtra("type");
		refresh.setOnClickListener(this);
		movieItemAdapter = new MovieTileAdapter(this, "");
		pullList.setAdapter(movieItemAdapter);
		pullList.setMovieScrollListener(this);
		pullList.setFastScrollEnabled(true);
		pullList.setCanRefresh(true);
		// Pull-to-refresh would reload from offset 0. Pulling is switched off right after, but
		// this listener stays registered.
		pullList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				movieListLogic.getMovieByHot(0, limit);

			}
		});

		pullList.removeFooterView(mPLoading);
		pullList.setCanRefresh(false);
		shack = new ShackUtils(this);
		shack.setListener(onShackListener);
		// Order matters here: normal() hides the progress view so isLoading lets the first shake
		// through, then loding() shows it. That blocks further shakes until a result switches the
		// view again.
		normal();
		// 摇一摇
		onShackListener.onShack();
		loding();
	}

	/**
	 * 空数据的显示
	 */
	public void empty(String msg) {

		tipMsg.setText(msg);
		tipMsg.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
	}

	/**
	 * 网络错误的显示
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
		mPLoading = inflater
			.inflate(R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading
			.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading
			.findViewById(R.id.layout_load_old_text);

		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));

	}

	/**
	 * 正在加载数据
	 */
	public void loding() {

		// Showing the progress view is also what isLoading checks, so shakes are refused while
		// this state is shown.
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
		tipMsg.setVisibility(View.GONE);
	}

	/**
	 * 正常显示
	 */
	public void normal() {

		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		tipMsg.setVisibility(View.GONE);
		pullList.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {

		// The refresh text is matched by id, while the title and buttons are matched by reference.
		if (v.getId() == refresh.getId()) {
			refresh();
		} else if (v == title) {
			pullList.setSelection(0);
		} else if (v == mTitleLeftButton) {
			finish();
		} else if (v == mTitleRightButton) {
			onShackListener.onShack();
		}
	}

	@Override
	public void onLogicEventUI(Object source, int what, Object[] args) {

		// Runs for every event, so the shake dialog closes even for events from other sources.
		closeProgressDialog();
		if (source == movieListLogic) {
			pullList.onRefreshComplete();
			if (what == MovieListLogic.EVENT_MOVIE_BY_TYPE_SUCCESS) {
				normal();
				ArrayList<FilmInfo> movieInfoList = (ArrayList<FilmInfo>) args[0];
				if (movieInfoList != null && movieInfoList.size() > 0) {
					// A pull refresh replaces the current rows instead of appending to them.
					if (isRefresh) {
						this.list.clear();
						isRefresh = false;
					}
					hasMore = true;
					try {
						if (list != null && list.size() == 0) {
							pullList.setSelection(0);
						}
					} catch (Exception e) {

					}
					// For this type, paging stays off after a successful load.
					if (type.equals("随便看看")) {
						hasMore = false;
					}
					list.addAll(movieInfoList);

					movieItemAdapter.setmMovieList(list);
					movieItemAdapter.notifyDataSetChanged();
					pullList.setSelection(0);

				} else {
					// An empty page ends paging and removes the loading footer. The empty message
					// shows only if the adapter has no rows at all.
					hasMore = false;
					pullList.removeFooterView(mPLoading);

					if (movieItemAdapter.getCount() == 0) {
						empty("暂无数据");
					}
				}
			} else if (what == MovieListLogic.EVENT_MOVIE_BY_TYPE_ERROR) {
				// If rows are already loaded they stay visible with a toast. Paging stops unless
				// the failed request was a pull refresh. With no rows the error view with its
				// refresh text is shown.
				if (list != null && list.size() != 0) {
					normal();
					if (!isRefresh) {
						hasMore = false;
						pullList.removeFooterView(mPLoading);
					}
					movieItemAdapter.setmMovieList(list);
					movieItemAdapter.notifyDataSetChanged();
					toast("获取数据失败！");
				} else {

					error();
				}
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
	 * Routed through the shake listener, so it obeys the same loading check and 3-second gate.
	 */
	@Override
	public void onRefresh() {
		onShackListener.onShack();
	}

	@Override
	public void onResume() {
		if (shack != null) {
			shack.start();
		}
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling settles with the last row visible. hasMore is cleared first, so
		// only one request is sent until a result sets it again. For example, with 15 rows loaded
		// the request asks for 15 more starting at offset 15.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore) {
			hasMore = !hasMore;
			movieListLogic.getMovieByHot(list.size(), limit);

		}

	}

	public void refresh() {
		onShackListener.onShack();
	}

	@Override
	public void showProgressDialog(String title) {
		closeProgressDialog();
		progressDialog = new Dialog(this, R.style.MyDialog);
		final LinearLayout layout = new LinearLayout(this);
		// The background comes from an animation resource and is cast to AnimationDrawable when
		// the layout first completes. Starting it there, and removing the listener so it runs
		// once, lets the animation begin after the dialog has been laid out.
		layout.setBackgroundResource(R.anim.shack_anim);
		progressDialog.setContentView(layout);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
				// Back closes the dialog but returns false, so the key event is not consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
		progressDialog.show();
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				layout.getViewTreeObserver().removeGlobalOnLayoutListener(
					this);
				AnimationDrawable animationDrawable = (AnimationDrawable) layout
					.getBackground();
				animationDrawable.start();
			}
		};
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
			onGlobalLayoutListener);
	}
	/**
	 * Blocks repeated shakes; it is cleared when a shake is accepted and set again 3 seconds
	 * later.
	 */
	private boolean isCanShack = true;
	ShackUtils.OnShackListener onShackListener = new ShackUtils.OnShackListener() {

		@Override
		public boolean onShack() {
			// Returns false when a load is showing or the 3-second window is still open, so rapid
			// shakes cause no extra requests.
			if (isLoading() || !isCanShack) {
				return false;
			}
			isCanShack = false;
			isShack = true;
			showProgressDialog("正在获取数据...");
			// Both delays are posted on the main looper, so the fetch and the re-enable run on the
			// UI thread after the dialog is shown.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					aLookRefresh();
				}
			}, 1400);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					isCanShack = true;
				}
			}, 3000);
			return true;
		}
	};

	private boolean isLoading() {
		if (progress.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Requests a page starting at the current row count, then empties the list. With 15 rows
	 * loaded, a shake asks for rows 15 to 29, and a successful result fills the now-empty list
	 * with just those rows.
	 */
	public void aLookRefresh() {
		movieListLogic.getMovieByHot(list.size(), limit);
		list.clear();
	}

}
