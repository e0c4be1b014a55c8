/*
 * Static prompt with its own layout and no listener set here; a non-null msg replaces the content
 * text, while null keeps the layout text.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.weltedex.htw.R;

public class WarmPromptTwoDialog {

	public static Dialog showDialog(Context context,String msg) {
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_warm_prompt_two);
		dialog.show();
		if(msg!=null){
			((TextView) dialog.findViewById(R.id.dwp_txt_content)).setText(msg);
		}
		return dialog;
	}
}
