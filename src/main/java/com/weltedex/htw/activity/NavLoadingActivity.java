/*
 * Shows a full-screen four-page guide on first start, and otherwise jumps straight to
 * HomeActivity. The adapter serves four views built once in onCreate: three images and an inflated
 * last page whose button opens HomeActivity. instantiateItem adds the stored view to the container
 * and returns it as the page key, and destroyItem removes it by position, so pages are reused
 * rather than rebuilt.
 */
package com.weltedex.htw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weltedex.htw.R;
import com.weltedex.htw.base.SharedPreferenceOper;

import java.util.ArrayList;
import java.util.List;

public class NavLoadingActivity extends Activity {
	ViewPager mPager;
	List<View> viewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isFirstStarted is false, return before setContentView so no guide is built.
		if (!new SharedPreferenceOper(this).isFirstStarted()) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			return;
		}

        // Fullscreen is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_nav_loading);
		mPager = (ViewPager) findViewById(R.id.anl_viewpager);
		viewList = new ArrayList<>();
		ImageView v1 = new ImageView(this);
		v1.setScaleType(ImageView.ScaleType.FIT_XY);
        v1.setImageResource(R.drawable.ic_loading_page1);
		ImageView v2 = new ImageView(this);
		v2.setScaleType(ImageView.ScaleType.FIT_XY);
        v2.setImageResource(R.drawable.ic_loading_page2);
		ImageView v3 = new ImageView(this);
		v3.setScaleType(ImageView.ScaleType.FIT_XY);
        v3.setImageResource(R.drawable.ic_loading_page3);
		View v4 = LayoutInflater.from(this).inflate(R.layout.view_loading_page4, null);
		viewList.add(v1);
		viewList.add(v2);
		viewList.add(v3);
		viewList.add(v4);
		mPager.setCurrentItem(0);
		mPager.setAdapter(new ViewPagerAdapter());
		
	}
	
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at 4, which must match the size of viewList.
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the view itself as the key.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);
			// Only the last page, position 3, gets the button listener; finish keeps back from
			// returning to the guide.
			if (position == 3) view.findViewById(R.id.vlp_btn_in).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new SharedPreferenceOper(NavLoadingActivity.this).isFirstStart(false);
					startActivity(new Intent(NavLoadingActivity.this, HomeActivity.class));
					finish();
				}
			});
			return view;
		}
	}
}
