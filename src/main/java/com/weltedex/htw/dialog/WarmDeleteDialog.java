/*
 * Shows the delete warning layout and returns it for the caller to wire; a null context returns
 * null and shows nothing.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weltedex.htw.R;

public class WarmDeleteDialog {

	public Dialog showDialog(Context context) {
		Dialog dialog = null;
		if (context == null) {
			dialog = null;
		} else {
			dialog = new Dialog(context, R.style.custom_dialog);
			dialog.setContentView(R.layout.dialog_warndelete);
			dialog.show();
		}
		return dialog;
	}
}
