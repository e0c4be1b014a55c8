/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK. There is no Weibo
 * client here: checkEnvironment reports it not installed, so the app sends nothing; sendRequest
 * sends nothing. handleWeiboResponse reads the answer a Weibo client sends back to the app: an
 * intent with the extras errCode (0 done, 1 cancelled, 2 failed) and errMsg. It talks to no network.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                // Registers nothing and always reports failure, whereas the SDK registers the app
                // key with the installed Weibo client.
                return false;
            }

            @Override
            public boolean checkEnvironment(boolean showDownloadDialog) {
                return false;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errMsg = intent.getStringExtra("errMsg");
                handler.onResponse(resp);
                return true;
            }
        };
    }
}
