/*
 * Shows the address-list dialog with its return button closing it; callers wire the list and add
 * button.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weltedex.htw.R;

/**
 * 选择收货地址：调用者设置dl_listview和dl_btn_addr（新增收货地址）
 */
public class AddrListDialog {

	public Dialog showDialog(Context context) {
		return Dialogs.show(context, R.layout.dialog_addr_list, R.id.dl_btn_return);
	}
}
