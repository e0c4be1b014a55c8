/*
 * Switches a view between VISIBLE and GONE; an INVISIBLE view also becomes VISIBLE.
 */
package com.weltedex.htw.tools;

import android.view.View;

public class ViewUtil {

	/**
	 * 显示与隐藏（GONE）之间切换
	 */
	public static void toggle(View view) {
		view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
