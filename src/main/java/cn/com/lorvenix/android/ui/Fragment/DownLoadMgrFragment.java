/*
 * Lists the download entries in state DownLoadInfo.OVER and lets the activity's title button
 * toggle the adapter's edit mode. doFindView binds the views, and doInit attaches a
 * DownLoadMgrAdapter, switches to the loading state and asks the DownLoadLogic singleton for the
 * download list. List and removal events come back through onLogicEventUI, which filters the
 * entries into loadArrayList and hands that list to the adapter. Four state methods choose which
 * of the spinner, tip, refresh button or list is visible. Deletion goes through a confirm dialog,
 * and its progress dialog is closed when the removal event arrives.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.DownLoadInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class DownLoadMgrFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Shared by every event handler. Its edit flag alone decides which background the title button
     * shows.
     */
    private DownLoadMgrAdapter downLoadMgrAdapter;
    private PullToRefreshListView pullList;
    private View mPLoading;
    private ProgressBar pProgress = null;
    private TextView pLoadText = null;
    private LinearLayout progress;
    /**
     * Looked up in the host activity's layout, not this fragment's. If the activity has no
     * right_title_button, onRefresh and setText fail with a null pointer.
     */
    private TextView btnRight;
    private Button refresh;
    private View listLayout;
    private View tipMsg;
    /**
     * Filtered list fed to the adapter. getList only appends to it, so callers clear it before
     * each refill.
     */
    private ArrayList<DownLoadInfo> loadArrayList = new ArrayList<DownLoadInfo>();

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
        // Relies on doFindView having already set refresh and pullList; otherwise these calls
        // throw.
        refresh.setOnClickListener(this);

        downLoadMgrAdapter = new DownLoadMgrAdapter(getActivity());
        pullList.setAdapter(downLoadMgrAdapter);
        // The spinner stays up until a list event in onLogicEventUI switches the view to normal or
        // empty.
        loding();
        DownLoadLogic.getInstence().getDownList();
    }

    public void initFind() {
        // Inflated without a parent, so this loading view is not attached to any hierarchy here.
        mPLoading = inflater.inflate(R.layout.layout_progressbar_load_old, null);
        pProgress = (ProgressBar) mPLoading.findViewById(R.id.layout_load_old_progressbar);
        pLoadText = (TextView) mPLoading.findViewById(R.id.layout_load_old_text);

        pProgress.setVisibility(View.VISIBLE);
        pLoadText.setText(getActivity().getString(R.string.load_getting_more_mood));
    }

    /**
     * Each of the four state methods leaves exactly one of progress, tipMsg, refresh or the list
     * pair visible and hides the rest. loding shows progress.
     */
    public void loding() {
        progress.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        pullList.setVisibility(View.GONE);
        tipMsg.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }

    /**
     * The content argument is not displayed here; the method only makes tipMsg visible.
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
     * The only state that reveals the refresh button.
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
        // refresh is matched by id and btnRight by identity, and both toggle edit mode.
        if (v.getId() == refresh.getId()) {
            onRefresh();
        } else if (v == btnRight) {
            onRefresh();
        }
    }

    /**
     * Flips the adapter's edit flag and swaps the button image: while editing it shows save,
     * otherwise editbtn.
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
     * Re-syncs the button with the current flag without toggling it, using the same mapping as
     * onRefresh.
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
        // Identity check against the singleton, so events from any other sender are ignored.
        if (sender == DownLoadLogic.getInstence()) {
            // 1: a single download changed, 2 and 3: the download list was reloaded
            if (eventID == DownLoadLogic.EVENT_DOWN_LOAD_INFO) {
                DownLoadInfo info = (DownLoadInfo) params[0];
                pullList.findViewWithTag(info.getUrl());
                // Redraws the visible rows from the adapter's current list.
                downLoadMgrAdapter.notifyDataSetChanged();
            } else if (eventID == DownLoadLogic.EVENT_DOWN_LOAD_LIST) {
                // Cleared before the size check because getList appends. Without it, a second list
                // event would add every entry twice.
                loadArrayList.clear();
                ArrayList<DownLoadInfo> list = (ArrayList<DownLoadInfo>) params[0];
                if (list == null || list.size() == 0) {
                    empty("无下载内容");
                } else {
                    normal();
                    getList(list);
                }
            } else if (eventID == DownLoadLogic.EVENT_DOWN_REMOVE) {
                ((BaseActivity) getActivity()).closeProgressDialog();
                // The progress dialog opened by showDeleteDialog is closed first. That cast
                // requires the host to be a BaseActivity.
                ArrayList<DownLoadInfo> list = (ArrayList<DownLoadInfo>) params[0];
                if (list == null || list.size() == 0) {
                    empty("无下载内容");
                } else {
                    normal();
                    // Cleared only after the non-empty check, right before getList appends the new
                    // entries.
                    loadArrayList.clear();
                    getList(list);
                }
            }
        }

    }

    /**
     * Keeps entries whose state equals DownLoadInfo.OVER. For example, states OVER, PAUSE, OVER
     * yield two entries. If none match, the view ends in empty even though the caller already
     * chose normal, and the adapter still gets the empty list.
     */
    private void getList(ArrayList<DownLoadInfo> list) {

        // keep only entries in state 2
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getState() == DownLoadInfo.OVER) {
                loadArrayList.add(list.get(i));
            }
        }
        if (loadArrayList.size() == 0) {
            empty("无下载内容");
        }
        downLoadMgrAdapter.setDownLoads(loadArrayList);
        downLoadMgrAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only a missing SD card has an effect here, a toast. Otherwise a tap does nothing in this
        // method.
        if (!AndroidFileUtils.hasSDCard()) {
            toast("没有发现sd存储卡无法下载。");
        }
    }

    /**
     * Opens PlayerActivity on the local file. The url extra is the null2empty'd local path, the
     * type is fixed to mp4, currentTime is the string "0" and download is true.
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

        // Cancel only dismisses the dialog. Confirm dismisses it, shows a progress dialog and asks
        // DownLoadLogic to remove the entry; that progress dialog stays up until EVENT_DOWN_REMOVE
        // reaches onLogicEventUI.
        gyDlg.setButton1("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gyDlg.dismiss();

                showProgressDialog("正在删除...");
                DownLoadLogic.getInstence().removeDown(down);

            }
        });
        gyDlg.setInfo("确定要删除该影片吗？");
        gyDlg.show();
    }

    @Override
    protected void addInterestedThing() {
        // Subscribes to the three events handled in onLogicEventUI. deleteInterestedThing undoes
        // this by dropping the listener for every event.
        DownLoadLogic.getInstence().addListener(this, DownLoadLogic.EVENT_DOWN_REMOVE, DownLoadLogic.EVENT_DOWN_LOAD_INFO, DownLoadLogic.EVENT_DOWN_LOAD_LIST);
    }

    @Override
    protected void deleteInterestedThing() {
        DownLoadLogic.getInstence().removeListener(this);
    }
}
