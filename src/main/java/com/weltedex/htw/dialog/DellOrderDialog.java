package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltedex.htw.R;

/**
 * 取消订单确认框：调用者设置dl_btn_dell，取消键关闭
 */
public class DellOrderDialog {

	public Dialog showDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_dell_order);
		dialog.show();
		dialog.findViewById(R.id.dl_btn_disdell).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}
}
