/*
 * Shows the dolphin coin description layout with the shared title and close handling; nothing else
 * is set up.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;

import com.weltedex.htw.R;

public class DolphinCoinDescActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dolphin_coin_desc);
		setActivity(this);
		setTitle(R.string.dolphin_coin);
		closeActivity();
		initViews();
	}

	void initViews() {

	}
}
