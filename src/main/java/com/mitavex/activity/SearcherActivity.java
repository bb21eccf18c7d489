/*
 * Runs a live video search: each edit of the query box starts a background lookup through
 * VideoBiz. The result comes back to the UI thread as a CHANGE_DATA message tagged with that
 * edit's sequence number. The handler drops any result whose tag is not the latest, then rebuilds
 * the list with a SearcherlAdapter and shows a count or a not-found label. An empty query skips
 * the lookup and posts an empty list the same way, so it also makes older pending results stale.
 * Tapping a row opens YzPlayActivity for that video.
 */
package com.mitavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lorvenix.player.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitavex.adapter.SearcherlAdapter;
import com.mitavex.backreceiver.YzIsBack;
import com.mitavex.entity.Video;
import com.mitavex.servicedb.VideoBiz;
import com.mitavex.viewplay.YzPlayActivity;

import java.util.ArrayList;

public class SearcherActivity extends Activity {
	private EditText searcher_edit;
	private TextView searcher_null;
	private TextView searcher_back;
	private ListView searchlv;
	private RelativeLayout search_show_viewrl;
	private ProgressBar searchProgressBar;
	private TextView show_textv;
	private Handler handler;
	private SearcherlAdapter adapter;
	private ArrayList<Video> videos;
	/** Counts the edits of the query box; a result posted for an older edit is dropped. */
	private int searches;
	private final static int CHANGE_DATA = 0x0001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searcher_activity);
		initview();
		initlistener();
	}

	private void initview() {// 初始换活动

		searcher_null = (TextView) this.findViewById(R.id.searcher_activity_search_null);
		searcher_edit = (EditText) this.findViewById(R.id.searcher_activity_searcher_edit);
		searcher_back = (TextView) this.findViewById(R.id.searcher_activity_head_back);
		searchlv = (ListView) this.findViewById(R.id.searcher_activity_Lv);
		// A fully transparent selector (ARGB 0), so tapped rows show no highlight.
		searchlv.setSelector(new ColorDrawable(0));

		search_show_viewrl = (RelativeLayout) this
				.findViewById(R.id.searcher_activity_search_show_viewrl);
		show_textv = (TextView) this.findViewById(R.id.searcher_activity_search_show_textview);
		searchProgressBar = (ProgressBar) this
				.findViewById(R.id.searcher_activity_search_progressBar);

		// The search thread only posts CHANGE_DATA with its list. All list and label updates happen
		// here, on the thread that created the handler in onCreate.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHANGE_DATA:
					// Stale results are dropped: typing "a" then "ab" makes searches 1 then 2, so
					// the list for "a", posted with arg1 1, is ignored even if it arrives last.
					if (msg.arg1 != searches) {
						break;
					}
					videos = (ArrayList<Video>) msg.obj;
					// A new adapter is built for each accepted result; the videos field must stay
					// the list the adapter shows, since item clicks index into it by position.
					adapter = new SearcherlAdapter(SearcherActivity.this, videos);
					searchlv.setAdapter(adapter);
					adapter.changeData(videos);
					searchProgressBar.setVisibility(View.INVISIBLE);
					if (videos.size() == 0 || videos == null) {
						show_textv.setText("没有找到您所要的数据");
					} else {
						show_textv.setText("共为您搜索到" + videos.size() + "条数据");
					}
					break;

				default:
					break;
				}

			}
		};

	}
	@Override
    public void finish() {
        super.finish();
        // Runs on every path that calls finish, including the back label, so leaving always plays
        // the slide-right transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    
 }

	private void initlistener() {// 初始化各个按钮的监听事件

		searcher_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				String searcherTemp = s.toString();
				// Incremented on the UI thread before anything is posted; the worker keeps its own
				// copy in search, so later edits cannot change the tag it sends.
				final int search = ++searches;
				if (s.length() < 1) {// 如果长度小于1
					searcher_null.setVisibility(View.INVISIBLE);
					search_show_viewrl.setVisibility(View.INVISIBLE);
					searchProgressBar.setVisibility(View.INVISIBLE);
					show_textv.setVisibility(View.INVISIBLE);
					show_textv.setText("");
					// Sent through the handler rather than applied here so the empty list passes
					// the same staleness check; the handler still writes the not-found text, but
					// the label is hidden at that point.
					handler.obtainMessage(CHANGE_DATA, search, 0, new ArrayList<Video>()).sendToTarget();
				} else {
					searcher_null.setVisibility(View.VISIBLE);
					search_show_viewrl.setVisibility(View.VISIBLE);
					searchProgressBar.setVisibility(View.VISIBLE);
					show_textv.setVisibility(View.VISIBLE);
					show_textv.setText("正在为您搜索...");

					new Thread() {
						public void run() {
							Log.e("mark", searcherTemp);
							ArrayList<Video> found = new VideoBiz(SearcherActivity.this)
									.getSearcherVideos(searcherTemp);
							// Null and empty results both become an empty list, so the handler
							// always receives a non-null list.
							if (found == null || found.size() == 0) {
								found = new ArrayList<Video>();
								handler.obtainMessage(CHANGE_DATA, search, 0, found).sendToTarget();
							} else {
								handler.obtainMessage(CHANGE_DATA, search, 0, found).sendToTarget();
							}
						};
					}.start();
				}
			}
		});

		searcher_null.setOnClickListener(new View.OnClickListener() {// 清空搜索框

					@Override
					public void onClick(View v) {
						// Clearing the box fires afterTextChanged with empty text, which hides the
						// result views and empties the list.
						searcher_edit.setText(null);
					}
				});

		searcher_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		searchlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearcherActivity.this, YzPlayActivity.class);
				Bundle mBundle = new Bundle();
				Video video = videos.get(position);
				// The id goes under "video" only when getIsVideo() is 0; other entries open the
				// player with just the Live flag set to false.
				if (video.getIsVideo() == 0) {
					mBundle.putInt("video", videos.get(position).getId());
				}
				mBundle.putBoolean("Live", false);// 不是直播
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		// Registers DEFAULT_SHOW with the YzIsBack singleton each time this screen comes to the
		// front.
		YzIsBack.getYzIsBack().setCurrentShow(YzIsBack.DEFAULT_SHOW);
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Stops the shared ImageLoader's pending loads while the screen is hidden; being a
		// singleton, this reaches every screen that uses it.
		ImageLoader.getInstance().stop();
		super.onStop();
	}

}
