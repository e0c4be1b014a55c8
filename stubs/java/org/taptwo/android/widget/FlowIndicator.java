/*
 * Stand-in for org.taptwo.android.widget.FlowIndicator (ViewFlow library): what a ViewFlow tells
 * its indicator.
 */
package org.taptwo.android.widget;

import android.view.View;

public interface FlowIndicator {
    void setViewFlow(ViewFlow viewFlow);

    void onSwitched(View view, int position);
}
