/*
 * Tracks activities through weak references, so the registry does not keep them alive: a list in
 * order of addition and a map from a per-activity key to its reference. Activities register with
 * addActivity and leave with removeActivity; the most recently added one becomes the current
 * activity, which the crash tip uses to find a dialog host. The finish methods end tracked
 * activities, and finishAll also clears both collections and sets the back flag.
 */
package cn.com.lorvenix.android;

import android.app.Activity;

import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.HomeActivity;
import cn.com.lorvenix.android.ui.StartActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LorveNixActivityManager {
    private static LorveNixActivityManager instance = new LorveNixActivityManager();
    private WeakReference<Activity> currentActivity;
    private final Map<String,WeakReference<Activity>> activitiesMap=new HashMap<String,WeakReference<Activity>>();
	private final List<WeakReference<Activity>> activities=new CopyOnWriteArrayList<WeakReference<Activity>>();
	
	private boolean isBack = false;
	private LorveNixActivityManager(){}
	public static LorveNixActivityManager getInstance(){
        return instance;
    }
	
	/**
	 * Uses the BaseActivity identifier when it is non-null, otherwise the simple class name plus
	 * hashCode, e.g. a MainActivity with hash 12345 gives "MainActivity12345".
	 */
	private String getKey(Activity act){
		String key=null;
		if(act instanceof BaseActivity){
			key= ((BaseActivity) act).getIdentifier();
		}
		if(key==null){
			key=act.getClass().getSimpleName()+act.hashCode();
		}
		return key;
	}
	/**
	 * Collects indices of cleared references up to the target plus the target itself, stopping at
	 * the first match, then removes them from highest to lowest so earlier removals do not shift
	 * later indices.
	 */
	private void removeFromList(Activity act,List<WeakReference<Activity>> list){
		List<Integer> toRemove=new ArrayList<Integer>();
		int index=0;
		for(WeakReference<Activity> perferActivity:list){
			if(perferActivity.get()!=null&&perferActivity.get()==act){
				toRemove.add(index);
				break;
			}
			if(perferActivity.get()==null){
				toRemove.add(index);
			}
			index++;
		}
		for(int i=toRemove.size()-1;i>=0;i--){
			list.remove(toRemove.get(i).intValue());
		}
	}
	public void addActivity(Activity activity){
		currentActivity = new WeakReference<Activity>(activity);
		String key=getKey(activity);
		if(activitiesMap.containsKey(key)){
			// For a known key the activity is moved to the end only when it is not already the
			// last entry; the map keeps its older reference.
			WeakReference<Activity> last=activities.get(activities.size()-1);
			if(last.get()==null||last.get()!=activity){
				removeFromList(activity, activities);
				activities.add(new WeakReference<Activity>(activity));
			}
		}else{
			WeakReference<Activity> tempActivityWrf=new WeakReference<Activity>(activity);
			activities.add(tempActivityWrf);
			activitiesMap.put(key, tempActivityWrf);
		}
	}
	
	public void finishAll(){
		// Iterating a CopyOnWriteArrayList works on a snapshot, so changes made to the list during
		// the loop do not break the iteration.
		for(WeakReference<Activity> activity:activities){
			if(activity.get()!=null&&!activity.get().isFinishing()){
				activity.get().finish();
			}
		}
		activities.clear();
		activitiesMap.clear();
		isBack = true;
	}
	public void finishAllButMainActivity(){
		// Unlike finishAll, this leaves both collections and the back flag as they are; entries
		// stay until removeActivity or a later prune drops them.
		for(WeakReference<Activity> activity:activities){
			Activity act = activity.get(); 
			if(act!=null && !act.isFinishing() 
					&& !(act instanceof HomeActivity)){
				act.finish();
			}
		}
	}

	public void finishAllButStartActivity() {
		for(WeakReference<Activity> activity:activities){
			Activity act = activity.get(); 
			if(act!=null && !act.isFinishing() 
					&& !(act instanceof StartActivity)){
				act.finish();
			}
		}
	}
	public Activity getCurrentActivity(){
    	return currentActivity == null ? null : currentActivity.get();
    }
	
	public Activity getCurrentActivityToShowDialog() {
		Activity act = getCurrentActivity();
		if (act==null) {
			return null;
		}
		// Climbs getParent to the top-level activity, so an embedded activity yields its outermost
		// host.
		while (act.getParent()!=null) {
			act = act.getParent();
		}
		return act;
	}
	
	public boolean isBack() {
		return isBack;
	}
	
	public void removeActivity(Activity activity){
		String key=getKey(activity);
		removeFromList(activity, activities);
		activitiesMap.remove(key);
	}
	
	public void setBack(boolean isBack) {
		this.isBack = isBack;
	}
	
	
}
