/*
 * Groups the callbacks for three dialog kinds: warning dialogs with OK, cancel and middle buttons,
 * single-choice list dialogs, and custom-view dialogs. Each callback receives the int id, so one
 * listener can serve several dialogs.
 */
package cn.com.lorvenix.javacore.v11.interfaces;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;

/**
 * 对话框回调
 */
public interface LorveNixDialogInterface {
	interface WarningDialogListener {
		void onWarningDialogOK(int id);

		void onWarningDialogCancel(int id);

		void onWarningDialogMiddle(int id);
	}

	interface ListDialogListener {
		void onListDialogOK(int id, ListAdapter adapter, int checkedPosition);

		void onListDialogCancel(int id, ListAdapter adapter);
	}

	interface CustomDialogListener {
		void onDialogInit(int id, Dialog dialog, View view);

		/** @return true 时关闭对话框 */
		boolean onPositiveButtonClick(int id, Dialog dialog, View view);

		void onNegativeButtonClick(int id, Dialog dialog, View view);
	}
}
