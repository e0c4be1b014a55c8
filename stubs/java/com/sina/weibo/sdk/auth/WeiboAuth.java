/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth: the sign-in settings handed
 * to SsoHandler. It talks to no network.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    /**
     * Every argument is dropped here, whereas the SDK keeps them as the AuthInfo it signs in with.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    public static class AuthInfo {
        public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        }
    }
}
