/*
 * Stand-in for com.lidroid.xutils.http.client.HttpRequest (xUtils 2): only its HttpMethod enum.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET and POST exist here; the library's enum also has PUT, DELETE, HEAD and others.
         */
        GET, POST
    }
}
