/*
 * Stand-in for com.lidroid.xutils.HttpUtils (xUtils 2): sends a GET (parameters as query string) or
 * POST (parameters as a form body) off the main thread and hands the reply text, or the failure,
 * to the RequestCallBack on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        new Thread(() -> {
            try {
                final String body = request(method, url, params);
                // The result is always the reply text cast to T, whatever T is. The library's
                // onStart and onLoading progress calls never happen here.
                MAIN.post(() -> callBack.onSuccess(new ResponseInfo<T>((T) body)));
            } catch (final HttpException e) {
                MAIN.post(() -> callBack.onFailure(e, e.getMessage()));
            }
        }).start();
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            String charset = params == null ? "UTF-8" : params.getCharset();
            String form = params == null ? "" : params.toFormString();
            boolean post = method == HttpRequest.HttpMethod.POST;
            if (!post && form.length() > 0) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod(method.name());
                if (post) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes(charset));
                    out.close();
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    throw new HttpException(conn.getResponseMessage());
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
                return body.toString(charset);
            } finally {
                conn.disconnect();
            }
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }
}
