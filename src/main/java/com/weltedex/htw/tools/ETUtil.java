/*
 * Returns the EditText's current text as a plain String, without spans.
 */
package com.weltedex.htw.tools;

import android.widget.EditText;

/**
 * 输入框文字；插入的图片在文字中为 [文件名]
 */
public class ETUtil {

	public static String getText(EditText editText) {
		return editText.getText().toString();
	}
}
