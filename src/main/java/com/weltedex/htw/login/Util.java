/*
 * Shows a message from any thread by posting a Toast to the activity's UI thread. Errors are also
 * logged and shown longer. A shared static progress dialog can be closed and dropped.
 */
package com.weltedex.htw.login;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

/**
 * 第三方登录、分享回调的提示；可在非UI线程调用
 */
public class Util {

	private static Dialog mProgressDialog;

	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/**
	 * type 为 "e" 时是错误，长时间显示并记日志
	 */
	public static void toastMessage(final Activity activity, final String message, final String type) {
		// Only the exact string "e" counts as an error; null or any other type gives a short
		// toast.
		final boolean error = "e".equals(type);
		if (error) {
			Log.e("Util", message);
		}
		// The Toast is built inside the posted Runnable so that it is made on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, error ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when it was not showing, so a second call does nothing.
		mProgressDialog = null;
	}
}
