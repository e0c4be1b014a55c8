/*
 * Stand-in for com.lidroid.xutils.util.LogUtils (xUtils 2): info logging.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void i(String content) {
        // The tag is always xUtils here, and the line is always logged. The library builds its tag
        // from the calling class and method, and logs only while allowI is set.
        Log.i("xUtils", content);
    }
}
