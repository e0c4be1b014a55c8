/*
 * Shows the 申请退货失败 screen: it sets the layout and title and applies the shared BaseActivity setup,
 * with no logic of its own.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;

import com.weltedex.htw.R;

/**
 * 申请退货失败界面
 * ReturnsFailedActivity 
 */
public class ReturnsFailedActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returns_failed);
		setActivity(this);
		setStrTitle("申请退货失败");
		closeActivity();
		
		
	}
}
