/*
 * Stand-in for the HTTP helper jar com.sage.httptools (served by no registry): only the members
 * the app calls, written from its callers.
 */
package com.sage.httptools;

public interface HttpHandlerListener {
    void onHttpHandlerResult(int msgWhat, Object msgObj);
}
