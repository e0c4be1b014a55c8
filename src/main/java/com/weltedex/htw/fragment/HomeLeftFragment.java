/*
 * Builds the sliding side menu from two lists: the upper one shows product groups fetched from the
 * server after a leading home entry, and the lower one shows four fixed entries for favourites,
 * tasks, settings and about. Picking an entry closes the menu and replaces the activity's home_fly
 * container with the matching page. Favourites and tasks need a login; without one they open
 * LoginActivity with request codes 8 and 9, and onActivityResult opens the page when the login
 * returns result 5. The group list is requested in onActivityCreated, and its reply is shared by
 * CategoryAdapter for display and ListView1Item for clicks, so a row position indexes the same
 * list in both.
 */
package com.weltedex.htw.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.LoginActivity;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.jsonbean.GroupOneListInfo;
import com.weltedex.htw.jsonbean.GroupOneListStatus;

import java.util.List;

public class HomeLeftFragment extends BaseFragment {

	ListView listView1, listView2;
	CategoryAdapter categoryAdapter;
	List<GroupOneListInfo> mList;
	ImageWorker mWorker;
	FragmentManager fManager;
	/**
	 * Supplied only by newInstance; both click listeners toggle it closed before switching pages.
	 */
	SlidingMenu menu;

	/**
	 * Kept so the fetched group list can be handed to it when the reply arrives.
	 */
	ListView1Item lv1i;

	public static HomeLeftFragment newInstance(SlidingMenu menu) {
		HomeLeftFragment hlf = new HomeLeftFragment();
		hlf.menu = menu;
		return hlf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_left, null);
		setView(view, getActivity());
		// Taken before initViews because ListView1Item is built with it there; it is the
		// activity's support fragment manager, so replacements target the activity's home_fly
		// container.
		fManager = getActivity().getSupportFragmentManager();
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Posted once the views exist, since the reply writes into categoryAdapter and lv1i, both
		// created in initViews.
		postType();
	}

	void initViews(View view) {
		try {
			mWorker = new ImageWorker(getActivity());
			listView1 = (ListView) view.findViewById(R.id.fhl_listview1);
			listView2 = (ListView) view.findViewById(R.id.fhl_listview2);
			listView2.setAdapter(new NavAdapter(getActivity()));
			listView2.setOnItemClickListener(new ListView2Item());
			categoryAdapter = new CategoryAdapter(getActivity());
			listView1.setAdapter(categoryAdapter);
			lv1i = new ListView1Item(fManager, menu);
			listView1.setOnItemClickListener(lv1i);
		} catch (Exception e) {
		}
	}

	void postType() {
		postSubmit(this, GroupOneListStatus.class, 2,
				"http://www.shop.example/view/goodgroup/groupOneList", "");
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			GroupOneListStatus ts = (GroupOneListStatus) msgObj;
			if (ts.code == 1) {
				// A placeholder is put at index 0 so the server's group k lands at position k+1,
				// matching the home row that both the adapter and the click listener treat as
				// position 0. The same list object goes to both, so they stay in step.
				mList = ts.content;
				GroupOneListInfo gli = new GroupOneListInfo();
				gli.groupName = "首页";
				mList.add(0, gli);
				categoryAdapter.setList(mList);
				lv1i.setList(mList);
				categoryAdapter.notifyDataSetChanged();
			} else {
				showToast(ts.msg);
			}
		}
	}

	class CategoryAdapter extends BaseAdapter {

		LayoutInflater inflater;
		/**
		 * Null until setList is called, and the list shows no rows until then.
		 */
		List<GroupOneListInfo> mList;
		ImageWorker mWorker;

		public CategoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mWorker = new ImageWorker(context);
		}

		public void setList(List<GroupOneListInfo> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, with a ViewHolder kept in the view tag to spare repeated view
			// lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_home_left, null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView.findViewById(R.id.ahl_txt);
				holder.img = (ImageView) convertView.findViewById(R.id.ahl_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Position 0 always shows the fixed home label and icon, ignoring the placeholder's
			// fields.
			if (position != 0) {
				holder.txt.setText(mList.get(position).groupName);
				// Group images come from the server's base address joined with groupPicUrl, loaded
				// at 32 by 32.
				mWorker.loadBitmap("http://www.shop.example:8070/"
						+ mList.get(position).groupPicUrl, holder.img, 32, 32);
			} else {
				holder.txt.setText("首页");
				holder.img.setImageResource(R.drawable.ic_home);
			}
			return convertView;
		}
	}

	class ListView1Item implements AdapterView.OnItemClickListener {
		FragmentManager fManager;
		SlidingMenu menu;
		Fragment fragment = null;
		List<GroupOneListInfo> mList;

		public ListView1Item(FragmentManager fManager, SlidingMenu menu) {
			this.fManager = fManager;
			this.menu = menu;
		}

		public void setList(List<GroupOneListInfo> mList) {
			this.mList = mList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			menu.toggle();
			// Row 0 is the injected home entry, which brings back the tabbed home page.
			if (position == 0) {// home
				fragment = new HomeSecondFragment();
			} else {
				fragment = CategoryFragment.newInstance();
				// CategoryFragment gets the group's name and id as arguments, read from the same
				// list the adapter displays.
				Bundle bundle = new Bundle();
				bundle.putString("groupName", mList.get(position).groupName);
				bundle.putLong("id", mList.get(position).id);
				fragment.setArguments(bundle);
			}
			fManager.beginTransaction().replace(R.id.home_fly, fragment)
					.commit();
		}
	}

	/**
	 * Outer field written by ListView2Item; each handled position sets it before it is read.
	 */
	boolean needLogin = false;

	class ListView2Item implements AdapterView.OnItemClickListener {

		Fragment fragment = null;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			menu.toggle();
			// Positions follow the order of NavAdapter's NAV_VALUE and NAV_RES_ID arrays.
			switch (position) {
			case 0:// Favour
				needLogin = true;
				fragment = FavourFragment.newInstance();
				break;
			case 1:// Task
				needLogin = true;
				fragment = TaskFragment.newInstance();
				break;
			case 2:// set
				needLogin = false;
				fragment = SetFragment.newInstance();
				break;
			case 3:// about
				needLogin = false;
				fragment = AboutFragment.newInstance();
				break;
			}

			if (!needLogin) {
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.home_fly, fragment).commit();
			} else {
				// Here login is judged by Constants.logined, not by stored login info.
				if (Constants.logined) {// 已登录
					getActivity().getSupportFragmentManager()
							.beginTransaction().replace(R.id.home_fly, fragment)
							.commit();
				} else {
					// Request codes 8 and 9 tell onActivityResult whether favourites or tasks were
					// asked for.
					if (!Constants.logined && position == 0) {// 未登录
						startActivityForResult(new Intent(getActivity(),
								LoginActivity.class), 8);
					} else if (!Constants.logined && position == 1) {// 未登录
						startActivityForResult(new Intent(getActivity(),
								LoginActivity.class), 9);
					}
				}
			}

		}

	}

	class NavAdapter extends BaseAdapter {

		LayoutInflater inflater;
		public final String[] NAV_VALUE = { "收藏", "任务", "设置", "关于" };
		public final int[] NAV_RES_ID = { R.drawable.ic_collcet,
				R.drawable.ic_task, R.drawable.ic_set, R.drawable.ic_about };

		public NavAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Fixed at four to match both arrays and the four cases in ListView2Item.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_home_left, null);
			}
			// No holder is used here, so both views are looked up on every call.
			TextView txt = (TextView) convertView.findViewById(R.id.ahl_txt);
			ImageView img = (ImageView) convertView.findViewById(R.id.ahl_img);
			txt.setText(NAV_VALUE[position]);
			img.setImageResource(NAV_RES_ID[position]);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView txt;
		ImageView img;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 5 is taken as a completed login; any other result leaves the current page in
		// place.
		if (requestCode == 8 && resultCode == 5) {// 从收藏登陆转入,未登录时点击收藏进入登陆界面
			getFragmentManager().beginTransaction()
					.replace(R.id.home_fly, FavourFragment.newInstance())
					.commit();
		} else if (requestCode == 9 && resultCode == 5) {// 从任务登陆转入
			getFragmentManager().beginTransaction()
					.replace(R.id.home_fly, TaskFragment.newInstance())
					.commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
