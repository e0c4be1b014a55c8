/*
 * Shows the list dialog with its return button closing it; callers set the title, adapter and
 * clicks.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weltedex.htw.R;

/**
 * 列表选择框：调用者设置标题、列表的adapter和点击；返回键默认关闭
 */
public class ListDialog {

	public Dialog showDialog(Context context) {
		return Dialogs.show(context, R.layout.dialog_list, R.id.dl_btn_return);
	}
}
