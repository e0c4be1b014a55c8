package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltedex.htw.R;

/**
 * 选择收货地址：调用者设置dl_listview和dl_btn_addr（新增收货地址）
 */
public class AddrListDialog {

	public Dialog showDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_addr_list);
		dialog.show();
		dialog.findViewById(R.id.dl_btn_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}
}
