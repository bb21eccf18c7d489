/*
 * Shows a pull-to-refresh list of stage photos for a movie, or for an actor when no movie id is
 * passed, fetched in pages of 28 through the movie-list logic object. Requests start from doInit,
 * pull-to-refresh, the retry view and scrolling to the last row, and every reply comes back
 * through onLogicEventUI once addInterestedThing has registered the listener. The reply handler
 * appends each page to the shared list, resets hasMore and the footer spinner from the page size,
 * or switches to the empty or error view. While the first page loads, an overlay shows a
 * percentage that unLoading animates up to 100% before hiding it.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.StagePhotoGridViewAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.Random;

public class StagePhotoFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener{


	private PullToRefreshListView mListView;
	private LinearLayout mProgress,mError;
	private TextView mMsg;
	private View mRefesh;
	/**
	 * Page size for every request; a reply shorter than this is taken as the last page.
	 */
	private int count = 28;
	/**
	 * Set true only after a full page arrives, and cleared as soon as a next-page request is sent,
	 * so repeated scroll-stop events cannot request the same page twice.
	 */
	private boolean hasMore = false;
	private StagePhotoGridViewAdapter mStagePhotoAdapter;
	private MovieListLogic  movieListLogic = LogicMgr.getMovieListLogic();    //电影列表逻辑层对象
	private RelativeLayout  loading ;               //正在加载提示
	private TextView percent;                       //加载提示百分比提示
	private View mPLoading;                         //加载提示
	private boolean isActor;                        //是否是演员
	private String mMovieId;                        //电影id
	/**
	 * Every page received so far; its size is the offset of the next page request, and it is
	 * emptied on refresh.
	 */
	ArrayList<FilmInfo.StagePhoto> list = new ArrayList<FilmInfo.StagePhoto>();


	@Override
	public int getContentView() {
		return R.layout.activity_stagea_photo;
	}

	@Override
	public void doFindView() {
		mListView = (PullToRefreshListView) findViewById(R.id.picture_list);
		mListView.setSelector(getResources().getDrawable(R.drawable.list_bg_null));
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mMsg = (TextView) findViewById(R.id.msg);
		mRefesh = findViewById(R.id.reget);
		// Must run before the footer is added below, because initFind is what inflates mPLoading.
		initFind();
		mListView.setMovieScrollListener(this);          //滚动时自动加载
		mListView.addFooterView(mPLoading);
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads from offset 0 and drops the accumulated pages, so the reply
				// replaces the list instead of being appended to it.
				movieListLogic.getStatePhotoList(mMovieId, 0, count, isActor);
				list.clear();
			}
		});
		
		loading = (RelativeLayout) inflater.inflate(R.layout.view_loading, null);
		// Looked up in the fragment's own layout (the progress overlay), not in the loading view
		// inflated just above.
		percent = (TextView) findViewById(R.id.percent_text);
	}

	@Override
	public void doInit() {
		loading();
		mRefesh.setOnClickListener(this);
		mMovieId = getArguments().getString("movieId");
		// With no movie id the screen works in actor mode: the id comes from the host activity's
		// "actor" extra, and isActor goes along with every request.
		if(TextUtils.isEmpty(mMovieId)){                      //如果movieId为null,则设置isActor为true，并取到演员id
			isActor = true;
			mMovieId = getActivity().getIntent().getStringExtra("actor");
		}
		mStagePhotoAdapter = new StagePhotoGridViewAdapter(getActivity());
		mListView.setAdapter(mStagePhotoAdapter);
        movieListLogic.getStatePhotoList(mMovieId, 0, count, isActor);    //请求剧照数据
	}

	/**
	 * Builds the "loading more" footer row with its spinner visible; doFindView then attaches it
	 * to the list.
	 */
	public void initFind() {
		mPLoading = inflater.inflate(
				R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading
				.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading
				.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}


	private ProgressBar pProgress = null;
	private TextView pLoadText = null;

	/**
	 * Adds the loading view only when the list has no footer at all, so it never stacks on
	 * mPLoading.
	 */
	private void fooderLoading() {
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(loading);
		}
	}

	/**
	 * Removing before adding keeps mPLoading from being attached twice.
	 */
	private void fooderMore() {
		mListView.setVisibility(View.VISIBLE);
		removeFooder();
		mListView.addFooterView(mPLoading);
	}

	private void removeFooder() {
		mListView.removeFooterView(mPLoading);
	}

	private void removeError() {
		mError.setVisibility(View.GONE);
	}

	/**
	 * Starts the overlay at 10%, the same value the animation thread in unLoading begins from.
	 */
	private void loading() {
		removeError();
		mListView.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		percent.setText("10%");
	}

	private void error() {
		mListView.setVisibility(View.GONE);
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("获取数据失败");
		mMsg.setCompoundDrawables(null, null, null, null);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}

	/**
	 * The icon needs explicit bounds because setCompoundDrawables draws with the drawable's
	 * current bounds. The retry view is hidden, since an empty result is not an error.
	 */
	public void noValue() {
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("还没有剧照，稍候再来");
		Drawable draw = getResources().getDrawable(R.drawable.jiong);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		mMsg.setCompoundDrawables(draw, null, null, null);
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
	}

	// 加载进度动画，走到100%后隐藏进度条
	private void unLoading() {
		mListView.setVisibility(View.VISIBLE);
		// Animates only while the overlay is showing. The thread wakes every 5 ms and posts one
		// step to the main thread; each step adds a random 0–9, so from 10% it takes about 20
		// steps to reach 100%.
		if (mProgress.getVisibility() == View.VISIBLE) {
			new Thread() {
				int pc = 10;
				boolean flag = true;

				public void run() {
					while (flag) {
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Posting to the main looper keeps the TextView and visibility changes on
						// the UI thread.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								int temp = new Random().nextInt(10);
								pc = pc + temp;
								// Clamping makes any steps still queued after the loop stops land
								// on 100% again, so the text never passes 100%.
								if (pc >= 100) {
									pc = 100;
									flag = false;
								}
								percent.setText(pc + "%");
								if (pc >= 100) {
									mProgress.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}.start();
		}
	}

	@Override
	protected void addInterestedThing() {
		movieListLogic.addListener(this, MovieListLogic.EVENT_STAGE_PHOTO_SUCCESS, MovieListLogic.EVENT_STAGE_PHOTO_ERROR);  //监听 获取剧照和失败事件

	}

	@Override
	protected void deleteInterestedThing() {
		movieListLogic.removeListener(this);      // 取消监听
	}

	@Override
	public void onLogicEventUI(Object source, int eventId, Object[] args) {
		// Reacts only to this logic object's events and ends the pull-to-refresh state for both
		// success and error.
		if (source == movieListLogic) {
			mListView.onRefreshComplete();
			if (eventId == MovieListLogic.EVENT_STAGE_PHOTO_SUCCESS) {
				unLoading();
				@SuppressWarnings("unchecked")
				ArrayList<FilmInfo.StagePhoto> tempList =  (ArrayList<FilmInfo.StagePhoto>) args[0];
				if (null != tempList && tempList.size() > 0) {
					// For example, 15 photos against a count of 28 means no more pages, so the
					// footer is removed; exactly 28 keeps hasMore true and the footer shown.
					if ( tempList.size() < count) {
						hasMore = false;
						if (mListView.getFooterViewsCount() != 0) {
							mListView.removeFooterView(mPLoading);
						}
					} else {
						hasMore = true;
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(mPLoading);
						}
					}
					// The whole accumulated list is handed to the adapter, not just the new page.
					list.addAll( tempList);
					mStagePhotoAdapter.settagePhotoList(list);
					mStagePhotoAdapter.notifyDataSetChanged();
				}else if (list == null || list.size() == 0) {
					noValue();
				} else {
					hasMore = false;
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(mPLoading);
					}
				}
			} else if (eventId == MovieListLogic.EVENT_STAGE_PHOTO_ERROR) {
				unLoading();
				// On error, photos already shown stay and only the footer goes; with nothing
				// shown, the full error view and retry appear.
				if (mStagePhotoAdapter.getCount() > 0) {
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(mPLoading);
					}
				} else {
					error();
				}

			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastvisibleindex = view.getLastVisiblePosition();
		int totalcount = view.getCount();

		// Fires when scrolling changes state while the last row is visible and a full page was the
		// latest reply.
		if (lastvisibleindex == totalcount - 1 && hasMore) {
			hasMore = !hasMore;
			// The offset is the number of photos already held; for example, after two full pages
			// the request starts at 56.
			movieListLogic.getStatePhotoList(mMovieId,list.size(), count,
					isActor);
		}

	}

	/**
	 * Retry path: shows the overlay again and reloads from offset 0, replacing the accumulated
	 * photos.
	 */
	protected void onRefresh() {
		loading(); // 刷新动画
		removeError();
		movieListLogic.getStatePhotoList(mMovieId, 0, count, isActor);
		list.clear();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the retry view has this fragment as its click listener (set in doInit).
		if (id == R.id.reget) {
			onRefresh();
		}
	}
	
}
