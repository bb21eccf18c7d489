/*
 * Shows a first list of channel entries and, after a tap, slides in a frame with a second list
 * whose items the user can subscribe to or drop. doFindView seeds the first adapter (type 0) with
 * a fixed "分类" entry followed by cached movie types, or two fixed entries when the cache is empty.
 * A tap asks ChannelLogic or MovieListLogic for content; onLogicEventUI then swaps the second
 * adapter's items and sets its type, which decides the row layout. loding, normal, empty and error
 * switch the status views, and the back key or title button slides back before leaving with result
 * 200.
 */
package cn.com.lorvenix.android.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.ChannelLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.MovieListLogic;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.SpecialInfo;
import cn.com.lorvenix.javacore.v11.models.SpecialInfoList;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView,listView2;
	private ChannelAdapter adapter;
	private ChannelAdapter adapter2;
	/**
	 * 1 while the second frame is shown, 0 otherwise; the back key and onClick read it to decide
	 * between sliding back and leaving.
	 */
	private int showFrame;
	/**
	 * Position of the last tapped first-list entry; 0 is the "分类" entry, so a retry reloads movie
	 * types instead of a special list.
	 */
	private int selectPostion;
	private View frame;
	/**
	 * Entry last tapped in the first list; the retry button reuses its name and id.
	 */
	private SpecialInfo info;
	private LinearLayout progress;
	/**
	 * Subscribed channels; second-list rows use contains on this list to choose the on or off
	 * check image.
	 */
	private List<SpecialInfo> mChannel;
	
	private View refresh;
	
	private TextView msg;
	
	/**
	 * Type 1 slides the first list out to the left and the frame in, 0 reverses it; any other
	 * value is only stored, with no animation.
	 */
	private void showFrame(int type){
		if(type==1){
			listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			listView.setVisibility(View.GONE);
			frame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			frame.setVisibility(View.VISIBLE);
		}else if(type==0){
			listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			listView.setVisibility(View.VISIBLE);
			frame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			frame.setVisibility(View.GONE);
		}
		showFrame = type;
	}
	
	@Override
	protected void addInterestedThing() {
		// Events from these two logics reach onLogicEventUI until deleteInterestedThing removes
		// the listeners.
		LogicMgr.getChannelLogic().addListener(this, ChannelLogic.EVENT_MOVIE_TYPE_ERROR, ChannelLogic.EVENT_MOVIE_TYPE_SUCCESS);
		LogicMgr.getMovieListLogic().addListener(this, MovieListLogic.EVENT_SPECIAL_LIST_SUCCESS, MovieListLogic.EVENT_SPECIAL_LIST_ERROR);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getChannelLogic().removeListener(this);
		LogicMgr.getMovieListLogic().removeListener(this);
	}
	
	

	@Override
	public void doFindView() {
		
		listView = (ListView)findViewById(R.id.content);
		listView2 = (ListView)findViewById(R.id.content2);
		frame = findViewById(R.id.frame2);
		adapter = new ChannelAdapter();
		adapter.type = 0;
		adapter2 = new ChannelAdapter();
		adapter2.type = 1;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView2.setAdapter(adapter2);
		listView2.setOnItemClickListener(adapter2);
		progress = (LinearLayout) findViewById(R.id.progress);
		refresh = findViewById(R.id.sx);
		refresh.setOnClickListener(this);
		msg = (TextView) findViewById(R.id.msg);
		// The "分类" entry always sits at index 0, and onItemClick relies on that index to request
		// movie types rather than a special list.
		SpecialInfo info = new SpecialInfo();
		info.setSpecialtype("分类");
		adapter.infos.add(info);
		SpecialInfoList mtList = LogicMgr.getChannelLogic().getMovieTypeFromCache();
		
		// With no cached types, two fixed entries with ids "1" and "2" are added; those ids are
		// later passed to getSpecialList.
		if(mtList==null||mtList.channelList==null||mtList.channelList.size()==0){
			SpecialInfo sinfo = new SpecialInfo();
			sinfo.setSpecialtype("专辑");
			sinfo.setId("1");
			adapter.infos.add(sinfo);
			
			SpecialInfo lin = new SpecialInfo();
			lin.setSpecialtype("排行榜");
			lin.setId("2");
			adapter.infos.add(lin);
		}else{
			adapter.infos.addAll(mtList.channelList);
		}
	}

	@Override
	public void doInit() {
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleContent.setText("订阅中心");
		// Second-list rows call mChannel.contains, so this must be set before any type 1 or 2 row
		// is drawn.
		mChannel = LogicMgr.getChannelLogic().getChannel();
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(this);
	}
	
	/**
	 * Shown right after a request: the progress view replaces the second list and the retry
	 * button.
	 */
	public void loding(){
		msg.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		listView2.setVisibility(View.GONE);
	}
	
	public void normal(){
		msg.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		listView2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike the other states, this also hides the first list, leaving only the message.
	 */
	public void empty(){
		msg.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		listView2.setVisibility(View.GONE);
	}
	
	
	public void error(){
		msg.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		listView2.setVisibility(View.GONE);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_list;
	}
	
	
	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] objs) {
		// Events are routed by comparing the sender with each logic instance by identity.
		if(LogicMgr.getChannelLogic()==sender){
			if(ChannelLogic.EVENT_MOVIE_TYPE_SUCCESS==eventId){
				SpecialInfoList infoList = (SpecialInfoList) objs[0];
				// Movie types replace the second list's items; type 1 draws plain rows with a
				// subscription check.
				adapter2.infos = infoList.typelist;
				adapter2.notifyDataSetChanged();
				adapter2.type = 1;
				listView2.setSelection(0);
				normal();
			}
		}else if(LogicMgr.getMovieListLogic()==sender){
			if(eventId==MovieListLogic.EVENT_SPECIAL_LIST_SUCCESS){
				// normal runs first; an empty or null result then switches to the empty state.
				normal();
				ArrayList infos = (ArrayList) objs[0];
				if(infos!=null&&infos.size()>0){
					adapter2.infos = (List<SpecialInfo>) objs[0];
					adapter2.notifyDataSetChanged();
					// Type 2 makes getView draw special rows with an image and a summary of movie
					// names.
					adapter2.type = 2;
					listView2.setSelection(0);
					normal();
				}else{
					empty();
				}
			}else if(eventId==MovieListLogic.EVENT_SPECIAL_LIST_ERROR){
				error();
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// While the frame is shown, back only slides to the first list and consumes the key;
			// otherwise result 200 is set and the default handling proceeds.
			if(showFrame==1){
				showFrame(0);
				mTitleContent.setText("订阅中心");
				return true;
			}else{
				setResult(200);
			}
        }
		
		
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onClick(View v) {
		// Retry repeats the request for the last tapped entry, choosing the logic by
		// selectPostion.
		if(v==refresh){
			mTitleContent.setText(info.getSpecialtype());
			if(selectPostion==0)
				LogicMgr.getChannelLogic().getMovieTypes(true);
			else
				LogicMgr.getMovieListLogic().getSpecialList(false, info.getId(), info.getSpecialtype());
			
			loding();
		}else if(showFrame==1){
			showFrame(0);
			mTitleContent.setText("订阅中心");
		}else{
			setResult(200);
			finish();
		}
		
	}
	
	/**
	 * One adapter class serves both lists: type 0 draws navigation rows with an arrow and opens
	 * the frame on click, type 1 draws type rows and type 2 special rows, both toggling a
	 * subscription on click.
	 */
	class ChannelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		List<SpecialInfo> infos = new ArrayList<SpecialInfo>();
		int type;
		
		private static final int TYPE_NORMAL = 0;
		
		private static final int TYPE_SELECT_TYPE = 1;
		
		private static final int TYPE_SELECT_SPECIAL = 2;

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return infos==null?0:infos.size();
		}

		@Override
		public SpecialInfo getItem(int position) {
			return (infos==null||infos.size()==0)?null:infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// Every row reports the adapter's type as its id.
			return type;
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup temParent) {
			
			final SpecialInfo info = getItem(position);
			
			if(type==TYPE_SELECT_SPECIAL){
				
				final ViewHolder holder;
				// The second list alternates between two row layouts, so a recycled view is reused
				// only when its root id matches this layout; otherwise a new row is inflated.
				if (convertView == null||convertView.getId()!=R.id.iss) {
					convertView = inflater.inflate(R.layout.item_special_select, null);
					holder = new ViewHolder();
					convertView.setTag(holder);
					holder.image = (ImageView) convertView.findViewById(R.id.home_list_item);
					holder.title = (TextView) convertView.findViewById(R.id.text_title);
					holder.specialText = (TextView) convertView.findViewById(R.id.text_comment);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// The position-and-id tag lets the download callback find the image view only if
				// it still shows this item after recycling.
				final String temmovieId = position+"_"+info.getId();
				holder.image.setTag(temmovieId);
				
					holder.title.setText(info.getSpecialtype());
					String names = info.getMovienames();
					if(null != names && ! names.equals("")) {
						// The summary lists at most four names. "a,b,c,d,e" splits into 5 parts,
						// keeps "a,b,c,d,", and becomes "-a\n-b\n-c\n-d\n" after the replace and
						// the trailing "-" is cut. "x" becomes "x," and then "-x\n"; "......" is
						// appended in both cases.
						if (names.contains(",")) {
							if(names.split(",").length > 4){
								String[] str = names.split(",");
								String end = "";
								for (int i = 0; i < 4; i++) {
									end += str[i] + ",";
								}
								names = end;
							} else {
								names += ",";
							}
						} else {
							names += ",";
						}
						String temp = "-" + names.replace(",", "\n-");
						names = temp.substring(0, temp.length() - 1);
						holder.specialText.setText(names + "......");
					} else {
						holder.specialText.setText("");
					}
					// The hot marker appears only when the title is exactly "专辑".
					if ("专辑".equals(mTitleContent.getText().toString())) {
						convertView.findViewById(R.id.hot).setVisibility(View.VISIBLE);
					} else {
						convertView.findViewById(R.id.hot).setVisibility(View.GONE);
					}
				
				
				
				// A cached bitmap is shown at once; otherwise a placeholder is shown and the
				// download callback looks the view up by tag in the parent, so a recycled row
				// showing another item is left alone.
				Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(info.getDisplayimage());
				if(bitmap!=null){
					holder.image.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}else{
					holder.image.setBackgroundResource(R.drawable.movie_image);
					LogicMgr.getImageLogic().getBitmap(info.getDisplayimage(), new OnImageDownLoad() {
						
						@Override
						public void onImageDownLoad(String url, Bitmap bitmap) {
							if(temParent!=null){
								ImageView image = (ImageView) temParent.findViewWithTag(temmovieId);
								if(image!=null&&bitmap!=null){
									image.setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							}
						}
					});
				}
				
			}else{
				// Type rows use the layout whose root id is itl, so recycled special rows are
				// inflated anew.
				if(convertView==null||convertView.getId()!=R.id.itl){
					convertView = inflater.inflate(R.layout.item_type_list, null);
				}
				TextView text = (TextView) convertView.findViewById(R.id.text);
				text.setText(info.getSpecialtype());
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				View newIcon = convertView.findViewById(R.id.new_icon);
				// Type rows hide the icon; navigation rows pick it by name, where "专辑" matches as
				// a suffix but the other names must match exactly.
				if(type==TYPE_SELECT_TYPE){
					icon.setVisibility(View.INVISIBLE);
				}else{
					if(info.getSpecialtype().equals("分类")){
						icon.setImageResource(R.drawable.type);
					}else if(info.getSpecialtype().endsWith("专辑")){
						icon.setImageResource(R.drawable.speciallist);
					}else if(info.getSpecialtype().equals("排行榜")){
						icon.setImageResource(R.drawable.bulletin);
					}else{
						icon.setImageResource(R.drawable.type);
					}
					if(info.isNew){
						newIcon.setVisibility(View.VISIBLE);
					}else{
						newIcon.setVisibility(View.INVISIBLE);
					}
				}
				
			}
			ImageView check = (ImageView) convertView.findViewById(R.id.check);
			// Navigation rows get an arrow; other rows keep the subscription state as a Boolean
			// tag that onItemClick reads back.
			if(type==0){
				check.setImageResource(R.drawable.pref_arrow);
			}else{
				if(mChannel.contains(info)){
					check.setImageResource(R.drawable.add_on);
					check.setTag(true);
				}else{
					check.setImageResource(R.drawable.add_off);
					check.setTag(false);
				}
				
			}
			
			return convertView;
		}

		
		class ViewHolder {
			public ImageView image;
			public TextView title;
			public TextView specialText;
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
			// A navigation tap records the entry and position for retry, requests content, shows
			// loading, slides the frame in and clears the entry's new marker.
			if(type==TYPE_NORMAL){
				info = getItem(position);
				mTitleContent.setText(info.getSpecialtype());
				selectPostion = position;
				TraceLog.saveTraceLog("103,103001,分类列表");
				if(position==0){
					LogicMgr.getChannelLogic().getMovieTypes(true);
				}else{
					LogicMgr.getMovieListLogic().getSpecialList(false, info.getId(), info.getSpecialtype());
				}
				loding();
				showFrame(1);
				if(info.isNew){
					info.isNew = false;
					notifyDataSetChanged();
				}
			}else{
				// A subscription tap flips the state stored in the check tag. When the title ends
				// with "专辑", kind is set to "specialList" before the channel is added with -1.
				final ImageView check = (ImageView) view.findViewById(R.id.check);
				boolean isSelect = (Boolean) check.getTag();
				
				if(isSelect){
					LogicMgr.getChannelLogic().removeChannel(getItem(position));
					check.setImageResource(R.drawable.add_off);
					check.setTag(false);
				}else{
					SpecialInfo channel = getItem(position);
					if(mTitleContent.getText().toString().endsWith("专辑")){
						channel.kind = "specialList";
					}
					LogicMgr.getChannelLogic().addChannel(channel, -1);
					check.setImageResource(R.drawable.add_on);
					check.setTag(true);
				}
				
			}
			
		}
		
	}
}
