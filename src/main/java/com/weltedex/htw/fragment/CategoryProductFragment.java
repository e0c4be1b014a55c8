/*
 * Shows the products of one group, ordered by price or by newness, with sale and market prices, a
 * flash-sale state with countdown, and a sold-out mark. initViews reads the discernId, groupName,
 * priceOrder and newOrder arguments. onActivityCreated then posts the query, and the response
 * fills mList and refreshes the AdapterFactory adapter, which draws each row through
 * getViewProcess. Flash-sale rows compare the start, end and now times supplied with each product,
 * so their state follows the server's times, not the device clock. Tapping the buy button or the
 * image opens the product detail screen.
 */
package com.weltedex.htw.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.MerchandiseDetailActivity;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.jsonbean.GroupProductsInfo;
import com.weltedex.htw.jsonbean.GroupProductsStatus;
import com.weltedex.htw.timer.TimerTextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CategoryProductFragment extends BaseFragment implements AdapterListener {
	
	List<GroupProductsInfo> mList;
	AdapterFactory factory;
	ImageWorker mWorker;
	/**
	 * Always two decimals; for example, 12.5 becomes 12.50 and 3 becomes 3.00.
	 */
	DecimalFormat df = new DecimalFormat("0.00"); 
	/**
	 * Parses each product's startTime, endTime and nowTime strings; a string in any other shape
	 * throws ParseException.
	 */
	DateFormat datefromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	
	/**
	 * In postType, 1 selects price ordering and 2 selects newness ordering; any other value sends
	 * no request.
	 */
	private long discernId;
	private int priceOrder;
	private String name;
	private int newOrder;

	public static CategoryProductFragment newInstance(){
		CategoryProductFragment fragment = new CategoryProductFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_listview,null);
		setView(view, getActivity());
		initViews(view);
		return view;
	}
	
	ListView mListView;
	void initViews(View view) {
		mWorker = new ImageWorker(getActivity());
		mListView = (ListView)view.findViewById(R.id.common_listview);
		factory = new AdapterFactory(getActivity());
		BaseAdapter baseAdapter = factory.fragmentAdapter(this);
		mListView.setAdapter(baseAdapter);
		discernId = getArguments().getLong("discernId");
		name = getArguments().getString("groupName");
		// Defaults apply when the caller doesn't supply these arguments: priceOrder 4 and newOrder
		// 1.
		priceOrder = getArguments().getInt("priceOrder", 4);
		newOrder = getArguments().getInt("newOrder", 1);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is posted here, after initViews has already read the arguments during
		// onCreateView.
		postType();
	}
	
	void postType(){
		// Both branches call the same endpoint with the group name. Only the orderview value and
		// the msgWhat tag differ: tag 2 for price order and tag 4 for newness order.
		if(discernId==1){
		showDialog(getString(R.string.now_is_commit));
		postSubmit(this, GroupProductsStatus.class, 2,"http://www.mall.example/view/goodgroup/toMobileBrandsView","groupNames="+name+"&orderview="+priceOrder);
		}else if(discernId==2){
			showDialog(getString(R.string.now_is_commit));
			postSubmit(this, GroupProductsStatus.class, 4,"http://www.mall.example/view/goodgroup/toMobileBrandsView","groupNames="+name+"&orderview="+newOrder);
		}
	}
	
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {

		// Tags 2 and 4 are handled the same way: code 1 replaces mList and refreshes the adapter,
		// and any other code shows msg as a toast.
		if(msgWhat == 2){
			GroupProductsStatus ts = (GroupProductsStatus)msgObj;
			if(ts.code == 1){
				mList = ts.content;
				factory.execRefresh(mList);
			}else{
				showToast(ts.msg);
			}
		}else if(msgWhat == 4){
			GroupProductsStatus ts = (GroupProductsStatus)msgObj;
			if(ts.code == 1){
				mList = ts.content;
				factory.execRefresh(mList);
			}else{
				showToast(ts.msg);
			}
		}
	}
	
	/**
	 * Passed to each countdown together with its row position; both callbacks are empty here.
	 */
	TimerTextView.TimerEventListner mTimerEventListner = new TimerTextView.TimerEventListner() {
		
		@Override
		public void onStartTimerNotice(int position, int state) {
			
		}
		
		@Override
		public void limitover(int position) {
			
		}
	};
	
	static class ViewHolder{
		ImageView img;
		Button btnBuy;
		TextView txtName;
		TextView txtPrice;
		TextView txtPriceDel;
		TimerTextView time;
		ImageView cate_img_over;
	}
	
	@Override
	public View getViewProcess(final int position, View convertView,
			LayoutInflater inflater) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_category_product,null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.acp_img_big8);
			viewHolder.btnBuy = (Button) convertView.findViewById(R.id.acp_btn_buy);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.acp_txt_name1);
			viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.acp_txt_price1);
			viewHolder.txtPriceDel = (TextView) convertView.findViewById(R.id.acp_txt_price2);
			viewHolder.time = (TimerTextView) convertView.findViewById(R.id.ahi_txt_time);
			viewHolder.cate_img_over = (ImageView) convertView.findViewById(R.id.cate_img_over);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.txtName.setText(mList.get(position).productName +"");
		viewHolder.txtPrice.setText(df.format(mList.get(position).salePrice)+"元");		
		viewHolder.txtPriceDel.setText(df.format(mList.get(position).marketPrice)+"元");
		// setFlags replaces all of the paint's flags with only the strike-through flag, drawing
		// the market price as a crossed-out price.
		viewHolder.txtPriceDel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		
		// Rows whose productChar equals this literal show the buy button and pick one of three
		// states from the product's times. All other rows hide the button and the countdown.
		if(mList.get(position).productChar.equals("秒杀")){
			long startTime = 0;
			long endTime = 0;
			long nowTime = 0;
			viewHolder.btnBuy.setVisibility(View.VISIBLE);
			try {
				startTime = datefromat.parse(mList.get(position).startTime).getTime();
				endTime = datefromat.parse(mList.get(position).endTime).getTime();
				nowTime = datefromat.parse(mList.get(position).nowTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//开始时间不到
			if(startTime>nowTime){
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.btnBuy.setText(R.string.tuangou_not_start);
				viewHolder.btnBuy.setBackgroundResource(R.drawable.button_buy_false);
				viewHolder.btnBuy.setEnabled(false);
				viewHolder.img.setEnabled(false);
				// Milliseconds until the start. For example, a start of 10:00:00 and a now of
				// 09:59:30 give 30000, which is shown with mode 2.
				long time = startTime - nowTime;
				viewHolder.time.setTime(time, 2);
				viewHolder.time.addObserve(mTimerEventListner, position);
			}
			//时间已过
			else if(endTime <= nowTime){
				// The ended state includes endTime equal to nowTime. The button shows the over
				// text but stays enabled, so it still opens the detail screen.
				viewHolder.time.setVisibility(View.GONE);
				viewHolder.btnBuy.setText(R.string.tuangou_already_over);
				viewHolder.btnBuy.setBackgroundResource(R.drawable.button_buy_false);
				viewHolder.btnBuy.setEnabled(true);
				viewHolder.img.setEnabled(true);
			}
			//团购进行中
			else{
				viewHolder.btnBuy.setText("立即秒杀");
				viewHolder.btnBuy.setBackgroundResource(R.drawable.sl_list_item_btn);
				viewHolder.btnBuy.setEnabled(true);
				viewHolder.btnBuy.setEnabled(true);
				viewHolder.img.setEnabled(true);
				viewHolder.time.setVisibility(View.VISIBLE);
				// Milliseconds left until the end, shown with mode 1, the value this running
				// branch uses.
				long time = endTime - nowTime;
				viewHolder.time.setTime(time, 1);
				viewHolder.time.addObserve(mTimerEventListner, position);
			}
		}else{
			viewHolder.btnBuy.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.img.setEnabled(true);
		}
		
		// A new listener is set on every bind, so a recycled row opens the product at its current
		// position.
		viewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MerchandiseDetailActivity.class);
				intent.putExtra("id", mList.get(position).id);
				intent.putExtra("type", mList.get(position).productChar);
				intent.putExtra("name", mList.get(position).productChar);
				if(mList.get(position).productChar.equals("秒杀")){
					long startTime = 0;
					long endTime = 0;
					long nowTime = 0;
					try {
						startTime = datefromat.parse(mList.get(position).startTime).getTime();
						endTime = datefromat.parse(mList.get(position).endTime).getTime();
						nowTime = datefromat.parse(mList.get(position).nowTime).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					//时间已过
					if(nowTime>endTime){
						intent.putExtra("isover", true);
					}
				}
				startActivity(intent);
			}
		});
		
		// Tapping the picture leads to the same detail screen, with the same extras as the buy
		// button.
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MerchandiseDetailActivity.class);
				intent.putExtra("id", mList.get(position).id);
				intent.putExtra("type", mList.get(position).productChar);
				intent.putExtra("name", mList.get(position).productChar);
				if(mList.get(position).productChar.equals("秒杀")){
					long startTime = 0;
					long endTime = 0;
					long nowTime = 0;
					try {
						startTime = datefromat.parse(mList.get(position).startTime).getTime();
						endTime = datefromat.parse(mList.get(position).endTime).getTime();
						nowTime = datefromat.parse(mList.get(position).nowTime).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					//时间已过
					if(nowTime>endTime){
						intent.putExtra("isover", true);
					}
				}
				startActivity(intent);
			}
		});
		
		// The product's picture path is joined to the server's host and port, and the image is
		// requested at 200 by 200.
		mWorker.loadBitmap("http://www.mall.example:8070/"+mList.get(position).productClientPic, viewHolder.img,200,200);
		
		// restore 0 shows the overlay image, and any other value hides it. It is set on every
		// bind, so a recycled row never keeps the previous product's overlay.
		if(mList.get(position).restore ==0){
			viewHolder.cate_img_over.setVisibility(View.VISIBLE);
		}else{
			viewHolder.cate_img_over.setVisibility(View.GONE);
		}
			
		return convertView;
	}

	
}
