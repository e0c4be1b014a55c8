/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, the base of a sign-in platform. Sign-in is
 * never granted: showUser answers its listener as a user who cancelled. It talks to no network.
 */
package cn.sharesdk.framework;

public abstract class Platform {
    private static final int ACTION_USER_INFOR = 8;
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; ShareSDK's true disables sign-on through the platform's app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        }
    }

    public void removeAccount() {
    }
}
