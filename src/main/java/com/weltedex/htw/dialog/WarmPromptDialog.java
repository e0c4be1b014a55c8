/*
 * Shows a prompt whose return button dismisses it; a non-null msg replaces the content text, while
 * null keeps the layout's own text.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.weltedex.htw.R;

public class WarmPromptDialog {

	public Dialog showDialog(Context context,String msg) {
		// Unlike WarmDeleteDialog there is no null check, so context must be non-null.
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_warm_prompt);
		dialog.show();
		if(msg!=null){
			((TextView) dialog.findViewById(R.id.dwp_txt_content)).setText(msg);
		}
		dialog.findViewById(R.id.dwp_btn_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}
}
