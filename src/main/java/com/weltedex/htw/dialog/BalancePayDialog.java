/*
 * Shows the balance-pay confirm dialog with cancel already closing it; callers attach the confirm
 * action.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weltedex.htw.R;

/**
 * 确认提交订单：调用者设置dbp_btn_dell，取消键关闭
 */
public class BalancePayDialog {

	public Dialog showDialog(Context context) {
		return Dialogs.show(context, R.layout.dialog_balance_pay, R.id.dbp_btn_cancel);
	}
}
