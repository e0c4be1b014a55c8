/*
 * Shows products of the group named in the launching Intent through CategoryProductFragment, with
 * two radio buttons choosing between a price-sorted list (discernId 1) and a newness-sorted list
 * (discernId 2). Each click on a button flips that button's sort direction, swaps its arrow icon
 * and clears the other button's icon. The container is then replaced with a newly built fragment
 * whose argument Bundle carries the order value. The priceOrder and newOrder fields keep the
 * current direction between clicks.
 */
package com.weltedex.htw.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltedex.htw.R;
import com.weltedex.htw.fragment.CategoryProductFragment;

public class CategoryProductActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	RadioGroup mGroup;
	RadioButton rb1, rb2;
	private String groupName;
	FragmentManager fm;
	Fragment fragment1, fragment2;
	/**
	 * priceOrder switches between 4 (ascending arrow) and 3 (descending arrow); newOrder switches
	 * between 2 (ascending) and 1 (descending).
	 */
	private int priceOrder = 4,newOrder = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_product);
		setActivity(this);
		setTitle(R.string.classify_product);
		closeActivity();
		initViews();
	}

	void initViews() {
		groupName = getIntent().getStringExtra("groupName");
		mGroup = (RadioGroup) findViewById(R.id.acp_radio_button);
		rb1 = (RadioButton) findViewById(R.id.acp_rb1);
		rb2 = (RadioButton) findViewById(R.id.acp_rb2);
		rb1.setChecked(true);
		rb1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.button_ascending, 0);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		mGroup.setOnCheckedChangeListener(this);
		fm = getSupportFragmentManager();
		// The first screen sorts by price ascending; the fragment is added rather than replaced
		// because the container starts empty.
		fragment1 = CategoryProductFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putLong("discernId", 1);
		bundle.putString("groupName", groupName);
		bundle.putInt("priceOrder", priceOrder);
		fragment1.setArguments(bundle);
		fm.beginTransaction().add(R.id.acp_fly, fragment1).commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicking rb1 flips priceOrder: 4 becomes 3 with the descending arrow, and a second click
		// brings back 4.
		case R.id.acp_rb1:
			rb2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (priceOrder == 4) {
				priceOrder = 3;
				rb1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.button_descending, 0);
			} else {
				priceOrder = 4;
				rb1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.button_ascending, 0);
			}

			fm = getSupportFragmentManager();
			// A new fragment is built on every click so its arguments carry the current direction.
			fragment1 = CategoryProductFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putLong("discernId", 1);
			bundle.putString("groupName", groupName);
			fragment1.setArguments(bundle);
			bundle.putInt("priceOrder", priceOrder);
			fm.beginTransaction().replace(R.id.acp_fly, fragment1).commit();
			break;
		case R.id.acp_rb2:
			// The first click on rb2 turns newOrder from 2 to 1 and shows the descending arrow.
			rb1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (newOrder == 1) {
				newOrder = 2;
				rb2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.button_ascending, 0);
			} else {
				newOrder = 1;
				rb2.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.button_descending, 0);
			}

			fragment2 = CategoryProductFragment.newInstance();
			Bundle bundle2 = new Bundle();
			bundle2.putLong("discernId", 2);
			bundle2.putString("groupName", groupName);
			bundle2.putInt("newOrder", newOrder);
			fragment2.setArguments(bundle2);
			fm.beginTransaction().replace(R.id.acp_fly, fragment2).commit();
			fm.beginTransaction().show(fragment2).commit();
			break;

		default:
			break;
		}
	}
}
