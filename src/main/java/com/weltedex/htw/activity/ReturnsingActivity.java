/*
 * Shows a fixed screen for a return request in progress, setting only its layout and title through
 * BaseActivity helpers.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;

import com.weltedex.htw.R;

/**
 * 申请退货进行中
 */
public class ReturnsingActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super. onCreate (savedInstanceState);
        setContentView(R.layout.activity_returnsing);

		setActivity(this);
		setStrTitle("申请退货中");
		closeActivity();
	}

}
