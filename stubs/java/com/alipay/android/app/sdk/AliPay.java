/*
 * Stand-in for the AliPay SDK's com.alipay.android.app.sdk.AliPay. There is no AliPay client or
 * service here and nothing is ever paid: pay answers at once with the cancelled result
 * (resultStatus 6001). Only a test's own setPaidForTest(true) makes it answer paid (9000).
 * It talks to no network.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    private static volatile boolean paidForTest;

    public AliPay(Activity activity, Handler handler) {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Returns at once, whereas AliPay's pay blocks its caller until payment ends.
     */
    public String pay(String orderInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消了支付};result={}";
    }
}
