/*
 * Shows one shop order's details, with screen sections and totals chosen by the order-status label
 * passed in the "type" extra. onCreate sets up the views for that status and then fetches the
 * detail. Each request goes through postSubmit with a numeric code (2 detail, 4 cancel, 8 confirm
 * receipt, 16 transport fee). The reply comes back to httpHandleProcess under that code, which
 * fills in the order info, the address, the price summary and the product list. The list adapter
 * calls getViewProcess for each row, reading the shared orderRecord field. Button clicks go to
 * onClick, which opens the cancel dialog, logistics, returns or payment screens.
 */
package com.weltedex.htw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.bitmapfun.ImageWorker;
import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DellOrderDialog;
import com.weltedex.htw.jsonbean.BalanceTransportFeeStatus;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.WaitColletAddr;
import com.weltedex.htw.jsonbean.WaitColletDetail;
import com.weltedex.htw.jsonbean.WaitColletDetailRecord;
import com.weltedex.htw.jsonbean.WaitColletDetailStatus;
import com.weltedex.htw.widget.EmbedSclListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 等待收货详情
 */
public class WaitColletDetailActivity extends BaseActivity implements
		AdapterListener, View.OnClickListener {
	/**
	 * These labels are compared with equals against the "type" extra and are also sent as the
	 * orderStatus request parameter, so they must match it character for character.
	 */
	public static final String ORDER_CANCEL = "订单已取消";
	public static final String WAIT_PAY = "待支付";
	public static final String RETURNS_INFO = "退货信息";
	public static final String ALREADY_RECEIVE = "已收货";
	public static final String ALREADY_RECEIVE_7DAY = "已收货7天后";
	public static final String WAIT_SEND = "待发货";
	public static final String RETURNSING = "退货中";
	public static final String RETURNS_OK = "退货成功";
	public static final String ALREADY_SEND = "待收货";

	EmbedSclListView mListView;

	ImageWorker mWorker;

	int coll;

	String orderId;
	String orderStatus;

	TextView txtOrderInfo, txtAddr;

	/**
	 * Recomputed from orderRecord by waitPayFunc (both) or alreadyReceiveFunc (totalPrice only);
	 * the pay click forwards whatever the last computation left here, which is 0 before any detail
	 * has loaded.
	 */
	double totalPrice, ViptotalPrice;

	WaitColletAddr address;

	Button btnRight;

	/**
	 * Both stay null until a detail reply with non-null content arrives; postCancel and the pay
	 * and returns clicks read them.
	 */
	public WaitColletDetail orderDetail;
	public List<WaitColletDetailRecord> orderRecord;

	AdapterFactory factory;

	BalanceTransportFeeStatus bfs;

	SharedPreferenceOper spo;

	/**
	 * Always prints two decimals, e.g. 31 becomes "31.00".
	 */
	private DecimalFormat decimalF = new DecimalFormat("0.00");

	private Button awcd_btn_wait_collect1;

	double orderPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_collect_detail);

		setActivity(this);
		closeActivity();

		setTitle(R.string.order_detail);

		// Missing extras fall back to 1 for coll and 0.00 for orderPrice, but orderId and type
		// become null.
		coll = getIntent().getIntExtra("coll", 1);
		orderId = getIntent().getStringExtra("orderId");
		orderStatus = getIntent().getStringExtra("type");
		orderPrice = getIntent().getDoubleExtra("orderPrice", 0.00d);

		// Only unhides or restyles layout sections here; the data-dependent text is filled in
		// later by httpHandleProcess once the detail reply arrives.
		if (orderStatus.equals(WAIT_PAY)) {
			waitPayView();
		} else if (orderStatus.equals(ALREADY_RECEIVE)) {
			findViewById(R.id.awcd_lly_returns).setVisibility(View.VISIBLE);
		} else if (!orderStatus.equals(ORDER_CANCEL)) {
			if (orderStatus.equals(ALREADY_SEND)) {
				findViewById(R.id.awcd_lly_bottom_btn)
						.setVisibility(View.VISIBLE);
			} else if (orderStatus.equals(RETURNSING)) {
				returnsView();
			} else if (orderStatus.equals(RETURNS_OK)) {
				returnsOkView();
			}
		}

		// Must exist before postRequireReceive runs, since that request reads the logged-in userId
		// from it.
		spo = new SharedPreferenceOper(this);

		mWorker = new ImageWorker(this);
		initViews();

		// Comes after initViews because the reply handler writes into txtOrderInfo, txtAddr and
		// the adapter created there.
		postDetail();
	}

	/**
	 * Shows the title-bar cancel button and the pay section, and wires both the cancel button and
	 * the "pay now" button to onClick.
	 */
	void waitPayView() {
		// 待支付
		findViewById(R.id.p2t_vw_r).setVisibility(View.VISIBLE);
		btnRight = (Button) findViewById(R.id.p2t_btn_right);
		btnRight.setBackgroundResource(R.drawable.sl_btn_title_r);
		btnRight.setTextColor(Color.WHITE);
		btnRight.setPadding(4, 0, 4, 0);
		btnRight.setText(R.string.cancel_order);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		findViewById(R.id.awcd_lly_pay).setVisibility(View.VISIBLE);
		// 立即支付按钮
		findViewById(R.id.awcd_btn_wait_collect1).setOnClickListener(this);

	}

	/**
	 * Relabels the receive-info block as return info, hides the delivery time and turns the price
	 * area into a styled return notice.
	 */
	void returnsView() {
		// 退货订单
		((TextView) findViewById(R.id.awcd_txt_receive_info))
				.setText(RETURNS_INFO);
		findViewById(R.id.awcd_lly_receice_info).setPadding(0, 0, 0, 16);
		findViewById(R.id.awcd_txt_time).setVisibility(View.GONE);

		TextView txtPrompt = (TextView) findViewById(R.id.awcd_txt_price_detail);

		txtPrompt.setText(getString(R.string.warm_prompt));
		txtPrompt.setTextColor(getResources().getColor(R.color.deep_sky_blue));

		TextView txtPrompt1 = (TextView) findViewById(R.id.awcd_txt_price_detail1);

		txtPrompt1.setTextColor(getResources().getColor(R.color.deep_sky_blue));
		txtPrompt1.setPadding(10, 10, 10, 32);

		txtPrompt1.setText(getString(R.string.returns_prompt_content));
	}

	/**
	 * Hides the receive-info block and turns the price area into the return-success notice.
	 */
	void returnsOkView() {
		// 退货成功
		findViewById(R.id.awcd_lly_receive_info).setVisibility(View.GONE);
		TextView txtPrompt = (TextView) findViewById(R.id.awcd_txt_price_detail);
		txtPrompt.setText(getString(R.string.warm_prompt));
		txtPrompt.setTextColor(getResources().getColor(R.color.deep_sky_blue));
		TextView txtPrompt1 = (TextView) findViewById(R.id.awcd_txt_price_detail1);
		txtPrompt1.setTextColor(getResources().getColor(R.color.deep_sky_blue));
		txtPrompt1.setPadding(10, 10, 10, 32);
		txtPrompt1.setText(getString(R.string.returns_ok_prompt_content));
	}

	/**
	 * The adapter from AdapterFactory is built with this activity as its AdapterListener, so every
	 * list row is drawn by getViewProcess.
	 */
	void initViews() {
		findViewById(R.id.awcd_btn_query_logitics).setOnClickListener(this);
		findViewById(R.id.awcd_btn_wait_collect).setOnClickListener(this);

		txtOrderInfo = (TextView) findViewById(R.id.awcd_txt_order_info);
		txtAddr = (TextView) findViewById(R.id.awcd_txt_addr);
		awcd_btn_wait_collect1 = (Button) findViewById(R.id.awcd_btn_wait_collect1);
		mListView = (EmbedSclListView) findViewById(R.id.awcd_listview);
		factory = new AdapterFactory(this);
		mListView.setAdapter(factory.createAdapter());
	}

	/**
	 * The reply is cast to WaitColletDetailStatus under code 2 in httpHandleProcess, so the class
	 * and code passed here must stay paired.
	 */
	void postDetail() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(WaitColletDetailStatus.class, 2,
				"http://www.shop.example/view/order/orderDetail.do?",
				"orderId=" + orderId + "&orderStatus=" + orderStatus);
	}

	/**
	 * Does nothing until a detail reply has set orderDetail with an orderId; it cancels by the
	 * server's orderId, not the extra.
	 */
	void postCancel() {
		if (orderDetail != null && orderDetail.orderId != null) {
			showDialog(getString(R.string.now_is_commit));
			postSubmit(GenJson.class, 4,
					"http://www.shop.example/view/order/cancelOrder.do?",
					"orderId=" + orderDetail.orderId);
		}
	}

	/**
	 * Sends the order id with the stored userId; the reply is handled under code 8.
	 */
	void postRequireReceive() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(GenJson.class, 8,
				"http://www.shop.example/view/order/confirmOrder.do?",
				"orderId=" + orderId + "&memberId="
						+ spo.readLoginInfo().get("userId"));
	}

	/**
	 * Dispatches on the code given to postSubmit; each branch casts msgObj to the bean class
	 * posted with that code.
	 */
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			WaitColletDetailStatus wcds = (WaitColletDetailStatus) msgObj;
			// An incomplete reply leaves the current fields untouched; a toast appears only when
			// the code is not 1, so an incomplete reply with code 1 is silent.
			if (wcds.content == null || wcds.content.orderDetail == null
					|| wcds.content.orderRecord == null) {
				if (wcds.code != 1)
					showToast(wcds.msg);
				return;
			}

			orderDetail = wcds.content.orderDetail;
			orderRecord = wcds.content.orderRecord;
			address = wcds.content.address;

			// The fields are stored before this check, so even a non-1 code with full content
			// replaces orderDetail, orderRecord and address.
			if (wcds.code == 1) {
				// 详情
				String orderInfo = "订单状态：<font color='#00BFFF'>"
						+ orderDetail.orderStatus + "</font><br/>"
						+ "支付方式：" + orderDetail.payName
						+ "<br/>下单时间："
						+ orderDetail.createdTime + "<br/>订单编号："
						+ orderDetail.orderId;

				txtOrderInfo.setText(Html.fromHtml(orderInfo));

				if (address != null) {
					// 地址
					if (!orderStatus.equals(RETURNSING)) {
						// The address text needs both the address bean and a non-empty
						// orderDetail.address string; otherwise the layout's text is left as it
						// is.
						if (orderDetail.address != null
								&& !"".equals(orderDetail.address)) {
							// 赋值
							String[] addressParts = (orderDetail.address + "@@@@@").split("@", -1);
							// Appending five '@' and splitting with limit -1 keeps empty trailing
							// parts, so there are always at least six entries. For example,
							// "A@B@C" becomes "A@B@C@@@@@", giving A, B, C and four empty strings;
							// parts 0 and 1 are the name and mobile, and parts 2 to 5 are joined
							// into one address line.
							txtAddr.setText(getString(R.string.receive_name_)
									+ addressParts[0] + "\n"
									+ getString(R.string.receive_mobile_)
									+ addressParts[1]);
							((TextView) findViewById(R.id.awcd_txt_addr1))
									.setText(addressParts[2] + addressParts[3]
											+ addressParts[4] + addressParts[5]);
							((TextView) findViewById(R.id.awcd_txt_time))
									.setText(getString(R.string.receive_time_)
											+ orderDetail.deliveryTime);
						}
					} else {
						// 退货中
						returning();
					}
				}

				// WAIT_PAY totals are rebuilt from sale and member prices; the other listed
				// statuses show the server's goodPriceTotal and enable the returns button.
				if (orderStatus.equals(WAIT_PAY)) {
					// 待支付
					waitPayFunc();
				} else if (orderStatus.equals(ALREADY_RECEIVE)
						|| orderStatus.equals(ORDER_CANCEL)
						|| orderStatus.equals(ALREADY_SEND)
						|| orderStatus.equals(WAIT_SEND)
						|| orderStatus.equals(ALREADY_RECEIVE_7DAY)) {
					// 已收货
					alreadyReceiveFunc();
				}

				// 记录
				factory.execRefresh(orderRecord);
			} else {
				// Reached only when the content is complete but the code is not 1.
				showToast(wcds.msg);
			}
		} else if (msgWhat == 4) {
			// On success, result 2 tells the caller the order changed, and the screen closes.
			GenJson gj = (GenJson) msgObj;
			showToast(gj.msg);
			if (gj.code == 1) {
				setResult(2);
				finish();
			}
		} else if (msgWhat == 8) {
			// 确认收货
			GenJson gj = (GenJson) msgObj;
			// Same handling as the cancel reply: toast the message, and on code 1 return result 2
			// and finish.
			showToast(gj.msg);
			if (gj.code == 1) {
				setResult(2);
				finish();
			}
		} else if (msgWhat == 16) {
			// 获取运费
			bfs = (BalanceTransportFeeStatus) msgObj;

			// The fee bean is kept in bfs; on success the wait-pay price text is redrawn.
			if (bfs.code == 1) {
				// 计算金额
				waitPayFunc();
			} else {
				showToast(bfs.msg);
			}
		}
	}

	/**
	 * Adds each record's weight once (0.5 and 0.25 give "0.75"); this differs from the pay click,
	 * which multiplies by goodNum. If any record is delisted (isList 1) or its isDelete is "是",
	 * the pay button gets the disabled background and is disabled. The fee reply arrives under
	 * code 16.
	 */
	private void setOrderTrans(long addressId, List<WaitColletDetailRecord> list) {
		double weight = 0.00;
		List<String> isList = new ArrayList<String>();
		List<String> isDelete = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			weight += list.get(i).weight;
			if (list.get(i).isList == 1) {
				isList.add("isList");
			}
			if (list.get(i).isDelete.equals("是")) {
				isDelete.add("是");
			}
		}
		if (isList.size() > 0 || isDelete.size() > 0) {
			awcd_btn_wait_collect1
					.setBackgroundResource(R.drawable.detail_button_buy_p2);
			awcd_btn_wait_collect1.setEnabled(false);
		} else {
			awcd_btn_wait_collect1.setEnabled(true);
		}
		// 获取运费
		postGetTransportFee(addressId, String.valueOf(weight));
	}

	/**
	 * Uses the ViewHolder pattern: a recycled view is reused through its tag, and only new views
	 * are inflated and looked up.
	 */
	@Override
	public View getViewProcess(int position, View view, LayoutInflater inflater) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater
					.inflate(R.layout.adapter_wait_collect_detail, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.awcd_txt_name);
			holder.price = (TextView) view.findViewById(R.id.awcd_txt_price);
			holder.load = (ImageView) view.findViewById(R.id.awcd_img1);
			holder.awcd_txt_islist = (TextView) view
					.findViewById(R.id.awcd_txt_islist);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Unpaid and cancelled orders show productName; all other statuses show goodName.
		if (orderStatus.equals(WAIT_PAY) || orderStatus.equals(ORDER_CANCEL)) {
			holder.name.setText(orderRecord.get(position).productName);
		} else {
			holder.name.setText(orderRecord.get(position).goodName);
		}

		// The delisted marker is set only for WAIT_PAY; since the status never changes within this
		// screen, recycled rows never carry a marker from another status.
		if (orderStatus.equals(WAIT_PAY)) {
			if ((orderRecord.get(position).isList) == 1) {
				holder.awcd_txt_islist.setVisibility(View.VISIBLE);
				holder.awcd_txt_islist.setText(Html
						.fromHtml("<font color='#FF0000'>(商品已下架)</font>"));
			} else {
				holder.awcd_txt_islist.setVisibility(View.GONE);
			}
		}

		holder.price.setText("数量："
				+ orderRecord.get(position).goodNum + "\n" + "价格：" + "¥"
				+ orderRecord.get(position).salePrice
				+ getString(R.string.yuan));

		// The image URL is the server base plus the record's productClientPic, loaded through
		// ImageWorker at 200 by 220.
		mWorker.loadBitmap(
				"http://www.shop.example:8070/"
						+ orderRecord.get(position).productClientPic,
				holder.load, 200, 220);

		return view;
	}

	static class ViewHolder {
		TextView name;
		TextView price;
		ImageView load;
		TextView awcd_txt_islist;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		String merchandiseName = null;
		double goodWeight = 0.00;
		switch (v.getId()) {

		// The dialog's delete button, not this title button, triggers postCancel.
		case R.id.p2t_btn_right:
			// 取消订单
			DellOrderDialog d = new DellOrderDialog();
			d.showDialog(this).findViewById(R.id.dl_btn_dell)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							postCancel();
						}
					});
			break;
		case R.id.awcd_btn_query_logitics:
			// 查询定单物流信息
			startActivity(new Intent(this, QueryLogiticsActivity.class)
					.putExtra("orderId", orderId));
			break;
		case R.id.awcd_btn_wait_collect:
			postRequireReceive();
			break;
		// Without an address from the detail reply, only a toast is shown; otherwise the records,
		// the address id and the deduction go to the returns screen with request code 3.
		case R.id.awcd_btn_returns:
			// 申请退货
			if (address == null) {
				showToast("信息不全");
				break;
			}

			intent = new Intent(this, ApplyReturnsActivity.class);
			intent.putExtra("listInfo", (Serializable) orderRecord);
			intent.putExtra("orderId", orderId);
			intent.putExtra("addressId", address.id);
			intent.putExtra("deductionPrice", orderDetail.deductionPrice);
			startActivityForResult(intent, 3);
			break;
		case R.id.awcd_btn_wait_collect1:
			// 立即支付
			for (int i = 0; i < orderRecord.size(); i++) {
				// Product names are joined with no separator, e.g. "A" then "B" gives "AB";
				// goodWeight sums weight times goodNum, and skipping zero weights leaves the sum
				// unchanged.
				if (i == 0) {
					merchandiseName = orderRecord.get(i).productName;
				} else {
					merchandiseName += orderRecord.get(i).productName;
				}
				if (orderRecord.get(i).weight != 0.00) {
					goodWeight += orderRecord.get(i).weight
							* orderRecord.get(i).goodNum;
				}
			}
			Log.d("goodWeight", "goodWeight  " + goodWeight);
			intent = new Intent(this, BalanceActivity.class);

			// 区分页面所需
			intent.putExtra("whichPage", "WaitColletDetail");
			Log.e("caonima--1", "caonima--1 <-totalPrice-> "+this.totalPrice);
			// The totals come from the last waitPayFunc run, not from this loop.
			intent.putExtra("merchandiseTotalPrice", this.totalPrice);
			intent.putExtra("merchandiseTotalPriceVip", this.ViptotalPrice);

			// 取运费
			intent.putExtra("transportFee", orderDetail.transportFee);

			// 订单ID（待下单页面的）
			intent.putExtra("waitPayOrderId", orderId);

			// 剩下的是需要原有订单里的数据
			intent.putExtra("address", address);
			intent.putExtra("orderRecord", (Serializable) orderRecord);
			intent.putExtra("goodChars", orderDetail.goodChars);
			intent.putExtra("merchandiseName", merchandiseName);
			intent.putExtra("orderDetailId", orderDetail.id);
			intent.putExtra("deductionPrice", orderDetail.deductionPrice);
			intent.putExtra("goodWeight", String.valueOf(goodWeight));
			startActivityForResult(intent, 4);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a payment screen result of 6 reloads the detail; the other results are ignored.
		if (requestCode == 4 && resultCode == 6) {
			postDetail();
		}
	}

	/**
	 * Assumes orderDetail and orderRecord are set; the deduction is printed raw while the other
	 * amounts use two-decimal formatting.
	 */
	void waitPayFunc() {
		totalPrice = 0.00;
		ViptotalPrice = 0.00;
		for (int i = 0; i < orderRecord.size(); i++) {
			totalPrice += orderRecord.get(i).salePrice * orderRecord.get(i).goodNum;
			ViptotalPrice +=orderRecord.get(i).memberPrice*orderRecord.get(i).goodNum;
		}
		
		((TextView) findViewById(R.id.awcd_txt_price_detail1)).setText(getString(R.string.mercharnise_price_)
						+ decimalF.format(totalPrice)
						+ "\n"
						+ getString(R.string.haitunbi)
						+ orderDetail.deductionPrice
						+ "\n"
						+ getString(R.string.trans_price_)
						+ decimalF.format(orderDetail.transportFee));

		TextView txtTotalPrice = (TextView) findViewById(R.id.awcd_txt_total);
		// Example: sale prices 12.5 x 2 and 3.0 x 1 give 28.00; a fee of 5 makes 33, and a
		// deduction of 2 shows "31.00".
		double dTotalPrice = totalPrice + orderDetail.transportFee;
		txtTotalPrice.setText("总金额：¥"
				+ decimalF.format((dTotalPrice - orderDetail.deductionPrice))
				+ "元");
	}

	void postGetTransportFee(long addrId, String weight) {
		postSubmit(BalanceTransportFeeStatus.class, 16,
				"http://www.shop.example/view/delivery/getDeliveryCost.do?",
				"addressId=" + addrId + "&weight=" + weight);
	}

	/**
	 * totalPrice is rebuilt from the records, but the shown total is the server's goodPriceTotal.
	 * The returns button gets its listener only here, so it responds only after a successful
	 * detail load in these statuses.
	 */
	void alreadyReceiveFunc() {
		totalPrice = 0.00;
		for (int i = 0; i < orderRecord.size(); i++) {
			totalPrice += orderRecord.get(i).salePrice
					* orderRecord.get(i).goodNum;
		}
		System.out.println("WaitColletDetail: " + this.orderPrice + " "
				+ this.orderDetail.transportFee + " "
				+ this.orderDetail.deductionPrice);
		((TextView) findViewById(R.id.awcd_txt_price_detail1))
				.setText("商 品 金 额 ：" + "¥"
						+ decimalF.format(totalPrice)
						+ "\n" + "海豚币抵扣：" + "¥"
						+ decimalF.format(orderDetail.deductionPrice)
						+ "\n" + "运\t\t\t费 ：" + "¥"
						+ decimalF.format(orderDetail.transportFee)
						+ "\n" + "总    金    额：" + "¥"
						+ decimalF.format(orderDetail.goodPriceTotal));

		findViewById(R.id.awcd_btn_returns).setOnClickListener(this);
	}

	/**
	 * For orders being returned, the address area shows a fixed return contact and address in
	 * place of the order's delivery address.
	 */
	void returning() {
		((TextView) findViewById(R.id.awcd_txt_addr2)).setText("退货地址：");
		txtAddr.setText("客服小二：王小明\n联系电话：13800000000");
		((TextView) findViewById(R.id.awcd_txt_addr1))
				.setText("某某省某某市示例路1号");
	}
}
