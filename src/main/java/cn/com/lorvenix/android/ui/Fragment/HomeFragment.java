/*
 * Shows a paged list of movie tiles for the "maintype" passed in the host activity's intent,
 * fetched through the shared movie-list logic object whose success and error events come back
 * through onLogicEventUI. doInit relies on views bound in doFindView, including the footer loading
 * row built by initFind. Four view states (loding, normal, empty, error) each show exactly one of
 * the progress panel, message, retry view or list. Paging is driven by onScrollStateChanged and
 * gated by hasMore, which the scroll handler clears before each request and a non-empty success
 * sets again.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.SearchMovieActivity;
import cn.com.lorvenix.android.ui.adapter.MovieTileAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.DialogUtil;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener ,     LorveNixDialogInterface.WarningDialogListener, AbsListView.OnScrollListener{

    private TextView title;

    private PullToRefreshListView pullList;

    private MovieTileAdapter movieItemAdapter;

    private View refresh;

    private LinearLayout progress;

    private TextView msg;

    private LinearLayout headView;

    private ProgressBar pProgress = null;

    private TextView pLoadText = null;

    /**
     * Footer row with a spinner and loading text; it sits below the list while more pages may come
     * and is removed once a page comes back empty or a follow-up request fails.
     */
    private View mPLoading;

    /**
     * Items accumulated across pages; its size is the second argument of the next-page request, so
     * 30 loaded items send 30 there, while refresh and retry send 0.
     */
    private ArrayList<FilmInfo> list = new ArrayList<FilmInfo>();

    private int limit = 15;

    private String type;

    /**
     * True only between a non-empty success and the next paging request, so reaching the bottom
     * fires at most one request until a result arrives.
     */
    private boolean hasMore = false;
    
    @Override
    protected void addInterestedThing() {
        // Subscribes only to the hot-list success and error events handled in onLogicEventUI;
        // deleteInterestedThing drops the subscription.
        LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_MOVIE_HOT_LIST_SUCCESS, MovieListLogic.EVENT_MOVIE_HOT_LIST_ERROR);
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
        
        // doInit adds mPLoading as a footer, so it has to be inflated here first.
        initFind();
        
    }

    @Override
    public void doInit() {
        
     
       String titlemain =  getActivity().getIntent().getStringExtra("title");

       // Passes the intent's "title" extra to the host activity's setTitle through
       // AndroidUtil.invokeMethod, which is given the method name and parameter types.
       AndroidUtil.invokeMethod(getActivity(), "setTitle", new Class<?>[]{String.class}, new Object[]{titlemain});
       // The title view belongs to the activity layout, not this fragment; tapping it scrolls the
       // list back to the top, and onDestroy clears this listener.
       title = (TextView)getActivity().findViewById(R.id.title_name);
       title.setOnClickListener(this);
        refresh.setOnClickListener(this);
        pullList.setFastScrollEnabled(true);
        loding();
  
       
        headView = new LinearLayout(getActivity());
        pullList.addHeaderView(headView);
        movieItemAdapter = new MovieTileAdapter(getActivity(),getActivity().getIntent().getStringExtra("maintype"));
        pullList.setMovieScrollListener(this);
        pullList.addFooterView(mPLoading);
        pullList.setAdapter(movieItemAdapter);
        pullList.setCanRefresh(true);
        
       
        
       type = getActivity().getIntent().getStringExtra("maintype");
        pullList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
             
                // Pull-to-refresh requests from 0 with the last argument true, whereas the first
                // load below sends true first and false last.
                LogicMgr.getMovieListLogic().getHotPlayMovieList(false,0, limit, type,true);
            }
        });
        loding();
        // A -1 connectivity result only shows a warning dialog; the initial request below is still
        // sent.
        if(LogicMgr.getMovieListLogic().isConNetS( ) ==-1){
            DialogUtil.showAlertPalyDialog(getActivity());
            }
        LogicMgr.getMovieListLogic().getHotPlayMovieList(true,0, limit, type,false);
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

    public void initFind() {

        mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);

        pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
        pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);

        pProgress.setVisibility(View.VISIBLE);
        pLoadText.setText(getActivity().getString(R.string.load_getting_more_mood));

    }
    
    public void loadmore(){
        LogicMgr.getMovieListLogic().getHotPlayMovieList(false,list.size(), limit, type,false);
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
        // Retry jumps to the top, shows the spinner, drops everything loaded and requests from 0
        // again; any exception from setSelection is ignored.
        if (v.getId() == refresh.getId()) {
            try{
                pullList.setSelection(0);
            }catch(Exception e){
                
            }
            loding();
            list.clear();
            LogicMgr.getMovieListLogic().getHotPlayMovieList(false,0, limit, type,true);
        }else if(v.getId()==R.id.title_name){
            pullList.setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        title.setOnClickListener(null);
    }

    @Override
    public void onLogicEventUI(Object source, int key, Object[] params) {

        if (source == LogicMgr.getMovieListLogic()) {
            pullList.onRefreshComplete();
            if(key==MovieListLogic.EVENT_MOVIE_HOT_LIST_SUCCESS){
                ArrayList<FilmInfo> blist = (ArrayList<FilmInfo>) params[0];
                if(blist != null&&blist.size()>0){
                    normal();
                    // When the second parameter is true the page replaces the loaded items instead
                    // of being appended.
                    if((Boolean) params[1]){
                        list.clear();
                    }
                    // The footer may have been removed after an empty page or a failure; a new
                    // non-empty page puts it back so paging can continue.
                    if(pullList.getFooterViewsCount()==0){
                        
                        pullList.addFooterView(mPLoading);
                    }
                    hasMore = true;
                    try{
                        // Scrolls to the top only when nothing is loaded yet, i.e. the first page
                        // or right after the clear above, before the new items are appended.
                        if(list!=null&&list.size()==0){
                            pullList.setSelection(0);
                        }
                    }catch(Exception e){
                    
                    }
                    list.addAll(blist);
                    movieItemAdapter.setmMovieList(list);
                    movieItemAdapter.notifyDataSetChanged();
                    
                }else{
                    // A null or empty page ends paging; the empty state appears only if the
                    // adapter holds nothing, so an empty later page leaves existing tiles visible.
                    hasMore = false;
                    pullList.removeFooterView(mPLoading);
                    if(movieItemAdapter.getCount() == 0){
                        empty();
                    }
                    
                }
            }else if(key==MovieListLogic.EVENT_MOVIE_HOT_LIST_ERROR){
                // With items already shown, a failure keeps them and only toasts; with nothing
                // loaded it switches to the retry view.
                if(list != null&&list.size()!=0){
                    normal();
                    movieItemAdapter.setmMovieList(list);
                    movieItemAdapter.notifyDataSetChanged();
                    // A false first parameter also ends paging by clearing hasMore and removing
                    // the footer.
                    if(!(Boolean)params[0]){
                        hasMore = false;
                        pullList.removeFooterView(mPLoading);
                    }
                    toast("获取数据失败！");
                }else{
                    error();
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // load the next page once the last row is visible
		 if(view.getLastVisiblePosition()==view.getCount()-1){
			 if(hasMore){
	                // Clearing hasMore before requesting stops repeated scroll-state changes at
	                // the bottom from sending duplicate requests until a non-empty page sets it
	                // again.
	                hasMore = !hasMore;
	                LogicMgr.getMovieListLogic().getHotPlayMovieList(false,list.size(), limit, type,false);
			 }
		 }
	}
}
