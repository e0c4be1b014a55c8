/*
 * Shows the tabbed home page: a ViewPager with a TabPageIndicator whose tabs come from a server
 * list fetched when the view is created, with one community tab appended at the end. Each tab is a
 * HomeItemFragment built from the tab's name, except the appended one, which becomes a
 * CommunityFragment. The static isInsertCommunity flag is shared with HomeFragment, where it
 * chooses which search page to open.
 */
package com.weltedex.htw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sage.httptools.HttpHandlerListener;
import com.viewpagerindicator.TabPageIndicator;
import com.weltedex.htw.R;
import com.weltedex.htw.jsonbean.HomeIndicatorStatus;

import java.util.List;

/**
 * 
 * This is for showing the second level fragment.
 * 
 */
public class HomeSecondFragment extends BaseFragment implements
		HttpHandlerListener {

	PagerAdapter mAdapter;
	ViewPager mPager;
	TabPageIndicator mIndicator;
	View view;
	FragmentManager fManager;
	List<HomeIndicatorStatus> indicatorList;
	/**
	 * Written here and by HomeFragment's popup buttons, and read by HomeFragment's search button.
	 */
	public static boolean isInsertCommunity = false;
	CommunityFragment commFragment;

	public static HomeSecondFragment newInstance() {
		return new HomeSecondFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_second, null);
		this.view = view;
		setView(view, getActivity());
		// Resets the host activity's title: shows the title image and clears the text.
		getActivity().findViewById(R.id.p1t_img_title).setVisibility(
				View.VISIBLE);
		((TextView) getActivity().findViewById(R.id.p1t_txt_title))
				.setText(null);
		fManager = getFragmentManager();
		initViews(view);
		// Shows a progress message while the tab list is requested.
		showDialog(getString(R.string.now_is_commit));
		postIndicator();
		return view;
	}

	void initViews(View view) {
		mPager = (ViewPager) view.findViewById(R.id.home_viewpager);
		mAdapter = new PagerAdapter(fManager);
		mPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.home_indicator);
		mIndicator.setViewPager(mPager);
	}

	void postIndicator() {
		postSubmit(this, HomeIndicatorStatus.class, 2,
				"http://www.shop.example/view/goodchar/goodcharlist", "");
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			// A null reply is taken as a failed request and posted again at once, with no limit on
			// retries.
			if (msgObj == null) {
				postIndicator();
				return;
			}
			HomeIndicatorStatus his = (HomeIndicatorStatus) msgObj;
			if (his.code == 1) {
				indicatorList = his.content;
				// The extra tab carries id 5 and the label that getItem checks for, which turns it
				// into the community page.
				indicatorList.add(new HomeIndicatorStatus(
						5, "社区"));
				mAdapter.setList(indicatorList);
				mIndicator.notifyDataSetChanged();
			} else {
				showToast(his.msg);
			}
		}
	}

	class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		List<HomeIndicatorStatus> list;

		public void setList(List<HomeIndicatorStatus> list) {
			this.list = list;
		}

		Fragment primary, told;

		/**
		 * support-v4 r7's pager adapter does not tell its pages when they become the shown one;
		 * the pages load their data on setUserVisibleHint(true), told once the page is attached.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The old page is told right away that it is hidden; the new one is only recorded here
			// and is told it is visible in finishUpdate, after the pager's transaction has
			// attached it.
			if (object != primary) {
				if (primary != null) primary.setUserVisibleHint(false);
				primary = (Fragment) object;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// told remembers the last page made visible, so each new primary page gets
			// setUserVisibleHint(true) exactly once.
			if (primary != told) {
				told = primary;
				primary.setUserVisibleHint(true);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on a data change, so a new
			// tab list replaces the pages built for the old one.
			return FragmentStatePagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Both the label and id 5 must match the entry appended in httpHandleProcess.
			if (list.get(position).charName.equals("社区")
					&& list.get(position).id == 5) {
				commFragment = CommunityFragment.newInstance();
				return commFragment;
			} else {
				// Building any other page clears the community flag; the pager also builds
				// neighbouring pages, so the flag follows the last page created, not only the
				// shown one.
				isInsertCommunity = false;
				return HomeItemFragment.newInstance(list.get(position).charName);
			}
		}

		@Override
		public int getCount() {
			// No pages until the tab list has arrived.
			return list != null ? list.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list != null ? list.get(position).charName : null;
		}
	}

}
