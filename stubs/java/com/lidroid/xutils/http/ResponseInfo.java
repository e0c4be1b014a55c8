/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo (xUtils 2): the reply handed to onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
