/*
 * Receives WeChat share results. onCreate registers the app and hands the launching intent to the
 * SDK, which calls back onResp. onResp shows a toast with the outcome and closes the screen.
 * onResume closes the screen on any resume after the first.
 */
package com.weltedex.htw.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;
	private boolean first = true;//首次启动标记

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set, since window features cannot change after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		// Dispatches the intent's request or response to onReq or onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;
		// Success shows "share succeeded" and a user cancel shows "share cancelled"; denied
		// authorization and every other code show "share failed".
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "分享成功";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "分享取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "分享失败";
				break;
			default:
				result = "分享失败";
				break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Closes right after the toast so this screen does not stay on top.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//关闭分享返回的界面
		if (first) {
			first = false;
		} else {
			finish();
		}
	}
}
