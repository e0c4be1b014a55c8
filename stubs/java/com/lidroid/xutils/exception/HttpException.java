/*
 * Stand-in for com.lidroid.xutils.exception.HttpException (xUtils 2): a failed request (HTTP
 * error status or I/O failure).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * No status code is kept here, unlike the library's exception, which offers it through
     * getExceptionCode.
     */
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
