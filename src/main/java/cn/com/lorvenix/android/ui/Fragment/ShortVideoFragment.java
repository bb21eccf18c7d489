/*
 * Loads and shows the short videos for the movie whose id is passed in the fragment arguments
 * under "movieId". doInit shows the progress view and requests the list. onLogicEventUI then fills
 * the adapter, or shows a no-video message, or shows an error with a retry control. Hiding the
 * progress view is animated: unLoading counts a percentage up to 100 in random steps before hiding
 * it. Pull-to-refresh and retry both request the same list again.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.ShortVedioAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.models.ShortVideo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.Random;

public class ShortVideoFragment extends BaseFragment implements OnClickListener {
	private PullToRefreshListView2 mListView;
	/**
	 * Passed to the adapter along with each list. This class never assigns it.
	 */
	public String movieName;
	private LinearLayout mProgress, mError;
	private TextView mMsg;
	private MovieListLogic movieListLogic = LogicMgr.getMovieListLogic();
	private TextView percent;
	private View mRefesh;
	/**
	 * Holds the last videos that loaded successfully. They are kept when a later reply comes back
	 * empty.
	 */
	ArrayList<ShortVideo> list = new ArrayList<ShortVideo>();
	private String mMovieId;
	private ShortVedioAdapter mShortVedioAdapter;

	private void error() {
		unLoading();
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("获取数据失败");
		mMsg.setCompoundDrawables(null, null, null, null);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}

	@Override
	protected void addInterestedThing() {
		movieListLogic.addListener(this, MovieListLogic.EVENT_SHORT_VIDEO_ERROR, MovieListLogic.EVENT_SHORT_VIDEO_SUCCESS);
	}

	@Override
	protected void deleteInterestedThing() {
		movieListLogic.removeListener(this);
	}

	@Override
	public void doFindView() {
		mListView = (PullToRefreshListView2) findViewById(R.id.picture_list);
		mListView.setonRefreshListener(new PullToRefreshListView2.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only refetches once videos are shown. Otherwise computeScroll is
				// called and no request is made.
				if (mShortVedioAdapter.getShortVideo() != null && mShortVedioAdapter.getShortVideo().size() > 0) {
					movieListLogic.getShortVideoList(mMovieId);
				} else {
					mListView.computeScroll();
				}
			}
		});
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mMsg = (TextView) findViewById(R.id.msg);
		mRefesh = findViewById(R.id.reget);
		percent = (TextView) findViewById(R.id.percent_text);
	}

	@Override
	public void doInit() {
		loading();
		mRefesh.setOnClickListener(this);
		mMovieId = getArguments().getString("movieId");
		mShortVedioAdapter = new ShortVedioAdapter(getActivity());
		mListView.setAdapter(mShortVedioAdapter);
		movieListLogic.getShortVideoList(mMovieId);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_shortvideo;
	}

	private void loading() {
		removeError();
		mProgress.setVisibility(View.VISIBLE);
		// Resets the shown percentage to the starting value that unLoading counts up from.
		percent.setText("10%");
	}

	/**
	 * Shown when a reply is empty and nothing was loaded before. Unlike error(), it hides the
	 * retry control.
	 */
	public void noValue() {
		unLoading();
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("还没有预告，稍候再来");
		// The bounds must be set by hand because setCompoundDrawables, unlike
		// setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without bounds.
		Drawable cancel = getResources().getDrawable(R.drawable.jiong);
		cancel.setBounds(0, 0, cancel.getMinimumWidth(), cancel.getMinimumHeight());
		mMsg.setCompoundDrawables(cancel, null, null, null);
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
	}

	private void removeError() {
		mError.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reget:
			onRefresh();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLogicEventUI(Object sender, int eventID, Object[] param) {
		if (sender == movieListLogic) {
			// Any reply from the movie logic ends a pull-to-refresh that is in progress.
			mListView.onRefreshComplete();
			if (eventID == MovieListLogic.EVENT_SHORT_VIDEO_SUCCESS) {
				unLoading();
				ArrayList<ShortVideo> mList = (ArrayList<ShortVideo>) param[0];
				if (mList != null && mList.size() > 0) {
					list.clear();
					list.addAll(mList);
					mShortVedioAdapter.setVedioList(movieName, list);
					mShortVedioAdapter.notifyDataSetChanged();
				} else {
					// An empty reply keeps the videos already loaded. It shows the no-video
					// message only when none exist.
					if (list == null || list.size() == 0) {
						noValue();
					}
				}
			} else if (eventID == MovieListLogic.EVENT_SHORT_VIDEO_ERROR) {
				error();
			}
		}
	}

	protected void onRefresh() {
		loading();
		removeError();
		movieListLogic.getShortVideoList(mMovieId);
	}

	/**
	 * Runs only while the progress view is visible. A worker thread posts to the main thread about
	 * every 5 ms, and each post adds a random 0 to 9 to pc. Starting from 10, it takes at least 10
	 * posts to reach 100, at which point the view is hidden.
	 */
	private void unLoading() {
		if (this.mProgress.getVisibility() == View.VISIBLE) {
			new Thread() {
				boolean flag = true;
				int pc = 10;

				@Override
				public void run() {
					while (flag) {
						try {
							this.sleep(5);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								int nextInt = new Random().nextInt(10);
								pc += nextInt;
								// Clamping to 100 caps the shown text and clears flag, which ends
								// the worker loop.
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
}
