/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK. No platform signs in or shares here, so
 * there is nothing to set up. It talks to no network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
