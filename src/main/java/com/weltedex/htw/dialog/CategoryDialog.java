/*
 * Keeps one category dialog per instance: showDialog returns the current dialog while it is
 * showing, otherwise it builds a fresh one with the baby and brand buttons sent to the caller's
 * listener, and closeDialog dismisses whatever is stored.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltedex.htw.R;

public class CategoryDialog {
	
	Dialog dialog = null;

	public Dialog showDialog(Context context,View.OnClickListener choseClickListener) {
		// While a dialog is showing, the listener passed now is ignored and the existing dialog
		// comes back unchanged.
		if (dialog==null || !dialog.isShowing()) {
			dialog = new Dialog(context, R.style.custom_dialog);
			dialog.setContentView(R.layout.dialog_category);
			dialog.show();
			dialog.findViewById(R.id.dl_btn_baby).setOnClickListener(choseClickListener);
			dialog.findViewById(R.id.dl_btn_brand).setOnClickListener(choseClickListener);
			dialog.findViewById(R.id.dl_btn_return).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}
		return dialog;
	}
	
	public void closeDialog(){
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
}
