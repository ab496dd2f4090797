/*
 * Base dialog button callback that does nothing; dialog users override onDialogBtnClick.
 */
package com.jalrodex.yunkuaichong.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

public class DialogButtonListener {

	public void onDialogBtnClick(View v, AlertDialog dialog) {
	}

}
