/*
 * Measures with a very large AT_MOST height so the grid takes the height of all its rows.
 */
package com.weltedex.htw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在 ScrollView、ListView 中的 GridView：按全部条目的高度显示
 */
public class EmbedSclGridView extends GridView {

	public EmbedSclGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size out of the top two bits of the MeasureSpec, where the mode
		// is stored.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
