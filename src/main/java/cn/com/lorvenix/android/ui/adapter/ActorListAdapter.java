/*
 * Lays out actors two per row: getCount returns rows, and getView fills the cells for actors
 * 2·position and 2·position+1, hiding a cell that has no actor. Each photo comes from the image
 * logic's cache, or else is downloaded and put back on its view by a tag built from the photo, the
 * actor index and the actor id. Tapping a cell's background image reads the id back out of that
 * tag and opens ActorInfoActivity with the id and, when found, the actor's name.
 */
package cn.com.lorvenix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ActorInfoActivity;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.ActorInfo;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class ActorListAdapter extends BaseAdapter  implements View.OnClickListener{

	private Context mContext;
	/**
	 * Owned by the adapter: setActorList copies into it, and getActorList hands out this same
	 * list.
	 */
	private ArrayList<ActorInfo> mActorInfoList = new ArrayList<ActorInfo>();
	private LayoutInflater mInflater;
	
	public ArrayList<ActorInfo> getActorList(){
		return mActorInfoList;
	}
	
	class ViewHolder {
		public ImageView image1;
		public ImageView image2;
		public TextView name1;
		public TextView name2;
		public LinearLayout layoutActor;
		public LinearLayout layoutActor1;
		public ImageView imageBg1;
		public ImageView imageBg2;
		
	}
	
	public ActorListAdapter(Context context){
		mContext=context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	@Override
	public int getCount() {
		// Rows, rounded up; for example, 5 actors give 2 + 1 = 3 rows, with one cell in the last
		// row.
		int count = mActorInfoList.size()/2;
		if(mActorInfoList.size() % 2 != 0)
		{
			count ++;
		}
		
		return count;
	}

	@Override
	public ActorInfo getItem(int position) {
		// Indexes actors directly, not rows.
		return mActorInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns null instead of throwing past the end, which getView uses to blank the second cell
	 * of an odd last row.
	 */
	public ActorInfo getItemObj(int position) {
		ActorInfo memberInfo=null;
		if(position<mActorInfoList.size()){
			try{
				memberInfo=mActorInfoList.get(position);
			}catch(Exception e){
				
			}
			
		}
		return memberInfo;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_actor_list, null);
			holder = new ViewHolder();
			holder.image1 = (ImageView) convertView.findViewById(R.id.actor_photo_1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.actor_photo_2);
			holder.imageBg1 = (ImageView) convertView.findViewById(R.id.actor_photo_bg_1);
			holder.imageBg2 = (ImageView) convertView.findViewById(R.id.actor_photo_bg_2);
			holder.name1 = (TextView) convertView.findViewById(R.id.actor_name_1);
			holder.name2 = (TextView) convertView.findViewById(R.id.actor_name_2);
			holder.layoutActor = (LinearLayout) convertView.findViewById(R.id.layout_actor);
			holder.layoutActor1 = (LinearLayout) convertView.findViewById(R.id.layout_actor1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try
		{
			// Row 2, for example, shows actors 4 and 5.
			ActorInfo actor1=getItemObj(position*2);
			initImage(holder.layoutActor,holder.image1,holder.name1,actor1,parent,position*2,holder.imageBg1);
			
			ActorInfo actor2=getItemObj(position*2+1);
			initImage(holder.layoutActor1,holder.image2,holder.name2,actor2,parent,position*2+1,holder.imageBg2);
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows themselves are not clickable; taps are handled by each cell's background image
		// through onClick.
		return false;
	}
	
	/**
	 * A missing actor makes the cell INVISIBLE rather than GONE, so it keeps its space and the
	 * lone first cell does not stretch.
	 */
	public void initImage(LinearLayout layoutLin,final ImageView imageView,TextView name,final ActorInfo actor,final ViewGroup temParent,int i,ImageView imageBg){
		if(actor==null){
			layoutLin.setVisibility(View.INVISIBLE);
		}else{
			layoutLin.setVisibility(View.VISIBLE);
			name.setText(actor.getmName());
			// 标签末尾带演员id，点击时从逗号后取出
			final String tag=actor.getmPhoto()+"_"+i+","+actor.getmId();
			imageBg.setTag(tag);
			imageView.setTag(tag);
			imageView.setVisibility(View.VISIBLE);
			imageBg.setVisibility(View.VISIBLE);
			imageBg.setOnClickListener(this);
			// Cache hit: the bitmap is used at once. Miss: a placeholder is shown and the download
			// callback fills it in later.
			Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(actor.getmPhoto());
			if(bitmap!=null){
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else {
				imageView.setBackgroundResource(R.drawable.movie_image);
				LogicMgr.getImageLogic().getBitmap(actor.getmPhoto(), new OnImageDownLoad() {
					@Override
					public void onImageDownLoad(String url, Bitmap bitmap) {
						// The view is found by tag in the parent, not through the captured
						// imageView, so a row recycled for another actor no longer matches and
						// never gets this bitmap.
						if(temParent != null){
							ImageView iv=(ImageView) temParent.findViewWithTag(tag);
							if(null!=iv&&null!=bitmap){
								iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						}
					}
				});
				
			}
			
		}
	}

	/**
	 * A null list is ignored and the old contents stay; notifyDataSetChanged is not called here.
	 */
	public void setActorList(ArrayList<ActorInfo> actorInfoList) {
		if(actorInfoList!=null){
			mActorInfoList.clear();
			mActorInfoList.addAll(actorInfoList);
		}
	}

	@Override
	public void onClick(View view) {
		Object object=view.getTag();
		if(object!=null){
			String tag=object.toString();
			if(tag!=null&&tag.contains(",")){
				// Takes the text after the last comma as the actor id, e.g. "<photo>_3,42" → "42".
				String str=tag.substring(tag.lastIndexOf(",")+1,tag.length());
				Intent intent=new Intent(mContext,ActorInfoActivity.class);
				intent.putExtra("actorId", str);
				// Every matching actor overwrites the "name" extra, so the last match wins, and no
				// name is sent if none matches.
				for(ActorInfo info :mActorInfoList){
					if(info.getmId().equals(str)){
						intent.putExtra("name",info.getmName());
					}
					
				}
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				mContext.startActivity(intent);
			}
		}
		
	}
}
