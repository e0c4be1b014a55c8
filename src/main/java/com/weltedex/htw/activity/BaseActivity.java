/*
 * Base activity for pages that post HTTP requests. postSubmit starts a background HttpPostRunnable
 * whose reply comes back through HttpHandler to onHttpHandlerResult. That method closes the
 * progress dialog and passes non-null results to httpHandleProcess for subclasses. setActivity
 * must run first because it creates the progress dialog. Title bar, back button, toasts and input
 * checks are shared helpers.
 */
package com.weltedex.htw.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sage.httptools.HttpHandler;
import com.sage.httptools.HttpHandlerListener;
import com.sage.httptools.HttpPostRunnable;
import com.sage.httptools.NetworkState;
import com.weltedex.htw.R;

/**
 * activity基类：标题栏、网络请求、进度框、提示
 * Call setActivity before postSubmit, showDialog or disDialog.
 */
public class BaseActivity extends FragmentActivity implements HttpHandlerListener {

	Activity activity;
	ProgressDialog mProgressDialog;

	public void setActivity(Activity activity) {
		this.activity = activity;
		// The dialog can't be closed by touching outside it; before this call showDialog fails
		// silently in its catch and disDialog does nothing.
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void setTitle(int titleId) {
		// Resource titles go to the custom title bar text rather than the window title.
		setStrTitle(getString(titleId));
	}

	public void setStrTitle(String title) {
		((TextView) findViewById(R.id.p2t_txt_title)).setText(title);
	}

	/**
	 * 标题栏返回键关闭页面
	 */
	public void closeActivity() {
		findViewById(R.id.p2t_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void intentActivity(View view, final Class<?> cls) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseActivity.this, cls));
			}
		});
	}

	/**
	 * msgWhat goes to HttpPostRunnable with the request, and subclasses match on it in
	 * httpHandleProcess. When offline, no request is made: the dialog is closed and a toast is
	 * shown instead.
	 */
	public <T> void postSubmit(Class<T> clzss, int msgWhat, String address, String params) {
		Log.d("msgWhat", "msgWhat  " + address + " " + params);
		if (NetworkState.isOpenNetwork(this)) {
			// Each request runs on its own new thread; HttpHandler gets this activity as listener
			// so the reply reaches onHttpHandlerResult.
			new Thread(new HttpPostRunnable(msgWhat, address, params, clzss, new HttpHandler(this))).start();
		} else {
			disDialog();
			showToast(getString(R.string.current_network_not_open));
		}
	}

	/**
	 * Every reply closes the dialog first; subclasses handle data only in httpHandleProcess. A
	 * null result only closes the dialog.
	 */
	@Override
	public final void onHttpHandlerResult(int msgWhat, Object msgObj) {
		disDialog();
		if (msgObj != null) {
			httpHandleProcess(msgWhat, msgObj);
		}
	}

	public void httpHandleProcess(int msgWhat, Object msgObj) {
	}

	public void showDialog(String msg) {
		// Any exception, such as the null dialog before setActivity, is swallowed and no progress
		// is shown.
		try {
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	public void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	public void showToast(String prompt) {
		Toast.makeText(this, prompt, Toast.LENGTH_SHORT).show();
	}

	public void showToastId(int resId) {
		showToast(getString(resId));
	}

	/**
	 * 11位手机号码：13x、15x（154除外）、180、185-189
	 */
	public static boolean isMobileNum(String mobiles) {
		// Requires exactly eleven digits: '15912345678' passes, while '15412345678' and
		// '18112345678' fail.
		return mobiles != null && mobiles.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	}

	/**
	 * 6位邮政编码
	 */
	public boolean isPostcodeNum(String postcode) {
		return postcode != null && postcode.matches("\\d{6}");
	}

	public boolean isChinese(char c) {
		// Only the range U+4E00 to U+9FA5 counts, so letters, digits and Chinese punctuation all
		// return false.
		return c >= 0x4E00 && c <= 0x9FA5;
	}

	/**
	 * 全部为汉字
	 */
	public boolean checkNameChese(String name) {
		// Null or empty names return false instead of passing the loop with nothing checked.
		if (name == null || name.length() == 0) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (!isChinese(c)) {
				return false;
			}
		}
		return true;
	}
}
