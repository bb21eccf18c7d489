/*
 * Lists peer devices reported by a shared AdapterManager and lets the user connect to one.
 * onCreate registers three callbacks on the manager: device-list changes refill mData and refresh
 * the list, connection failures open a password prompt, and connection progress shows a progress
 * dialog or a toast. Tapping a connected device dismisses the dialog and tells the
 * QvodDlgListener; tapping any other device asks the manager to attach it. Long-pressing a
 * connected device hands it to Setting through a static field and starts that activity. Passwords
 * entered after a failure are stored in SharedPreferences under the device SSID.
 */
package cn.com.lorvenix.android.ui.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.android.ui.Setting;
import cn.com.lorvenix.player.R;

import com.solletia.DeviceScan.AdapterManager;
import com.solletia.DeviceScan.PeerDevice;

import java.util.ArrayList;
import java.util.List;

public class DaPingMuDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener {

	private Window window = null;
	private ListView list;
	private Context mContext;
	/**
	 * Rows shown by ListViewAdapter; the list-change callback replaces its contents while holding
	 * its lock.
	 */
	private List<PeerDevice> mData = new ArrayList<PeerDevice>();
	private ProgressDialog dialog;
	private ProgressDialog settingDialog;
	/**
	 * Static, so every instance of this dialog and getAdapterManager share the last manager set by
	 * initScanDevice.
	 */
	private static AdapterManager adapterManager;
	private String newPassWord;
	private ProgressDialog waitingDialog;
	private SharedPreferences sp;
	private static final String WIFI_CONFIG = "wifi_config";
	private ListViewAdapter listViewAdapter;
	private QvodDlgListener listener;
	private static final String TAG = "DaPingMuDialog";
	/**
	 * One prompt dialog, reused for every connection failure; its content is replaced each time.
	 */
	private Dialog myDialog;
	
	public DaPingMuDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	
	public DaPingMuDialog(Context context) {
		super(context, R.style.transparentDialog);
		this.mContext = context;
	}

	/**
	 * initScanDevice must run before notifyConnectFail and notifyDialogShow, since both call
	 * methods on adapterManager; requestWindowFeature must come before setContentView, and
	 * findView needs that content to find the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dialog_dapingmu);
		// Mode 0 is MODE_PRIVATE; this file maps SSIDs to saved passwords.
		sp = mContext.getSharedPreferences(WIFI_CONFIG, 0);
		initScanDevice();
		setCanceledOnTouchOutside(true);
		setDialogSize();
		findView();
		notifyConnectFail();
		notifyDialogShow();
	}
	
	private void findView() {
		list = (ListView) findViewById(R.id.list);
		listViewAdapter = new ListViewAdapter();
		list.setAdapter(listViewAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mData directly, so it relies on the adapter showing mData in
				// the same order.
				if(mData != null && mData.size()>0){
					PeerDevice d = mData.get(position); 
					if(d.isConnected()){
						
						DaPingMuDialog.this.dismiss();
						if(listener!=null){
							listener.onSelectDevice();
						}
					}else {
						// Unconnected device: the manager is asked to attach it, and results
						// arrive through the registered callbacks.
						adapterManager.setAttachPeer(d);	
					}
				}
			}
		});
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mData != null && mData.size()>0){
					PeerDevice d = mData.get(position);
					if(d.isConnected()){
						// Setting reads the device from this static field, so it is set before the
						// activity starts.
						Setting.setPeerDevice= d;
						Intent intent = new Intent();
						intent.setClass(mContext, Setting.class);
						mContext.startActivity(intent);
					}
				}
				//直接进入设置wifi界面
				return true;
			}
			
		});
	}
	
	/**
	 * 获取AdapterManager
	 */
	public static AdapterManager getAdapterManager() {
		// Returns the field in both branches; it is null until some instance has run
		// initScanDevice.
		if (adapterManager != null) {
			return adapterManager;
		}
		return null;
	}
	
	public ListViewAdapter getListViewAdapter() {
		return listViewAdapter;
	}
	
	/***
	 * 初始化
	 */
	public void initScanDevice() {
		// Uses the application context for the singleton manager.
		adapterManager = AdapterManager.getInstance(mContext
				.getApplicationContext());
		adapterManager.setmNotifyList(new AdapterManager.NotifyList() {
			@Override
			public void onListChangeListener(List<PeerDevice> data) {
				if (data != null) {
					// Copies the reported list under the lock, then logs the device id for type 1
					// and the SSID for any other type.
					synchronized (mData) {
						mData.clear();
						mData.addAll(data);
						for(PeerDevice d: mData){
							if(d.getType()==1){
								Log.d(TAG,"DEVICE:id = "+d.getDeviceId());
							}else {
								Log.d(TAG,"SSID:id = "+d.getSsid());
							}
							
						}
						
					}

					// Redraws the list; listViewAdapter is created in findView, which onCreate
					// calls after this callback is registered.
					if (mData != null) {
						listViewAdapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	/**
	 * 连接失败需要输入新密码的通知
	 */
	public void notifyConnectFail(){
		adapterManager.setmNotifyConnectFail(new AdapterManager.NotifyConnectFail() {

			@Override
			public void onConnectFailListener(final PeerDevice pdv) {
				if (pdv != null) {
					// Prefills the prompt with the saved password for this SSID, or with the SSID
					// itself when none is saved.
					String string = sp.getString(pdv.getSsid(), null);
					View ll = View.inflate(mContext,
							R.layout.dialog_connect_fail, null);
					TextView ssidName = (TextView) ll
							.findViewById(R.id.title_view);
					final EditText passET = (EditText) ll
							.findViewById(R.id.password_edit);
					ssidName.setText(pdv.getSsid());

					if (string != null) {
						passET.setText(string);
					} else {
						passET.setText(pdv.getSsid());
					}

					// 确认处理
					ll.findViewById(R.id.ok_btn).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Stores the new password on the device and in preferences,
									// commit writing synchronously, before handing the device back
									// to the manager.
									newPassWord = passET.getText().toString();
									pdv.setPassword(newPassWord);
									sp.edit()
											.putString(pdv.getSsid(),
													newPassWord).commit();
									adapterManager.setNewPassword(pdv);
									myDialog.cancel();
								}
							});

					// 取消处理
					ll.findViewById(R.id.cancel_btn).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.cancel();
								}
							});

					// Created once on the first failure; the button listeners only run after show,
					// when myDialog is already set.
					if (myDialog == null) {
						myDialog = new Dialog(mContext, R.style.MyDialog);
					}
					myDialog.setContentView(ll);
					// Any exception from show is swallowed, so the prompt is simply not shown.
					try {
						myDialog.show();
					} catch (Exception e) {

					}
				}
			}
		});
	}
	
	/**
	 * 进度框通知
	 */
	public void notifyDialogShow(){
		settingDialog = new ProgressDialog(mContext);
		settingDialog.setCancelable(true);

		waitingDialog = new ProgressDialog(mContext);
		waitingDialog.setMessage("请稍后...");
		waitingDialog.setCancelable(false);

		dialog = new ProgressDialog(mContext);
		dialog.setCancelable(true);

		adapterManager
				.setmNotifyDialog(new com.solletia.DeviceScan.AdapterManager.NotifyDialog() {

					@Override
					public void onDialogChangeListener(int id, String ssid,
							boolean isShow) {
						// Id 1 shows or hides the connecting dialog, id 3 shows an error toast,
						// and any other id is ignored.
						switch (id) {
						case 1:
							// 是否展示对话框
							if (isShow) {
								// The isShowing check avoids calling show again on a dialog
								// already on screen and keeps its current message.
								if (!dialog.isShowing()) {
									dialog.setMessage("正在连接设备" + ssid);
									try {
										dialog.show();
									} catch (Exception e) {
									}
								}
							} else {
								if (dialog.isShowing()) {
									dialog.cancel();
								}
							}
							break;

						case 3:// 错误处理
							Toast.makeText(mContext, "亲，连接出现异常~",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
	}
	
	public void setDialogSize() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Log.d("nora-trace", "Ntest width = " + screenWidth + "& height = "
				+ screenHeight);
		// Wider in portrait than in landscape: a 1920x1080 screen gives 0.6 of 1920 = 1152 px,
		// while 1080x1920 gives 0.8 of 1080 = 864 px; the height is left as the layout sets it.
		float scaleX = screenWidth>screenHeight? 0.6f:0.8f;
		window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = (int) (screenWidth * scaleX); // 宽度
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}
	
	class ListViewAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private ViewHolder holder = null;

		public ListViewAdapter() {
			mInflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String name = null;
			// ViewHolder pattern: views are looked up once per inflated row and read back from the
			// tag when the row is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_listview, null);
				holder.peerName = (TextView) convertView
						.findViewById(R.id.text_peer_name);
				holder.imgConnected = (ImageView) convertView
						.findViewById(R.id.img_connected);
				holder.barConnecting = (ProgressBar) convertView
						.findViewById(R.id.bar_connecting);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PeerDevice peer = mData.get(position);
			// Type 1 shows the device id and type 2 the SSID; any other type leaves name null.
			switch (peer.getType()) {
			case 1:
				name = peer.getDeviceId();
				break;
			case 2:
				name = peer.getSsid();
				break;
			}
			
			
			holder.peerName.setText(name);
			// Connected rows get the long-press hint appended and the connected icon; the progress
			// bar is hidden on both branches.
			if (peer.isConnected()) {
				holder.peerName.setText(name+"(长按进入可设置大屏幕wifi)");
				holder.imgConnected.setVisibility(View.VISIBLE);
				holder.barConnecting.setVisibility(View.INVISIBLE);
			} else{
					holder.barConnecting.setVisibility(View.INVISIBLE);
					holder.imgConnected.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView peerName;
			public ImageView imgConnected;
			public ProgressBar barConnecting;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	 
	  /**
	   * Called after the dialog is dismissed when the user taps a device that is already
	   * connected.
	   */
	  public interface QvodDlgListener {
		    public void onSelectDevice();
	 }
	    
	  public void setQvodDlgListener(QvodDlgListener listener) {
		  this.listener = listener;
	  }
}
