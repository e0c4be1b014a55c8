package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltedex.htw.R;

/**
 * 收货时间选择：调用者设置三个时间按钮，取消键关闭
 */
public class DeliveryTimeDialog {

	public Dialog showDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_add_time);
		dialog.show();
		dialog.findViewById(R.id.dp_btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}
}
