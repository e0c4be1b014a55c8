/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.Authorize activity. There
 * is no Tencent Weibo service here: it finishes at once without a result.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
