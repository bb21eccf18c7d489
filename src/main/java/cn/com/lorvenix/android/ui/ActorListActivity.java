/*
 * Shows the actors of one movie, chosen by the intent's "movieId" extra, in a pull-to-refresh list
 * loaded in pages of count rows. Each request to ActorLogic carries a tag: "frist" for the first
 * page or a refresh, and "more" for a following page. Replies arrive later in onLogicEventUI,
 * where the tag decides whether rows are replaced or appended. hasMore and the mPLoading footer
 * together track whether another page may be requested.
 */
package cn.com.lorvenix.android.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.ActorLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.ActorListAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 影人列表界面
 */
public class ActorListActivity extends BaseActivity implements View.OnClickListener{
	
	private PullToRefreshListView mListView;
	
	private LinearLayout mProgress, mError;
	private TextView mMsg;
	private View mRefesh;
	
	private RelativeLayout loading;
	private TextView percent;
	
	/**
	 * Page size; a reply shorter than this is taken as the last page.
	 */
	private int count = 10;
	
	/**
	 * True only after a full page arrives; it is cleared before each load-more request, so
	 * repeated scroll events send one request at a time.
	 */
	private boolean hasMore = false;
	
	private ActorLogic actorLogic = LogicMgr.getActorLogic();
	
	private String mMovieId;
	
	/**
	 * Holds every page received so far; its size is the offset for the next page.
	 */
	ArrayList<ActorInfo> list = new ArrayList<ActorInfo>();
	private ActorListAdapter mActorAdapter;
	private View mPLoading;
	private ProgressBar pProgress = null;
	private TextView pLoadText = null;
	@Override
	public int getContentView() {
		return R.layout.activity_actor_list;
	}

	@Override
	public void doFindView() {
		
		mTitleLeftButton.setVisibility(View.VISIBLE);
		
		mListView = (PullToRefreshListView) findViewById(R.id.actor_list);
		
		mProgress = (LinearLayout) findViewById(R.id.progress);
		mError = (LinearLayout) findViewById(R.id.error);
		mMsg = (TextView) findViewById(R.id.msg);
		mRefesh = findViewById(R.id.reget);
		
		initFind();
		// initFind must run first so that mPLoading exists; the footer is added here, before
		// doInit sets the adapter.
		mListView.addFooterView(mPLoading);
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh only asks for data when rows are already shown; otherwise it just
				// lets the list finish its scroll.
				if(mActorAdapter.getActorList() !=null && mActorAdapter.getActorList().size()>0){
					actorLogic.getActorList(mMovieId, 0, count, "frist");
				}else{
					mListView.computeScroll();
				}
			}
		});
		mListView.setListScroll(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// getCount includes the footer, so this fires when the footer row comes into view.
				// Example: after a first page of 10, list.size() is 10, and the next request asks
				// for offset 10, count 10.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if(hasMore){
						hasMore = !hasMore;
						actorLogic.getActorList(mMovieId, list.size(), count, "more");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		loading = (RelativeLayout)inflater.inflate(R.layout.view_loading, null);
		percent = (TextView) findViewById(R.id.percent_text);
	}

	@Override
	public void doInit() {
		loading();
		
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleLeftButton.setOnClickListener(this);
		
		mRefesh.setOnClickListener(this);
		
		mMovieId = getIntent().getStringExtra("movieId");
		mActorAdapter = new ActorListAdapter(this);
		
		mListView.setAdapter(mActorAdapter);
		
		actorLogic.getActorList(mMovieId, 0, count, "frist");
		
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("聚焦影人");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reget) {
			onRefresh();
		} else if (v == mTitleLeftButton) {
			finish();
		}
	}

	@Override
	public void onLogicEventUI(Object sender, int eventId, Object[] args) {
		if (sender == actorLogic) {
			mListView.onRefreshComplete();
			// 0: 成功, 1: 失败, 2: 无数据, 3: 网络未连接
			if (eventId == ActorLogic.EVENT_GET_ACTOR_LIST_SUCCESS) {
				unLoading();
				@SuppressWarnings("unchecked")
				ArrayList<ActorInfo> temp = (ArrayList<ActorInfo>) args[0];
				
				// Success replies carry the rows in args[0] and the tag in args[1]; a "frist"
				// reply replaces the rows, and any other tag appends.
				if ("frist".equals(args[1].toString())) {
					list.clear();
				}
				
				// Example: with count 10, a page of 7 rows ends paging and drops the footer. A
				// page of exactly 10 keeps the footer, and if nothing follows, the next request
				// ends as NO_VALUE.
				if (temp.size() < count) {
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
				list.addAll(temp);
				mActorAdapter.setActorList(list);
				mActorAdapter.notifyDataSetChanged();
			} else if (eventId == ActorLogic.EVENT_GET_ACTOR_LIST_ERROR) {
				unLoading();
				// With rows already shown, a failure keeps them and only toasts; with none, the
				// full error panel and its retry view appear. hasMore stays false here, so
				// scrolling sends no new request until a refresh.
				if(mActorAdapter.getCount()>0){
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(mPLoading);
					}
					toast("获取数据失败");
				}else{
					error("获取数据失败");
				}
			} else if (eventId == ActorLogic.EVENT_GET_ACTOR_LIST_NO_VALUE) {
				// For these two events the tag is in args[0], not args[1].
				if ("frist".equals(args[0].toString())) {
					unLoading();
					noValue();
				}else{
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(mPLoading);
					}
				}
			} else if (eventId == ActorLogic.EVENT_GET_ACTOR_LIST_NO_NET) {
				if ("frist".equals(args[0].toString())) {
					unLoading();
					error("网络未连接");
				}else{
					if (mListView.getFooterViewsCount() != 0) {
						mListView.removeFooterView(mPLoading);
					}
					toast("网络未连接");
				}
			}
		}
	}

	@Override
	protected void addInterestedThing() {
		actorLogic.addListener(this, ActorLogic.EVENT_GET_ACTOR_LIST_SUCCESS, ActorLogic.EVENT_GET_ACTOR_LIST_ERROR, ActorLogic.EVENT_GET_ACTOR_LIST_NO_NET, ActorLogic.EVENT_GET_ACTOR_LIST_NO_VALUE);
	}

	@Override
	protected void deleteInterestedThing() {
		actorLogic.removeListener(this);
	}
	
	@Override
	protected void onRefresh() {
		loading();
		removeError();
		actorLogic.getActorList(mMovieId, 0, count, "frist");
	}
	
	private void loading() {
		removeError();
		mListView.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		percent.setText("10%");
	}
	
	private void unLoading() {
		mListView.setVisibility(View.VISIBLE);
		
		// A background thread wakes every 5 ms and posts a step to the main thread, since percent
		// and mProgress may only be touched there. Each step adds 0 to 9 to pc, for example 10,
		// 17, 26; at 100 it stops the loop and hides the panel.
		if(mProgress.getVisibility() == View.VISIBLE){
			// 模拟加载进度，直到 100% 后隐藏进度条
			new Thread(){
				boolean flag = true;
				int pc = 10;
				public void run() {
					while(flag){
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						new Handler(Looper.getMainLooper()).post(new Runnable(){

							@Override
							public void run() {
								pc = new Random().nextInt(10) + pc;
								if(pc>=100){
									pc = 100;
									flag = false;
								}
								percent.setText(pc+"%");
								
								if(pc>=100){
									mProgress.setVisibility(View.GONE);
								}
							}
							
						});
					}
				};
			}.start();
				
		}
		
	}
	
	
	
	/**
	 * Hides the list and shows the message without an icon, along with the retry view; tapping
	 * that view goes through onClick to onRefresh.
	 */
	private void error(String msg) {
		mListView.setVisibility(View.GONE);
		
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText(msg);
		mMsg.setCompoundDrawables(null, null, null, null);
		mRefesh.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike error, this leaves the list visible, shows the jiong icon at its minimum size beside
	 * the message, and hides the retry view.
	 */
	public void noValue() {
		mMsg.setVisibility(View.VISIBLE);
		mMsg.setText("数据正在收集中，敬请期待。");
		Drawable drawable = getResources().getDrawable(R.drawable.jiong);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
		mMsg.setCompoundDrawables(drawable, null, null, null);
		mRefesh.setVisibility(View.GONE);
		mError.setVisibility(View.VISIBLE);
	}
	
	private void removeError() {
		mError.setVisibility(View.GONE);
	}
	
	private void fooderMore() {
		mListView.setVisibility(View.VISIBLE);
		removeFooder();
		mListView.addFooterView(mPLoading);
	}
	
	private void fooderLoading() {
		
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(loading);
		}
		
	}
	
	private void removeFooder() {
		mListView.removeFooterView(mPLoading);
	}
	
	/**
	 * Builds the footer shown while more pages can be loaded; it must be called before mPLoading
	 * is added to the list.
	 */
	public void initFind() { 
		 mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null); 
		 pProgress = (ProgressBar) mPLoading .findViewById(R.id.layout_load_old_progressbar); 
		 pLoadText = (TextView) mPLoading .findViewById(R.id.layout_load_old_text); 
		 pProgress.setVisibility(View.VISIBLE); 
		 pLoadText.setText( getString(R.string.load_getting_more_mood)); 
	 } 
	
}
