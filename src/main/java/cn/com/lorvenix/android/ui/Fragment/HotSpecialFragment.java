/*
 * Shows the hot-albums list. On init it shows the loading panel, asks MovieListLogic for the
 * special list, and fills a pull-to-refresh list when the reply arrives through onLogicEventUI.
 * Four visibility methods (loding, normal, empty, error) switch between the progress panel, the
 * message text, the refresh button and the list, and each shows exactly one of them. A successful
 * reply replaces hotList and pushes it into the adapter, while a failed reply keeps the previous
 * list on screen if it holds items. The view fields are set in doFindView and doInit, so both must
 * run before any click or logic event arrives.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.HotSpecialDetailsActivity;
import cn.com.lorvenix.android.ui.adapter.HotSpecialAdapter;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class HotSpecialFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	
	private LinearLayout progress;
	private TextView msg;
	private PullToRefreshListView pullList;
	private HotSpecialAdapter hotSpecialAdatper;
	private View refresh;
	private TextView title;
	private int ISNET = 0;
	/**
	 * Holds the last list received successfully, so an error reply can fall back to it.
	 */
	private ArrayList<SpecialInfo> hotList = new ArrayList<SpecialInfo>();
	
	@Override
	protected void addInterestedThing() {
		// While registered, only the special-list success and error events reach onLogicEventUI.
		LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_SPECIAL_LIST_SUCCESS, MovieListLogic.EVENT_SPECIAL_LIST_ERROR);
		
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getMovieListLogic().removeListener(this);
		
	}

	@Override
	public void doFindView() {
		progress = (LinearLayout)findViewById(R.id.progress);
		refresh = findViewById(R.id.sx);
		msg = (TextView)findViewById(R.id.msg);
		pullList = (PullToRefreshListView)findViewById(R.id.movie_list);
		
	}

	@Override
	public void doInit() {
		
		// The loading state is set before any request, so the list stays hidden until the first
		// reply.
		loding();
		FragmentActivity activity = getActivity();		
		// 设置标题
		AndroidUtil.invokeMethod(activity, "setTitle",
				new Class[] { String.class }, new Object[] { "热门专辑" });
		// 隐藏刷新按钮
		AndroidUtil.invokeMethod(activity, "hiddenRefersh",
				new Class[] { boolean.class }, new Object[] { true });
		
		// The title view belongs to the activity's layout, not this fragment's, and tapping it
		// scrolls the list back to the top.
		title = (TextView)getActivity().findViewById(R.id.title_name);
		title.setOnClickListener(this);
		
		pullList.setOnItemClickListener(this);
		refresh.setOnClickListener(this);
		pullList.setFastScrollEnabled(true);
		pullList.setCanRefresh(true);
		pullList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh sends the request with false only, and the reply ends the refresh
				// spinner through onRefreshComplete.
				LogicMgr.getMovieListLogic().getSpecialList(false, "0","热门专辑");
			}
		}); 
		
		hotSpecialAdatper = new HotSpecialAdapter(getActivity());
		pullList.setAdapter(hotSpecialAdatper);
		
		// Two requests are sent, first with true and then with false. Each reply goes through
		// onLogicEventUI, so the list may be filled twice.
		LogicMgr.getMovieListLogic().getSpecialList(true, "0", "热门专辑");
		LogicMgr.getMovieListLogic().getSpecialList(false, "0", "热门专辑");
		
	}

	public void empty(){
		msg.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
	}
	
	public void error(){
		msg.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		pullList.setVisibility(View.GONE);
	}
	
	@Override
	public int getContentView() {
		return R.layout.fragment_home;
	}

	public void loding(){
		msg.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		pullList.setVisibility(View.GONE);
	}
	
	public void normal(){
		msg.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		pullList.setVisibility(View.VISIBLE);
	}
	

	@Override
	public void onClick(View v) {
		
		// The retry button shows the loading panel again and re-requests the list. Any exception
		// from the scroll reset is ignored, so the request still runs.
		if(v.getId() == refresh.getId()){
			try{
				pullList.setSelection(0);
			}catch(Exception e){}
			loding();
			LogicMgr.getMovieListLogic().getSpecialList(false,"0", "热门专辑");
		}else if(v == title){
			pullList.setSelection(0);
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The title view belongs to the activity, which can outlive this fragment, so its listener
		// is cleared to drop the reference back to the fragment.
		title.setOnClickListener(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		try{
			// The list position is shifted down by one before indexing the adapter, so row 1 opens
			// item 0. Any failure in the lookup or the launch is printed instead of thrown.
			SpecialInfo info = hotSpecialAdatper.getItem(position - 1);
			Intent intent = new Intent(getActivity(),HotSpecialDetailsActivity.class);
			intent.putExtra("title", info.getTitle());
			intent.putExtra("id", info.getId());
			intent.putExtra("name", info.getSpecialtype());
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onLogicEventUI(Object sender, int eventID, Object[] args) {
		if (sender == LogicMgr.getMovieListLogic()) {
			// Every reply from this logic, success or error, ends the pull-refresh spinner.
			pullList.onRefreshComplete();
			if (eventID == MovieListLogic.EVENT_SPECIAL_LIST_SUCCESS) {
				normal();
				@SuppressWarnings("unchecked")
				ArrayList<SpecialInfo> words = (ArrayList<SpecialInfo>) args[0];
				// A null or empty list shows the empty message and leaves hotList and the adapter
				// unchanged.
				if (words != null && words.size() > 0) {
					hotList.clear();
					try {
						if (hotList != null)
						{
							// Right after clear() the size is always 0, so the list is always
							// scrolled to the top before the new items are added.
							int nSize = hotList.size();
							if (nSize == 0) {
								pullList.setSelection(0);
							}
						}
					} catch (Exception e) {
					}
					hotList.addAll(words);
					hotSpecialAdatper.setHotList(hotList);
					hotSpecialAdatper.notifyDataSetChanged();
				}else{
					empty();
				}
			}else if(eventID == MovieListLogic.EVENT_SPECIAL_LIST_ERROR){
				
				// On error, a previously loaded list is shown again, and the retry button appears
				// only when nothing has been loaded yet.
				if (hotList != null && hotList.size()!=0) {
					normal();
					hotSpecialAdatper.setHotList(hotList);
					hotSpecialAdatper.notifyDataSetChanged();
				}else{
				error();
				}
			}
		}
		
	}
}
