/*
 * Shows the cancel-order confirm dialog with its cancel button closing it; callers set the confirm
 * action.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weltedex.htw.R;

/**
 * 取消订单确认框：调用者设置dl_btn_dell，取消键关闭
 */
public class DellOrderDialog {

	public Dialog showDialog(Context context) {
		return Dialogs.show(context, R.layout.dialog_dell_order, R.id.dl_btn_disdell);
	}
}
