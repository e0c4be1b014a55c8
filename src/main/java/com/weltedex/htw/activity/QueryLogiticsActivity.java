/*
 * Shows the delivery state of one order. onCreate sends a request keyed by the order id from the
 * launching intent, and httpHandleProcess turns the reply into three views. The goods list feeds
 * the AdapterFactory adapter on query_listview, whose rows are built back here in getViewProcess.
 * The first goods summary fills the header fields. The tracking entries are reformatted into
 * mList, with a same-day flag per row in mMapDot, and shown by LogiticsAdapter under a header
 * giving the elapsed transit time. good, mList and mMapDot are written by the reply handler and
 * read by the adapters, so the timeline adapter is attached only after that state is built.
 */
package com.weltedex.htw.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.jsonbean.QueryLogiticsInfo;
import com.weltedex.htw.jsonbean.QueryLogiticsList;
import com.weltedex.htw.jsonbean.QueryLogiticsMsg;
import com.weltedex.htw.jsonbean.QueryLogiticsStatus;
import com.weltedex.htw.jsonbean.QueryProductList;
import com.weltedex.htw.widget.EmbedSclListView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 查询物流 
 */
public class QueryLogiticsActivity extends BaseActivity implements AdapterListener{

	EmbedSclListView query_listview;

	/**
	 * Timeline list; its inflated header view carries txtSendInfo.
	 */
	EmbedSclListView mListView;
	TextView txtSendInfo;
	
	AdapterFactory factory;
	
	/**
	 * Parses the tracking timestamps from the reply, which must match this pattern or parse throws
	 * ParseException; cal is reused for every parsed entry to pull out its fields.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    Calendar cal = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_logitics);
		setActivity(this);
		closeActivity();
		setTitle(R.string.see_logitics);
		
		initViews();
		postLogiticsInfo();
		mWorker = new ImageWorker(this);
	}
	
	void initViews(){
		query_listview = (EmbedSclListView) findViewById(R.id.query_listview);
		
		mListView = (EmbedSclListView) findViewById(R.id.aql_listview);
		View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_query_logitics, null);
		mListView.addHeaderView(headerView);
		txtSendInfo = (TextView) headerView.findViewById(R.id.hql_txt_send_info);
		
		//覆盖更新listview
		factory = new AdapterFactory(this);
		// The factory is built with this activity as its AdapterListener, so its rows come from
		// getViewProcess; it is attached empty here and filled by execRefresh once the reply
		// arrives.
		query_listview.setAdapter(factory.createAdapter());
	}

	/**
	 * 发送请求 
	 */
	void postLogiticsInfo(){
		showDialog(getString(R.string.now_is_commit));
		// The tag 2 is the msgWhat that httpHandleProcess checks for this reply; the orderId extra
		// is appended without URL encoding.
		postSubmit(QueryLogiticsStatus.class,2,"http://www.shop.example/view/deliverybill/deliveryBillOrderId.do?","orderId="+getIntent().getStringExtra("orderId"));
	}
	
	List<QueryProductList> good;
	/**
	 * Always two decimals, so 12.5 shows as 12.50.
	 */
	DecimalFormat df = new DecimalFormat("0.00"); 
	/**
	 * kuaiDiDataList holds the raw entries from the reply and mList the same entries reformatted
	 * for display, index for index; mMapDot maps each row index to whether its date equals the
	 * previous row's.
	 */
	List<QueryLogiticsList> kuaiDiDataList,mList;
	Map<Integer,Boolean> mMapDot;
	ImageWorker mWorker;
	@Override
	@SuppressLint("UseSparseArrays")
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if(msgWhat == 2){
			QueryLogiticsStatus qls = (QueryLogiticsStatus) msgObj;
			if(qls.code == 1){
				QueryLogiticsInfo qli = qls.content.goods;
				// good stays null when the reply has no goods block, and execRefresh receives that
				// value either way.
				good = qli != null ? qli.good : null;
				factory.execRefresh(good);
				
				QueryLogiticsMsg qlm = qls.content.wuliuMsg;
				
				if(qli != null){
					((TextView)findViewById(R.id.aql_txt_name)).setText(qli.productName);
					((TextView)findViewById(R.id.aql_txt_price)).setText("¥"+df.format(qli.salePrice)+"元");
					((TextView)findViewById(R.id.aql_txt_info)).setText("邮件号码："+qli.wuliuNo+"\n"+"物流公司："+qli.wuliuName);
					
					new ImageWorker(this).loadBitmap("http://www.shop.example:8070/"+qli.productClientPic, (ImageView) findViewById(R.id.aql_img_loading1), 40, 20);
					
				}
				
				if(qlm != null){
					kuaiDiDataList = qlm.kuaiDiDataList;
					
					if(kuaiDiDataList != null && !kuaiDiDataList.isEmpty()){
						try {
							// Entry 0 is taken as the end and the last entry as the start, so
							// their gap is the time spent since sending.
							Date endDate = sdf.parse(kuaiDiDataList.get(0).time);
							Date startDate = sdf.parse(kuaiDiDataList.get(kuaiDiDataList.size()-1).time);
							long diff = endDate.getTime()-startDate.getTime();
							// Whole days first, then leftover hours: a gap of 50 hours
							// (180,000,000 ms) gives 2 days and 2 hours.
							long days=diff/(1000 * 60 * 60 * 24);
							long hours=diff/(1000*60*60)%24;
							txtSendInfo.setText("已发送"+days+"天"+hours+"小时");
						} catch (ParseException e2) {
							e2.printStackTrace();
						}
						mList = new ArrayList<QueryLogiticsList>();
						mMapDot = new HashMap<Integer, Boolean>();
						try {
							int i = 0;
							for(QueryLogiticsList qll:kuaiDiDataList){
								// Reads by index i instead of qll, but both refer to the same
								// entry because i advances once per loop pass.
								cal.setTime(sdf.parse(kuaiDiDataList.get(i).time));
								int h = cal.get(Calendar.HOUR_OF_DAY);
								int m = cal.get(Calendar.MINUTE);
								int s = cal.get(Calendar.SECOND);
								int month = cal.get(Calendar.MONTH)+1;
								int day = cal.get(Calendar.DAY_OF_MONTH);
								QueryLogiticsList qll1 = new QueryLogiticsList();
								qll1.context = qll.context;
								// Fields are not zero-padded, so 09:05:03 becomes 9:5:3; the month
								// is shifted from Calendar's 0-based value, so March 7 becomes
								// 3-7.
								qll1.time = h+":"+m+":"+s;
								qll1.date = month+"-"+day;
								// The first row always shows its date. A later row gets true,
								// meaning a dot replaces its date, when it shares the date of the
								// row before: dates 3-7, 3-7, 3-6 give false, true, false.
								if(i != 0){
									if(qll1.date.equals(mList.get(i-1).date)){
										mMapDot.put(i, true);
									}else{
										mMapDot.put(i, false);
									}
								}else{
									mMapDot.put(i, false);
								}
								mList.add(qll1);
								i++;
							}
						} catch (ParseException e1) {
							// A parse failure ends the loop early, so mList and mMapDot then hold
							// only the rows built before it.
							e1.printStackTrace();
						}
						
						// The adapter reads mList and mMapDot, so it is attached only after both
						// are filled.
						mListView.setAdapter(new LogiticsAdapter(this));
						
					}
				}
			}else{
				// Any code other than 1 shows the server's message, and no list or header is
				// touched.
				showToast(qls.msg);
			}
			
		}
	}

	@Override
	public View getViewProcess(int position, View view, LayoutInflater inflater) {
		// Rows are recycled through the holder in the view tag; every field reads from good by
		// position, so good must already be set by httpHandleProcess.
		ViewHolderquery holder;
		if(view == null){
			view = inflater.inflate(R.layout.adapter_wait_collect_detail, null);
			
			holder = new ViewHolderquery();
			holder.name = (TextView) view.findViewById(R.id.awcd_txt_name);
			holder.price = (TextView) view.findViewById(R.id.awcd_txt_price);
			holder.load = (ImageView) view.findViewById(R.id.awcd_img1);
			view.setTag(holder);
		}else{
			holder = (ViewHolderquery) view.getTag();
		}
		
		holder.name.setText(good.get(position).productName);
		holder.price.setText("数量:"+good.get(position).goodNum+"\n"+"价格:¥"+df.format(good.get(position).salePrice)+"元");
		
		// The shared mWorker loads every row's image, with the path from the reply appended to the
		// server root.
		mWorker.loadBitmap("http://www.shop.example:8070/"+good.get(position).productClientPic, holder.load, 200, 220);
		
		return view;
	}
	
	static class ViewHolder{
		ImageView imgDiV;
		RelativeLayout rlyBg;
		TextView txtTime;
		TextView txtTimeInfo;
		TextView txtDate;
		ImageView imgDot;
	}
	
	static class ViewHolderquery{
		ImageView load;
		TextView name;
		TextView num;
		TextView price;
	}
		
	/**
	 * Builds one timeline row per entry, reading display text from mList and the date-or-dot
	 * choice from mMapDot.
	 */
	class LogiticsAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		public LogiticsAdapter(Context context) {
			
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the raw list, which mList mirrors index for index.
			return kuaiDiDataList!=null?kuaiDiDataList.size():0;
		}

		@Override
		public Object getItem(int position) {
			// getView reads straight from mList, so no item or id is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.adapter_query_logitics, null);
				
				holder = new ViewHolder();
				holder.imgDiV = (ImageView)convertView.findViewById(R.id.aql_img_di_v2);
				holder.rlyBg = (RelativeLayout)convertView.findViewById(R.id.aql_rly_info);
				holder.txtTime = (TextView)convertView.findViewById(R.id.aql_txt_time);
				holder.txtTimeInfo = (TextView)convertView.findViewById(R.id.aql_txt_time_info);
				holder.txtDate = (TextView)convertView.findViewById(R.id.aql_txt_date);
				holder.imgDot = (ImageView)convertView.findViewById(R.id.aql_img_dot);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
						
			// The connector image is hidden on the last row so the timeline ends at the final
			// entry.
			if(position == kuaiDiDataList.size()-1){
				holder.imgDiV.setVisibility(View.INVISIBLE);
			}else{
				holder.imgDiV.setVisibility(View.VISIBLE);
			}

			// Row 0 gets the highlighted background with white text. Other rows get the normal
			// background with black text, and both cases are set every time because views are
			// recycled.
			if(position == 0){
				holder.rlyBg.setBackgroundResource(R.drawable.bg_logistics_information_p);
				holder.txtTime.setTextColor(Color.WHITE);
				holder.txtTimeInfo.setTextColor(Color.WHITE);
			}else{
				holder.rlyBg.setBackgroundResource(R.drawable.bg_logistics_information_n);
				holder.txtTime.setTextColor(Color.BLACK);
				holder.txtTimeInfo.setTextColor(Color.BLACK);
			}
			
			holder.txtTimeInfo.setText(mList.get(position).context);
			holder.txtTime.setText(mList.get(position).time);
			// A true flag means the row falls on the same day as the one above, so the date is
			// hidden and a dot is shown; otherwise the date text is shown.
			if(mMapDot.get(position)){
				holder.txtDate.setVisibility(View.GONE);
				holder.imgDot.setVisibility(View.VISIBLE);
			}else{
				holder.txtDate.setVisibility(View.VISIBLE);
				holder.txtDate.setText(mList.get(position).date);
				holder.imgDot.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
	
	
}
