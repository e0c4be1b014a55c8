/*
 * Hosts the home screen. It fills the home_fly container with HomeSecondFragment, and a drop-down
 * popup from the right title button swaps that container for the shop cart, person, community or
 * search page, going through LoginActivity when no user is stored. On first display it requests
 * the notice list, and each reply's dialog button fires the next request: notices, then the day's
 * sign-in list, then the sign-in itself, then the task list. All replies arrive in
 * httpHandleProcess and are told apart by the request code given to postSubmit (2, 4, 8, 16). The
 * static HomeActivity.isMerchandise flag asks for the shop cart to be opened once and is cleared
 * after use, while HomeSecondFragment.isInsertCommunity records whether the community page is
 * shown and so picks the search page.
 */
package com.weltedex.htw.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sage.httptools.HttpHandlerListener;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.AnnouncementActivity;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.LoginActivity;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.AnnouncementDialog;
import com.weltedex.htw.dialog.ListTaskDialog;
import com.weltedex.htw.dialog.SignInDialog;
import com.weltedex.htw.jsonbean.AnnouncementStatus;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.SignInStatus;
import com.weltedex.htw.jsonbean.TaskStatus;

import java.util.Calendar;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		HttpHandlerListener {

	/**
	 * Sliding menu opened by the left title button; it is set only through newInstance.
	 */
	SlidingMenu menu;
	Fragment fragment;
	/**
	 * Drop-down menu built once in initViews; whether it is open is tracked by popupDismiss rather
	 * than asked of the window.
	 */
	PopupWindow mPopup;
	SharedPreferenceOper spo;
	CommunityFragment commFragment;
	/**
	 * Captured once in initViews, so both sign-in requests send the date the view was built, not
	 * the date the request is made.
	 */
	Calendar calendar;

	/**
	 * Indicate whether the popupWindow has been dismissed.If dismissed, it
	 * becomes true.
	 */
	boolean popupDismiss = true;

	public static HomeFragment newInstance(SlidingMenu menu) {
		HomeFragment hf = new HomeFragment();
		hf.menu = menu;
		return hf;
	}

	@Override
	public void onResume() {
		// Repeats the shop-cart check from onCreateView so a flag raised while this fragment stays
		// alive is also acted on; clearing the flag at the end keeps the cart from being reopened
		// on every resume.
		super.onResume();
		if (HomeActivity.isMerchandise) {
			String userId = spo.readLoginInfo().get("userId");
			if (!TextUtils.isEmpty(userId)) {// 已登录
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.home_fly, ShopCartFragment.newInstance())
						.commit();
			} else {
				// Request code 6 marks a login started for the shop cart; onActivityResult opens
				// the cart when that login returns result 5.
				startActivityForResult(
						new Intent(getActivity(), LoginActivity.class), 6);
			}
			HomeActivity.isMerchandise = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		setView(view, getActivity());
		view.findViewById(R.id.p1t_img_title).setVisibility(View.VISIBLE);
		// Must exist before initViews and the flag check below, which both read the stored login
		// info through it.
		spo = new SharedPreferenceOper(getActivity());
		initViews(view);
		// Read after initViews, which has already skipped the notice request if this flag is on;
		// the flag is cleared here, so the onResume that follows finds it off.
		if (HomeActivity.isMerchandise) {
			String userId = spo.readLoginInfo().get("userId");
			if (!TextUtils.isEmpty(userId)) {// 已登录
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.home_fly, ShopCartFragment.newInstance())
						.commit();
			} else {
				startActivityForResult(
						new Intent(getActivity(), LoginActivity.class), 6);
			}
			HomeActivity.isMerchandise = false;
		}
		return view;
	}

	void initViews(View view) {
		view.findViewById(R.id.home_btn_left).setOnClickListener(this);
		view.findViewById(R.id.home_btn_right).setOnClickListener(this);
		// Default page; the popup buttons and onActivityResult later replace the same container.
		getFragmentManager().beginTransaction()
				.replace(R.id.home_fly, HomeSecondFragment.newInstance())
				.commit();
		View viewPopup = getActivity().getLayoutInflater().inflate(
				R.layout.popup_home_fragment, null);
		mPopup = new PopupWindow(viewPopup, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A PopupWindow only closes on outside touches when it has a background, so an empty
		// drawable is set for setOutsideTouchable to take effect.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setOutsideTouchable(true);
		final Handler handler = new Handler();
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The flag is reset 200 ms late because a tap on the right title button first
				// dismisses the popup as an outside touch and then reaches onClick; an immediate
				// reset would let onClick see true and reopen the popup, while the delay lets that
				// tap just close it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						popupDismiss = true;
					}
				}, 200);
			}
		});
		viewPopup.findViewById(R.id.phf_btn_shop_cart).setOnClickListener(this);
		viewPopup.findViewById(R.id.phf_btn_person).setOnClickListener(this);
		viewPopup.findViewById(R.id.phf_btn_commiunt).setOnClickListener(this);
		viewPopup.findViewById(R.id.phf_btn_search).setOnClickListener(this);

		calendar = Calendar.getInstance();
		// Skipped when the shop cart is about to be shown, so the notice dialog and the sign-in
		// chain behind it start only on a plain home launch.
		if (!HomeActivity.isMerchandise) {
			postAnnouncement();
		}
	}

	/**
	 * Post the message of announcement.
	 */
	void postAnnouncement() {
		postSubmit(this, AnnouncementStatus.class, 2,
				"http://www.shop.example/view/notice/noticelist", "");
	}

	// 查询该天的签到情况
	void postSignInList() {
		// Calendar months count from 0, so March is read as 2 and sent as 3; postSignIn does the
		// same inline.
		int month = calendar.get(Calendar.MONTH);
		month += 1;
		// Code 4 routes the reply to the branch that shows SignInDialog; this is reached only
		// after a stored user id was found or a login returned result 5.
		postSubmit(
				this,
				SignInStatus.class,
				4,
				"http://www.shop.example/view/registration/getRegistrationList.do?",
				"mid=" + spo.readLoginInfo().get("userId") + "&year="
						+ calendar.get(Calendar.YEAR) + "&month=" + month
						+ "&day=" + calendar.get(Calendar.DAY_OF_MONTH));
	}

	// 当天签到
	void postSignIn() {
		// Reached only from the sign-in dialog's button; code 8 leads to the toast and the task
		// request.
		postSubmit(
				this,
				GenJson.class,
				8,
				"http://www.shop.example/view/registrationnotes/checkRegistration.do?",
				"mid=" + spo.readLoginInfo().get("userId") + "&year="
						+ calendar.get(Calendar.YEAR) + "&month="
						+ (calendar.get(Calendar.MONTH) + 1) + "&day="
						+ calendar.get(Calendar.DAY_OF_MONTH));
	}

	void postTask() {
		String userId = spo.readLoginInfo().get("userId");
		// Asks for the first page of at most ten tasks; code 16 shows them in ListTaskDialog.
		postSubmit(this, TaskStatus.class, 16,
				"http://www.shop.example/view/task/getTasks",
				"pageNum=1&pageSize=10&id=" + userId);
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// Every branch acts only on code 1; any other code is dropped without a message, which
		// ends the chain at that step.
		if (msgWhat == 2) {
			final AnnouncementStatus as = (AnnouncementStatus) msgObj;
			if (as.code == 1) {
				// Only the first notice is shown; an empty or missing list ends the chain before
				// any dialog appears.
				if (as.content == null || as.content.isEmpty())
					return;
				AnnouncementDialog dialog = new AnnouncementDialog();
				final Dialog dia = dialog.showDialog(getActivity());
				// showDialog can return no dialog, in which case nothing is shown and the chain
				// stops here.
				if (dia != null) {
					TextView txtAnno = (TextView) dia
							.findViewById(R.id.da_txt_content);
					// The notice body is HTML and is rendered as styled text.
					txtAnno.setText(Html.fromHtml(as.content.get(0).content));
					dia.findViewById(R.id.dl_btn_detail).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dia.dismiss();
									startActivity(new Intent(getActivity(),
											AnnouncementActivity.class)
											.putExtra("id", as.content.get(0).id));
								}
							});

					dia.findViewById(R.id.dl_btn_know).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dia.dismiss();
									// 是否登录
									if (!TextUtils.isEmpty(spo.readLoginInfo()
											.get("userId"))) { // 已经登录
										postSignInList();
									}
								}
							});
				}
			}
		} else if (msgWhat == 4) {
			final SignInStatus sis = (SignInStatus) msgObj;
			if (sis.code == 1) {
				// The reply's msg field is parsed as an integer and passed to the dialog together
				// with the content list.
				final Dialog signDialog = new SignInDialog().showDialog(
						getActivity(), Integer.valueOf(sis.msg),
						sis.content);
				signDialog.findViewById(R.id.dl_btn_detail).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								signDialog.dismiss();
								postSignIn();
							}
						});
			}
		} else if (msgWhat == 8) {
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				// The server's message is shown as is, and the task list is fetched only after a
				// successful sign-in.
				showToast(gj.msg);
				postTask();
			}
		} else if (msgWhat == 16) {// 获取任务列表
			TaskStatus ts = (TaskStatus) msgObj;
			if (ts.code == 1) {
				List<TaskStatus> taskList = ts.content;
				// An empty or missing task list shows no dialog.
				if (taskList != null && taskList.size() > 0) {
					new ListTaskDialog().showDialog(getActivity(), taskList);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn_left:
			menu.showMenu();
			break;
		case R.id.home_btn_right:
			// True means the popup is closed, so this tap opens it; otherwise the tap closes it.
			if (popupDismiss) {
				mPopup.showAsDropDown(v);
				popupDismiss = false;
			} else {
				mPopup.dismiss();
			}
			break;
		case R.id.phf_btn_shop_cart:
			mPopup.dismiss();
			// Leaving the community page, so a later search opens SearchFragment rather than
			// CommunitySearchFragment.
			HomeSecondFragment.isInsertCommunity = false;
			// The cart judges login by Constants.logined, while the person page below looks for a
			// stored user id.
			if (Constants.logined) {
				fragment = ShopCartFragment.newInstance();
				getFragmentManager().beginTransaction()
						.replace(R.id.home_fly, fragment).commit();
			} else {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), 6);
			}
			break;
		case R.id.phf_btn_person:
			mPopup.dismiss();
			HomeSecondFragment.isInsertCommunity = false;
			String userId = spo.readLoginInfo().get("userId");
			if (!TextUtils.isEmpty(userId)) {
				fragment = PersonFragment.newInstance();
				getFragmentManager().beginTransaction()
						.replace(R.id.home_fly, fragment).commit();
			} else {
				// Request code 5 marks a login started for the person page.
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), 5);
			}
			break;
		case R.id.phf_btn_commiunt: {
			mPopup.dismiss();
			HomeSecondFragment.isInsertCommunity = true;
			commFragment = CommunityFragment.newInstance();
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.home_fly, commFragment)
					.commit();
		}
			break;
		case R.id.phf_btn_search:// 搜索
			mPopup.dismiss();
			// Set by the community button above and by the page adapter in HomeSecondFragment.
			if (HomeSecondFragment.isInsertCommunity) {
				fragment = CommunitySearchFragment.newInstance();
				getFragmentManager().beginTransaction()
						.replace(R.id.home_fly, fragment).commit();
			} else {
				fragment = SearchFragment.newInstance();
				getFragmentManager().beginTransaction()
						.replace(R.id.home_fly, fragment).commit();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 5 is treated as a completed login; after a login for the person page the
		// sign-in list is also requested, so the sign-in dialog follows.
		if (requestCode == 5 && resultCode == 5) {
			fragment = PersonFragment.newInstance();
			postSignInList();
			getFragmentManager().beginTransaction()
					.replace(R.id.home_fly, fragment).commit();
		} else if (requestCode == 6 && resultCode == 5) {
			fragment = ShopCartFragment.newInstance();
			getFragmentManager().beginTransaction()
					.replace(R.id.home_fly, fragment).commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
