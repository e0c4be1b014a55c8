/*
 * Stand-in for org.taptwo.android.widget.ViewFlow (ViewFlow library): a horizontal flow of the
 * adapter's views, one shown at a time; a swipe or setSelection moves to another and tells the
 * ViewSwitchListener and the FlowIndicator.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ViewFlow extends ViewGroup {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private FlowIndicator indicator;
    private ViewSwitchListener switchListener;
    private int current;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker tracker;
    private float downX, downY, lastX;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refill();
        }

        @Override
        public void onInvalidated() {
            refill();
        }
    };

    /**
     * Only the context-and-attributes constructor exists here, while the library's ViewFlow also
     * offers a context-only constructor and one that takes a side-buffer size.
     */
    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 2;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        current = 0;
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        refill();
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
        indicator.onSwitched(getChildAt(current), current);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    public void setSelection(int position) {
        scroller.forceFinished(true);
        switchTo(position);
        scrollTo(current * getWidth(), 0);
    }

    /** 按适配器重建各页，旧页作 convertView 重用 */
    private void refill() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        // Every adapter position gets its view built and kept as a child, so the whole flow is
        // laid out side by side at once; the library's ViewFlow instead holds only a small buffer
        // of views on each side of the current one and recycles the rest as the flow moves.
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = v.getLayoutParams();
            addView(v, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        current = Math.max(0, Math.min(current, count - 1));
        if (indicator != null) {
            indicator.onSwitched(getChildAt(current), current);
        }
    }

    private void switchTo(int position) {
        position = Math.max(0, Math.min(position, getChildCount() - 1));
        if (position == current) {
            return;
        }
        current = position;
        View view = getChildAt(position);
        if (indicator != null) {
            indicator.onSwitched(view, position);
        }
        if (switchListener != null) {
            switchListener.onSwitched(view, position);
        }
    }

    private void snapTo(int position) {
        switchTo(position);
        int dx = current * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        if (scroller.isFinished() && !dragging) {
            scrollTo(current * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = y;
            dragging = !scroller.isFinished();
            scroller.abortAnimation();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                startDrag(x);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.abortAnimation();
            downX = lastX = x;
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(x - downX) > touchSlop) {
                startDrag(x);
            }
            if (dragging) {
                int max = (getChildCount() - 1) * getWidth();
                scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - x)), 0);
                lastX = x;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            tracker.computeCurrentVelocity(1000);
            float velocity = tracker.getXVelocity();
            int width = Math.max(1, getWidth());
            int target = (getScrollX() + width / 2) / width;
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragging) {
                if (velocity > minFling) {
                    target = Math.min(target, current - 1);
                } else if (velocity < -minFling) {
                    target = Math.max(target, current + 1);
                }
            }
            snapTo(target);
            dragging = false;
            tracker.recycle();
            tracker = null;
            break;
        }
        return true;
    }
}
