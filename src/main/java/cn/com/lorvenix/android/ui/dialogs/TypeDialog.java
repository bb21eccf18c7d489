/*
 * Dialog whose only customization is giving LorvenixDialog the dialog_type layout.
 */
package cn.com.lorvenix.android.ui.dialogs;

import android.content.Context;

import cn.com.lorvenix.player.R;

public class TypeDialog extends LorvenixDialog{

	public TypeDialog(Context context) {
		super(context);
	}

	@Override
	public int getView() {
		return R.layout.dialog_type;
	}

}
