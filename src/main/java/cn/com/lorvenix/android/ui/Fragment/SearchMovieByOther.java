/*
 * Shows a movie list filtered by three rows of tappable labels for type, area and year. Each label
 * tap requests the first page of results from the movie list logic. The label lists come from the
 * channel cache when it has them, and from built-in defaults otherwise. Replies arrive through
 * onLogicEventUI, which either replaces or appends to the shared list, shows or hides the loading
 * footer and sets hasMore. Scrolling to the end then asks for the next page at offset list.size().
 * Four view states (empty, error, loding, normal) each show just one of the tip text, the retry
 * button, the progress view or the result list.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.MovieTileAdapter;
import cn.com.lorvenix.android.ui.adapter.SearchLableAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView.OnRefreshListener;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;
import cn.com.lorvenix.javacore.v11.models.SpecialInfoList;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.List;

public class SearchMovieByOther extends BaseFragment implements OnClickListener, OnScrollListener {

	private LinearLayout progress;
	private ProgressBar pProgress;
	private TextView tipMsg;
	private PullToRefreshListView searchListView;
	private Button refresh;
	private View hiddenBtn;
	private MovieTileAdapter movieItemAdapter;
	private View criteriaLayout, hiddenLayout, mPLoading;
	private LinearLayout typeLayout, areaLayout, yearLayout;
	private SearchLableAdapter typeAdapter,areaAdapter,yearAdapter;
	private TextView pLoadText;

	/**
	 * These are the filter values sent with every search. Tapping the 全部 label stores an empty
	 * string here instead of the label text.
	 */
	private String type = "", area = "", year = "";

	/**
	 * Page size for every request. A reply with fewer items than this is treated as the last page:
	 * 15 results keep paging on, 7 end it.
	 */
	int limit = 15;

	/**
	 * Holds the results gathered across pages. Its size is the offset of the next page request, so
	 * it is cleared whenever a first-page request starts.
	 */
	private ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();

	/**
	 * True when the last reply was a full page. It is checked before the next page is loaded.
	 */
	private boolean hasMore = false;

	@Override
	protected void addInterestedThing() {
		// Subscribes to search success, search error and the cached-list event. All three are
		// handled in onLogicEventUI.
		LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_SEARCH_MOVIE_BY_TYPE_SUCCESS, MovieListLogic.EVENT_SEARCH_MOVIE_BY_TYPE_ERROR, MovieListLogic.EVENT_GET_CATCH_MOVIE_LIST_SUCCESS);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getMovieListLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		progress = (LinearLayout) findViewById(R.id.progress);
		criteriaLayout = findViewById(R.id.criteria_layout);
		hiddenBtn = findViewById(R.id.hidden_btn);
		// The hide button's parent, not the button itself, is registered as the clickable area.
		hiddenLayout = (View) hiddenBtn.getParent();
		refresh = (Button) findViewById(R.id.sx);
		refresh.setOnClickListener(this);
		tipMsg = (TextView) findViewById(R.id.tip_msg);
		searchListView = (PullToRefreshListView) findViewById(R.id.search_list);
		searchListView.setMovieScrollListener(this);
		typeLayout = (LinearLayout) findViewById(R.id.type_layout);
		areaLayout = (LinearLayout) findViewById(R.id.are_layout);
		yearLayout = (LinearLayout) findViewById(R.id.year_layout);

	}

	@Override
	public void doInit() {
		hiddenLayout.setOnClickListener(this);
		// Starts with only the blank tip text showing, so no list appears until a reply arrives.
		empty("");
		typeAdapter = new SearchLableAdapter(getActivity());
		areaAdapter = new SearchLableAdapter(getActivity());
		yearAdapter = new SearchLableAdapter(getActivity());
		// initType needs the three row layouts from doFindView and the label adapters created just
		// above.
		initType();
		// initFind must run before the footer is added because it creates mPLoading. The footer is
		// added before setAdapter, which older ListView versions require.
		initFind();
		searchListView.addFooterView(mPLoading);
		searchListView.setCanRefresh(true);
		searchListView.setFastScrollEnabled(true);
		searchListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only reloads once a label has been tapped. REQUEST_NEW is not
				// REQUEST_MORE, so a successful reply replaces the list instead of appending to
				// it.
				if (isClick) {
					LogicMgr.getMovieListLogic().getSearchSelect(0, limit, year, area, type, "默认排序",
							Request.REQUEST_NEW);
				}
			}
		});
		movieItemAdapter = new MovieTileAdapter(getActivity(), "");
		searchListView.setAdapter(movieItemAdapter);
	}

	/**
	 * Shows only the tip text, set to the given message, and hides the progress view, the retry
	 * button and the list.
	 */
	public void empty(String text) {
		tipMsg.setText(text);
		tipMsg.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Shows only the retry button. It is used when a request fails while nothing is loaded.
	 */
	public void error() {
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		tipMsg.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_search_movie;
	}

	public void initFind() {
		// Builds the "loading more" footer that sits under the list while more pages may exist.
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}

	/**
	 * Fills the three label adapters and rebuilds their rows of label views. Cached search lists
	 * are used only when the cache has at least three entries and the third is non-empty. Entry 0
	 * then feeds area and entry 1 feeds year, each split on commas with 全部 put first. For example,
	 * entry 0 "A,B" gives area [全部, A, B]. Types come from the cache's typelist. Any list still
	 * null falls back to the built-in defaults.
	 */
	public void initType() {
		ArrayList<String> type = null;
		ArrayList<String> area = null;
		ArrayList<String> year = null;
		SpecialInfoList l = LogicMgr.getChannelLogic().getMovieTypeFromCache();
		List<String> list;
		if (l == null) {
			list = new ArrayList<String>();
		} else if (l.searchlist == null) {
			list = new ArrayList<String>();
		} else {
			list = l.searchlist;
		}
		if (list != null && list.size() >= 3) {
			String year_ = list.get(2);
			if (year_ != null && !year_.equals("")) {
				String str = list.get(0);
				if (str != null && !str.equals("")) {
					String[] astr = str.split(",");
					area = new ArrayList<String>();
					area.add("全部");
					for (int i = 0; i < astr.length; i++) {
						area.add(astr[i]);
					}
				}
				String str2 = list.get(1);
				if (str2!= null && !str2.equals("")) {
					year = new ArrayList<String>();
					year.add("全部");
					String[] astr2 = str2.split(",");
					for (int i = 0; i < astr2.length; i++) {
						year.add(astr2[i]);
					}
				}
			}
		}
		if (l != null && l.typelist != null && l.typelist.size() > 0) {
			type = new ArrayList<String>();
			type.add("全部");
			for (SpecialInfo info : l.typelist) {
				type.add(info.getSpecialtype());
			}
		}

		if(type == null){
			type = new ArrayList<String>();
			type.add("全部");
			type.add("爱情");
			type.add("动作");
			type.add("科幻");
			type.add("战争");
			type.add("恐怖");
			type.add("动画");
			type.add("喜剧");
			type.add("其他");
			typeAdapter.setHotTypeList(type);
		}else{
			typeAdapter.setHotTypeList(type);
			// For two OEM tags, one label is taken out of the type list after that list has been
			// handed to typeAdapter.
			if ("01.006.06".equals(AndroidUtil.getOemTag()) || "01.024.24".equals(AndroidUtil.getOemTag())) {
				type.remove("情色");
			}
		}
		
		if(area == null){
			area = new ArrayList<String>();
			area.add("全部");
			area.add("中国");
			area.add("香港");
			area.add("台湾");
			area.add("美国");
			area.add("英国");
			area.add("法国");
			area.add("意大利");
			area.add("加拿大");
			area.add("新加坡");
			area.add("印度");
			area.add("泰国");
			area.add("其他");
			areaAdapter.setHotTypeList(area);
		}else{
			areaAdapter.setHotTypeList(area);
		}
		
		if(year == null){
			year = new ArrayList<String>();
			year.add("全部");
	        year.add("2013");
	        year.add("2012");
	        year.add("2011");
	        year.add("2010");
	        year.add("2009");
	        year.add("2008");
	        year.add("2007");
	        year.add("2006");
	        year.add("2005");
	        year.add("2004");
	        year.add("2003");
	        year.add("2002");
	        year.add("2001");
	        year.add("2000");
	        year.add("90年代");
	        year.add("80年代");
	        year.add("其他");
	        yearAdapter.setHotTypeList(year);
		}else{
			yearAdapter.setHotTypeList(year);
		}
		
		// The rows are cleared first because this method runs again on every label tap. Without
		// clearing, the label views would pile up.
		typeLayout.removeAllViews();
		areaLayout.removeAllViews();
		yearLayout.removeAllViews();
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addViewType(p);
		addViewArea(p);
		addViewYear(p);
	}

	public void loding() {
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		tipMsg.setVisibility(View.GONE);
	}

	public void normal() {
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		tipMsg.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Retry shows the progress view, drops the gathered items and asks again for the first
		// page with the current filters.
		if (v == refresh) {
			loding();
			LogicMgr.getMovieListLogic().getSearchSelect(0, limit, year, area, type, "默认排序",
					Request.REQUEST_FIRST);

			list.clear();
		} else if (v == hiddenLayout) {
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLogicEventUI(Object sender, int eventID, Object[] param) {
		// Events from other senders are ignored. Any reply from the movie logic ends a
		// pull-to-refresh that is in progress.
		if (sender == LogicMgr.getMovieListLogic()) {
			searchListView.onRefreshComplete();
			if (eventID == MovieListLogic.EVENT_SEARCH_MOVIE_BY_TYPE_SUCCESS) {
				normal();
				// param[0] holds the films, param[1] holds a flag string and the last element
				// holds the request kind.
				ArrayList<FilmInfo> list = (ArrayList<FilmInfo>) param[0];
				int param_ = (Integer) param[param.length - 1];
				if (list != null && list.size() > 0) {
					// Any reply except a next-page reply starts over: the old items are dropped
					// and the adapter is set again, which puts the list back at its top.
					if (param_ != Request.REQUEST_MORE) {
						this.list.clear();
						searchListView.setAdapter(movieItemAdapter);
					}
					// A short page ends paging and removes the footer. A full page adds the footer
					// back if an earlier short page removed it.
					if (list != null && list.size() < limit) {
						hasMore = false;
						searchListView.removeFooterView(mPLoading);
					} else {
						if (searchListView.getFooterViewsCount() == 0) {
							searchListView.addFooterView(mPLoading);
						}
						hasMore = true;
					}
					this.list.addAll(list);
					// A flag of "N" shows a not-found note above the results even though films
					// came back.
					if ("N".equals((String) param[1])) {
						tipMsg.setVisibility(View.VISIBLE);
						tipMsg.setText("很遗憾，没找到您输入的影片。");
					} else {
						tipMsg.setVisibility(View.GONE);
					}
					movieItemAdapter.setmMovieList(this.list);
					movieItemAdapter.notifyDataSetChanged();
				} else {
					hasMore = false;
					searchListView.removeFooterView(mPLoading);
					// An empty reply switches to the empty message only for a first-page request.
					// An empty next page or pull refresh keeps the items already shown.
					if (param_ == Request.REQUEST_FIRST) {
						empty("很遗憾，没找到影片。");
					}
				}
			} else if (eventID == MovieListLogic.EVENT_SEARCH_MOVIE_BY_TYPE_ERROR) {
				hasMore = false;
				searchListView.removeFooterView(mPLoading);
				// With nothing on screen, the retry button is shown. Otherwise the loaded items
				// stay and a toast reports the failure.
				if (this.list == null || this.list.size() == 0) {
					error();
				} else {
					normal();
					movieItemAdapter.setmMovieList(this.list);
					movieItemAdapter.notifyDataSetChanged();
					toast("获取数据失败！");
				}
			} else if (eventID == MovieListLogic.EVENT_GET_CATCH_MOVIE_LIST_SUCCESS) {
				// The cached list goes straight to the adapter without being merged into
				// this.list, so later paging offsets do not count it.
				ArrayList<FilmInfo> list = (ArrayList<FilmInfo>) param[0];
				if (list != null) {
					if (searchListView.getFooterViewsCount() != 0) {
						searchListView.removeFooterView(mPLoading);
					}
					movieItemAdapter.setmMovieList(list);
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Set by the first label tap. Until then neither pull-to-refresh nor end-of-list paging sends
	 * a request.
	 */
	private boolean isClick = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isClick) {
			// Fires when a scroll state change finds the last row visible, footer included. The
			// next page starts at list.size(), so after two full pages of 15 it starts at 30.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (hasMore) {
					// hasMore is cleared before the request so that repeated scroll events don't
					// send it twice. A full-page reply sets it again.
					hasMore = !hasMore;
					LogicMgr.getMovieListLogic().getSearchSelect(list.size(), limit, year, area, type,
							"默认排序", Request.REQUEST_MORE);
				}
			}
		}
	}

	private OnClickListener clickListenerType = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A label's tag is its text. The adapter records the selection, initType redraws the
			// rows with it, and a first-page search runs with all three filters.
			String tag = v.getTag().toString();
			isClick = true;
			if (tag != null) {
				if (!tag.equals("全部")) {
					type = tag;
				} else {
					type = "";
				}
				typeAdapter.setSelection(tag);
				initType();
				loding();
				list.clear();
				LogicMgr.getMovieListLogic().getSearchSelect(0, limit, year, area, type, "默认排序",
						Request.REQUEST_FIRST);
			}
		}
	};

	private OnClickListener clickListenerArea = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same flow as the type listener, but for the area filter.
			isClick = true;
			String tag = v.getTag().toString();
			if (tag != null) {
				if (!tag.equals("全部")) {
					area = tag;
				} else {
					area = "";
				}
				areaAdapter.setSelection(tag);
				initType();
				loding();
				list.clear();
				LogicMgr.getMovieListLogic().getSearchSelect(0, limit, year, area, type, "默认排序",
						Request.REQUEST_FIRST);
			}
		}
	};
	private OnClickListener clickListenerYear = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same flow as the type listener, but for the year filter.
			isClick = true;
			String tag = v.getTag().toString();
			if (tag != null) {
				if (!tag.equals("全部")) {
					year = tag;
				} else {
					year = "";
				}
				yearAdapter.setSelection(tag);
				initType();
				loding();
				list.clear();
				LogicMgr.getMovieListLogic().getSearchSelect(0, limit, year, area, type, "默认排序",
						Request.REQUEST_FIRST);
			}
		}
	};
	
	
	
	
	/**
	 * Builds one view per label from the adapter and wires it to that row's listener. The three
	 * helpers share the same layout params.
	 */
	private void addViewType(LayoutParams p) {
		for (int i = 0; i < typeAdapter.getCount(); i++) {
			View v = typeAdapter.getView(i, null, null);
			v.setOnClickListener(clickListenerType);
			typeLayout.addView(v, p);
		}
	}


	private void addViewArea(LayoutParams p) {
		for (int i = 0; i < areaAdapter.getCount(); i++) {
			View v = areaAdapter.getView(i, null, null);
			v.setOnClickListener(clickListenerArea);
			areaLayout.addView(v, p);
		}
	}


	private void addViewYear(LayoutParams p) {
		for (int i = 0; i < yearAdapter.getCount(); i++) {
			View v = yearAdapter.getView(i, null, null);
			v.setOnClickListener(clickListenerYear);
			yearLayout.addView(v, p);
		}
	}
	
	public void setSelectionTop() {
		searchListView.setSelection(0);
	}

}
