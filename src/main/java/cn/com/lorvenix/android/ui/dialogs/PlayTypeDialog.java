/*
 * Shows a list of playback quality choices for one movie resource and reports the one the user
 * picks. setResourceInfo fills two parallel lists in the inner adapter, labels and URLs at
 * matching indexes, keeping only labels whose URL is non-empty. Tapping a row passes that row's
 * URL and label to the registered PlayTypeListener and then dismisses the dialog. The button with
 * id button2 also dismisses it.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.models.MovieResourceInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.List;

public class PlayTypeDialog extends LorvenixDialog implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    private MyAdapter adapter;
    private MovieResourceInfo resourceInfo;
    /**
     * Row index drawn with the type_sel icon; nothing in this class assigns it, so with the
     * default 0 the first listed quality is the one marked.
     */
    int selection = 0;

    public PlayTypeDialog(Context context) {
        super(context);
        // The dialog's content must hold a ListView with id list, or this cast and the calls after
        // it fail.
        listView = (ListView) findViewById(R.id.list);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setTitle(false);
    }

    @Override
    public int getView() {
        return R.layout.dialog_play_load;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Labels and URLs share indexes: every add in setResourceInfo pushes to both lists, and
         * onItemClick reads both with the same position.
         */
        private List<String> type = new ArrayList<String>();
        private List<String> url = new ArrayList<String>();

        @Override
        public int getCount() {
            return null == type ? 0 : type.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(getContext());
            }
            TextView text = (TextView) convertView;
            text.setText(type.get(position));

            if (position == selection) {
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.type_sel, 0);
            } else {

                text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.type_nor, 0);
            }
            // Converts 8 dp to pixels for the device density, then applies that value to all four
            // sides.
            int padding = AndroidUtil
                    .dip2px(PlayTypeDialog.this.getContext(), 8);
            text.setTextSize(16);
            // ARGB value, fully opaque white.
            text.setTextColor(0xFFFFFFFF);
            text.setPadding(padding, padding, padding, padding);
            return text;
        }
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == android.R.id.button1) {

        } else if (arg0.getId() == android.R.id.button2) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the tapped position and indexes both lists; the listener receives the URL first
        // and the label second.
        adapter.notifyDataSetChanged();

        if (playTypeListener != null) {
            playTypeListener
                    .PlayType(adapter.url.get(arg2), adapter.type.get(arg2));
        }
        this.dismiss();
    }

    public void setPlayTypeListener(PlayTypeListener playTypeListener) {
        this.playTypeListener = playTypeListener;
    }

    public PlayTypeListener playTypeListener;

    public interface PlayTypeListener {
        void PlayType(String url, String type);
    }

    /**
     * Appends rather than replaces, so calling it twice lists each available quality twice;
     * resourceInfo must not be null. The order of the checks sets the row order 流畅, 标清, 高清, 蓝光,
     * TS, ts, with TS and ts looked up as separate keys.
     */
    public void setResourceInfo(MovieResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
        String liuchang = resourceInfo.getFromUrl("流畅");
        if (!TextUtils.isEmpty(liuchang)) {
            adapter.type.add("流畅");
            adapter.url.add(liuchang);
        }
        String biaoqing = resourceInfo.getFromUrl("标清");
        if (!TextUtils.isEmpty(biaoqing)) {
            adapter.type.add("标清");
            adapter.url.add(biaoqing);
        }
        String gaoqing = resourceInfo.getFromUrl("高清");
        if (!TextUtils.isEmpty(gaoqing)) {
            adapter.type.add("高清");
            adapter.url.add(gaoqing);
        }

        String bl = resourceInfo.getFromUrl("蓝光");
        if (!TextUtils.isEmpty(bl)) {
            adapter.type.add("蓝光");
            adapter.url.add(bl);
        }
        String TS = resourceInfo.getFromUrl("TS");
        if (!TextUtils.isEmpty(TS)) {
            adapter.type.add("TS");
            adapter.url.add(TS);
        }
        String ts = resourceInfo.getFromUrl("ts");
        if (!TextUtils.isEmpty(ts)) {
            adapter.type.add("ts");
            adapter.url.add(ts);
        }
    }

}
