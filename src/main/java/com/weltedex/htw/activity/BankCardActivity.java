/*
 * Hosts two BankCardFragment instances, created once with arguments 1 and 2, and puts the matching
 * one into the af_fly container when its radio button is clicked; the first one is shown at start.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;

import com.weltedex.htw.R;
import com.weltedex.htw.fragment.BankCardFragment;

public class BankCardActivity extends BaseActivity implements View.OnClickListener {
	RadioButton rb1, rb2;
	Fragment fragment1, fragment2;
	FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		setActivity(this);
		setTitle(R.string.receive_addr_add);
		closeActivity();
		initViews();
	}

	void initViews() {
		rb1 = (RadioButton) findViewById(R.id.af_rdobtn1);
		rb2 = (RadioButton) findViewById(R.id.af_rdobtn2);
		rb1.setChecked(true);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		fm = getSupportFragmentManager();
		// Both fragments are built once and reused, so each click puts the same instance back
		// instead of creating a new one.
		fragment1 = BankCardFragment.newInstance(1);
		fragment2 = BankCardFragment.newInstance(2);
		fm.beginTransaction().replace(R.id.af_fly, fragment1).commit();
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on rb1 is treated as a click on rb2.
		if (v.getId() == rb1.getId()) {
			fm.beginTransaction().replace(R.id.af_fly, fragment1).commit();
		} else {
			fm.beginTransaction().replace(R.id.af_fly, fragment2).commit();
		}
	}
}
