/*
 * Lets the user choose a download directory under one of the media roots. doFindView registers for
 * media mount changes, reads the current download directory, finds the root that prefixes it or
 * falls back to the first root, and hands the roots and that index to DiskTypeDialog. When the
 * dialog reports a root through change, LoadTask creates the directory off the UI thread, builds a
 * DirectoryAdapter at the root, browses down each path segment and then attaches it to the list.
 * Browsing keeps currentUrlStr in step, OK stores it with DownLoadLogic, and onDestroy unregisters
 * the receiver.
 */
package cn.com.lorvenix.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.ui.adapter.DirectoryAdapter;
import cn.com.lorvenix.android.ui.dialogs.DiskTypeDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidFileUtils;
import cn.com.lorvenix.javacore.v11.common.Util;
import cn.com.lorvenix.player.R;

public class DirectoryViewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,DirectoryAdapter.onDirectoryChangeListener,
							DiskTypeDialog.DiakChangeListener{
	public static final String TAG = "VLC/DirectoryViewFragment";
	private DirectoryAdapter mDirectoryAdapter;
	private TextView currentUrl;
	private Button okBtn,cancelBtn,returnBtn;
	private String currentUrlStr;

	private TextView spinner;
	private DiskTypeDialog dialog;
	
	private String root;
	private String[] roots;

	/**
	 * Refreshes the listing when storage is mounted, unmounted, removed or ejected; before
	 * LoadTask has built the adapter, refresh does nothing.
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)
					|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
					|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)
					|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT))
				refresh();
		}
	};
	
	@Override
	public void doFindView() {
		/* Listen for changes to media */
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry file URIs, so without this scheme the filter would not match
		// them.
		filter.addDataScheme("file");
		registerReceiver(messageReceiver, filter);
		
		spinner = (TextView) findViewById(R.id.sp_ext);
		currentUrlStr = DownLoadLogic.getDownDir();
		currentUrl = (TextView)findViewById(R.id.current_url);
		cancelBtn = (Button)findViewById(R.id.cancel);
		okBtn = (Button)findViewById(R.id.ok);
		returnBtn = (Button)findViewById(R.id.return_btn);
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		currentUrl.setText(currentUrlStr!=null?currentUrlStr:"");
		roots = Util.getMediaDirectories();
		spinner.setOnClickListener(this);

		
		// Picks the root that prefixes the current path: roots {"/mnt/a", "/mnt/b"} and
		// "/mnt/b/dl" give 1; with no match the loop ends at roots.length and falls back to 0.
		int i=0;
		for(i=0;i<roots.length;i++){
			if(currentUrlStr!=null && currentUrlStr.startsWith(roots[i])){
				break;
			}
		}
		if(i==roots.length)
			i=0;
		
		spinner.setText(roots[i]);
		dialog = new DiskTypeDialog(this,roots);
		
		dialog.setPlayTypeListener(this, i);
		
		findViewById(R.id.disk_ll).setOnClickListener(this);
		
	}

	@Override
	public void doInit() {
		mTitleContent.setVisibility(View.VISIBLE);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setText("下载路径");
		mTitleLeftButton.setOnClickListener(this);
	}
	

	@Override
	protected int getContentView() {
		return R.layout.directory_view;
	}
	

	public boolean isRootDirectory() {
		return mDirectoryAdapter.isRoot();
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] objs) {
		
		
	}

	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			DownLoadLogic.getInstence().setDownLoadUrl(currentUrlStr);
			finish();
		} else if (v == cancelBtn) {
			finish();
		} else if(v == returnBtn){
			// Goes up one level unless the adapter is already at its root, in which case a toast
			// is shown.
			if (!mDirectoryAdapter.isRoot())
				showParentDirectory();
			else
				Toast.makeText(this, "已经是最高级目录。", Toast.LENGTH_SHORT).show();
		} else if(v == mTitleLeftButton){
			finish();
		}else {
			dialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}

	/**
	 * Handle onItemClick for the ListView
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// The adapter moves into the clicked entry, and the label shows its new current directory.
		if (parent instanceof ListView){
			mDirectoryAdapter.browse(position);
			currentUrlStr=mDirectoryAdapter.getmCurrentDir();
			currentUrl.setText(currentUrlStr);
		}
	}

	public void refresh() {
		if (mDirectoryAdapter != null)
			mDirectoryAdapter.refresh();
	}


	public void showParentDirectory() {
		mDirectoryAdapter.browse("..");
	}
	
	class LoadTask extends AsyncTask<Void,Void,Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// The directory is created first so the path can be walked. With root "/mnt/a" and
			// path "/mnt/a/x/y", stripping the root and splitting on "/" gives "", "x" and "y";
			// empty parts are skipped, so the adapter browses "x" and then "y".
			AndroidFileUtils.createDir(currentUrlStr);
			roots = Util.getMediaDirectories();
			for(int i=0;i<roots.length;i++){
				if(currentUrlStr.startsWith(roots[i])){
					root = roots[i];
					break;
				}
			}
			String[] treeUrl = currentUrlStr.replace(root, "").split("/");
			mDirectoryAdapter = new DirectoryAdapter(root);
			for(int i=0;i<treeUrl.length;i++){
				if(!TextUtils.isEmpty(treeUrl[i]))
				mDirectoryAdapter.browse(treeUrl[i]);
			}
			mDirectoryAdapter.setListener(DirectoryViewActivity.this);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			switchLayout(Layout.NORMAL);
			ListView listView = (ListView)findViewById(android.R.id.list);
			listView.setAdapter(mDirectoryAdapter);
			listView.setOnItemClickListener(DirectoryViewActivity.this);
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			switchLayout(Layout.LOADING);
			super.onPreExecute();
		}
		
		
	}


	@Override
	public void change(String info) {
		// If the current path is already under the chosen root, the listing is only built when no
		// adapter exists yet; otherwise the path resets to the root itself and the listing is
		// rebuilt.
		if(currentUrlStr!=null && currentUrlStr.startsWith(info)){
			if(mDirectoryAdapter==null)
				new LoadTask().execute();
		}else{
			currentUrlStr = info;
			currentUrl.setText(currentUrlStr);
			root = info;
			spinner.setText(root);
			new LoadTask().execute();
		}
		
	}

	@Override
	public void onDirectoryChange(String dir) {
		this.currentUrlStr = dir;
		currentUrl.setText(dir);
		
	}
}
