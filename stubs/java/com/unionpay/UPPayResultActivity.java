/*
 * Part of the UnionPay plugin stand-in (see UPPayAssistEx): finishes at once, handing its caller
 * the extras UPPayAssistEx.startPay gave it as the activity result.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
