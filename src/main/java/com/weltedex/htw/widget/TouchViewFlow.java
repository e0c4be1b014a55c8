/*
 * A touch in the carousel stops the parent from intercepting at first, so horizontal swipes reach
 * ViewFlow. Once a move is clearly vertical, interception is allowed again so the page scrolls.
 * The down position is stored so that each move can be compared against it.
 */
package com.weltedex.htw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.taptwo.android.widget.ViewFlow;

/**
 * 嵌在 ScrollView、ListView 中的轮播：按下时不让上层拦截，确定是竖向滑动后才交还上层
 */
public class TouchViewFlow extends ViewFlow {

	private final int mTouchSlop;
	private float mDownX, mDownY;

	public TouchViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The system touch slop, in pixels for this screen; smaller moves count as taps.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
			// Vertical wins only when dy passes the slop and is larger than dx: with a slop of 16,
			// dx 5 and dy 20 release the parent.
			if (dy > mTouchSlop && dy > dx) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		// Every event still goes to ViewFlow, so its own paging sees the whole gesture.
		return super.dispatchTouchEvent(ev);
	}
}
