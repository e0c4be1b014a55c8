/*
 * Shows the community prompt dialog; closing it through the return button with the checkbox ticked
 * records, through SharedPreferenceOper, that the community is no longer on its first visit.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.weltedex.htw.R;
import com.weltedex.htw.base.SharedPreferenceOper;

public class CommunityPromptDialog {

	public Dialog showDialog(final Context context,String msg) {
			final Dialog dialog = new Dialog(context, R.style.custom_dialog);
			dialog.setContentView(R.layout.dialog_community_prompt);
			dialog.show();
			final CheckBox chk = (CheckBox) dialog.findViewById(R.id.dcp_chk);
			dialog.findViewById(R.id.dcp_btn_return).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The checkbox is read only when the return button is clicked, so
							// ticking it and then leaving the dialog some other way, such as the
							// back key, stores nothing.
							if(chk.isChecked()){
								SharedPreferenceOper spo = new SharedPreferenceOper(context);
								spo.isFirstCommunity(false);
							}
							dialog.dismiss();
						}
					});
		return dialog;
	}
}
