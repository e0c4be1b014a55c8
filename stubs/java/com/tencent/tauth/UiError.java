/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError.
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
    public String errorDetail;
}
