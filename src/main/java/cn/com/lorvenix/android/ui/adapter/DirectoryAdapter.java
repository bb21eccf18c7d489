package cn.com.lorvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the sub-directories of the current directory, which starts at the root and never goes
 * above it. The constructor and browse do no view work, so they may run off the UI thread.
 */
public class DirectoryAdapter extends BaseAdapter {

	public interface onDirectoryChangeListener {
		void onDirectoryChange(String dir);
	}

	private String mRoot;
	private String mCurrentDir;
	private ArrayList<String> mDirs = new ArrayList<String>();
	private onDirectoryChangeListener mListener;

	public DirectoryAdapter(String rootDir) {
		mRoot = mCurrentDir = new File(rootDir).getPath();
		load();
	}

	private void load() {
		ArrayList<String> dirs = new ArrayList<String>();
		File[] files = new File(mCurrentDir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory() && !f.isHidden()) {
					dirs.add(f.getName());
				}
			}
		}
		Collections.sort(dirs, String.CASE_INSENSITIVE_ORDER);
		mDirs = dirs;
	}

	public boolean browse(int position) {
		return browse(mDirs.get(position));
	}

	public boolean browse(String name) {
		File dir = "..".equals(name) ? new File(mCurrentDir).getParentFile() : new File(mCurrentDir, name);
		if ("..".equals(name) && isRoot() || dir == null || !dir.isDirectory()) {
			return false;
		}
		mCurrentDir = dir.getPath();
		refresh();
		if (mListener != null) {
			mListener.onDirectoryChange(getmCurrentDir());
		}
		return true;
	}

	/** With a trailing "/", as DownLoadLogic joins file names onto the download directory. */
	public String getmCurrentDir() {
		return mCurrentDir + "/";
	}

	public boolean isRoot() {
		return mCurrentDir.equals(mRoot);
	}

	public void refresh() {
		load();
		notifyDataSetChanged();
	}

	public void setListener(onDirectoryChangeListener l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		return mDirs.size();
	}

	@Override
	public String getItem(int position) {
		return mDirs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mDirs.get(position));
		return convertView;
	}
}
