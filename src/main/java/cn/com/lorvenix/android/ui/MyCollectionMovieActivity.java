/*
 * Lists the films the user collected, read directly from the shared MovieListLogic, and lets them
 * be deleted one at a time or all at once. The right title button toggles the adapter's edit mode,
 * and the adapter passes delete-button clicks back to onClick with the film id as the tag. A
 * confirmed delete opens a progress dialog. The delete-success event closes it and re-reads the
 * list. The empty state reuses the base NORMAL layout and shows the empty image in place of the
 * list.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.adapter.CollectionMovieAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView2;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class MyCollectionMovieActivity extends BaseActivity implements View.OnClickListener {

	
	private LinearLayout emptyImg;
	private CollectionMovieAdapter collectionMovieAdapter;
	private PullToRefreshListView2 collectMovieList;
	
	/**
	 * Keeps the base layout in NORMAL but swaps the list for the empty image.
	 */
	private void empty() {
		switchLayout(Layout.NORMAL);
		
		emptyImg.setVisibility(View.VISIBLE);
		collectMovieList.setVisibility(View.GONE);
	}

	private void loading() {
		collectMovieList.setVisibility(View.GONE);
		emptyImg.setVisibility(View.GONE);
		switchLayout(Layout.LOADING);
	}
	
	private void normal(){
		collectMovieList.setVisibility(View.VISIBLE);
		emptyImg.setVisibility(View.GONE);
		switchLayout(Layout.NORMAL);
	}
	@Override
	protected void addInterestedThing() {
		LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_DEL_COLLECT_MOVIE_SUCCESS);
	}
	
	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getMovieListLogic().removeListener(this);
	}
	@Override
	public void doFindView() {
		mTitleContent = (TextView)findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleRightButton.setVisibility(View.VISIBLE);  
		collectMovieList = (PullToRefreshListView2)findViewById(R.id.collection_movie_list);
		emptyImg = (LinearLayout)findViewById(R.id.empy_img);
		collectionMovieAdapter = new CollectionMovieAdapter(this);
		// Delete buttons inside the rows report to this activity's onClick.
		collectionMovieAdapter.setMOnClickListener(this);
		// initFilm reads the list directly, so the loading state set here is replaced at once by
		// the normal or empty state.
		loading();
		initFilm();
		collectMovieList.setAdapter(collectionMovieAdapter);
		
	}
	@Override
	public void doInit() {
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleRightButton.setBackgroundResource(R.drawable.editbtn);
		mTitleRightButton.setText("");
		mTitleRightButton.setOnClickListener(this);
		mTitleLeftButton.setOnClickListener(this);
		mTitleContent.setText("我的收藏");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_my_collection_movie_list;
	}

	
	public void initFilm() {
		// Only a null list shows the empty image; a non-null empty list still shows the list view.
		ArrayList<FilmInfo> list = LogicMgr.getMovieListLogic().getCollectMovieList();
		if (list != null) {
			collectionMovieAdapter.setmMovieList(list);
			collectionMovieAdapter.notifyDataSetChanged();
			normal();
		}else {
			collectionMovieAdapter.setmMovieList(null);
			empty();
		}
	}

	@Override
	public void onClick(View v) {
		if(v==mTitleLeftButton){
			finish();
		}else if(v==mTitleRightButton){
			// Each press flips edit mode, and the icon changes to show the action the next press
			// will take.
			if(collectionMovieAdapter.isEdit()){
				mTitleRightButton.setBackgroundResource(R.drawable.editbtn);
				collectionMovieAdapter.setEdit(false);
			}else{
				mTitleRightButton.setBackgroundResource(R.drawable.save);
				collectionMovieAdapter.setEdit(true);
			}
		}else if(v.getId()==R.id.del_btn){
			if(v.getTag()!=null){
				showDeleteDialog(v.getTag().toString());
			}
		}else if(v.getId()==R.id.del_btn1){
			if(v.getTag()!=null){
				showDeleteDialog(v.getTag().toString());
			}
		}else if(v.getId()==R.id.del_btn2){
			if(v.getTag()!=null){
				showDeleteDialog(v.getTag().toString());
			}
		}
	}
	
	@Override
	protected void onLogicEventUI(Object sender, int category, Object[] params) {
		// No sender check is made; any delete-success event closes the progress dialog and reloads
		// the list.
		if (category == MovieListLogic.EVENT_DEL_COLLECT_MOVIE_SUCCESS) {
			closeProgressDialog();
			initFilm();
		}
	}
	

	/**
	 * An empty id means "clear all", and it selects both the dialog text and the logic call.
	 */
	public void showDeleteDialog(final String id){
		final LorvenixDialog gyDlg = new LorvenixDialog(this);
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener(){
			@Override
			public void onClick(View v){
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1("确定", new View.OnClickListener(){
			@Override
			public void onClick(View v){
				TraceLog.saveTraceLog("112,112002,删除按钮");
				gyDlg.dismiss();
				showProgressDialog("正在删除...");
				if("".equals(id)){
					LogicMgr.getMovieListLogic().deleteCollectMovies();
				}else {
					LogicMgr.getMovieListLogic().deleteCollectMovieById(id);					
				}
			}
		});
		if("".equals(id)){
			gyDlg.setInfo("确定要全部清空吗？");
		}else{
			gyDlg.setInfo("确定要删除该影片吗？");			
		}   
		
		gyDlg.show();
	}
}
