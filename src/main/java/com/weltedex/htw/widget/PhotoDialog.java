/*
 * A dialog that shows dialog_photo docked at the bottom of the screen, full width and as tall as
 * its content. The cancel button closes it.
 */
package com.weltedex.htw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.weltedex.htw.R;

/**
 * 拍照 / 从相册选择 / 取消，显示在底部；前两个按钮由调用者设置
 */
public class PhotoDialog extends Dialog {

	public PhotoDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_photo);
		// The window is placed after setContentView, so the layout settings apply to the inflated
		// content.
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width makes the sheet span the screen, while its height follows its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.dp_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
