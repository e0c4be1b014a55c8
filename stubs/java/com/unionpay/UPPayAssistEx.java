/*
 * Stand-in for the UnionPay plugin's com.unionpay.UPPayAssistEx. There is no UnionPay plugin or
 * service here and nothing is ever paid: startPay starts UPPayResultActivity, which hands the
 * caller's onActivityResult "pay_result" = "cancel". Only a test's own setPaidForTest(true) makes
 * it "success". No plugin can be installed here. It talks to no network.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_PAY = 10;
    private static volatile boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent i = new Intent(activity, UPPayResultActivity.class);
        i.putExtra("pay_result", paidForTest ? "success" : "cancel");
        activity.startActivityForResult(i, REQUEST_PAY);
        return 0;
    }

    public static void installUPPayPlugin(Context context) {
    }
}
