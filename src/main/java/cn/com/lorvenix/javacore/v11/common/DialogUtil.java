/*
 * Builds LorvenixDialog-based dialogs: dialogs around a caller's view, tap-to-pick and
 * single-choice list dialogs, warning dialogs with up to three buttons, and self-showing network,
 * exit, one-time full-screen image and positioned list popups. The create* methods return the
 * dialog without showing it; the show* methods show their own. Button and cancel handlers report
 * back through listener callbacks tagged with the caller's id. They close the dialog either
 * through dismissDialog (keyboard hide, Activity.removeDialog(id), dismiss) or inline with
 * removeDialog plus dismiss. Passing an empty or null button text leaves that button out.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.DownLoadLogic;
import cn.com.lorvenix.android.ui.BaseActivity;
import cn.com.lorvenix.android.ui.adapter.TypeAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.interfaces.LorveNixDialogInterface;
import cn.com.lorvenix.player.R;

import java.util.ArrayList;

public class DialogUtil {
	/**
	 * ICON_ERROR and ICON_WARNING both resolve to the same platform alert drawable, so they cannot
	 * be told apart by value.
	 */
	public final static int ICON_INFO = android.R.drawable.ic_dialog_info;
	public final static int ICON_ERROR = android.R.drawable.ic_dialog_alert;
	public final static int ICON_WARNING = android.R.drawable.ic_dialog_alert;
	public static int dialog_Which = 0;
	protected static TextView tvHint;
	protected static Button cancel;

	
	/**
	 * Button texts str1 and str2 map to the positive (button1) and negative (button3) slots;
	 * back-key cancel is routed the same way as the negative button.
	 */
	public static Dialog createCustomDialog(final Context context, final int id,int iconId, String title, View view, String str1,
			String str2, final LorveNixDialogInterface.CustomDialogListener listener) {

		final LorvenixDialog dialog = initLorvenixDialog(context, iconId, title, view);

		// Runs before any button is wired, so the listener can fill or adjust the supplied view
		// while the dialog is still being set up.
		if (listener != null) {
			listener.onDialogInit(id, dialog, view);
		}

		// Register the OK button handler
		if (!TextUtils.isEmpty(str1)) {
			dialog.setButton1(str1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener's boolean decides whether the dialog closes, which lets it
						// keep the dialog open, e.g. after rejecting input; with no listener it
						// closes only when the context is an Activity.
						if (listener.onPositiveButtonClick(id, dialog, view)) {
							dismissDialog(id, context, dialog);
						}
					} else if (context instanceof Activity) {
						dismissDialog(id, context, dialog);
					}
				}
			});
		}

		// Register the cancel button handler
		if (!TextUtils.isEmpty(str2)) {
			// The dialog is dismissed first and the negative callback fires afterwards, so the
			// listener sees an already-closed dialog.
			dialog.setButton3(str2, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(id, context, dialog);
					if (listener != null) {
						listener.onNegativeButtonClick(id, dialog, view);
					}
				}
			});
		}

		// Cancelling, e.g. by the back key, is reported as a negative click, so listeners need not
		// tell a cancel from the negative button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog1) {
				dismissDialog(id, context, dialog);
				if (listener != null) {
					listener.onNegativeButtonClick(id, dialog, view);
				}
			}
		});

		return dialog;
	}

	/**
	 * Adapter variant: not single-choice and no OK text, so tapping a row reports that position at
	 * once and closes; only a cancel button is shown.
	 */
	public static Dialog createListDialog(final Context context, final int id, int iconId, final String title,
			final ListAdapter adapter,int checkOtpion, final LorveNixDialogInterface.ListDialogListener listener) {
		return createListDialog(false, context, id, title, adapter, checkOtpion, iconId, null, context.getString(R.string.quxiao), listener);
	}

	/**
	 * Choices variant: wraps the strings in an ArrayAdapter, uses single-choice mode, and reports
	 * the checked row only when OK is pressed.
	 */
	public static Dialog createListDialog(final Context context, final int id, int iconId, final String title,
			final CharSequence[] choices,int checkOtpion, final LorveNixDialogInterface.ListDialogListener listener) {
		return createListDialog(true, context, id, title, new ArrayAdapter(context,R.layout.item_dialog_single_choice, choices),checkOtpion,iconId,
				context.getString(R.string.queding), context.getString(R.string.quxiao), listener);
	}

	/**
	 * Shared builder for both list styles: singleChoice selects between pick-on-OK (true) and
	 * pick-on-tap (false) behaviour.
	 */
	private static Dialog createListDialog( final boolean singleChoice, final Context context, final int id,
			final String title, final ListAdapter adapter,int checkOtpion,int iconId, final String ok, final String cal, final LorveNixDialogInterface.ListDialogListener listener) {

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_choice, null);
		final ListView listview = (ListView) view.findViewById(R.id.listview_single_choice);
		listview.setAdapter(adapter);
		if (singleChoice) {
			// 设置listview的选择模式，单选
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		// Pre-checks a row only when checkOtpion lies in [0, count); e.g. -1, or 5 with 3 rows,
		// leaves nothing checked.
		if(checkOtpion>=0&&adapter.getCount()>checkOtpion) 
			listview.setItemChecked(checkOtpion,true);
		

		final LorvenixDialog dialog = initLorvenixDialog(context, iconId, title, view);
		dialog.setPadding(15, 0, 10, 0);
		// Tap-to-pick handling is installed only in non-single-choice mode, where there is no OK
		// step to confirm the choice.
		if (!singleChoice) {

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
					if (listener != null) {
						listener.onListDialogOK(id, adapter, position);
					}
					dismissDialog(id, context, dialog);
				}
			});
		}

		if (!TextUtils.isEmpty(ok)) {
			dialog.setButton1(ok, new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// getCheckedItemPosition gives ListView.INVALID_POSITION when nothing is
						// checked, so the listener can receive -1 if OK is pressed without a
						// choice.
						listener.onListDialogOK(id, adapter, listview.getCheckedItemPosition());
					}
					dismissDialog(id, context, dialog);
				}
			});
		}

		if (!TextUtils.isEmpty(cal)) {
			// Register the cancel button handler
			dialog.setButton3(cal, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(id, context, dialog);
					if (listener != null) {
						listener.onListDialogCancel(id, adapter);
					}
				}
			});
		}

		// No cancel listener is registered here, so closing by an outside touch does not call
		// onListDialogCancel.
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/**
	 * Passes an empty cancel text, so the dialog has only an OK button.
	 */
	public static Dialog createOKWarningDialog( final Context context, final int id, final String message,
			final LorveNixDialogInterface.WarningDialogListener listener) {
		return createWarningDialog(context, id, message, context.getString(R.string.queding), "", listener);
	}

	/**
	 * Like the choices variant of createListDialog but with caller-chosen OK and cancel texts and
	 * an initial selection.
	 */
	public static Dialog createSingleChoiceDialog(final CharSequence[] choices, final int selected,
			 final Context context, final int id, final int iconId, final String title, final String ok, final String cal,
			 final LorveNixDialogInterface.ListDialogListener listener) {

		return createListDialog(true,context, id, title, new ArrayAdapter(context,R.layout.item_dialog_single_choice, choices), selected,iconId, ok, cal,
				listener);
	}
	
	/**
	 * Defaults to no middle button.
	 */
	public static Dialog createWarningDialog(final Context context, final int id, final String message,
			final String okText, final String cancelText, final LorveNixDialogInterface.WarningDialogListener listener) {
		return createWarningDialog(context, id, message, okText, cancelText, null, listener);
	}

	/**
	 * Defaults isback to true, so the back key behaves like the cancel button.
	 */
	public static Dialog createWarningDialog(final Context context, final int id, final String message,
			final String okText, final String cancelText,final String middleText,
			final LorveNixDialogInterface.WarningDialogListener listener) {
		return createWarningDialog(context, id, message, okText, cancelText , middleText , listener, true);
	}
	public static Dialog createWarningDialog(final Context context, final int id, final String message,
			final String okText, final String cancelText,final String middleText,
			final LorveNixDialogInterface.WarningDialogListener listener,final boolean isback) {

		// Unlike the list and custom dialogs, these button handlers do not hide the keyboard. Each
		// button removes and dismisses the dialog only when the context is an Activity, then calls
		// its listener method regardless.
		final LorvenixDialog dialog = new LorvenixDialog(context);
		dialog.setInfo(message);

		if (!TextUtils.isEmpty(okText)) {
			dialog.setButton1(okText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (context instanceof Activity) {
						((Activity) context).removeDialog(id);
						dialog.dismiss();
					}
					if (listener != null) {
						listener.onWarningDialogOK(id);
					}
				}
			});
		}

		if (!TextUtils.isEmpty(cancelText)) {
			dialog.setButton3(cancelText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (context instanceof Activity) {
						((Activity) context).removeDialog(id);
						dialog.dismiss();
					}
					if (listener != null) {
						listener.onWarningDialogCancel(id);
					}
				}
			});
		}
		
		if (middleText != null && !TextUtils.isEmpty(middleText)) {
			dialog.setButton2(middleText, new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (context instanceof Activity) {
						((Activity) context).removeDialog(id);
						dialog.dismiss();
					}
					if (listener != null) {
						listener.onWarningDialogMiddle(id);
					}
				}
			});
		}

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {

				// isback true: cancelling reports onWarningDialogCancel like the cancel button.
				// isback false: the dialog is only removed and dismissed, and only for a
				// BaseActivity context, with no callback.
				if (isback) {
					if (context instanceof Activity) {
						((Activity) context).removeDialog(id);
						dialog.dismiss();
					}
					if (listener != null) {
						listener.onWarningDialogCancel(id);
					}
				}else{
					if (context instanceof BaseActivity) {
						((BaseActivity) context).removeDialog(id);
						dialog.dismiss();
					}
				}

			}
		});
		return dialog;
	}

	/**
	 * Two-button OK/Cancel warning built from the app's confirm and cancel strings.
	 */
	public static Dialog createYesNoWarningDialog(final Context context,  final int id, final String message,
			final LorveNixDialogInterface.WarningDialogListener listener) {
		return createWarningDialog(context, id, message, context.getString(R.string.queding), context.getString(R.string.quxiao),
				listener);
	}

	/**
	 * Shared close path: hide the keyboard, drop the Activity's managed dialog for this id so a
	 * later showDialog(id) rebuilds it, then dismiss.
	 */
	private static void dismissDialog(final int id, Context context, Dialog dialog) {
		// Runs before dismiss so the focused view is still taken from the showing dialog.
		hideKeyborads(context, dialog);
		if (context instanceof Activity) {
			((Activity) context).removeDialog(id);
		}
		dialog.dismiss();
	}

	/**
	 * Hides the soft keyboard attached to the given EditText's window.
	 */
	public static void hidKeyBroad(Context context, EditText ed) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Any failure while hiding the keyboard is logged and swallowed, so closing the dialog always
	 * goes on.
	 */
	private static void hideKeyborads(final Context context, final Dialog dialog) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (dialog.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			FLog.e(e.getMessage(), e);
		}
	}

	/**
	 * Title is set only when non-empty; the content view is always set, even when null.
	 */
	private static LorvenixDialog initLorvenixDialog(final Context context, final int iconId, final String title, View view) {
		final LorvenixDialog dialog = new LorvenixDialog(context);

		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setView(view);
		return dialog;
	}
	
	/**
	 * 弹出是否设置网络的对话框
	 * 
	 * @param activity
	 */
	public static void showAlertPalyDialog(final Activity activity) {
		// Cancel sits on button2 here while the action goes on button1.
		final LorvenixDialog gyDlg = new LorvenixDialog(activity);
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});
		gyDlg.setButton1("设置网络", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system wireless settings screen by its intent action, then closes the
				// prompt.
				Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
				activity.startActivity(intent);
				gyDlg.dismiss();
			}
		});

		gyDlg.setInfo("未检测到有网络接入，请设置网络");
		gyDlg.show();
	}
	
	
	/** 显示退出提示对话框 */
	public static void showExitDialog(final Context context) {
		final LorvenixDialog gyDlg = new LorvenixDialog(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_exit, null);
		final CheckBox check = (CheckBox) view.findViewById(R.id.is_download);
		// The checkbox state is stored under "exit_check" as soon as it changes, defaulting to
		// checked the first time.
		final boolean exitCheck = LocalConfig.getBool("exit_check", true);
		final TextView info = (TextView) view.findViewById(R.id.exit_info);
		gyDlg.setInfo(view);

		check.setChecked(exitCheck);
		boolean isDwonLoad = DownLoadLogic.getInstence().isDownLoading();
		// The checkbox is shown only while a download is running; its visibility later decides
		// which exit path OK takes.
		if (isDwonLoad) {
			info.setText(R.string.xiazaituichu);
			check.setVisibility(View.VISIBLE);
		} else {
			info.setText(R.string.tuichutishi);
			check.setVisibility(View.GONE);
		}
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LocalConfig.putBool("exit_check", isChecked);
			}
		});
		
		// Register the cancel button handler
		gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gyDlg.dismiss();
			}
		});

		// Register the OK button handler
		gyDlg.setButton1(R.string.queding, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visible checkbox means a download was running: exit is told whether the box is
				// ticked; otherwise the plain exit is used.
				if (check.getVisibility() == View.VISIBLE) {// 下载退出
					AndroidUtil.exit(check.isChecked());
				} else {// 不进行下载处理，彻底退出
					AndroidUtil.exit();
				}
				gyDlg.dismiss();
			}
		});
		
		// Queries the download state again just before showing and sets the message from that
		// result.
		boolean isLoad = DownLoadLogic.getInstence().isDownLoading();
		if (isLoad) {
			info.setText(R.string.xiazaituichu);
		} else {
			info.setText(R.string.tuichutishi);
		}
		gyDlg.show();
	}
	
	/** 
	 * 按key只显示一次的全屏图片弹窗，点击图片关闭
	 * @param activity 
	 * @param resourceId 图片资源
	 * @param key 记录是否已显示过的配置项
	 * @return 显示的弹窗，已显示过则为null
	 */
	public static PopupWindow showFullScreenPopu(final Activity activity,final int resourceId,final String key) {
		// Shows the popup only the first time a key is seen: a missing value means it has not been
		// shown yet.
		String value  = LocalConfig.getString(key, null);
		if(value==null){
			// Stores the app version under the key before showing, so any later call with the same
			// key returns null.
			LocalConfig.putString(key, AndroidUtil.getVersion());
			ImageView ima = new ImageView(activity);
			ima.setBackgroundResource(resourceId);
			// Full-screen, focusable popup whose only content is the image; tapping it dismisses
			// the popup.
			final PopupWindow popu = new PopupWindow(ima, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true); 
			
			popu.setBackgroundDrawable(new BitmapDrawable());
			ima.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popu.dismiss();
				}
			});
			popu.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			return popu;
		}
		return null;
	}
	
	/**
	 * 列表内容的弹出框
	 * @param activity
	 * @param title  大标题
	 * @param gravity 设置弹出框位置
	 * @param x  : xoffset
	 * @param y    : yoffset
	 * @param list  需要展示的数据结果
	 */
	public static void  showTypeDialog(Activity activity,String title,int gravity,int x,int y,ArrayList<String> list){
		// Builds a list of strings in a dialog anchored to the top of the window plus the given
		// horizontal gravity, shifted by x and y; it is shown immediately and not returned.
		ListView lv = new ListView(activity);
		lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A cache color hint of 0 (transparent) keeps the list background from being painted over
		// while scrolling.
		lv.setCacheColorHint(0);
		
		TypeAdapter adapter = new TypeAdapter(activity);
		lv.setAdapter(adapter);
		adapter.setType(list);
		LorvenixDialog typeDialog = new LorvenixDialog(activity);
				
		typeDialog.setTitle(title);
		Window window = typeDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		
		window.setGravity(Gravity.TOP|gravity);
		lp.x = x; // 新位置X坐标
		lp.y = y; // 新位置Y坐标
		
		typeDialog.setContentView(lv);
		typeDialog.show();
	}
	
	
}
