/*
 * Hosts two tabs picked with radio buttons that switch between the saved-items list and
 * FavourPostFragment inside one container. The saved-items fragment is added as soon as the views
 * are built. The post fragment is created and added on the first tap of its tab. Switching after
 * that uses hide and show, so both fragments keep their views and loaded data.
 */
package com.weltedex.htw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.weltedex.htw.R;

public class FavourFragment extends BaseFragment implements View.OnClickListener {

	RadioButton rb1, rb2;
	Fragment fragment1, fragment2;
	FragmentManager fm;

	public static FavourFragment newInstance() {
		FavourFragment fragment = new FavourFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favour, null);
		setView(view, getActivity());
		setTitle(getString(R.string.favorite));
		initViews(view);
		return view;
	}

	void initViews(View view) {
		rb1 = (RadioButton) view.findViewById(R.id.af_rdobtn1);
		rb2 = (RadioButton) view.findViewById(R.id.af_rdobtn2);
		rb1.setChecked(true);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		fm = getFragmentManager();
		fragment1 = new FavourBabyFragment();
		// Added at startup because rb1 starts checked, so its list is what shows first.
		fm.beginTransaction().add(R.id.af_fly, fragment1).commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_rdobtn1:
			if (fragment1 == null) {
				fm.beginTransaction().add(R.id.af_fly, fragment1).commit();
			} else {
				if (fragment2 != null) {
					fm.beginTransaction().hide(fragment2).commit();
				}
				fm.beginTransaction().show(fragment1).commit();
			}
			break;
		case R.id.af_rdobtn2:
			// The first tap on the second tab creates the post fragment and adds it to the
			// container. Later taps only swap which fragment is visible.
			if (fragment2 == null) {
				fragment2 = new FavourPostFragment();
				if (fragment1 != null) {
					fm.beginTransaction().hide(fragment1).commit();
				}
				fm.beginTransaction().add(R.id.af_fly, fragment2).commit();
				fm.beginTransaction().show(fragment2).commit();
			} else {
				if (fragment1 != null) {
					fm.beginTransaction().hide(fragment1).commit();
				}
				fm.beginTransaction().hide(fragment1).commit();
				fm.beginTransaction().show(fragment2).commit();
			}
			break;
		}
	}

}
