/*
 * Part of the Allinpay plugin stand-in (see APPayAssistEx): finishes at once, handing its caller
 * the extras APPayAssistEx.startPay gave it as the activity result.
 */
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class APPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
