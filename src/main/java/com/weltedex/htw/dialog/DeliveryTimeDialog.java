/*
 * Shows the delivery-time dialog with cancel closing it; callers wire the three time buttons.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weltedex.htw.R;

/**
 * 收货时间选择：调用者设置三个时间按钮，取消键关闭
 */
public class DeliveryTimeDialog {

	public Dialog showDialog(Context context) {
		return Dialogs.show(context, R.layout.dialog_add_time, R.id.dp_btn_cancel);
	}
}
