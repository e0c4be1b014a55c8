/*
 * Stand-in for the Allinpay plugin's com.allinpay.appayassistex.APPayAssistEx. There is no Allinpay
 * plugin or service here and nothing is ever paid: startPay starts APPayResultActivity (request 0),
 * which hands the caller's onActivityResult "result" = {"allinpay_pay_res":"allinpay_pay_cancel"}.
 * Its only caller, BalanceActivity's unitedOffer, is itself never called (no Allinpay choice is
 * among the four pay choices), so it just answers cancelled. It talks to no network.
 */
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;

public class APPayAssistEx {

    /**
     * Ignores data and mode, which the Allinpay plugin uses to start its payment.
     */
    public static void startPay(Activity activity, String data, String mode) {
        Intent i = new Intent(activity, APPayResultActivity.class);
        i.putExtra("result", "{\"allinpay_pay_res\":\"allinpay_pay_cancel\"}");
        activity.startActivityForResult(i, 0);
    }
}
