/*
 * Lists the member's orders in one of four views chosen by the "coll" extra (1 to 4), each served
 * by its own list endpoint. onCreate reads coll and the stored userId, and initViews wires the
 * list to an AdapterFactory before requesting the first load. Replies arrive in httpHandleProcess
 * by tag: 2 is the list, 4 is a cancel and 8 is a delete. The factory calls getViewProcess to
 * build each row from mList. Scrolling near the end enlarges the page size and reloads page 1, so
 * every reload fetches all the rows loaded so far.
 */
package com.weltedex.htw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DellAddDialog;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.WaitCollectInfo;
import com.weltedex.htw.jsonbean.WaitCollectStatus;

import java.text.DecimalFormat;
import java.util.List;

//待收货
public class WaitCollectActivity extends BaseActivity implements AdapterListener,AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	AdapterFactory factory;
	ListView mListView;
	/**
	 * Replaced by each successful list reply. The row builder and the click handlers read it by
	 * position.
	 */
	List<WaitCollectInfo> mList;
	ImageWorker mWorker;
	String userId;
	/**
	 * numPerPage is the page size sent with pageNum=1 and grows by 10 each time more rows are
	 * needed. coll selects the view and the endpoint.
	 */
	int numPerPage=10,coll;
	/**
	 * Overwritten both by row binding and by item clicks, so it only holds the last price used.
	 */
	double orderPrice;
	
	/**
	 * Always two decimals, so 12.5 is shown as 12.50.
	 */
	private DecimalFormat decimalF=new DecimalFormat("0.00");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_collect);
		setActivity(this);
		closeActivity();
		coll=getIntent().getIntExtra("coll", 0);
		if(coll==1){
			setTitle(R.string.wait_collect_order);
		}else if(coll==2){
			setTitle(R.string.wait_pay_order);
		}else if(coll==3){
			setTitle(R.string.all_order);
		}else if(coll==4){
			setTitle(R.string.refush_list);
		}
		
		// The userId from the saved login info is sent as memberId in every list request.
		userId=new SharedPreferenceOper(this).readLoginInfo().get("userId");
		
		initViews();
	}
	
	void initViews(){
		mWorker=new ImageWorker(this);
		mListView=(ListView) findViewById(R.id.awc_listview);
		factory=new AdapterFactory(this);
		mListView.setAdapter(factory.fragmentAdapter(this));
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		showDialog(getString(R.string.now_is_commit));
		
		postList();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch can switch the view. coll is updated and the list reloaded, but numPerPage
		// keeps its grown value.
		coll=intent.getIntExtra("coll", 0);
		System.out.println("waitcollet: "+coll);
		postList();
	}
	
	void postList(){
		// A coll value outside 1 to 4 sends no request, so the list stays empty.
		if(coll==1){
			postSubmit(WaitCollectStatus.class, 2, "http://www.shop.example/view/order/orderListNotReceive.do?",
					"pageNum=1&pageSize="+numPerPage+"&memberId="+userId);
		}else if(coll==2){
			postSubmit(WaitCollectStatus.class, 2, "http://www.shop.example/view/order/orderListNotCost.do?",
					"pageNum=1&pageSize="+numPerPage+"&memberId="+userId);
		}else if(coll==3){
			postSubmit(WaitCollectStatus.class, 2, "http://www.shop.example/view/order/getOrderAllList.do?",
					"pageNum=1&pageSize="+numPerPage+"&memberId="+userId);
		}else if(coll==4){
			postSubmit(WaitCollectStatus.class, 2, "http://www.shop.example/view/order/getOrderReturnList.do?",
					"pageNum=1&pageSize="+numPerPage+"&memberId="+userId);
		}
	}
	
	//取消订单
	void postCancelOrder(String orderId){
		showDialog(getString(R.string.now_is_commit));
		postSubmit(GenJson.class, 4, "http://www.shop.example/view/order/cancelOrder.do?", "orderId="+orderId);
	}
	
	//删除订单
	void postDelOrder(String orderId){
		showDialog(getString(R.string.now_is_commit));
		// Tags 4 and 8 share one handler, which toasts the message and reloads the list on
		// success.
		postSubmit(GenJson.class, 8, "http://www.shop.example/view/order/deleteOrder.do?", "orderId="+orderId);
	}
	
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if(msgWhat==2){
			WaitCollectStatus wcs=(WaitCollectStatus) msgObj;
			if(wcs.code==1){
				mList=wcs.content;
				// A null or empty list still refreshes the adapter so old rows disappear. The stub
				// is then inflated once; after inflation findViewById no longer finds it, which
				// prevents a second inflate.
				if(mList==null || mList.isEmpty()){
					factory.execRefresh(mList);
					if(findViewById(R.id.awc_viewstub)!=null)
						((ViewStub)findViewById(R.id.awc_viewstub)).inflate();
				}else{
					factory.execRefresh(mList);
				}
			}else{
				ViewStub viewStub= (ViewStub)findViewById(R.id.awc_viewstub);
				// On the first failure the stub is inflated. On later failures the already shown
				// prompt is reused. A null msg is shown as "null" because of the concatenation.
				View view=viewStub!=null ? viewStub.inflate() : findViewById(R.id.vwc_txt_prompt);
				TextView txt=(TextView) view.findViewById(R.id.vwc_txt_prompt);
				txt.setText(wcs.msg+"");
			}
		}else if(msgWhat==4 || msgWhat==8){
			GenJson gj=(GenJson) msgObj;
			showToast(gj.msg);
			if(gj.code==1){
				postList();
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The two return statuses open their own screens with no extras. Every other status opens
		// the detail screen with id, status and price, using request code 1.
		if(mList.get(position).orderStatus.equals("申请退货中")){
			startActivity(new Intent(WaitCollectActivity.this, ReturnsingActivity.class));
		}else if(mList.get(position).orderStatus.equals("退货失败")){
			startActivity(new Intent(WaitCollectActivity.this, ReturnsFailedActivity.class));
		}else{
			Intent intent=new Intent(WaitCollectActivity.this, WaitColletDetailActivity.class);
			intent.putExtra("orderId", mList.get(position).orderId);
			intent.putExtra("type", mList.get(position).orderStatus);
			orderPrice=mList.get(position).goodPriceTotal;
			intent.putExtra("orderPrice", orderPrice);
			startActivityForResult(intent,1);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from the detail screen triggers a reload.
		if(resultCode==2){
			postList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public View getViewProcess(final int position, View convertView, LayoutInflater inflater) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_wait_collect, null);
			holder=new ViewHolder();
			holder.time=(TextView)convertView.findViewById(R.id.awc_txt_time);
			holder.num=(TextView)convertView.findViewById(R.id.awc_txt_num1);
			holder.money=(TextView)convertView.findViewById(R.id.awc_txt_price);
			holder.status=(TextView)convertView.findViewById(R.id.awc_txt_state);
			holder.img=(ImageView)convertView.findViewById(R.id.aam_img_loading1);
			holder.btnDel=(Button)convertView.findViewById(R.id.awc_btn_del);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The delete button shows only for these five statuses. INVISIBLE keeps its space in the
		// row. Making it non-focusable lets taps on the row still reach onItemClick.
		if(mList.get(position).orderStatus.equals("待支付") ||
				mList.get(position).orderStatus.equals("已收货7天后") ||
				mList.get(position).orderStatus.equals("退货成功") ||
				mList.get(position).orderStatus.equals("订单已取消") ||
				mList.get(position).orderStatus.equals("退货失败")){
			holder.btnDel.setVisibility(View.VISIBLE);
			holder.btnDel.setFocusable(false);//设置不获取焦点
			holder.btnDel.setFocusableInTouchMode(false);
		}else{
			holder.btnDel.setVisibility(View.INVISIBLE);
		}
		// The listener is set again on every bind, so the captured position always matches the row
		// currently shown in a recycled view.
		holder.btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Dialog dialog=new DellAddDialog().showDialog(WaitCollectActivity.this);
				TextView txtPrompt=(TextView) dialog.findViewById(R.id.da_txt_content);
				txtPrompt.setText("您确定要删除此订单吗？");
				dialog.findViewById(R.id.dl_btn_dell).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Orders awaiting payment are cancelled (tag 4); all others are deleted
						// (tag 8).
						if(mList.get(position).orderStatus.equals("待支付")){
							postCancelOrder(mList.get(position).orderId);
						}else{
							postDelOrder(mList.get(position).orderId);
						}
						dialog.dismiss();
					}
				});
			}
		});
		
		holder.time.setText(getString(R.string.order_time)+mList.get(position).createdTime);
		holder.num.setText(mList.get(position).orderId);
		orderPrice=mList.get(position).goodPriceTotal;
		holder.money.setText(getString(R.string.order_money_)+"¥"+decimalF.format(orderPrice)+getString(R.string.yuan));
		holder.status.setText(Html.fromHtml(getString(R.string.order_status_)+"<font color='#00BFFF'>"+mList.get(position).orderStatus+"</font>"));
		// productPic is appended to the image host address, and ImageWorker loads the picture into
		// the row at 128x128.
		mWorker.loadBitmap("http://www.shop.example:8070/"+mList.get(position).productPic, holder.img,128,128);
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView time,num,money,status;
		ImageView img;
		Button btnDel;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// More rows are loaded when at least a full page is present and the last or second-to-last
		// item is visible. For example, with numPerPage 10, 10 items and last visible position 9,
		// numPerPage becomes 20 and the list reloads. Because 10 is not at least 20, repeated
		// onScroll calls send nothing more until the larger list arrives.
		if(totalItemCount>=numPerPage && 
				(mListView.getLastVisiblePosition()+1==totalItemCount || mListView.getLastVisiblePosition()+2==totalItemCount)){
			numPerPage+=10;
			postList();
		}
	}
	
	protected void onRestart() {
		super.onRestart();
	}
}
