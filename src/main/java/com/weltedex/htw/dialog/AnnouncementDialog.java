/*
 * Builds, shows and returns the announcement dialog, whose "know" button dismisses it; a null
 * context gives back null and shows nothing.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltedex.htw.R;

public class AnnouncementDialog {

	public Dialog showDialog(Context context) {
		Dialog dialog = null;
		if (context == null) {
			dialog = null;
		} else {
			 dialog = new Dialog(context, R.style.custom_dialog);
			dialog.setContentView(R.layout.dialog_announcement);
			dialog.show();
			/** 在dialog外定义Dialog变量 */
			final Dialog shownDialog = dialog;
			dialog.findViewById(R.id.dl_btn_know).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							shownDialog.dismiss();
						}
					});
		}
		return dialog;
	}
}
