/*
 * Shows the delete-confirm dialog with its cancel button closing it; callers may change the text
 * and set the delete action.
 */
package com.weltedex.htw.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weltedex.htw.R;

/**
 * 删除确认框：默认"您确定要删除该地址吗？"，调用者可改文字并设置dl_btn_dell；取消键默认关闭
 */
public class DellAddDialog {

	public Dialog showDialog(Context context) {
		return Dialogs.show(context, R.layout.dialog_dell_add, R.id.dl_btn_disdell);
	}
}
