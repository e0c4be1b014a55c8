/*
 * Logs a message at error level, which logcat shows in red.
 */
package com.zarosun.htw.log;

import android.util.Log;

public class AppLog {

	public static void redLog(String tag, String msg) {
		Log.e(tag, msg);
	}
}
