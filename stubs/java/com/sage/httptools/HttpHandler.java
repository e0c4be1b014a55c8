/*
 * Stand-in for com.sage.httptools.HttpHandler: a main-thread Handler that hands each reply bean
 * (null when the request failed) to its listener.
 */
package com.sage.httptools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HttpHandler extends Handler {
    private final HttpHandlerListener listener;

    public HttpHandler(HttpHandlerListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onHttpHandlerResult(msg.what, msg.obj);
    }
}
