package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltedex.htw.R;

/**
 * 确认提交订单：调用者设置dbp_btn_dell，取消键关闭
 */
public class BalancePayDialog {

	public Dialog showDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_balance_pay);
		dialog.show();
		dialog.findViewById(R.id.dbp_btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}
}
