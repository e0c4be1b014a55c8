/*
 * Builds a dialog of the given layout in the custom_dialog style, shows it and returns it, with
 * the dismissId view closing it; each dialog class here calls it.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltedex.htw.R;

/**
 * 按布局显示对话框（custom_dialog），dismissId 的按钮关闭它
 */
class Dialogs {

	static Dialog show(Context context, int layout, int dismissId) {
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(layout);
		dialog.show();
		// A layout without dismissId makes findViewById return null and this call throw.
		dialog.findViewById(dismissId).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}
}
