/*
 * Stand-in for the Allinpay plugin's com.allinpay.appayassistex.APPayAssistEx. There is no Allinpay
 * plugin or service here and nothing is ever paid: startPay starts APPayResultActivity (request 0),
 * which hands the caller's onActivityResult "result" = {"allinpay_pay_res":"allinpay_pay_cancel"}.
 * Only a test's own setPaidForTest(true) makes it "allinpay_pay_success". It talks to no network.
 */
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;

public class APPayAssistEx {
    private static volatile boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void startPay(Activity activity, String data, String mode) {
        Intent i = new Intent(activity, APPayResultActivity.class);
        i.putExtra("result", "{\"allinpay_pay_res\":\""
                + (paidForTest ? "allinpay_pay_success" : "allinpay_pay_cancel") + "\"}");
        activity.startActivityForResult(i, 0);
    }
}
