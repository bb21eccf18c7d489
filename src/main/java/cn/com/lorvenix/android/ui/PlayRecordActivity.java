/*
 * Shows the user's play records in a list, with an edit mode that exposes a delete button on each
 * row. Each time the screen starts, initFilm reads the records from the download-link logic and
 * switches between the list and an empty-state image. Deletes go through a confirmation dialog to
 * that same logic. The result comes back as an event in onLogicEventUI, which closes the progress
 * dialog and, on success, reloads the list. Listening for those events is set up in
 * addInterestedThing and removed in deleteInterestedThing.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieResourceLogic;
import cn.com.lorvenix.android.ui.adapter.PlayRecordAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.PlayRecordInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

/**
 * 播放记录界面
 */
public class PlayRecordActivity extends BaseActivity implements View.OnClickListener {
    private ListView collectMovieList;
    private LinearLayout emptyImg;
    private PlayRecordAdapter playRecordAdapter;

    @Override
    protected void addInterestedThing() {
        // Only the two delete outcomes are listened for, because getPlayRecordList returns the
        // records directly and needs no event.
        LogicMgr.getDownLoadLinkLogic().addListener(this, MovieResourceLogic.EVENT_DELETE_PLAY_RECORD_SUCCESS, MovieResourceLogic.EVENT_DELETE_PLAY_RECORD_ERROR);
    }

    /**
     * Switches the base layout to NORMAL so the loading state set by loading() ends, then shows
     * the empty image in place of the list.
     */
    private void empty() {
        switchLayout(Layout.NORMAL);
        collectMovieList.setVisibility(View.GONE);
        emptyImg.setVisibility(View.VISIBLE);

    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getDownLoadLinkLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        // Only mTitleContent is looked up here; the three title buttons are used as already set.
        mTitleContent = (TextView) findViewById(R.id.title_content);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleContent.setVisibility(View.VISIBLE);
        mTitleRightButton.setVisibility(View.VISIBLE);

        collectMovieList = (ListView) findViewById(R.id.collection_movie_list);
        emptyImg = (LinearLayout) findViewById(R.id.empy_img);

        // Passing this activity as the click listener sends row delete buttons (id del_btn) to
        // onClick.
        playRecordAdapter = new PlayRecordAdapter(this);
        playRecordAdapter.setMOnClickListener(this);

        // The screen starts in the loading state; the initFilm call in onStart replaces it.
        this.loading();
        collectMovieList.setAdapter(playRecordAdapter);
        collectMovieList.setSelector(getResources().getDrawable(R.drawable.list_bg_null));

    }

    @Override
    public void doInit() {
        mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
        mTitleRightButton.setBackgroundResource(R.drawable.editbtn);
        mTitleRightButton.setText("");
        mTitleRightButton.setOnClickListener(this);
        mTitleLeftButton.setOnClickListener(this);

        mTitleContent.setText("播放记录");

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_play_record;
    }

    /**
     * Called from onStart and after each successful delete, so the list is re-read whenever the
     * screen becomes visible. Only a null result shows the empty image; a non-null but empty list
     * goes through normal() and shows an empty list.
     */
    public void initFilm() {
        ArrayList<PlayRecordInfo> playRecords = LogicMgr.getDownLoadLinkLogic()
                .getPlayRecordList();
        if (playRecords != null) {
            playRecordAdapter.setmMovieList(playRecords);
            playRecordAdapter.notifyDataSetChanged();
            this.normal();
        } else {
            // Drops the adapter's previous records so it holds nothing while the empty view is
            // shown.
            playRecordAdapter.setmMovieList(null);
            this.empty();
        }
    }

    private void loading() {
        collectMovieList.setVisibility(View.GONE);
        emptyImg.setVisibility(View.GONE);
        switchLayout(Layout.LOADING);
    }

    private void normal() {
        collectMovieList.setVisibility(View.VISIBLE);
        emptyImg.setVisibility(View.GONE);
        switchLayout(Layout.NORMAL);
    }

    /**
     * The right title button toggles the adapter's edit mode and swaps its icon between edit and
     * save.
     */
    @Override
    public void onClick(View v) {
        if (v == mTitleLeftButton) {
            finish();
        } else if (v == mTitleRightButton) {
            if (playRecordAdapter.isEdit()) {
                mTitleRightButton.setBackgroundResource(R.drawable.editbtn);
                playRecordAdapter.setEdit(false);
            } else {
                mTitleRightButton.setBackgroundResource(R.drawable.save);
                playRecordAdapter.setEdit(true);
            }
        } else if (v.getId() == R.id.del_btn) {
            // A row's delete button carries its PlayRecordInfo as the tag; a button with no tag is
            // ignored, and the record's URL identifies it for deletion.
            if (v.getTag() != null) {
                showDeleteDialog(((PlayRecordInfo) v.getTag()).getUrl());
            }
        }
    }

    @Override
    protected void onLogicEventUI(Object sender, int eventType, Object[] paramVarArgs) {
        // Closes the progress dialog opened by showDeleteDialog, whether the delete succeeded or
        // failed.
        closeProgressDialog();
        if (eventType == MovieResourceLogic.EVENT_DELETE_PLAY_RECORD_SUCCESS) {
            initFilm();
        } else if (eventType == MovieResourceLogic.EVENT_DELETE_PLAY_RECORD_ERROR) {
            toast("删除播放记录失败！");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initFilm();
    }

    /**
     * An empty url means clear all records, and any other url deletes the single record with that
     * URL. For example, "" leads to deletePlayRecords() and the "clear all" prompt.
     */
    public void showDeleteDialog(final String url) {
        final LorvenixDialog gyDlg = new LorvenixDialog(this);
        gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gyDlg.dismiss();
            }
        });
        gyDlg.setButton1("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TraceLog.saveTraceLog("111,111001,播放按钮");

                gyDlg.dismiss();
                // The progress dialog stays open until onLogicEventUI receives the delete result.
                showProgressDialog("正在删除...");
                if ("".equals(url)) {
                    LogicMgr.getDownLoadLinkLogic().deletePlayRecords();
                } else {
                    LogicMgr.getDownLoadLinkLogic().deletePlayRecordById(url);
                }
            }
        });

        // The same empty-string test picks the prompt, so the message matches the action the
        // confirm button will take.
        if ("".equals(url)) {
            gyDlg.setInfo("确定要全部清空吗？");
        } else {
            gyDlg.setInfo("确定要删除该记录吗？");
        }
        gyDlg.show();
    }
}
