/*
 * Checks for a saved Tencent Weibo access token, starts authorization when none is saved, and
 * opens the SDK's ReAddActivity to post content with an image URL. authed reads the token from the
 * SDK's persistent store. When it is missing, authed reads the app key and secret from the SDK
 * config and calls auth, which registers an OnAuthListener with AuthHelper and then starts
 * authorization. On success the listener saves the token fields to the store that authed reads on
 * its next call.
 */
package com.weltedex.htw.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.ReAddActivity;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * 腾讯微博的分享
 */
public class TencentWeibo {
	private String accessToken;
	Context context;
	public TencentWeibo(Context context){
		this.context = context;
	}
	
	/**
	 * 判断有没有授权
	 * @return boolean，true已授权，false没授权
	 */
	public boolean authed(){
		boolean authed = true;
		// The token is reread from the store into the field on every call.
		accessToken=com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(context,"ACCESS_TOKEN");
		if(accessToken == null || "".equals(accessToken)){// 还未授权
			authed=false;
			// Long.valueOf throws NumberFormatException when APP_KEY is missing or not numeric.
			long appid = Long.valueOf(com.tencent.weibo.sdk.android.api.util.Util.getConfig().getProperty("APP_KEY"));
			String app_secket = com.tencent.weibo.sdk.android.api.util.Util.getConfig().getProperty("APP_KEY_SEC"); 
			auth(appid, app_secket) ;
		}
		// Returns false right after starting auth; the outcome of that authorization arrives
		// later, in the listener.
		return authed;
	}
	
	/**
	 * 腾讯微博分享实现 
	 */
	public void rebroadcast(String content, String imgUrl){
		// Does not check authorization first; since no new-task flag is set, context should be an
		// Activity.
		Intent i = new Intent(context, ReAddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("pic_url", imgUrl);
		i.putExtras(bundle);
		context.startActivity(i);
	}
	
	/**  
	* @param appid
	* @param app_secket 
	* @info {@link OnAuthListener}
	* */
	private void auth(long appid, String app_secket) {
		
		// The listener saves tokens through the application context, while register, unregister
		// and the activity starts use context.
		final Context appContext = context.getApplicationContext() ;
		AuthHelper.register(context, appid, app_secket, new OnAuthListener() {
			@Override
			public void onWeiBoNotInstalled() {// 无客户端
				// Each callback unregisters before it returns; the no-client and version-mismatch
				// paths fall back to the SDK's Authorize activity.
				AuthHelper.unregister(context);
				Intent i = new Intent(context, Authorize.class);
				context.startActivity(i);
			}

			@Override
			public void onWeiboVersionMisMatch() { // 客户端不匹配
				Toast.makeText(context,"onWeiboVersionMisMatch", Toast.LENGTH_SHORT).show();
				AuthHelper.unregister(context);
				Intent i = new Intent(context, Authorize.class);
				context.startActivity(i);
			}

			@Override
			public void onAuthFail(int result, String err) {// 其他问题
				Toast.makeText(context, "result : " + result,Toast.LENGTH_SHORT).show();
				AuthHelper.unregister(context);
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Toast.makeText(context, "passed",Toast.LENGTH_SHORT).show();
				// 将返回信息存储到属性文件中
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(appContext, "ACCESS_TOKEN",token.accessToken);
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(appContext, "EXPIRES_IN",String.valueOf(token.expiresIn));
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(appContext, "OPEN_ID",token.openID);
				// The refresh token is stored as an empty string, and AUTHORIZETIME is stored in
				// seconds by dividing the millisecond clock by 1000.
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(appContext, "REFRESH_TOKEN","");
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(appContext,"CLIENT_ID",com.tencent.weibo.sdk.android.api.util.Util.getConfig().getProperty("APP_KEY"));
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(appContext, "AUTHORIZETIME",String.valueOf(System.currentTimeMillis() / 1000l));
				AuthHelper.unregister(context);
			}
		});
		// Runs after register, so the listener is already in place when results come back.
		AuthHelper.auth(context, "");
	}

}
