/*
 * Shows a cloud of hot search keywords fetched through MovieListLogic and lets the user search
 * either by typed text or by tapping a keyword. doInit puts the screen into its loading state and
 * requests up to limit keywords, and onLogicEventUI receives the reply and switches among the
 * loading, normal and error layouts. The fetched list is kept in keyword, and both a fling over
 * the flow and a phone shake refill the flow with eight random entries from it. Tapping a keyword
 * opens a search list, a movie detail or a second-level list, depending on the keyword's type.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.android.ui.HotSpecialDetailsActivity;
import cn.com.lorvenix.android.ui.MovieDetailActivity;
import cn.com.lorvenix.android.ui.SearchListActivity;
import cn.com.lorvenix.android.ui.view.KeywordsFlow;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.ShackUtils;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.KeyWordsInfo;
import cn.com.lorvenix.player.R;

import java.util.Random;
import java.util.Vector;

/**
 * 搜索关键字页面
 * 
 */
public class SearchMovieByKeyWord extends BaseFragment implements View.OnKeyListener, View.OnClickListener, ShackUtils.OnShackListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	private Button submit;
	private KeywordsFlow flow;
	private EditText keyWordEdit;
	private LinearLayout progress;
	private LinearLayout errorLayout;
	private View refresh;
	private TextView tipMsg;
	private ShackUtils shackUtils;
	private GestureDetector detector;
	private View mPLoading;
	private ProgressBar pProgress;
	private TextView pLoadText;
	/**
	 * Maximum number of keywords requested, passed to getKeyWords both on the first load and on
	 * every refresh.
	 */
	private int limit = 100;
	/**
	 * Last successful keyword list. It is empty until the first success event, so flings and
	 * shakes before then leave the flow untouched.
	 */
	private Vector<KeyWordsInfo> keyword = new Vector<KeyWordsInfo>();
	private MovieListLogic movieListLogic = new MovieListLogic();

	@Override
	public int getContentView() {
		return R.layout.fragment_search_kayword_list;
	}

	@Override
	protected void addInterestedThing() {
		// Registers for event 48, which carries the keyword list, event 49, which reports a
		// failed load, and event 55, which reports no network.
		movieListLogic.addListener(this, MovieListLogic.EVENT_KEY_WORD_SUCCESS, MovieListLogic.EVENT_KEY_WORD_ERROR, MovieListLogic.EVENT_KEY_WORD_NO_NET);
	}

	@Override
	protected void deleteInterestedThing() {
		movieListLogic.removeListener(this);
	}

	@Override
	public void doFindView() {
	    flow = (KeywordsFlow) findViewById(R.id.key_list); // 热门关键字
        flow.setOnItemClickListener(this);
		progress = (LinearLayout) findViewById(R.id.progress); // 请稍等
		refresh = findViewById(R.id.sx);
		tipMsg = (TextView) findViewById(R.id.tip_msg);
		keyWordEdit = (EditText) findViewById(R.id.search_input);
		keyWordEdit.setOnKeyListener(this);
		flow.setOnTouchListener(this);
		// This fragment is the gesture listener; onTouch forwards the flow's touch events to this
		// detector so onFling can fire.
		detector = new GestureDetector(this);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		submit = (Button) findViewById(R.id.submit);
		initFind();
	}

	public void initFind() {
		mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
		pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
		pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);
		pProgress.setVisibility(View.VISIBLE);
		pLoadText.setText(getString(R.string.load_getting_more_mood));
	}

	@Override
	public void doInit() {
		refresh.setOnClickListener(this);
	    submit.setOnClickListener(this);
		// The progress layout is shown before the request so it stays visible until a success,
		// error or no-network event arrives.
		loding();
		movieListLogic.getKeyWords(limit);
		// The shake listener is started here and paused in onDestroy; onShack reshuffles the flow.
		shackUtils = new ShackUtils(getActivity());// 摇一摇
		shackUtils.start();
		shackUtils.setListener(this);
	}

	public void loding() {
		errorLayout.setVisibility(View.GONE);
		flow.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	public void normal() {
		flow.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		tipMsg.setVisibility(View.GONE);
	}

	// 无电影，无更多数据
	public void empty(String msg) {
		flow.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		tipMsg.setText(msg);
		tipMsg.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
	}

	// 加载出错
	public void error() {
		flow.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		tipMsg.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLogicEventUI(Object sender, int eventId, Object[] objs) {
		// Events from any other sender are ignored.
		if (sender == movieListLogic) {
			if (eventId == MovieListLogic.EVENT_KEY_WORD_SUCCESS) {
				normal();
				// The list is cleared before adding, so each success replaces the previous
				// keywords rather than appending to them. A null or empty reply leaves keyword
				// empty while the flow is still made visible.
				keyword.clear();
				@SuppressWarnings("unchecked")
				Vector<KeyWordsInfo> localmovieList = (Vector<KeyWordsInfo>) objs[0];
				if (localmovieList != null && localmovieList.size() > 0) {
					keyword.addAll(localmovieList);
	                feedKeywordsFlow(flow, keyword);
		            flow.go2Show(1);
				}
			}
			// A failed load and a missing network both lead to the same error layout, whose
			// refresh button calls onRefresh.
			if (eventId == MovieListLogic.EVENT_KEY_WORD_ERROR) {// 获取数据失败
				error();
			} else if (eventId == MovieListLogic.EVENT_KEY_WORD_NO_NET) {
				error();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == refresh.getId()) {
			onRefresh();
		}else if(v == submit){
		    hideInputMode(v);
            search();
            TraceLog.saveTraceLog("108,108001,搜素页面的搜索按钮");
		}else if(v.getId() == R.id.hotword){
		    TraceLog.saveTraceLog("108,108002,搜索页面热门推荐影片");
		    KeyWordsInfo key = (KeyWordsInfo) v.getTag();
		    if(key != null){
	            // An empty type string stops here, before it is parsed.
	            if ("".equals(key.getmType())) {
	                return;
	            }
	            // Type 0 searches for the keyword's name, 1 opens that movie's detail, and
	            // anything above 1 opens a second-level list; a negative value matches no branch
	            // and does nothing.
	            int type = AndroidUtil.parseInt(key.getmType());
	            if (type == 0) {
	                // 搜索关键词
	                keyWordEdit.setText(key.getTabName());
	                hideInputMode(keyWordEdit);
	                String keyStr = AndroidUtil.null2empty(keyWordEdit.getText().toString());
	                Intent it = new Intent(getActivity(), SearchListActivity.class);
	                it.putExtra("keyword", keyStr);
	                startActivity(it);
	            } else if (type == 1) {
	                // 影片详情
	                Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
	                intent.putExtra("movieId", key.getTabId());
	                intent.putExtra("movieName", key.getTabName());
	                intent.putExtra("Load", "");
	                startActivity(intent);
	            } else if (type > 1) {
	                // 二级列表页
	                Intent it = new Intent(getActivity(), HotSpecialDetailsActivity.class);
	                it.putExtra("title", "");
	                it.putExtra("id", key.getTabId());
	                it.putExtra("name", key.getTabName());
	                it.putExtra("hotword", true);
	                startActivity(it);
	            } 
		    }
		}
	}

	public void onRefresh() {
		loding();
		movieListLogic.getKeyWords(limit);
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result lets the flow consume the touch sequence once onDown has
        // accepted it.
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown is what makes the detector keep tracking the gesture; without
        // it onFling would not be called.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A fling anywhere over the flow redraws it with a new random pick from the current list.
        if (keyword != null && keyword.size() > 0) {
            feedKeywordsFlow(flow, keyword);
            flow.go2Show(1);
        }
        return true;
    }

    private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
            Vector<KeyWordsInfo> arr) {
        Random random = new Random();
        keywordsFlow.rubKeywords(); //清除之前保留的子项
        // i advances only when feedKeyword accepts an entry, so entries are drawn at random, with
        // repeats possible, until eight have been accepted. For example, with 20 keywords, any
        // draw the flow refuses costs an extra pick.
        for (int i = 0; i < 8;) {
            if (keywordsFlow
                    .feedKeyword(arr.get(random.nextInt(arr.size())))) {
                i++;
            }
        }
    }

    public void search() {
        hideInputMode(keyWordEdit);
        String keyStr = AndroidUtil.null2empty(keyWordEdit
                .getText().toString());
        // The search list opens only for non-empty text; otherwise a short toast asks the user to
        // type something.
        if (!"".equals(keyStr)) {
            Intent it = new Intent(getActivity(), SearchListActivity.class);
            it.putExtra("keyword", keyStr);
            startActivity(it);
        } else {
            toast("没有填写搜索内容哦");
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v == keyWordEdit) {
            // Reacting only to ACTION_UP means one Enter press starts one search instead of two,
            // once for down and once for up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    search();
                }
            }
        }
        // Returning false leaves the key event to the EditText's own handling.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onShack() {
        // Shaking does the same reshuffle as a fling, and only once keywords have loaded.
        if (keyword != null && keyword.size() > 0) {
            feedKeywordsFlow(flow, keyword);
            flow.go2Show(1);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // shackUtils is null if doInit never ran, so it is checked before pausing the shake
        // detection.
        if (shackUtils != null) {
            shackUtils.onPause();
        }
        super.onDestroy();
    }
}
