/*
 * Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (PullToRefresh library): the
 * loading labels of a PullToRefresh view.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    /**
     * The library's interface also sets the pull, release and refreshing labels and the loading
     * drawable.
     */
    void setLastUpdatedLabel(CharSequence label);
}
