/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.AuthHelper. There
 * is no Tencent Weibo client here and sign-in is never granted: auth answers the registered
 * listener with onWeiBoNotInstalled. It talks to no network.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
    private static OnAuthListener listener;

    public static void register(Context context, long appKey, String appSecret, OnAuthListener l) {
        listener = l;
    }

    public static void unregister(Context context) {
        listener = null;
    }

    public static boolean auth(Context context, String name) {
        OnAuthListener l = listener;
        if (l == null) {
            return false;
        }
        l.onWeiBoNotInstalled();
        return true;
    }
}
