/*
 * Lists the download entries whose state is anything but DownLoadInfo.OVER, and offers pause and
 * delete dialogs plus an edit mode toggled from the activity's title button. doFindView binds the
 * views, and doInit attaches a DownLoadMgrAdapter, shows the spinner and asks the DownLoadLogic
 * singleton for the list. List, change and removal events arrive in onLogicEventUI, which refills
 * loadingArrayList and passes it to the adapter. Four state methods pick which view is visible.
 * The delete dialog's progress dialog is closed when the removal event returns, and the
 * can't-resume dialog pauses the entry on confirm.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.android.ui.adapter.DownLoadMgrAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.FLog;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class DownLoadingMgrFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its edit flag alone decides the title button's background, and every event handler refreshes
     * it.
     */
    private DownLoadMgrAdapter downLoadMgrAdapter;
    private PullToRefreshListView pullList;
    private View mPLoading;
    private ProgressBar pProgress = null;
    private TextView pLoadText = null;
    private LinearLayout progress;
    /**
     * Taken from the host activity's layout. A missing right_title_button makes onRefresh and
     * setText throw.
     */
    private TextView btnRight;
    private Button refresh;
    private View listLayout;
    private View tipMsg;
    /**
     * Holds the entries not in state OVER. getList only appends, so it must be cleared before each
     * refill.
     */
    private ArrayList<DownLoadInfo> loadingArrayList = new ArrayList<DownLoadInfo>();

    @Override
    public int getContentView() {
        return R.layout.fragment_down_load_list;
    }

    @Override
    public void doFindView() {
        progress = (LinearLayout) findViewById(R.id.progress);
        refresh = (Button) findViewById(R.id.sx);
        tipMsg = findViewById(R.id.tip_msg);
        pullList = (PullToRefreshListView) findViewById(R.id.movie_list);
        listLayout = findViewById(R.id.list_layout);
        btnRight = (TextView) getActivity().findViewById(R.id.right_title_button);
        pullList.setSelector(getResources().getDrawable(R.drawable.list_bg_null));

        initFind();
    }

    @Override
    public void doInit() {
        // Needs doFindView to have set refresh and pullList, or these calls fail.
        refresh.setOnClickListener(this);

        downLoadMgrAdapter = new DownLoadMgrAdapter(getActivity());
        pullList.setAdapter(downLoadMgrAdapter);
        // Spinner shown until a list event switches to normal or empty.
        loding();
        DownLoadLogic.getInstence().getDownList();
    }

    public void initFind() {
        // Inflated with no parent, so this view is not added to any hierarchy here.
        mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
        pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
        pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);

        pProgress.setVisibility(View.VISIBLE);
        pLoadText.setText(getActivity().getString(R.string.load_getting_more_mood));
    }

    /**
     * The four state methods each make exactly one of progress, tipMsg, refresh or the list pair
     * visible. This one shows progress.
     */
    public void loding() {
        progress.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
        tipMsg.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }

    /**
     * The content string is ignored; only tipMsg is shown.
     */
    public void empty(String content) {
        tipMsg.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }

    public void normal() {
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        tipMsg.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        pullList.setVisibility(View.VISIBLE);
    }

    /**
     * The only state that shows the refresh button.
     */
    public void error() {
        progress.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        tipMsg.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // refresh is compared by id, btnRight by reference; both lead to onRefresh.
        if (v.getId() == refresh.getId()) {
            onRefresh();
        } else if (v == btnRight) {
            FLog.e("aaaaaa");
            onRefresh();
        }
    }

    /**
     * Toggles edit mode. While editing, the button shows the save drawable, otherwise editbtn.
     */
    public void onRefresh() {
        if (downLoadMgrAdapter.getEdit()) {
            btnRight.setBackgroundResource(R.drawable.editbtn);
            downLoadMgrAdapter.setEdit(false);
        } else {
            btnRight.setBackgroundResource(R.drawable.save);
            downLoadMgrAdapter.setEdit(true);
        }
    }

    /**
     * Applies the same flag-to-drawable mapping as onRefresh without changing the flag.
     */
    public void setText() {
        if (downLoadMgrAdapter.getEdit()) {
            btnRight.setBackgroundResource(R.drawable.save);
        } else {
            btnRight.setBackgroundResource(R.drawable.editbtn);
        }
    }

    @Override
    public void onLogicEventUI(Object sender, int eventID, Object[] params) {
        // Only events whose sender is the DownLoadLogic singleton itself are handled.
        if (sender == DownLoadLogic.getInstence()) {
            // 1: a single download changed, 2 and 3: the download list was reloaded
            if (eventID == DownLoadLogic.EVENT_DOWN_LOAD_INFO) {
                DownLoadInfo info = (DownLoadInfo) params[0];
                pullList.findViewWithTag(info.getUrl());
                // Rebuilds the visible rows from the adapter's data.
                downLoadMgrAdapter.notifyDataSetChanged();
            } else if (eventID == DownLoadLogic.EVENT_DOWN_LOAD_LIST) {
                // getList appends, so the old entries are dropped first to avoid duplicates.
                loadingArrayList.clear();
                ArrayList<DownLoadInfo> list = (ArrayList<DownLoadInfo>) params[0];
                if (list == null || list.size() == 0) {
                    empty("无下载内容");
                } else {
                    normal();
                    getList(list);
                }
            } else if (eventID == DownLoadLogic.EVENT_DOWN_REMOVE) {
                ((BaseActivity) getActivity()).closeProgressDialog();
                // Reached after removeDown. The progress dialog is closed first, which requires a
                // BaseActivity host.
                ArrayList<DownLoadInfo> list = (ArrayList<DownLoadInfo>) params[0];
                if (list == null || list.size() == 0) {
                    empty("无下载内容");
                } else {
                    normal();
                    // Cleared after the non-empty check so getList starts from an empty list.
                    loadingArrayList.clear();
                    getList(list);
                }
            }
        }

    }

    /**
     * Keeps every entry whose state is not OVER. For example, states PAUSE, OVER, PAUSE yield two
     * entries. If all are OVER, the caller's normal state is replaced by empty, and the adapter
     * still receives the empty list.
     */
    private void getList(ArrayList<DownLoadInfo> list) {

        // keep every entry not in state 2
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getState() != DownLoadInfo.OVER) {
                loadingArrayList.add(list.get(i));
            }
        }
        if (loadingArrayList.size() == 0) {
            empty("无下载内容");
        }
        downLoadMgrAdapter.setDownLoads(loadingArrayList);
        downLoadMgrAdapter.notifyDataSetChanged();
    }

    /**
     * Starts PlayerActivity on the local file: the null2empty'd local path as url, type mp4,
     * currentTime "0" and download true.
     */
    private void toPlayer(DownLoadInfo info) {
        Intent it = new Intent(getActivity(), PlayerActivity.class);
        it.putExtra("url", AndroidUtil.null2empty(info.getLocalPath()));
        it.putExtra("movieTitle", info.getMovieName());
        it.putExtra("movieId", info.getMovieId());
        it.putExtra("type", "mp4");
        it.putExtra("image", info.getImage());
        it.putExtra("staring", info.getStaring());
        it.putExtra("currentTime", "0");
        it.putExtra("download", true);
        it.putExtra("score", info.getScore());
        it.putExtra("urlType", info.getUrlType());
        startActivity(it);
    }

    public void showDeleteDialog(final DownLoadInfo down) {
        final LorvenixDialog gyDlg = new LorvenixDialog(getActivity());
        gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
            public void onClick(View v) {
                gyDlg.dismiss();
            }
        });

        // Confirm records a trace entry, closes the dialog, shows a progress dialog and asks
        // DownLoadLogic to remove the entry. The progress dialog is closed when EVENT_DOWN_REMOVE
        // returns.
        gyDlg.setButton1("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TraceLog.saveTraceLog("110,110005,删除按钮");
                gyDlg.dismiss();

                showProgressDialog("正在删除...");
                DownLoadLogic.getInstence().removeDown(down);

            }
        });
        gyDlg.setInfo("确定要删除该影片吗？");
        gyDlg.show();
    }

    /**
     * Pauses one download and updates its row directly. The entry's own state is set to PAUSE,
     * DownLoadLogic is told to pause by URL, and the given views get the downing background and a
     * paused label. The adapter is not notified here, so only these two views change at once.
     */
    private void pauseDown(DownLoadInfo down, TextView pauseTv, TextView state) {
        TraceLog.saveTraceLog("110,110004,暂停按钮");

        down.setState(DownLoadInfo.PAUSE);

        DownLoadLogic.getInstence().paseDown(down.getUrl());

        pauseTv.setBackgroundResource(R.drawable.downing);
        state.setText("已暂停");

    }

    /**
     * Confirm dialog for a resource that cannot resume. Cancel only dismisses, while confirm
     * passes the same entry and views to pauseDown; nothing is removed.
     */
    public void showCantRangDialog(final DownLoadInfo down, final TextView pauseTv,
            final TextView state) {
        final LorvenixDialog gyDlg = new LorvenixDialog(getActivity());
        gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
            public void onClick(View v) {
                gyDlg.dismiss();
            }
        });

        gyDlg.setButton1("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gyDlg.dismiss();

                pauseDown(down, pauseTv, state);
            }
        });
        gyDlg.setInfo("该资源不支持断点下载确定要取消下载吗？");
        gyDlg.show();
    }

    @Override
    protected void addInterestedThing() {
        // Registers for the three events handled in onLogicEventUI. deleteInterestedThing drops
        // this listener for all of them.
        DownLoadLogic.getInstence().addListener(this, DownLoadLogic.EVENT_DOWN_REMOVE, DownLoadLogic.EVENT_DOWN_LOAD_INFO, DownLoadLogic.EVENT_DOWN_LOAD_LIST);
    }

    @Override
    protected void deleteInterestedThing() {
        DownLoadLogic.getInstence().removeListener(this);

    }

}
