/*
 * Stand-in for com.sage.httptools.NetworkState: asks the ConnectivityManager whether a network
 * is connected.
 */
package com.sage.httptools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

    @SuppressWarnings("deprecation")
    public static boolean isOpenNetwork(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
