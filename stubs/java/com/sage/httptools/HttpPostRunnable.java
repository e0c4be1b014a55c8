/*
 * Stand-in for com.sage.httptools.HttpPostRunnable: POSTs the "a=b&c=d" string as a form body,
 * parses the JSON reply into the bean class and hands it to the HttpHandler (null on failure).
 */
package com.sage.httptools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostRunnable<T> implements Runnable {
    private final int msgWhat;
    private final String url;
    private final String params;
    private final Class<T> bean;
    private final HttpHandler handler;

    public HttpPostRunnable(int msgWhat, String url, String params, Class<T> bean, HttpHandler handler) {
        this.msgWhat = msgWhat;
        this.url = url;
        this.params = params;
        this.bean = bean;
        this.handler = handler;
    }

    @Override
    public void run() {
        T result = null;
        try {
            result = JsonParse.parseGSON(post(), bean);
        } catch (Exception e) {
            result = null;
        }
        handler.sendMessage(handler.obtainMessage(msgWhat, result));
    }

    private String post() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write((params == null ? "" : params).getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
