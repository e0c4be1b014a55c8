/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (PullToRefresh library): holds
 * a scrolling view; a touch drag down at its top (or up at its bottom) shows a loading label that
 * grows with the drag, and released past a threshold it refreshes: the label stays until
 * onRefreshComplete and the OnRefreshListener2 is called.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 下拉时的标签（由子类放进可刷新的视图顶部）和上拉时的标签（在其下方） */
    final LoadingLayout headerLayout;
    final LoadingLayout footerLayout;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private LoadingLayout pulling;
    private float downX, downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Release point fixed at 48dp; the library uses the height of the header or footer.
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Hides the labels at once; the library scrolls the header or footer smoothly back out of
     * sight.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    /**
     * Only the last-updated text can be set, on both labels; the library's proxy can also set
     * every other label text.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return label -> {
            headerLayout.setLastUpdatedLabel(label);
            footerLayout.setLastUpdatedLabel(label);
        };
    }

    /** 记下按下的位置；拖动越过 touchSlop 且视图已到顶（底）时开始拉动 */
    private boolean trackPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null && isEnabled() && !refreshing) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                if (dy > 0 && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                    pulling = headerLayout;
                } else if (dy < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                    pulling = footerLayout;
                }
                downY = ev.getY();
            }
        }
        return pulling != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!trackPull(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        LoadingLayout layout = pulling;
        float dy = pulling == headerLayout ? ev.getY() - downY : downY - ev.getY();
        int distance = (int) Math.max(0, dy / 2);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Fixed Chinese texts; the library takes these labels from its string resources and
            // turns an arrow as the pull crosses the release point.
            layout.show(distance > threshold ? "松开刷新" : layout == headerLayout ? "下拉刷新" : "上拉加载更多", distance);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pulling = null;
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > threshold) {
                refreshing = true;
                layout.show("正在加载...", 0);
                if (listener != null) {
                    if (layout == headerLayout) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                }
            } else {
                layout.setVisibility(GONE);
            }
            break;
        }
        return true;
    }

    /** 加载标签：状态文字和最后更新时间，拉动时随距离变高 */
    static class LoadingLayout extends LinearLayout {
        private final boolean start;
        private final int pad;
        private final TextView label;
        private final TextView updated;

        LoadingLayout(Context context, boolean start) {
            super(context);
            this.start = start;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            pad = (int) (12 * getResources().getDisplayMetrics().density);
            label = new TextView(context);
            updated = new TextView(context);
            updated.setVisibility(GONE);
            addView(label);
            addView(updated);
            setVisibility(GONE);
        }

        void setLastUpdatedLabel(CharSequence text) {
            updated.setText(text);
            updated.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }

        void show(CharSequence text, int pull) {
            label.setText(text);
            setPadding(0, pad + (start ? pull : 0), 0, pad + (start ? 0 : pull));
            setVisibility(VISIBLE);
        }
    }
}
