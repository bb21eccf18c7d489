/*
 * Shows the user's channel list as a draggable grid of tiles, with a trailing add tile that opens
 * channel selection. The channel logic supplies the list and is told about deletions and reorders;
 * its change events come back through onLogicEventUI, which rebuilds the grid. In grid state 1,
 * which isEdit reports as editing, the add tile is left out and item clicks do nothing. Tapping a
 * channel opens either a detail screen or a fragment host, depending on the channel's type and
 * name.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.ChannelLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ChannelActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.HotSpecialDetailsActivity;
import cn.com.lorvenix.android.ui.ShowFragmentActivity;
import cn.com.lorvenix.android.ui.view.DraggableGridView;
import cn.com.lorvenix.android.ui.view.OnRearrangeListener;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;
import cn.com.lorvenix.player.R;

import java.util.List;

public class ChannelFragment extends BaseFragment implements View.OnClickListener, OnRearrangeListener, AdapterView.OnItemClickListener {
    private HomeActivity mActivity;
    private DraggableGridView dgv;
    private List<SpecialInfo> mChannel;
    private TextView editBtn;
    private static final int REQUEST_SELECT_CHANNEL = 10;


    @Override
    protected void addInterestedThing() {
        // Called from onCreate, so the listener is in place before the view is built; onDestroy
        // removes it.
        LogicMgr.getChannelLogic().addListener(this, ChannelLogic.EVENT_CHANNEL_CHANGE);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getChannelLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        mActivity = (HomeActivity) getActivity();
        
        dgv = (DraggableGridView) this.findViewById(R.id.content);
        mChannel = LogicMgr.getChannelLogic().getChannel();
        
        // Grid wiring, the first build and the edit button hookup run 500 ms after the view is
        // found, so editBtn stays null until then; the activity's side bar and sliding menu are
        // passed to setIntercepte here.
        dgv.postDelayed(new Runnable() {
			

			@Override
			public void run() {
				dgv.setIntercepte(mActivity.getSideBar());
		    	dgv.setIntercepte(mActivity.getSlidingMenu());
				dgv.setOnRearrangeListener(ChannelFragment.this);
		        dgv.setOnItemClickListener(ChannelFragment.this);

		        dgv.removeAllViews();
		        for (int i=0; i<mChannel.size(); i++ ) {
		            View item = getChannelView(mChannel.get(i));
		            dgv.addView(item);
		        }

		        // In this first build the add tile is always appended, whatever the grid state.
		        View item = getMoreView();
		        dgv.addView(item);

		        editBtn = (TextView) ChannelFragment.this.findViewById(R.id.edit);
		        editBtn.setOnClickListener(ChannelFragment.this);
			}
		}, 500);
        
        // A second rebuild 8 seconds later reads mChannel again and, unlike the first, leaves out
        // the add tile while the grid is in state 1.
        dgv.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dgv.removeAllViews();
	            for (int i=0; i<mChannel.size(); i++ ) {
		            View item = getChannelView(mChannel.get(i));
		            dgv.addView(item);
		        }

	            if (dgv.getState() != 1) {
	            	View item = getMoreView();
		            dgv.addView(item);
	            }
			}
		}, 8000);
        this.findViewById(R.id.playing).setOnClickListener(this);
        this.findViewById(R.id.fl).setOnClickListener(this);
    }
    @Override
    public void doInit() {

    }

    @Override
    public int getContentView() {
        return R.layout.channel_frame;
    }
    
    public boolean isEdit() {
    	if (dgv.getState() == 1) 
    		return true;
    	else
    		return false;
    }
    /**
     * Builds one tile for a channel. The SpecialInfo goes in the view's tag so clicks can recover
     * it, and the delete view routes to onClick. The image starts as a placeholder; a cached
     * bitmap replaces it at once, otherwise the download callback replaces it later if a bitmap
     * arrives.
     */
    private View getChannelView(final SpecialInfo channel) {
        View item = inflater.inflate(R.layout.item_channel, null);
        final ImageView imageView = (ImageView) item.findViewById(R.id.imgView);
        imageView.setImageResource(R.drawable.movie_image);
        TextView textView = (TextView) item.findViewById(R.id.title);
        textView.setText(channel.getSpecialtype());
        item.setTag(channel);
        item.findViewById(R.id.del).setOnClickListener(this);
        
        if ("specialList".equals(channel.kind)) {
        	item.findViewById(R.id.hot).setVisibility(View.VISIBLE);
        }
        Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(channel.getDisplayimage());
        if(bitmap!=null){
            imageView.setImageBitmap(bitmap);
        }
        else
        {
        	imageView.setImageResource(R.drawable.movie_image);
            LogicMgr.getImageLogic().getBitmap(channel.getDisplayimage(), new OnImageDownLoad(){
                public void onImageDownLoad(String url, Bitmap bitmap){
                    if (null != bitmap) {
                        imageView.setImageBitmap(bitmap);
               }
           }
       });
        }
        return item;
    }
    
    /**
     * The add tile reuses the channel layout with the title hidden; when the logic reports
     * something new, the delete view becomes a visible text badge.
     */
    private View getMoreView() {
    	View item = inflater.inflate(R.layout.item_channel, null);
        ImageView image = (ImageView) item.findViewById(R.id.imgView);
        image.setImageResource(R.drawable.add_head);
        TextView item1 = (TextView) item.findViewById(R.id.title);
        item1.setVisibility(View.GONE);
        if (LogicMgr.getChannelLogic().isHasNew()) {
        	((TextView)item.findViewById(R.id.del)).setText("新");
        	item.findViewById(R.id.del).setBackgroundResource(R.drawable.new_i);
            item.findViewById(R.id.del).setVisibility(View.VISIBLE);
        }
        return item;
    }

    @Override
    public void onClick(View v) {
    	if (v == editBtn) {
    		if (dgv.getState() == 1) {//完成
                TraceLog.saveTraceLog("102,102002,编辑按钮");
    			dgv.setState(0);
    			// Leaving state 1: a child count equal to the channel count means the add tile is
    			// missing, so it is appended. Example: with 5 channels and 5 children it is added,
    			// making 6; with 6 children nothing is added.
    			if (dgv.getChildCount() == mChannel.size()) {
    				dgv.addView(getMoreView());
    			}
    			editBtn.setText("编辑");
    			editBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edit_icon, 0, 0, 0);
    		} else {//编辑
    			dgv.setState(1);
    			editBtn.setText("完成");
    			editBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.done, 0, 0, 0);
    		}
    	} else if (v.getId() == R.id.del) {
    		//执行删除
    		SpecialInfo info = (SpecialInfo) ((View)v.getParent()).getTag();
    		LogicMgr.getChannelLogic().removeChannel(info);
    		
    	}
    }

    @Override
    public void onRearrange(int oldIndex, int newIndex) {
        // Passes the old and new positions from the grid straight to the channel logic.
        LogicMgr.getChannelLogic().changeRang(oldIndex, newIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    	// With no braces, the else below belongs to the inner if, so both branches run only
    	// outside state 1; the last child is taken to be the add tile.
    	if (dgv.getState() != 1)
    	if (i == dgv.getChildCount()-1) {// last one
    		Intent intent = new Intent();
    		intent.setClass(getActivity(), ChannelActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); 
    		startActivityForResult(intent, REQUEST_SELECT_CHANNEL);
    		
            TraceLog.saveTraceLog("102,102003,添加按钮");
            // Opening the picker clears the new flag in the logic, on this tile's badge and in the
            // home activity.
            LogicMgr.getChannelLogic().setIsNew(false);
            view.findViewById(R.id.del).setVisibility(View.GONE);
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setIsNew(false);
    	}
    	else {
            SpecialInfo sinfo = (SpecialInfo) view.getTag();
            // Types "specialList" and "main" go to the detail screen with title, id, group id and
            // name extras; every other channel opens ShowFragmentActivity with a fragment class
            // chosen by its specialtype.
            if ("specialList".equals(sinfo.getType()) || "main".equals(sinfo.getType()))
            {
            	Intent intent = new Intent(getActivity(), HotSpecialDetailsActivity.class);
            	intent.putExtra("title", sinfo.getTitle());
            	intent.putExtra("id", sinfo.getId());
            	intent.putExtra("groupid", sinfo.getGroupId());
            	intent.putExtra("name", sinfo.getSpecialtype());
            	intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                getActivity().startActivity(intent);
                
                TraceLog.saveTraceLog("102,102001,影片列表");
            }
            else
            {
            	Intent intent = new Intent(getActivity(), ShowFragmentActivity.class);
            	String name = sinfo.getSpecialtype();
        	    // Two fixed names map to their own fragments; any other name opens
        	    // MovieTileFragment with the name passed as its type.
        	    if ("观影推荐".equals(name))
        	    {
        		   intent.putExtra("fragment", HomeFragment.class.getName());
        	    } else if ("热门专辑".equals(name))
        	    {
        		   intent.putExtra("fragment", HotSpecialFragment.class.getName());
        	    } else
        	    {
        		   //movie tile list
        		   intent.putExtra("fragment", MovieTileFragment.class.getName());
        		   intent.putExtra("type", name);
        		   if ("最新入库".equals(name))
        		   {
        			   ;
        		   }
        	    }
        	    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); 
            	getActivity().startActivity(intent);
            }
    	}
    }

    @Override
    public void onLogicEventUI(Object sender, int type, Object[] args) {
        if (sender == LogicMgr.getChannelLogic()) {
            // args[0] is expected to be the new channel list; the grid is rebuilt from it, and the
            // add tile is added only outside state 1.
            mChannel = (List<SpecialInfo>) args[0];
            dgv.removeAllViews();
            for (int i=0; i<mChannel.size(); i++ ) {
                View item = getChannelView(mChannel.get(i));
                dgv.addView(item);
            }
            if (dgv.getState() != 1) {
            	View item = getMoreView();
                dgv.addView(item);
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
}
