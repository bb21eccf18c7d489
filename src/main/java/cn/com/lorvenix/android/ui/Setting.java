/*
 * Lists the Wi-Fi networks reported by a remote device through the AdapterManager taken from
 * DaPingMuDialog, and lets the user choose one for that device to join. onCreate opens the
 * preferences file, then initView registers a callback that mirrors each reported list into
 * wifiList for the adapter, and notifyDialogShow registers a callback that shows progress or a
 * failure toast. Tapping an unconnected row opens either a confirm dialog (open network) or a
 * password dialog prefilled from the preferences, and sends the choice back through the
 * AdapterManager. onDestroy unregisters both callbacks.
 */
package cn.com.lorvenix.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lorvenix.android.ui.view.DaPingMuDialog;
import cn.com.lorvenix.player.R;

import com.solletia.DeviceScan.AdapterManager;
import com.solletia.DeviceScan.PeerDevice;

import java.util.ArrayList;
import java.util.List;

public class Setting extends Activity {

	/**
	 * Static, so it is shared by every instance and reassigned on each onCreate; the dialog
	 * handlers use it to show and hide the keyboard.
	 */
	private static InputMethodManager im;
	private static final String TAG = "Setting";
	public static final String WIFI_CONFIG = "wifi_config";

	private AdapterManager adapterManager;
	private ListView wifiListView;
	/**
	 * The same list object is handed to WifiListAdapter, so the callback must change its contents
	 * in place, not replace the reference.
	 */
	private List<PeerDevice> wifiList = new ArrayList<PeerDevice>();
	/**
	 * Holds the row last tapped; the dialog button handlers read this field when clicked, not when
	 * the dialog was built.
	 */
	private PeerDevice wEntity;
	private WifiListAdapter wifiAdapter;

	private Context mContext;
	private TextView dIDTV;
	private SharedPreferences sp;
	private ProgressDialog settingDialog;
	private ProgressDialog waitingDialog;
	private ProgressDialog dialog;
	private Dialog havePassDialog;
	private Dialog noPassDialog;
	private AdapterManager.NotifyDialog notifyDialog;
	private String newPassWord = "";
	/**
	 * Static; when it is null at initView the device ID label keeps its layout text.
	 */
	public static PeerDevice setPeerDevice;

	void initView() {

		// initView calls methods on this manager right away, so it must be non-null by this point.
		adapterManager = DaPingMuDialog.getAdapterManager();
		dIDTV = (TextView) findViewById(R.id.device_id_tv);
		if (setPeerDevice != null) {
			dIDTV.setText(getString(R.string.device_id_text)
				+ setPeerDevice.getDeviceId());
		}

		wifiListView = (ListView) findViewById(R.id.wifi_listview);
		adapterManager
			.setmNotifyRemoteWifiList(new AdapterManager.NotifyRemoteWifiList() {

				@Override
				public void onWifiListChangeListener(List<PeerDevice> wifiList) {

					if (wifiList != null) {
						// Locks the shared list while its contents are swapped, so clear and
						// addAll happen as one step relative to other code holding the same lock.
						synchronized (Setting.this.wifiList) {
							Setting.this.wifiList.clear();
							Setting.this.wifiList.addAll(wifiList);
							for (PeerDevice p : Setting.this.wifiList) {
								Log.d(TAG, "WIFILIST:ID = " + p.getSsid());
							}
						}
						if (Setting.this.wifiList == null)
							return;
						wifiAdapter.notifyDataSetChanged();
					}
				}
			});

		wifiAdapter = new WifiListAdapter(wifiList);
		wifiListView.setAdapter(wifiAdapter);
		wifiListView.setOnItemClickListener(wifiItemClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mContext = this;

		sp = getSharedPreferences(WIFI_CONFIG, Activity.MODE_PRIVATE);
		im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		initView();
		notifyDialogShow();

	}

	@Override
	protected void onDestroy() {
		if (adapterManager != null) {
			adapterManager.setmNotifyRemoteWifiList(null);
			adapterManager.removeNotifyDialog(notifyDialog);
		}
		super.onDestroy();
	}

	/**
	 * Reads straight from the list it is given, so getCount and getView always reflect the current
	 * contents of wifiList.
	 */
	class WifiListAdapter extends BaseAdapter {

		private List<PeerDevice> list;

		public WifiListAdapter(List<PeerDevice> list) {

			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when no recycled view is offered; recycled rows are overwritten
			// field by field below.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.wifi_item_style,
					null);
			}

			PeerDevice wifi = list.get(position);
			TextView ssidTv = (TextView) convertView
				.findViewById(R.id.wifi_ssid_tv);
			final TextView stateTv = (TextView) convertView
				.findViewById(R.id.wifi_state_tv);
			ImageView stateImg = (ImageView) convertView
				.findViewById(R.id.wifistate_img);
			// The status label appears only for the connected network; every other row hides it.
			if (wifi.isConnected()) {
				stateTv.setVisibility(View.VISIBLE);
				stateTv.setText(R.string.text_wifi_connected);
				stateTv.setEnabled(true);

			} else {
				stateTv.setVisibility(View.GONE);

			}

			// Security "Open" selects the open icon set, and any other value (including null)
			// selects the lock set. Levels 0 to 3 map to icons 1 to 4; for example, a secured
			// network at level 2 shows wifi_lock_3. Any other level leaves whatever image the
			// recycled row already had.
			if ("Open".equals(wifi.getSecurity())) {
				switch (wifi.getLevel()) {
					case 0:
						stateImg.setImageResource(R.drawable.wifi_open_1);
						break;
					case 1:
						stateImg.setImageResource(R.drawable.wifi_open_2);
						break;
					case 2:
						stateImg.setImageResource(R.drawable.wifi_open_3);
						break;
					case 3:
						stateImg.setImageResource(R.drawable.wifi_open_4);
						break;
				}
			} else {
				switch (wifi.getLevel()) {
					case 0:
						stateImg.setImageResource(R.drawable.wifi_lock_1);
						break;
					case 1:
						stateImg.setImageResource(R.drawable.wifi_lock_2);
						break;
					case 2:
						stateImg.setImageResource(R.drawable.wifi_lock_3);
						break;
					case 3:
						stateImg.setImageResource(R.drawable.wifi_lock_4);
						break;
				}
			}

			ssidTv.setText(list.get(position).getSsid());

			return convertView;
		}

	}

	AdapterView.OnItemClickListener wifiItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			// Taps on the connected network are ignored; only unconnected rows open a dialog.
			wEntity = wifiList.get(position);
			if (!wEntity.isConnected()) {

				// Saved passwords are looked up with the SSID as the key. This is null when
				// nothing is stored, and the field is then left empty.
				String password = sp.getString(wEntity.getSsid(), null);
				String securite = wEntity.getSecurity();
				Log.d(TAG, "sec = " + securite);
				// A null security value falls through to the password dialog.
				if (securite != null && securite.equals("Open")) {
					View custom = View.inflate(mContext,
						R.layout.alert_dialog_text_entry_open_wifi, null);
					TextView tip = (TextView) custom
						.findViewById(R.id.prompt_message);
					tip.setText(getString(R.string.is_connect_to,
						wEntity.getSsid()));
					Button ok = (Button) custom
						.findViewById(R.id.open_wifi_ok);
					ok.setText(R.string.ok);
					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							adapterManager.setRemoteWifi(wEntity);
							noPassDialog.cancel();
						}
					});
					custom.findViewById(R.id.open_wifi_cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							noPassDialog.cancel();
						}
					});
					// Each dialog is created once and reused; its content view is replaced on
					// every tap, so the buttons always act on the current wEntity.
					if (noPassDialog == null) {
						noPassDialog = new Dialog(mContext, R.style.MyDialog);
					}
					noPassDialog.setContentView(custom);
					try {
						noPassDialog.show();
					} catch (Exception e) {
					}

				} else {
					View custom = View.inflate(mContext,
						R.layout.alert_dialog_text_entry, null);
					final EditText passET = (EditText) custom
						.findViewById(R.id.password_edit);
					passET.setInputType(EditorInfo.TYPE_CLASS_TEXT);
					if (password != null) {
						passET.setText(password);
					}

					custom.findViewById(R.id.ok_btn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The text is read when OK is pressed and sent with the chosen
								// network; it is not written back to the preferences here.
								newPassWord = passET.getText().toString();
								adapterManager.setRemoteWifiPass(wEntity,
									newPassWord);
								// Hiding the keyboard is best effort; a failure there must not
								// stop the dialog from closing.
								try {
									im.hideSoftInputFromWindow(
										passET.getWindowToken(), 0);
								} catch (Exception e) {
								}

								havePassDialog.cancel();
							}
						});
					custom.findViewById(R.id.cancel_btn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								try {
									im.hideSoftInputFromWindow(
										passET.getWindowToken(), 0);
								} catch (Exception e) {
								}

								havePassDialog.cancel();
							}
						});
					if (havePassDialog == null) {
						havePassDialog = new Dialog(mContext, R.style.MyDialog);
					}
					havePassDialog.setContentView(custom);
					try {
						havePassDialog.show();

					} catch (Exception e) {
					}
					// Forces the keyboard up for the password field once the dialog has been
					// shown.
					im.showSoftInput(passET, InputMethodManager.SHOW_FORCED);
					im.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}
		}
	};

	/**
	 * Builds the progress dialogs and registers the status callback. The callback is kept in
	 * notifyDialog so onDestroy can remove that exact instance.
	 */
	public void notifyDialogShow() {
		settingDialog = new ProgressDialog(mContext);
		settingDialog.setCancelable(true);
		waitingDialog = new ProgressDialog(mContext);
		waitingDialog.setMessage("请稍后...");
		waitingDialog.setCancelable(false);
		dialog = new ProgressDialog(mContext);
		dialog.setCancelable(true);
		adapterManager
			.setmNotifyDialog(notifyDialog = new AdapterManager.NotifyDialog() {

				@Override
				public void onDialogChangeListener(int type, String msg,
					boolean flag) {

					// Type 2 with flag true shows the "setting network" message plus msg, unless
					// the dialog is already visible. With flag false it cancels the dialog if it
					// is showing. Type 4 shows a failure toast, and all other types are ignored.
					switch (type) {
						// network is being set on the remote device
						case 2:
							if (flag) {
								if (!settingDialog.isShowing()) {
									settingDialog
										.setMessage("正在设置网络" + msg);
									settingDialog.show();
								}
							} else {
								if (settingDialog.isShowing()) {
									settingDialog.cancel();
								}
							}
							break;
						// network setting failed
						case 4:
							Toast.makeText(mContext, "亲，网络设置不成功~",
								Toast.LENGTH_SHORT).show();
							break;
					}
				}
			});
	}

}
