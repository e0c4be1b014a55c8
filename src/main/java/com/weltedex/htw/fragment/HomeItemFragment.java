/*
 * Shows one tab of a shop's home screen: a ListView whose header holds a swipeable image strip and
 * whose rows are merchandise entries, both filled from one HTTP response. The request goes out
 * once the fragment is both visible and has a view, whichever happens last. It is sent again with
 * a larger page size when the list is scrolled near its end. httpHandleProcess splits the response
 * into slide items and merchandise and hands them to ViewFlowAdapter and ListAdapter, which choose
 * each row's labels, button state and countdown from the tab name, or on the home tab from each
 * item's own charName. A floating button scrolls back to the top; it appears during touch
 * scrolling, and FloatThread with FloatHandler hide it three seconds after scrolling stops.
 */
package com.weltedex.htw.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.sage.httptools.HttpHandlerListener;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.MerchandiseDetailActivity;
import com.weltedex.htw.activity.MerchandiseInfoDetailActivity;
import com.weltedex.htw.jsonbean.HomeIndicatorStatus;
import com.weltedex.htw.jsonbean.HomeItemInfo;
import com.weltedex.htw.jsonbean.HomeItemStatus;
import com.weltedex.htw.timer.TimerTextView;
import com.weltedex.htw.widget.TouchViewFlow;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.taptwo.android.widget.CircleFlowIndicator;

public class HomeItemFragment extends BaseFragment implements HttpHandlerListener {
	/**
	 * Root view kept from onCreateView; setUserVisibleHint uses null here to tell that the view
	 * does not exist yet.
	 */
	View view;
	/**
	 * Tab name given to newInstance; it picks the request URL and parameters and the row layout
	 * rules in ListAdapter.
	 */
	String name;
	FloatHandler fHandler;
	
	// viewpager
	List<HomeIndicatorStatus> indicatorList;
	ViewStub mViewStub;
	TouchViewFlow mViewFlow;
	ViewFlowAdapter viewAdapter;
	
	ListView mListView;
	ListAdapter mAdapter;
	LinearLayout indulgence;
	
	/**
	 * Stores the tab name straight on the new instance rather than in an arguments Bundle.
	 */
	public static HomeItemFragment newInstance(String name) {
		HomeItemFragment hif = new HomeItemFragment();
		hif.name = name;
		return hif;
	}
	
	/**
	 * Set when the tab became visible but the data was not requested then; onCreateView sends the
	 * request and clears the flag.
	 */
	boolean bViewNull = false;
	/**
	 * Becomes true only after a response with code 1, so showing the tab again does not resend the
	 * request.
	 */
	boolean bLoadData = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_item, null);
		setView(view, getActivity());
		
		this.view = view;
		// Fragment-level image loader; each adapter creates and uses its own loader.
		mWorker = new ImageWorker(getActivity());
		// The handler is created on the thread running onCreateView, so its messages are handled
		// there and may touch the float button.
		fHandler = new FloatHandler(getActivity(), this);
		
		initViews(view);
		initFloatView(view);
		
		// Covers the case where setUserVisibleHint(true) ran before any view existed: the request
		// deferred then is sent now.
		if (bViewNull) {
			postMerchaniseList();
			bViewNull = false;
		}
		
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Visibility can be reported before onCreateView. In that case view is null, so only the
		// flag is set and onCreateView sends the request later.
		if (isVisibleToUser) {
			if (view != null && !bLoadData) {
				postMerchaniseList();
			} else {
				bViewNull = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	void initViews(View view) {
		mViewStub = (ViewStub) view.findViewById(R.id.fhi_viewstub);
		// The stub's inflated layout stays on screen until httpHandleProcess hides the stub after
		// a successful response.
		mViewStub.inflate();
		bLoadData = false;
		
		// Inflated without a parent because it is attached as a ListView header below, not added
		// to the layout tree directly.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.headerview_home_item, null, false);
		mViewFlow = (TouchViewFlow) headerView.findViewById(R.id.home_viewflow);
		viewAdapter = new ViewFlowAdapter(getActivity());
		mViewFlow.setAdapter(viewAdapter);
		CircleFlowIndicator cfi = (CircleFlowIndicator) headerView.findViewById(R.id.home_viewflowindic);
		// The circle indicator follows the flow's current page, so it must be linked before slides
		// arrive.
		mViewFlow.setFlowIndicator(cfi);
		indulgence = (LinearLayout) headerView.findViewById(R.id.indulgence);
		
		mListView = (ListView) view.findViewById(R.id.home_listview);
		// The header is added before setAdapter, which older platform versions require. It also
		// counts as position 0 in totalItemCount, so onScroll's counts include it.
		mListView.addHeaderView(headerView);
		mAdapter = new ListAdapter(getActivity(), name);
		mListView.setAdapter(mAdapter);
		
		// If name is null, equals throws, the exception is swallowed, and indulgence keeps the
		// visibility given in the layout.
		try {
			if (name.equals("特惠")) {
				indulgence.setVisibility(View.VISIBLE);
			} else {
				indulgence.setVisibility(View.GONE);
			}
		} catch (Exception e) {}
	}
	
	Button btnFloat;
	void initFloatView(View view) {
		btnFloat = (Button) view.findViewById(R.id.fhi_btn);
		// Jumps to position 0, which is the header, so the slide strip is back in view.
		btnFloat.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A finger drag shows the button. When scrolling settles and no hide timer is
				// pending, a FloatThread is started and bThreadOver is cleared so that a second
				// idle event before the hide starts no further thread.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					btnFloat.setVisibility(View.VISIBLE);
				} else if (scrollState == SCROLL_STATE_IDLE && bThreadOver) {
					new FloatThread().start();
					bThreadOver = false;
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load a bigger page when the list is scrolled near its end
				if (totalItemCount >= numPerPage) {
					// Triggers when the last or second-to-last position is visible. Example: 10
					// items plus the header give totalItemCount 11, which is at least 10; reaching
					// the end raises numPerPage to 20 and requests pageNum=1&pageSize=20, so the
					// whole list is fetched again at the larger size.
					if ((mListView.getLastVisiblePosition() + 1 == totalItemCount) || (mListView.getLastVisiblePosition() + 2 == totalItemCount)) {
						numPerPage += 10;
						postMerchaniseList();
					}
				}
			}
			
		});
	}
	
	/**
	 * Page size sent with the request; it starts at 10 and only grows, by 10 each time the list
	 * end is reached.
	 */
	int numPerPage = 10;
	
	/**
	 * The home tab posts to the goods list URL with no parameters. Every other tab posts to the
	 * paged URL with its own name as typeName. The 2 passed is the same value httpHandleProcess
	 * tests msgWhat against.
	 */
	void postMerchaniseList() {
		if (!name.equals("首页")) {
			postSubmit(this, HomeItemStatus.class, 2, "http://shop.example/view/goodtuangou/allPagelist", 
					"pageNum=1&pageSize=" + numPerPage + "&typeName=" + name);
		} else {
			postSubmit(this, HomeItemStatus.class, 2, "http://shop.example/view/good/goodlist", "");
		}
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			HomeItemStatus his = (HomeItemStatus) msgObj;
			// On code 1 the loading stub is hidden and the data is marked loaded; any other code
			// only shows the server's msg.
			if (his.code == 1) {
				mViewStub.setVisibility(View.GONE);
				bLoadData = true;
				// content is a list of lists. With two entries the first is the slide list and the
				// second the merchandise. With one entry, a non-empty type on its first item marks
				// it as slides, otherwise it is merchandise. Any list not replaced keeps its
				// earlier value.
				if (his.content.size() == 2) {
					imageList = his.content.get(0);
					merchandise = his.content.get(1);
				} else if (his.content.size() == 1) {
					if (!"".equals(his.content.get(0).get(0).type) && his.content.get(0).get(0).type != null) {
						imageList = his.content.get(0);
					} else {
						merchandise = his.content.get(0);
					}
				}
				// The slide adapter is refreshed even when this response held no slides, so it
				// shows whatever imageList still holds, possibly nothing.
				viewAdapter.setRefresh(imageList);
				viewAdapter.notifyDataSetChanged();
				
				// An empty or missing merchandise list leaves the rows already shown in place.
				if (merchandise != null && !merchandise.isEmpty()) {
					mAdapter.refresh(merchandise);
				}
			} else {
				showToast(his.msg);
			}
		}
	}
	
	/**
	 * Latest slide and merchandise lists, kept between responses so that a one-list response
	 * replaces only one of them.
	 */
	List<HomeItemInfo> imageList;
	List<HomeItemInfo> merchandise;
	ImageWorker mWorker;
	/**
	 * Feeds the header's image strip. Each page is one ImageView loaded from an item's slidePic;
	 * tapping it opens slideUrl in MerchandiseInfoDetailActivity.
	 */
	class ViewFlowAdapter extends BaseAdapter {
		List<HomeItemInfo> imageList;
		LayoutInflater inflater;
		ImageWorker mWorker;
		
		public ViewFlowAdapter(Context context) {
			// Uses its own loader with a placeholder image, separate from the fragment's mWorker.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mWorker = new ImageWorker(context);
			mWorker.setLoadingImage(R.drawable.ppt_loading);
		}
		
		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged afterwards, as
		 * httpHandleProcess does.
		 */
		public void setRefresh(List<HomeItemInfo> imageList) {
			this.imageList = imageList;
		}

		@Override
		public int getCount() {
			return imageList != null ? imageList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled pages are reused; the click listener and bitmap are set again on every
			// call, so a reused view never keeps an earlier page's position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_imageview, null);
			}
			
			ImageView imgFlow = (ImageView) convertView.findViewById(R.id.ai_img);
			imgFlow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap opens the detail page only if slideUrl is neither null nor empty.
					if (!"".equals(imageList.get(position).slideUrl) && imageList.get(position).slideUrl != null) {
						startActivity(new Intent(getActivity(), MerchandiseInfoDetailActivity.class).putExtra("web_url", imageList.get(position).slideUrl));
					}
				}
			});
			// The picture path from the item is appended to the fixed host prefix and requested at
			// 190 by 190.
			mWorker.loadBitmap("http://shop.example:8070/" + imageList.get(position).slidePic, imgFlow, 190, 190);
			
			return convertView;
		}
		
	}
	
	/**
	 * Orders HomeItemInfo items by productBrand using a Collator for Locale.CHINA. It folds the
	 * collator result to -1, 0 or 1. Any non-HomeItemInfo argument fails with ClassCastException.
	 */
	class ChinsesCharComp implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			HomeItemInfo c1 = (HomeItemInfo) lhs;
			HomeItemInfo c2 = (HomeItemInfo) rhs;
			Collator myCollator = Collator.getInstance(Locale.CHINA);
			if (myCollator.compare(c1.productBrand, c2.productBrand) < 0)
				return -1;
			else if (myCollator.compare(c1.productBrand, c2.productBrand) > 0)
				return 1;
			else
				return 0;
		}
		
	}
	
	/**
	 * Builds merchandise rows. On first inflation it decides whether this tab is the home tab.
	 * Outside the home tab it styles rows by the tab name; on the home tab it styles each row by
	 * that item's charName. It then wires buy and image taps to MerchandiseDetailActivity.
	 */
	class ListAdapter extends BaseAdapter {
		List<HomeItemInfo> merchandise;
		LayoutInflater inflater;
		String name;
		/**
		 * Set while creating a row view by comparing name with R.string.home_page. The value stays
		 * fixed because name never changes in this adapter.
		 */
		boolean onhome;
		ViewPager viewPager;
		ImageWorker mWorker;
		
		public ListAdapter(Context context, String name) {
			inflater = LayoutInflater.from(context);
			this.name = name;
			onhome = false;
			// Looks up the hosting activity's ViewPager, which the home tab's "more" link uses to
			// switch tabs. It requires getActivity() to be non-null when the adapter is built.
			viewPager = (ViewPager) getActivity().findViewById(R.id.home_viewpager);
			mWorker = new ImageWorker(context);
		}
		
		public void refresh(List<HomeItemInfo> merchandise) {
			this.merchandise = merchandise;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return merchandise != null ? merchandise.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Neither getItem nor getItemId carry data; rows read merchandise by position
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// View holder pattern: child views are looked up once per inflated row and cached in
			// the tag for recycling.
			if (view == null) {
				view = inflater.inflate(R.layout.adapter_home_item, null);
				holder = new ViewHolder();
				holder.entry = (TextView) view.findViewById(R.id.aht_txt_entry);
				holder.more = (TextView) view.findViewById(R.id.aht_txt_more);			
				holder.name = (TextView) view.findViewById(R.id.acp_txt_name);
				holder.marketPrice = (TextView) view.findViewById(R.id.acp_txt_price2);
				// Sets the strike-through flag on this TextView's own paint, so the market price
				// always shows crossed out.
				holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.sale = (TextView) view.findViewById(R.id.acp_txt_price1);
				holder.time = (TimerTextView) view.findViewById(R.id.ahi_txt_time);
				holder.person_num = (TextView) view.findViewById(R.id.acp_txt_person_num);
				holder.buy = (Button) view.findViewById(R.id.acp_btn_buy);
				holder.load = (ImageView) view.findViewById(R.id.acp_img_big);
				holder.acp_img_over = (ImageView) view.findViewById(R.id.acp_img_over);
				if (name.equals(getString(R.string.home_page))) {
					onhome = true;
					holder.more.setVisibility(View.VISIBLE);
				} else {
					onhome = false;
					holder.more.setVisibility(View.GONE);
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// A market price of exactly 0.0 hides the crossed-out price. Otherwise it is formatted
			// with two decimals, so 12.5 shows as 12.50 followed by the currency string.
			if (merchandise.get(position).marketPrice != 0.0) {
				holder.marketPrice.setVisibility(View.VISIBLE);
				holder.marketPrice.setText(decimal.format(merchandise.get(position).marketPrice) + getString(R.string.yuan));
			} else {
				holder.marketPrice.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(merchandise.get(position).charName)) {
				holder.entry.setVisibility(View.GONE);
			} else {
				holder.entry.setVisibility(View.VISIBLE);
				holder.entry.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
				holder.entry.setText(merchandise.get(position).charName);
			}
			
			// Every branch below sets visibility, text and enabled state again, because a recycled
			// row may still carry another item's state.
			if (!onhome) {
				if (name.equals(getString(R.string.tuangou))) {
					holder.person_num.setVisibility(View.VISIBLE);
					holder.person_num.setText(merchandise.get(position).people + getString(R.string.how_people_tuangou));
					holder.person_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tuangou_num, 0, 0, 0);
				} else if (name.equals(getString(R.string.yugou))){
					holder.person_num.setVisibility(View.VISIBLE);
					holder.person_num.setText(getString(R.string.alread_yugou) + merchandise.get(position).people + getString(R.string.jian));
					holder.person_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yugou_num, 0, 0, 0);
				} else {
					holder.person_num.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.person_num.setVisibility(View.GONE);
				}
				
				// These countdowns use the server's nowTime, not the device clock. If any of the
				// three strings fails to parse, the remaining values stay 0. With start 0 and now
				// 0 the first test is false, end 0 <= now 0 is true, and the row is shown as over.
				if (name.equals(getString(R.string.miaosha))) {
					long startTime = 0;
					long endTime = 0;
					long nowTime = 0;
					try {
						startTime = df.parse(merchandise.get(position).startTime).getTime();
						endTime = df.parse(merchandise.get(position).endTime).getTime();
						nowTime = df.parse(merchandise.get(position).nowTime).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if (startTime > nowTime) {
						holder.time.setVisibility(View.VISIBLE);
						holder.buy.setText(R.string.tuangou_not_start);
						holder.buy.setBackgroundResource(R.drawable.button_buy_false);
						holder.buy.setEnabled(false);
						holder.load.setEnabled(false);
						long time = (startTime - nowTime);
						// Before the start the timer counts down to it (mode 2). During the sale
						// it counts down to the end (mode 1). Both register the shared listener
						// with the row position.
						holder.time.setTime(time, 2);
						holder.time.addObserve(mTimerEventListner, position);
					} else if (endTime <= nowTime) {
						holder.time.setVisibility(View.GONE);
						holder.buy.setText(R.string.tuangou_already_over);
						holder.buy.setBackgroundResource(R.drawable.button_buy_false);
						holder.buy.setEnabled(true);
						holder.load.setEnabled(true);
					} else {
						holder.buy.setText("立即秒杀");
						holder.buy.setBackgroundResource(R.drawable.sl_list_item_btn);
						holder.buy.setEnabled(true);
						holder.load.setEnabled(true);
						holder.time.setVisibility(View.VISIBLE);
						long time = (endTime - nowTime);
						holder.time.setTime(time, 1);
						holder.time.addObserve(mTimerEventListner, position);
					}
				} else if (name.equals(getString(R.string.tuangou))) {
					long startTime = 0;
					long endTime = 0;
					try {
						startTime = df.parse(merchandise.get(position).startTime).getTime();
						endTime = df.parse(merchandise.get(position).endTime).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// These branches compare against the device clock instead of a server time.
					if (startTime > System.currentTimeMillis()) {
						holder.time.setVisibility(View.GONE);
						holder.buy.setText(R.string.tuangou_not_start);
						holder.buy.setBackgroundResource(R.drawable.button_buy_false);
						holder.buy.setEnabled(false);
						holder.load.setEnabled(false);
					} else if (endTime <= System.currentTimeMillis()) {
						holder.time.setVisibility(View.GONE);
						holder.buy.setText(R.string.tuangou_already_over);
						holder.buy.setBackgroundResource(R.drawable.button_buy_false);
						holder.buy.setEnabled(false);
						holder.load.setEnabled(false);
					} else {
						holder.buy.setBackgroundResource(R.drawable.sl_list_item_btn);
						holder.buy.setEnabled(true);
						holder.load.setEnabled(true);
						holder.buy.setText("立即抢购");
						holder.time.setVisibility(View.VISIBLE);
						// Whole days left, rounded down. Example: 3.5 days is 302,400,000 ms;
						// divided by 86,400,000 that gives 3. Under one day gives 0, which shows
						// the one-day text, and 7 or more shows the seven-day text.
						long time = (endTime - System.currentTimeMillis())/(24*60*60*1000);
						if ( time >= 7) {
							holder.time.setText(R.string.have_7day);
						} else if (time == 0) {
							holder.time.setText(R.string.residue_1_day);
						} else {
							holder.time.setText(getString(R.string.residue)+String.valueOf(time)+getString(R.string.day_tian));
						}
					}
				} else if (name.equals(getString(R.string.yugou))) {
					holder.buy.setText("立即预购");
				} else {
					holder.time.setVisibility(View.GONE);
				}
			} else {
				// Home tab: each item's charName chooses the layout. A null charName here throws,
				// since equals is called on it.
				if (merchandise.get(position).charName.equals(getString(R.string.tuangou))) {
					holder.buy.setText("立即抢购");
					holder.person_num.setVisibility(View.VISIBLE);
					holder.person_num.setText(merchandise.get(position).people + getString(R.string.how_people_tuangou));
					holder.person_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tuangou_num, 0, 0, 0);
				} else if (merchandise.get(position).charName.equals(getString(R.string.yugou))){
					holder.buy.setText("立即预购");
					holder.person_num.setVisibility(View.VISIBLE);
					holder.person_num.setText(getString(R.string.alread_yugou) + merchandise.get(position).people + getString(R.string.jian));
					holder.person_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yugou_num, 0, 0, 0);
				} else {
					holder.person_num.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.person_num.setVisibility(View.GONE);
				}
				
				if (merchandise.get(position).charName.equals(getString(R.string.miaosha))) {
					long startTime = 0;
					long endTime = 0;
					long nowTime = 0;
					try {
						startTime = df.parse(merchandise.get(position).startTime).getTime();
						endTime = df.parse(merchandise.get(position).endTime).getTime();
						nowTime = df.parse(merchandise.get(position).nowTime).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if (startTime > nowTime) {
						holder.time.setVisibility(View.VISIBLE);
						holder.buy.setText(R.string.tuangou_not_start);
						holder.buy.setBackgroundResource(R.drawable.button_buy_false);
						holder.buy.setEnabled(false);
						holder.load.setEnabled(false);
						long time = (startTime - nowTime);
						holder.time.setTime(time, 2);
						holder.time.addObserve(mTimerEventListner, position);
					} else if (endTime <= nowTime) {
						holder.time.setVisibility(View.GONE);
						holder.buy.setText(R.string.tuangou_already_over);
						holder.buy.setBackgroundResource(R.drawable.button_buy_false);
						holder.buy.setEnabled(false);
						holder.load.setEnabled(false);
					} else {
						holder.buy.setText("立即秒杀");
						holder.buy.setBackgroundResource(R.drawable.sl_list_item_btn);
						holder.buy.setEnabled(true);
						holder.load.setEnabled(true);
						holder.time.setVisibility(View.VISIBLE);
						long time = (endTime - nowTime);
						holder.time.setTime(time, 1);
						holder.time.addObserve(mTimerEventListner, position);
					}
				} else if (merchandise.get(position).charName.equals(getString(R.string.tuangou))) {
					long startTime = 0;
					long endTime = 0;
					try {
						startTime = df.parse(merchandise.get(position).startTime).getTime();
						endTime = df.parse(merchandise.get(position).endTime).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if (startTime > System.currentTimeMillis()) {
						holder.time.setVisibility(View.GONE);
						holder.buy.setText(R.string.tuangou_not_start);
						holder.buy.setBackgroundResource(R.drawable.button_buy_false);
						holder.buy.setEnabled(false);
						holder.load.setEnabled(false);
					} else if (endTime <= System.currentTimeMillis()) {
						holder.time.setVisibility(View.GONE);
						holder.buy.setText(R.string.tuangou_already_over);
						holder.buy.setBackgroundResource(R.drawable.button_buy_false);
						
						holder.buy.setEnabled(false);
						holder.load.setEnabled(false);
					} else {
						holder.buy.setText("立即抢购");
						holder.buy.setBackgroundResource(R.drawable.sl_list_item_btn);
						holder.buy.setEnabled(true);
						holder.load.setEnabled(true);
						
						holder.time.setVisibility(View.VISIBLE);
						long time = (endTime - System.currentTimeMillis())/(24*60*60*1000);
						if ( time >= 7) {
							holder.time.setText(R.string.have_7day);
						} else if (time == 0) {
							holder.time.setText(R.string.residue_1_day);
						} else {
							holder.time.setText(getString(R.string.residue)+String.valueOf(time)+getString(R.string.day_tian));
						}
					}
				} else if (merchandise.get(position).charName.equals(getString(R.string.yugou))) {
					holder.buy.setText("立即预购");
					holder.time.setVisibility(View.GONE);
					holder.buy.setBackgroundResource(R.drawable.sl_list_item_btn);
					holder.buy.setEnabled(true);
					holder.load.setEnabled(true);
				} else {
					holder.time.setVisibility(View.GONE);
					holder.buy.setText(R.string.moment_buy);
					holder.buy.setBackgroundResource(R.drawable.sl_list_item_btn);
					holder.buy.setEnabled(true);
					holder.load.setEnabled(true);
				}
				
				// On the home tab, the "more" link moves the ViewPager to position + 1, so row n
				// jumps to pager page n + 1.
				holder.more.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(position + 1);
					}
				});
				
			}
			
			// For these two tabs rows show productName and salePrice and act as brand groups. The
			// brand heading appears on row 0 and wherever the brand differs from the row above.
			// Brands A, A, B show the heading on rows 0 and 2 only, so this assumes the list
			// arrives grouped by brand.
			if (name.equals(getString(R.string.weishenjing)) || name.equals(getString(R.string.zhiniaoku))) {
				holder.name.setText(merchandise.get(position).productName);
				holder.sale.setText(decimal.format(merchandise.get(position).salePrice) + getString(R.string.yuan));
				if (position == 0) {
					holder.entry.setVisibility(View.VISIBLE);
					holder.entry.setText(merchandise.get(position).productBrand);
				} else {
					if (!merchandise.get(position).productBrand.equals(merchandise.get(position - 1).productBrand)) {
						holder.entry.setVisibility(View.VISIBLE);
						holder.entry.setText(merchandise.get(position).productBrand);
					} else {
						holder.entry.setVisibility(View.GONE);
					}
				}
			} else {
				// All other tabs show goodname and prices instead.
				holder.name.setText(merchandise.get(position).goodname);
				holder.sale.setText(decimal.format(merchandise.get(position).prices) + getString(R.string.yuan));
			}
			
			// The detail screen gets the item id and a name. Outside the home tab the name is the
			// tab name, and flash-sale items past their server-side end get isover. On the home
			// tab the name is the item's charName. Group-buy items add people_num and day_num
			// (whole days left); pre-order items add yugou_num.
			holder.buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MerchandiseDetailActivity.class);
					intent.putExtra("id", (long)merchandise.get(position).id);
					if (!onhome) {
						intent.putExtra("name", name);
						if (name.equals("秒杀")) {
							long startTime = 0;
							long endTime = 0;
							long nowTime = 0;
							try {
								startTime = df.parse(merchandise.get(position).startTime).getTime();
								endTime = df.parse(merchandise.get(position).endTime).getTime();
								nowTime = df.parse(merchandise.get(position).nowTime).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// Strictly greater: when nowTime equals endTime, isover is not added.
							if (nowTime > endTime) {
								intent.putExtra("isover", true);
							}
						}
						if (name.equals(getString(R.string.tuangou))) {
							intent.putExtra("people_num", merchandise.get(position).people);
							try {
								intent.putExtra("day_num", (df.parse(merchandise.get(position).endTime).getTime() - System.currentTimeMillis())/(24*60*60*1000));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (name.equals(getString(R.string.yugou))) {
							intent.putExtra("yugou_num", merchandise.get(position).people);
						}
					} else {
						intent.putExtra("name", merchandise.get(position).charName);
						if (merchandise.get(position).charName.equals(getString(R.string.tuangou))) {
							intent.putExtra("people_num", merchandise.get(position).people);
							try {
								intent.putExtra("day_num", (df.parse(merchandise.get(position).endTime).getTime() - System.currentTimeMillis())/(24*60*60*1000));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (merchandise.get(position).charName.equals(getString(R.string.yugou))) {
							intent.putExtra("yugou_num", merchandise.get(position).people);
						}
					}
					startActivity(intent);
				}
			});
			
			// Tapping the picture builds the same intent as the buy button, so both lead to the
			// same detail screen.
			holder.load.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MerchandiseDetailActivity.class);
					intent.putExtra("id", (long)merchandise.get(position).id);
					if (!onhome) {
						intent.putExtra("name", name);
						if (name.equals("秒杀")) {
							long startTime = 0;
							long endTime = 0;
							long nowTime = 0;
							try {
								startTime = df.parse(merchandise.get(position).startTime).getTime();
								endTime = df.parse(merchandise.get(position).endTime).getTime();
								nowTime = df.parse(merchandise.get(position).nowTime).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (nowTime > endTime) {
								intent.putExtra("isover", true);
							}
						}
						if (name.equals(getString(R.string.tuangou))) {
							intent.putExtra("people_num", merchandise.get(position).people);
							try {
								intent.putExtra("day_num", (df.parse(merchandise.get(position).endTime).getTime() - System.currentTimeMillis())/(24*60*60*1000));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (name.equals(getString(R.string.yugou))) {
							intent.putExtra("yugou_num", merchandise.get(position).people);
						}
					} else {
						intent.putExtra("name", merchandise.get(position).charName);
						if (merchandise.get(position).charName.equals(getString(R.string.tuangou))) {
							intent.putExtra("people_num", merchandise.get(position).people);
							try {
								intent.putExtra("day_num", (df.parse(merchandise.get(position).endTime).getTime() - System.currentTimeMillis())/(24*60*60*1000));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (merchandise.get(position).charName.equals(getString(R.string.yugou))) {
							intent.putExtra("yugou_num", merchandise.get(position).people);
						}
					}
					startActivity(intent);
				}
				
			});
			mWorker.loadBitmap("http://shop.example:8070/" + merchandise.get(position).productClientPic, 
					holder.load, 190, 190);
			
			// restore equal to 0 shows the overlay image on top of the product picture.
			if (merchandise.get(position).restore == 0) {
				holder.acp_img_over.setVisibility(View.VISIBLE);
			} else {
				holder.acp_img_over.setVisibility(View.GONE);
			}
			
			return view;
		}
	}
	
	/**
	 * Cached child views of one merchandise row, stored as the row's tag.
	 */
	static class ViewHolder {
		TextView sale;
		TextView marketPrice;
		ImageView load;
		
		TextView name;
		TextView entry;
		TextView more;
		
		TextView person_num;
		Button buy;
		TimerTextView time;
		ImageView acp_img_over;
	}
	
	/**
	 * Handles message 0, posted by FloatThread, by hiding the float button and allowing a new hide
	 * timer. The activity is held weakly and checked first, so no view is touched once it has been
	 * collected.
	 */
	static class FloatHandler extends Handler {
		private final WeakReference<Activity> mReference;
		private HomeItemFragment fragment;
		
		public FloatHandler(Activity activity, HomeItemFragment fragment) {
			mReference = new WeakReference<Activity>(activity);
			this.fragment = fragment;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (mReference.get() != null) {
				if (msg.what == 0) {
					fragment.btnFloat.setVisibility(View.INVISIBLE);
					fragment.bThreadOver = true;
				}
			}
		}
	}
	
	/**
	 * True when no hide timer is pending; cleared when a FloatThread starts and set again by
	 * FloatHandler.
	 */
	boolean bThreadOver = true;
	/**
	 * Waits three seconds off the main thread, then asks fHandler to hide the button. An interrupt
	 * cuts the wait short but still sends the message.
	 */
	class FloatThread extends Thread {
		
		@Override
		public void run() {
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			fHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * All of startTime, endTime and nowTime must match this pattern, such as 2000-01-31 18:05:00
	 * in 24-hour form, or parsing falls back to 0 values.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss", Locale.CHINA);
	/**
	 * Always two decimals: 5 becomes 5.00 and 3.456 becomes 3.46.
	 */
	DecimalFormat decimal = new DecimalFormat("0.00");
	
	/**
	 * Shared by every row's TimerTextView; both callbacks are empty, so ending a countdown does
	 * not change the row.
	 */
	TimerTextView.TimerEventListner mTimerEventListner = new TimerTextView.TimerEventListner() {
		
		@Override
		public void onStartTimerNotice(int pos, int option) {
		}

		@Override
		public void limitover(int pos) {
		}
	};
}
