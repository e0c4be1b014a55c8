/*
 * Measures with a very large AT_MOST height so the list grows to fit every item and does not
 * scroll itself.
 */
package com.weltedex.htw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中的 ListView：按全部条目的高度显示
 */
public class EmbedSclListView extends ListView {

	public EmbedSclListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits beside the two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
