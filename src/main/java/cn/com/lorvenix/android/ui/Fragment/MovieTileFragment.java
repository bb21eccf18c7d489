/*
 * Shows a filterable, paged list of films for one type, taken from the fragment argument "type".
 * Area, time and order choices come from cached channel options or built-in defaults and are
 * picked in popups. Every choice, tap on the retry view or pull-down starts a new search from
 * offset 0. Scrolling to the end fetches the next page. Results arrive through onLogicEventUI,
 * which fills the shared list field and switches the screen between its loading, normal, error and
 * empty states.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.ChannelLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.MovieTileAdapter;
import cn.com.lorvenix.android.ui.adapter.SearchLableAdapter;
import cn.com.lorvenix.android.ui.adapter.TypeAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.Request;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.javacore.v11.models.SpecialInfoList;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.List;

public class MovieTileFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

	private TextView title;
	private View refresh;
	private PullToRefreshListView pullList;
	private ProgressBar pProgress = null;
	private TextView pLoadText = null;
	private View mPLoading;

	private LinearLayout area, time, order;
	private LinearLayout progress;
	LinearLayout optionLayout;
	private TextView tipMsg;
	private MovieTileAdapter movieItemAdapter;
	private SearchLableAdapter areaAdapter;
	private SearchLableAdapter yearAdapter;
	private SearchLableAdapter orderAdapter;
	ArrayList<String> areaList = null;
	ArrayList<String> yearList = null;
	ArrayList<String> orderList = null;

	private int mScreenWidth;
	private int mScreendHeight;

	private String timeStr="";
	private String areaStr="";
	private String orderStr="";
	private int limit = 15;
	/**
	 * Accumulates every page loaded so far; its size is the offset for the next page request.
	 */
	private ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();
	/**
	 * True only after a full page arrived; onScrollStateChanged clears it before requesting more,
	 * so one scroll triggers one request.
	 */
	private boolean hasMore = false;
	/**
	 * A private instance, separate from LogicMgr's, whose type-list events are told apart from
	 * search events by sender in onLogicEventUI.
	 */
	private MovieListLogic movieListLogic = new MovieListLogic();
	private boolean isRefresh = false;
	
	private TextView areaText;
	private TextView timeText;
	private TextView orderText;
	private String typeStr;
	private LinearLayout errorLayout;
	
	@Override
	public int getContentView() {
		return R.layout.fragment_movie_list;
	}

	@Override
	protected void addInterestedThing() {
		// Search results come from the shared LogicMgr instance, so events from requests made
		// elsewhere through it also reach this fragment.
		LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_SEARCH_MOVIE_BY_TYPE_SUCCESS, MovieListLogic.EVENT_SEARCH_MOVIE_BY_TYPE_ERROR);
		movieListLogic.addListener(this, MovieListLogic.EVENT_MOVIE_TYPE_LIST_SUCCESS, MovieListLogic.EVENT_MOVIE_TYPE_LIST_ERROR);
		LogicMgr.getChannelLogic().addListener(this, ChannelLogic.EVENT_MOVIE_TYPE_SUCCESS);
	}

	@Override
	protected void deleteInterestedThing() {
		// Removes every listener added in addInterestedThing, one per logic object.
		LogicMgr.getMovieListLogic().removeListener(this);
		movieListLogic.removeListener(this);
		LogicMgr.getChannelLogic().removeListener(this);
	}

	@Override
	public void doFindView() {
		progress = (LinearLayout) findViewById(R.id.progress);
		refresh = findViewById(R.id.sx);
		tipMsg = (TextView) findViewById(R.id.tip_msg);
		pullList = (PullToRefreshListView) findViewById(R.id.movie_list);
		pullList.setSelector(getResources().getDrawable(R.drawable.list_bg_null));
		area = (LinearLayout) findViewById(R.id.text_area);
		time = (LinearLayout) findViewById(R.id.text_time);
		order =(LinearLayout) findViewById(R.id.text_order);
		errorLayout = (LinearLayout) findViewById(R.id.layout_error);
		optionLayout = (LinearLayout) findViewById(R.id.option_layout);
		areaText = (TextView) findViewById(R.id.area);
		timeText = (TextView) findViewById(R.id.time);
		orderText = (TextView) findViewById(R.id.order);
		area.setOnClickListener(this);
		time.setOnClickListener(this);
		order.setOnClickListener(this);

		// Screen size is cached here for showTypePopWin, which sizes each popup from it.
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		mScreendHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		
		initFind();
	}

	/**
	 * Builds the "loading more" footer; it must run before doInit, which adds mPLoading to the
	 * list.
	 */
	public void initFind() {
		
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
    	pProgress = (ProgressBar)mPLoading.findViewById(R.id.layout_load_old_progressbar);
    	pLoadText = (TextView)mPLoading.findViewById(R.id.layout_load_old_text);
    	pProgress.setVisibility(View.VISIBLE);
    	pLoadText.setText(getActivity().getString(R.string.load_getting_more_mood));
	}
	
	
	@Override
	public void doInit() {
		// The adapters below are created before initType, which fills them through setHotTypeList.
		LogicMgr.getChannelLogic().getMovieTypes(true);
		orderAdapter = new SearchLableAdapter(getActivity());
		areaAdapter = new SearchLableAdapter(getActivity());
		yearAdapter = new SearchLableAdapter(getActivity());
		initType();
		typeStr=getArguments().getString("type");
		FragmentActivity activity = getActivity();
		// Host activity methods are invoked by name, so the activity needs no particular type
		// here.
		AndroidUtil.invokeMethod(activity, "setTitle", new Class[] { String.class }, new Object[] { typeStr });
		AndroidUtil.invokeMethod(activity, "setRightBtnBackground", new Class[] { int.class }, new Object[] {  R.drawable.btn_title_search });
		//点击标题栏，列表返回顶部
		title = (TextView) getActivity().findViewById(R.id.title_name); 
		title.setOnClickListener(this);
		refresh.setOnClickListener(this);
		
		movieItemAdapter = new MovieTileAdapter(getActivity(), "");
		pullList.setAdapter(movieItemAdapter);
		pullList.setMovieScrollListener(this);
		pullList.setFastScrollEnabled(true);
		// The footer is added before any data; a short or empty first page removes it in
		// onLogicEventUI.
		pullList.addFooterView(mPLoading);
		//设置下拉刷新
		pullList.setCanRefresh(true);
		pullList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// isRefresh is set here, but onLogicEventUI tells refreshes apart by the request
				// code instead.
				isRefresh = true;
				LogicMgr.getMovieListLogic().getSearchSelect(0,limit,
						timeStr,areaStr,typeStr,orderStr,Request.REQUEST_NEW);
			}
		});
		// The list stays hidden behind the progress view until the first search event arrives.
		loding();
		LogicMgr.getMovieListLogic().getSearchSelect(0,limit,
				timeStr,areaStr,typeStr,orderStr,Request.REQUEST_FIRST);
	}
	/**
	 * Rebuilds the three filter lists from cached options. Index 0 is area, 1 is year and 2 is
	 * order, each comma-separated. Area and year are parsed only when the order entry is
	 * non-empty. For example, entries "a,b", "x", "p,q" give area [全部, a, b], year [全部, x] and
	 * order [p, q]. Lists are not reset first, so a later call that finds no usable options keeps
	 * the earlier lists.
	 */
	public void initType(){
		SpecialInfoList specialInfoList = LogicMgr.getChannelLogic().getMovieTypeFromCache();
		List<String> options;
			if(specialInfoList==null){
				options = new ArrayList<String>();
			}else if(specialInfoList.searchlist==null){
				options = new ArrayList<String>();
			}else{
				options = specialInfoList.searchlist;
			}
			if(options!=null&&options.size()>=3){
				// This local shadows the orderStr field, so the selected order filter is not
				// changed here.
				String orderStr = options.get(2);
				if(orderStr!=null&&!orderStr.equals("")){
					String[] split2 = orderStr.split(",");
					orderList = new ArrayList<String>();
					for(int i=0;i<split2.length;i++){
						orderList.add(split2[i]);
					}
					String area = options.get(0);
					if(area!=null&&!area.equals("")){
						String[] split_area = area.split(",");
						areaList = new ArrayList<String>();
						areaList.add("全部");
						for(int i=0;i<split_area.length;i++){
							areaList.add(split_area[i]);
						}
					}
					String year = options.get(1);
					if(year!=null&&!year.equals("")){
						yearList = new ArrayList<String>();
						yearList.add("全部");
						String[] split3 = year.split(",");
						for(int i=0;i<split3.length;i++){
							yearList.add(split3[i]);
						}
					}
				}
			}
			// Any list still null falls back to fixed defaults, so each popup always has entries.
			if(areaList==null){
				areaList = new ArrayList<String>();
				areaList.add("全部");
				areaList.add("香港");
				areaList.add("台湾");
				areaList.add("大陆");
				areaList.add("美国");
				areaList.add("日本");
				areaList.add("韩国");
				areaList.add("泰国");
				areaList.add("其他");
				areaAdapter.setHotTypeList(areaList);
			}else{
				areaAdapter.setHotTypeList(areaList);
			}
			if(yearList==null){
				yearList = new ArrayList<String>();
				yearList.add("全部");
				yearList.add("2013");
				yearList.add("2012");
				yearList.add("2011");
				yearList.add("2010");
				yearList.add("90年代");
				yearList.add("80年代");
				yearList.add("70年代");
				yearList.add("其他");
				yearAdapter.setHotTypeList(yearList);
			}else{
				yearAdapter.setHotTypeList(yearList);
			}
			if(orderList==null){
				orderList = new ArrayList<String>();
				orderList.add("默认排序");
				orderList.add("播放最多");
				orderList.add("最新上映");
				orderList.add("最受好评 ");
				orderAdapter.setHotTypeList(orderList);
			}else{
				orderAdapter.setHotTypeList(orderList);
			}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==refresh.getId()){
			refresh();
		} else if (v == title) { //点击返回顶部
			pullList.setSelection(0);
		} else if (v == area) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			typeY = location[1];
			Rect outRect1 = new Rect();    
			v.getWindowVisibleDisplayFrame(outRect1);     
			top =outRect1.top;
			TraceLog.saveTraceLog("104,104001,地区");
			// The title string also picks the filter field in showTypePopWin, so it must match the
			// strings compared there.
			showTypePopWin(getActivity(), "地区", Gravity.TOP|Gravity.LEFT, 0, v.getBottom()+typeY,areaList);
		} else if (v == time) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			typeY = location[1];
			Rect outRect1 = new Rect();
			v.getWindowVisibleDisplayFrame(outRect1);
			top =outRect1.top;
			TraceLog.saveTraceLog("104,104002,时间");
			showTypePopWin(getActivity(), "时间", Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, v.getBottom()+typeY,yearList);
		} else if (v == order) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			typeY = location[1];
			Rect outRect1 = new Rect();    
			v.getWindowVisibleDisplayFrame(outRect1);     
			top =outRect1.top;
			TraceLog.saveTraceLog("104,104003,排行");
			showTypePopWin(getActivity(), "默认排序", Gravity.TOP|Gravity.RIGHT, 0, v.getBottom()+typeY,orderList);
		}
	}
	private void showTypePopWin(Activity activity, final String title, int iPosition,
			int left, int top, final ArrayList< String>items) {
		View view = inflater.inflate(R.layout.dialog_type_view, null);
		TextView title_name = (TextView) view.findViewById(R.id.type_title);
		title_name.setText(title);
		ListView list = (ListView) view.findViewById(R.id.type_list);
		// Width is a third of the screen and height half of it through integer steps: a height of
		// 1920 gives 1920 / 6 * 3 = 960.
		final PopupWindow gyDlg = new PopupWindow(view, mScreenWidth / 3, mScreendHeight / 6 * 3, true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String str = items.get(position);
				// Only the three known titles update a filter; any other title just refreshes with
				// the current filters.
				if("地区".equals(title)){
					areaStr = str;
					areaText.setText(areaStr);
				}else if("时间".equals(title)){
					timeStr = str;
					timeText.setText(timeStr);
				}else if("默认排序".equals(title)){
					 orderStr = str;
					 orderText.setText(orderStr);
				}
				// Refreshing before dismissing resets the screen to loading and requests page 0
				// with the new filter.
				refresh();
				gyDlg.dismiss();
			}
		});

		TypeAdapter saAdapter=new TypeAdapter(activity);
		list.setAdapter(saAdapter);
		
		saAdapter.setType(items);
		gyDlg.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.dialog_content_bg));
		// With a background drawable set, outside touches dismiss the popup.
		gyDlg.setOutsideTouchable(true);
		gyDlg.setContentView(view);
		gyDlg.showAtLocation(activity.getWindow().getDecorView(), iPosition,
				left, top);
	}
	/**
	 * normal, error, loding and empty each set every status view, so the last one called fully
	 * decides what is shown.
	 */
	public void normal(){
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		tipMsg.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		pullList.setVisibility(View.VISIBLE);
	}
	public void error(){
		progress.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.VISIBLE);
		tipMsg.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
	}
	public void loding(){
		progress.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
		tipMsg.setVisibility(View.GONE);
	}
	public void empty(String msg){
		tipMsg.setText(msg);
		tipMsg.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
		// The empty state reuses errorLayout next to the tip message, while the retry view stays
		// hidden.
		errorLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLogicEventUI(Object sender, int event, Object[] params) {
		// Runs for every event, including type-list events from non-search senders.
		closeProgressDialog();
		if(sender==LogicMgr.getMovieListLogic()){
			// Any search event ends the pull-down animation, whether it came from a refresh or
			// not.
			pullList.onRefreshComplete();
			if (event == MovieListLogic.EVENT_SEARCH_MOVIE_BY_TYPE_SUCCESS) {

				normal();
				ArrayList<FilmInfo> filmInfos = (ArrayList<FilmInfo>) params[0];
				// The last param is the request code passed to getSearchSelect.
				// 100001 is a first or filter load, 100002 is a pull-to-refresh and 100003 is a
				// next-page request.
				int pageSource = (Integer)params[params.length - 1];
				// An empty page ends paging. Only a first load shows the "nothing found" message;
				// an empty refresh or next page leaves the shown list in place.
				if (filmInfos == null || filmInfos.size() <= 0) {
					hasMore = false;
					pullList.removeFooterView(mPLoading);
					if(pageSource==Request.REQUEST_FIRST){
						empty("很遗憾，没找到影片。");
					}
				}else{
					// Any page that is not a next-page result replaces the data. Re-setting the
					// adapter also scrolls the list back to the top.
					if(pageSource!=Request.REQUEST_MORE){
						list.clear();
						pullList.setAdapter(movieItemAdapter);
					}
					// A page shorter than limit is the last one. With limit 15, 15 results keep
					// the footer and allow more, while 9 results remove it.
					if (filmInfos.size() < limit) {
						hasMore = false;
						pullList.removeFooterView(mPLoading);
					}else{
						if(pullList.getFooterViewsCount() == 0){
							pullList.addFooterView(mPLoading);
						}
						hasMore = true;
					}
					list.addAll(filmInfos);
					// params[1] equal to "N" shows the empty message even though the results were
					// still added to the list.
					if("N".equals((String)params[1])){
						empty("很遗憾，没找到您输入的影片。");
					}
					movieItemAdapter.setmMovieList(list);
					movieItemAdapter.notifyDataSetChanged();
				}
				
			} else if(event==MovieListLogic.EVENT_SEARCH_MOVIE_BY_TYPE_ERROR){
				hasMore = false;
				pullList.removeFooterView(mPLoading);
				// An error with no data shows the retry screen. Otherwise the loaded films stay
				// and only a toast reports the failure.
				if(list==null||list.size()==0){
					error();
				}else{
					normal();
					movieItemAdapter.setmMovieList(list);
					movieItemAdapter.notifyDataSetChanged();
					toast("获取数据失败！");
				}
			}
		}else if(sender == movieListLogic){
			// Both type events rebuild the filter lists, whichever logic object sent them.
			if(event==MovieListLogic.EVENT_MOVIE_TYPE_LIST_SUCCESS){
				initType();
			}
		}else if(sender==LogicMgr.getChannelLogic()){
			if(ChannelLogic.EVENT_MOVIE_TYPE_SUCCESS==event){
				initType();
			}
			
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clears the listener set in doInit on a view owned by the activity, which outlives this
		// fragment.
		title.setOnClickListener(null);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires when the footer row is the last one visible.
		// The offset is the number loaded: with 30 films the request starts at 30.
		if (view.getLastVisiblePosition() == (view.getCount() - 1) && hasMore) {
			hasMore = !hasMore;
			LogicMgr.getMovieListLogic().getSearchSelect(list.size(),limit,
					timeStr,areaStr,typeStr,orderStr,Request.REQUEST_MORE);
		}
	}
	private boolean isLoading() {
		return progress.getVisibility() == View.VISIBLE;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	/**
	 * The type request uses list.size() before refresh and the clear below empty the list.
	 */
	public void aLookRefresh(){
		movieListLogic.getMovieByType(typeStr, list.size(), limit);
		refresh();
		list.clear();
	}
	/**
	 * Reloads page 0 with the current filters. The list is cleared after the request is sent, and
	 * a first-load result clears it again before adding.
	 */
	public void refresh(){
		loding();
		LogicMgr.getMovieListLogic().getSearchSelect(0,limit,
				timeStr,areaStr,typeStr,orderStr,Request.REQUEST_FIRST);
		list.clear();
	}

	/**
	 * Screen y of the last tapped filter bar, used to place its popup.
	 */
	private int typeY = 0;
	/**
	 * Top of the visible display frame, stored on each filter tap.
	 */
	private int top = 0;
}
