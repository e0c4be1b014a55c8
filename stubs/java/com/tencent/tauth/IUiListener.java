/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener: the app's callbacks for a QQ
 * sign-in or share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
