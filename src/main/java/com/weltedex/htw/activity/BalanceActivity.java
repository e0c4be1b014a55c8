/*
 * Runs the checkout screen: it loads the member's coin balance and VIP flag, fetches a delivery
 * address and its delivery cost, lets the user spend coins against the total, submits the order,
 * and then hands payment to the Alipay or UnionPay SDK. Each request passes an integer code to
 * postSubmit, and httpHandleProcess branches on that same code, so every reply starts the next
 * step: address (64) to delivery cost (16) to the price display, and order (8) to payment data
 * (2048) to an SDK. After an SDK reports success, the status update (9) follows. Price state lives
 * in dTotalPrice, deductionPrice and dTransportFee, and address state lives in lAddressId and the
 * address fields; address and fee replies overwrite both. sWaitPay is set once from the intent and
 * switches between a new order and paying an existing one.
 */
package com.weltedex.htw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.pay.htw.Result;
import com.allinpay.appayassistex.APPayAssistEx;
import com.google.gson.Gson;
import com.unionpay.UPPayAssistEx;
import com.zarosun.htw.log.AppLog;
import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.AddrListDialog;
import com.weltedex.htw.dialog.BalancePayDialog;
import com.weltedex.htw.jsonbean.AddressManageInfo;
import com.weltedex.htw.jsonbean.AddressManageStatus;
import com.weltedex.htw.jsonbean.BalanceAddrStatus;
import com.weltedex.htw.jsonbean.BalanceOrderBean;
import com.weltedex.htw.jsonbean.BalanceOrderList;
import com.weltedex.htw.jsonbean.BalanceTransportFeeStatus;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.PersonStatus;
import com.weltedex.htw.jsonbean.UpdateReportoryInfo;
import com.weltedex.htw.jsonbean.WaitColletAddr;
import com.weltedex.htw.jsonbean.WaitColletDetailRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算界面
*/  
public class BalanceActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Created only when a payment reports success, either in the Alipay handler or in the UnionPay
	 * result, and dismissed when the status-update reply (code 9) arrives.
	 */
	private ProgressDialog mProgressDialog;
	
	TextView txtReceiveInfo, txtReceiveAddr, txtReceiveTime, txtTotalPrice, txtSavePrice;
	RadioButton chkZhifubao, chkZhifubaoWeb, chkWeixin, chkBankCard;
	CheckBox chkDolphinCoin;
	EditText edtDolphinCoin;
	/**
	 * sWaitPay is WAIT_PAY when an existing order is being paid and "" for a new order. sGoodNum
	 * and sGoodPrice are comma-joined per-item lists built in postOrderCommit. The address strings
	 * keep the current address so the edit screen can be filled in.
	 */
	String sGoodNum, sGoodPrice, sReceiveTime, sOrderId, sWaitPay, receive_time, mobile_, member_address, send_man_name, province_, city_, country_, zip_code, remark;
	int gender_;
	Intent getValue;
	List<UpdateReportoryInfo> goodResporityList;
	BalanceAddrStatus bas, defaultAddr;
	WaitColletAddr address;
	/**
	 * lAddressId is the address the order will use; 0 means none is chosen, and the checkout
	 * button then refuses to continue. id_add carries the same id to the edit screen.
	 */
	long lAddressId, id_add;
	SharedPreferenceOper spo;
	/**
	 * dTotalPrice is goods plus delivery before coins, and deductionPrice is the coin discount in
	 * money at 100 coins per unit. The payable amount is always dTotalPrice - deductionPrice, e.g.
	 * 30.00 - 2.50 = 27.50.
	 */
	double dTotalPrice, deductionPrice = 0, dTransportFee;
	/**
	 * Index of the entry last picked in the address dialog; the code 34 reply reuses it after an
	 * edit.
	 */
	int addressPosition = 0;
	private boolean isCheckAdress = false;
	private RelativeLayout rlyAddr;
	/**
	 * True when the member has no address; the address row then opens the add screen instead of
	 * the picker.
	 */
	private boolean bAddSelect = false;
	/**
	 * VIP flag from the member-detail reply (code 32). Price choices also check the stored flag,
	 * so either one being 1 selects VIP prices.
	 */
	private int isVipUser;
	
	/**
	 * Starts as ZHIFUBAO. After the order is created, only BANKCARD takes the UnionPay route;
	 * every other value goes through the Alipay request.
	 */
	public String payModel;
	public static final String ZHIFUBAO = "支付宝";
	public static final String ZHIFUBAO_WEB = "支付宝网页版";
	public static final String WEIXIN = "微信支付";
	public static final String BANKCARD = "银联支付";
	public static final String WAIT_PAY = "待支付";
	
	/**
	 * Two-decimal pattern used both for display and for the amounts sent to the server, e.g. 27.5
	 * becomes "27.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	public static final String LOG_TAG = "PayDemo";

	// 以下是银联参数 
	private final String mMode = "00";
	/**
	 * Return values of UPPayAssistEx.startPay. doStartUnionPayPlugin offers an install for either
	 * of the two non-zero ones.
	 */
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * RQF_PAY tags the Alipay worker thread's result. RQF_LOGIN is reused as the default-address
	 * request code, as the address-edit request code and as the handler's second case.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	
	/**
	 * The handler is created with the activity on the main thread, so the Alipay result posted
	 * from the worker thread is handled where dialogs and toasts may be shown.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message is expected to carry the raw result string returned by AliPay.pay.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				// Only status "9000" goes on to the server status update. Any other status shows
				// the SDK's message, sets result 6 and closes the screen.
				if(result.getResultStatus().equals("9000")){
					// This dialog cannot be cancelled, so the user stays on the screen until the
					// code 9 reply dismisses it.
					mProgressDialog = new ProgressDialog(BalanceActivity.this);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setMessage("正在提交数据...");
					mProgressDialog.show();
					updateOrderStatus(sOrderId);
				System.out.println("支付成功");
				}else{
			Toast.makeText(BalanceActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
			setResult(6);
			finish();
				}
				break;
			case RQF_LOGIN:
				Toast.makeText(BalanceActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
				
				break;

			default:
				break;
			}
		};
	};
	
	private boolean iscomShortcart = false;
	int addr_posi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		
		setActivity(this);
		setTitle(R.string.balance);
		closeActivity();
		
		spo = new SharedPreferenceOper(this);
		getValue = getIntent();
		
		postPersonInfo();
		
		initViews();
		initPayModelViews();
	}
	
	/**
	 * The address fetch is skipped only when the intent carries an address whose name or mobile is
	 * null. With no address, or a complete one, the first stored address is requested (code 64).
	 */
	void initViews() {
		txtReceiveInfo = (TextView) findViewById(R.id.ab_txt_receive_info);
		txtReceiveAddr = (TextView) findViewById(R.id.ab_txt_addr);
		txtReceiveTime = (TextView) findViewById(R.id.ab_txt_rece_time);
		rlyAddr = (RelativeLayout) findViewById(R.id.ab_rly_addr);
		rlyAddr.setOnClickListener(this);
		
		findViewById(R.id.ab_btn_addr_edit).setOnClickListener(this);
		
		address = (WaitColletAddr) getValue.getSerializableExtra("address");
		
		if (address != null) {
			if (address.sendManName != null && address.mobile != null) {
				postAddrListFirst(); // 获取地址信息
			}
		} else {
			postAddrListFirst(); // 获取地址信息
		}
		
		// A transportFee extra other than Constants.NO_TRANSPORT_FEE marks an existing order. Its
		// prices are then shown at once from the intent instead of waiting for a fee reply.
		if (getValue.getDoubleExtra("transportFee",0) != Constants.NO_TRANSPORT_FEE) {// 待支付
			sWaitPay=WAIT_PAY;
			initPriceDetailViews(getValue.getDoubleExtra("merchandiseTotalPrice",0),getValue.getDoubleExtra("transportFee",0));// 金额详情
			Log.e("caonima--1", "caonima--1  "+getValue.getDoubleExtra("merchandiseTotalPrice",0));
		}else {
			sWaitPay="";
		}
		
		iscomShortcart = getValue.getBooleanExtra("iscomShortcart", false);
		
		findViewById(R.id.awcd_btn_wait_collect).setOnClickListener(this);
		
	}
	
	/**
	 * Called at start for an existing order and again for every delivery-cost reply. Each call
	 * resets dTotalPrice and dTransportFee and rebinds the coin controls. For example, goods 28.00
	 * plus fee 2.00 gives a total of 30.00.
	 */
	void initPriceDetailViews(double merchandisePrice, double merchandiseTransportFee) {
		this.dTransportFee = merchandiseTransportFee;
		
		((TextView) findViewById(R.id.awcd_txt_real_price)).setText(getString(R.string.mercharnise_price_) + df.format(merchandisePrice) + "\n" + getString(R.string.trans_price_) +df.format(merchandiseTransportFee));
	
		chkDolphinCoin = (CheckBox) findViewById(R.id.awcd_chk_use_dolphin);
		edtDolphinCoin = (EditText) findViewById(R.id.awcd_edt_use_dolphin_coin);
		txtSavePrice = (TextView) findViewById(R.id.awcd_txt_save);
		txtSavePrice.setText("可省¥0.00元");
		((TextView) findViewById(R.id.awcd_txt_use_dolphin_coin_num)).setText("(可使用海豚币" + spo.readDolphinCoin() + "个)");
		txtTotalPrice = (TextView) findViewById(R.id.awcd_txt_total);
		dTotalPrice = merchandisePrice + merchandiseTransportFee;
		Log.e("caonima--1", "caonima--1 <-dTotalPrice-> "+dTotalPrice);
		txtTotalPrice.setText("总金额：¥" + df.format(dTotalPrice) + "元");

		
		// With a balance of zero coins the checkbox stays disabled, so the field keeps TYPE_NULL
		// and cannot be typed into.
		if (spo.readDolphinCoin() == 0)
			chkDolphinCoin.setEnabled(false);
		
		edtDolphinCoin.setText(null);
		
		// For an existing order, the stored deduction is shown as coins, e.g. 1.25 becomes 125,
		// and an amount of 0 leaves the field empty. The checkbox is disabled, which locks the
		// amount.
		if (sWaitPay.equals(WAIT_PAY)) {
			deductionPrice=getIntent().getDoubleExtra("deductionPrice",0);// 金额详情
			edtDolphinCoin.setText((int) Math.round(deductionPrice*100)+"");
			if (deductionPrice*100 == 0) {
				edtDolphinCoin.setText(null);
			}
			
			chkDolphinCoin.setEnabled(false);
			txtSavePrice.setText("可省¥" + deductionPrice + "元");
			txtTotalPrice.setText("总金额：¥" + df.format(dTotalPrice-deductionPrice) + "元");
		}
		
		// TYPE_NULL blocks keyboard input until checking the box switches the field to numbers.
		edtDolphinCoin.setInputType(InputType.TYPE_NULL);
		
		chkDolphinCoin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edtDolphinCoin.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					// Unchecking clears the field, zeroes the discount and shows the full coin
					// count again.
					edtDolphinCoin.setText(null);
					edtDolphinCoin.setInputType(InputType.TYPE_NULL);
					deductionPrice = 0;
					((TextView) findViewById(R.id.awcd_txt_use_dolphin_coin_num)).setText("(可使用海豚币" + spo.readDolphinCoin() + "个)");
				}
			}
		});
		
		edtDolphinCoin.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is a number of coins, and 100 coins equal 1.00. With a balance of 500,
				// a total of 30.00 and 250 typed, the discount is 2.50, the total 27.50 and the
				// label shows 250 coins left.
				String value = edtDolphinCoin.getText().toString();
				if (!value.equals("")) {
					if (Double.valueOf(value) <= spo.readDolphinCoin()) {
						double result = Double.valueOf(value)/100 - dTotalPrice;
						// A discount equal to or above the total is refused. Typing 3000 against
						// 30.00 gives 30.00 - 30.00 = 0, so the field is reset to "0"; that
						// setText re-enters this listener with "0".
						if (result == 0 || result > 0) {
							showToast("海豚币抵扣的金额不能超过商品和运费的价格");
							value = "0";
							edtDolphinCoin.setText("0");
						}
						
						double getdouble=dTotalPrice - Double.valueOf(value)/100;// 实际总价
						if(getdouble>0){
							txtSavePrice.setText("可省¥" + df.format(Double.valueOf(value)/100)	+ "元");
							txtTotalPrice.setText("总金额：¥"+ df.format(getdouble)+"元");
							deductionPrice = Double.valueOf(value)/100;
						}else{
							txtSavePrice.setText("可省¥"+ df.format(dTotalPrice) + "元");
							txtTotalPrice.setText("总金额：¥0.00元");
							deductionPrice = dTotalPrice;
						}
						
						int num = spo.readDolphinCoin() - Integer.parseInt(value);
						((TextView) findViewById(R.id.awcd_txt_use_dolphin_coin_num)).setText("(可使用海豚币" + num + "个)");
					} else {
						edtDolphinCoin.setText(spo.readDolphinCoin()+"");
						if (dTotalPrice - spo.readDolphinCoin()/100.0 > 0) {
							txtSavePrice.setText("可省¥" + df.format(spo.readDolphinCoin()/100.0) + "元");
							txtTotalPrice.setText("总金额：¥" + (df.format(dTotalPrice - spo.readDolphinCoin()/100.0))+"元");
							deductionPrice = spo.readDolphinCoin()/100.0;
						} else {
							txtSavePrice.setText("可省¥" + (df.format(dTotalPrice)+ "元"));
							txtTotalPrice.setText("总金额：¥0.00元");
							deductionPrice = dTotalPrice;
						}
						((TextView) findViewById(R.id.awcd_txt_use_dolphin_coin_num)).setText("(可使用海豚币0个)");
					}
				} else {
					txtSavePrice.setText("可省¥0.00元");
					txtTotalPrice.setText("总金额：¥"+df.format(dTotalPrice)+"元");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Requests the default address with code RQF_LOGIN. The reply fills defaultAddr, which the
	 * failure branch of the fee reply uses to retry.
	 */
	void postAddr() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(BalanceAddrStatus.class, RQF_LOGIN, "http://www.mall.example/view/address/getDefaultAddress.do?", "id=" + spo.readLoginInfo().get("userId"));
	}
	
	/**
	 * The reply is code 16, and its DeliveryCost becomes the fee in initPriceDetailViews; weight
	 * is the intent's "goodWeight" string as given.
	 */
	void postGetTransportFee(long addrId, String weight) {
		postSubmit(BalanceTransportFeeStatus.class, 16, "http://www.mall.example/view/delivery/getDeliveryCost.do?",
				"addressId=" + addrId + "&weight=" + weight);
	}
	
	/**
	 * The same endpoint is called under three codes: 64 uses the first entry, 4 opens the picker
	 * dialog, and 34 (without a loading dialog) reapplies addressPosition.
	 */
	void postAddrListFirst() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(AddressManageStatus.class, 64, "http://www.mall.example/view/address/getAddressById", "id=" + spo.readLoginInfo().get("userId"));
	}
	
	void postAddrList() {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(AddressManageStatus.class, 4, 
				"http://www.mall.example/view/address/getAddressById", "id=" + spo.readLoginInfo().get("userId"));
	}
	
	void postRestartAddrList() {
		postSubmit(AddressManageStatus.class, 34, 
				"http://www.mall.example/view/address/getAddressById", "id=" + spo.readLoginInfo().get("userId"));
	}
	
	/**
	 * Needs the intent's "orderRecord" list. Builds one BalanceOrderList per record plus the
	 * comma-joined strings later sent with the payment request.
	 */
	void postOrderCommit() {
		showDialog(getString(R.string.now_is_commit));
		
		List<WaitColletDetailRecord> orderRecord = (List<WaitColletDetailRecord>) getValue.getSerializableExtra("orderRecord");
		List<BalanceOrderList> goods = new ArrayList<BalanceOrderList>();
		goodResporityList = new ArrayList<UpdateReportoryInfo>();
		int i = 0;
		for (WaitColletDetailRecord wcdr : orderRecord) {
			BalanceOrderList bol = new BalanceOrderList();
			bol.setGoodId(wcdr.id);
			bol.setGoodNum(wcdr.goodNum);
			bol.setSpecifications(wcdr.specifications);
			bol.setShoppingCartId(wcdr.shoppingCartId);
			
			// An existing order keeps each item's salePrice; a new order uses vipGoodPrice when
			// either VIP flag is 1, otherwise goodPrice.
			if (sWaitPay.equals(WAIT_PAY)) {
				bol.setGoodPrice(wcdr.salePrice);
			}else {
				if (isVipUser==1 || spo.readIsVip()==1)
					bol.setGoodPrice(wcdr.vipGoodPrice);
				else
					bol.setGoodPrice(wcdr.goodPrice);
			}
			
			goods.add(bol);
			
			// i marks the first item, which starts each string; later items append with a comma,
			// e.g. quantities 2 and 3 give "2,3".
			i++;
			if (i == 1) sGoodNum = String.valueOf(wcdr.goodNum);
			else sGoodNum += "," + String.valueOf(wcdr.goodNum); 
			
			if (sWaitPay.equals(WAIT_PAY)) {
				if (i == 1) sGoodPrice = String.valueOf(wcdr.salePrice);
				else sGoodPrice += "," + String.valueOf(wcdr.salePrice);
			}else {
				if (i == 1) {
					if (isVipUser==1 || spo.readIsVip()==1)
						sGoodPrice = String.valueOf(wcdr.vipGoodPrice);
					else
						sGoodPrice = String.valueOf(wcdr.goodPrice);
				}
				else {
					if (isVipUser==1 || spo.readIsVip()==1)
						sGoodPrice += "," + String.valueOf(wcdr.vipGoodPrice);
					else
						sGoodPrice += "," + String.valueOf(wcdr.goodPrice);
				}
			}
			
			UpdateReportoryInfo urInfo = new UpdateReportoryInfo();
			urInfo.setGoodId(wcdr.id);
			urInfo.setRestore(wcdr.goodNum);
			goodResporityList.add(urInfo);
		}
		
		BalanceOrderBean bob = new BalanceOrderBean();
		bob.setAddressId(lAddressId);
		bob.setPayName(payModel);
		// Formatting and then parsing rounds to two decimals, e.g. 27.499 becomes 27.5.
		bob.setGoodPriceTotal(Double.valueOf(df.format(dTotalPrice-deductionPrice)));
		
		bob.setOrderStatus(sWaitPay);
		// An existing order sends its original id from "orderDetailId"; a new order sends 0.
		if (sWaitPay.equals(WAIT_PAY)) {
			bob.setOrderKeyId(getValue.getLongExtra("orderDetailId",0));// 原订单id
		}else {
			bob.setOrderKeyId(0);// 原订单id
		}
		
		bob.setDeliveryTime(sReceiveTime);
		bob.setDeductionPrice(deductionPrice);
		bob.setMemberId(Long.valueOf(spo.readLoginInfo().get("userId")));
		bob.setTransportFee(dTransportFee);
		bob.setGoodChars(getValue.getStringExtra("goodChars"));
		
		bob.setGoods(goods);
		
		// The whole bean is serialized by Gson and sent as orderMsg. The code 8 reply's content is
		// the new order id.
		String orderMsg = new Gson().toJson(bob);
		
		System.out.println("生成订单" + orderMsg);
				
		postSubmit(GenJson.class, 8, "http://www.mall.example/view/order/addOrder.do?", "orderMsg=" + orderMsg);
	}
	
	/**
	 * Asks the server for Alipay order data. The total is formatted to two decimals, and the code
	 * 2048 reply's content is handed to alipayCall.
	 */
	void postOrderPay(String sCommitOrderId) {
		showDialog(getString(R.string.now_is_commit));
		double total = dTotalPrice - deductionPrice;
		postSubmit(GenJson.class, 2048, "http://www.mall.example/view/alipay/getOrderAlipay.do?", 
				"total_fee=" + df.format(total) + "&memberId=" + spo.readLoginInfo().get("userId") + "&orderNo=" + sCommitOrderId
				+ "&goodPrice=" + sGoodPrice + "&deductionPrice=" + deductionPrice + "&transportFee=" + dTransportFee + "&payName=" + payModel + "&goodNum=" + sGoodNum
				+ "&addressId=" + lAddressId + "&goodName=" + getValue.getStringExtra("merchandiseName"));
	}
	
	
	/**
	 * Sends the same parameters without addressId. The code 2048 reply's content is used as the
	 * UnionPay transaction number.
	 */
	void postUnionPayOfferPay(String sCommitOrderId) {
		showDialog(getString(R.string.now_is_commit));
		double total = dTotalPrice - deductionPrice;
		postSubmit(GenJson.class, 2048, "http://www.mall.example/view/alipay/getOrderUnionPay.do?", 
				"total_fee=" + df.format(total) + "&memberId=" + spo.readLoginInfo().get("userId") + "&orderNo=" + sCommitOrderId
				+ "&goodPrice=" + sGoodPrice + "&deductionPrice=" + deductionPrice + "&transportFee=" + dTransportFee + "&payName=" + payModel + "&goodNum=" + sGoodNum
				+ "&goodName=" + getValue.getStringExtra("merchandiseName"));
	}
	
	/**
	 * Shares code 2048 with the other payment requests, so its reply takes the same branch and
	 * payModel chooses the SDK.
	 */
	void postUnitedOfferPay(String sCommitOrderId) {
		showDialog(getString(R.string.now_is_commit));
		double total = dTotalPrice - deductionPrice;
		postSubmit(
				GenJson.class,
				2048,
				"http://www.mall.example/view/alipay/getOrderAipg.do?", 
				"total_fee=" + total+ "&memberId="+ spo.readLoginInfo().get("userId")+ "&orderNo="+ sCommitOrderId 
				+ "&goodPrice=" + sGoodPrice
				+"&deductionPrice="+deductionPrice+ "&transportFee=" + dTransportFee+ "&goodNum="+ sGoodNum+"&goodName="
				+ getValue.getStringExtra("merchandiseName"));
	}
	
	/**
	 * Reply code 9. A failed reply calls this again with the same id, so it is resent until the
	 * server reports success.
	 */
	void updateOrderStatus(String orderId) {
		showDialog(getString(R.string.now_is_commit));
		postSubmit(GenJson.class, 9, "http://www.mall.example/view/order/orderPaySuccess.do?", 
				"orderId=" + orderId);
	}
	
	void updateRepertory() {
	}
	
	/**
	 * code == 1 means success in every reply. Each branch handles the reply to the request that
	 * used the same code.
	 */
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == RQF_LOGIN) {
			bas = (BalanceAddrStatus) msgObj;
			if (bas.code == 1) {
				defaultAddr = bas.content;
				
				Log.e("getValue--", "getValue--  "+getValue.getStringExtra("goodWeight"));
				
				// The fee is looked up only when the intent has "goodWeight"; without it, prices
				// come only from initViews.
				if (getValue.getStringExtra("goodWeight") != null) {
					postGetTransportFee(defaultAddr.id, getValue.getStringExtra("goodWeight"));
				}
				
				setAddressText(getString(R.string.receive_name_) + defaultAddr.sendManName + "\n" + getString(R.string.receive_mobile_) + defaultAddr.mobile,
						defaultAddr.province + defaultAddr.city + defaultAddr.country + defaultAddr.memberAddress,
						getString(R.string.receive_time_) + defaultAddr.receiveTime);
				// Stores the address for the edit screen and sets lAddressId, which unlocks
				// checkout.
				setAddressToUpdate(defaultAddr.id, defaultAddr.gender, defaultAddr.sendManName, defaultAddr.mobile, defaultAddr.province, defaultAddr.city, 
						defaultAddr.country, defaultAddr.memberAddress, defaultAddr.receiveTime, defaultAddr.zipCode, defaultAddr.remark);
			} else {
				// With no default address, the text is cleared and the add button shown.
				// bAddSelect makes the row open the add screen.
				setAddressText(null, null, null);
				((TextView) findViewById(R.id.ab_txt_addr_p)).setText(null);
				findViewById(R.id.ab_btn_add_addr).setVisibility(View.VISIBLE);
				bAddSelect = true;
			}
		} else if (msgWhat == 4) {
			AddressManageStatus ams = (AddressManageStatus) msgObj;
			if (ams.code == 1) {
				List<AddressManageInfo> addrList = ams.content;
				addrListDialog(addrList);
			} else {
				showToast(ams.msg);
			}
		} else if (msgWhat == 64) {
			AddressManageStatus ams = (AddressManageStatus) msgObj;
			if (ams.code == 1) {
				List<AddressManageInfo> addrList = ams.content;
				// The first entry of the list is taken as the delivery address.
				if (addrList.size() > 0) {
					
					if (getValue.getStringExtra("goodWeight") != null) {
						postGetTransportFee(addrList.get(0).id, getValue.getStringExtra("goodWeight"));
					}
					setAddressText(getString(R.string.receive_name_) + addrList.get(0).sendManName + "\n" 
							+ getString(R.string.receive_mobile_) + addrList.get(0).mobile,
							addrList.get(0).province + addrList.get(0).city + addrList.get(0).country 
							+ addrList.get(0).memberAddress, getString(R.string.receive_time_) + addrList.get(0).receiveTime);
					setAddressToUpdate(addrList.get(0).id, addrList.get(0).gender, addrList.get(0).sendManName, addrList.get(0).mobile, addrList.get(0).province, addrList.get(0).city, 
							addrList.get(0).country, addrList.get(0).memberAddress, addrList.get(0).receiveTime, addrList.get(0).zipCode, addrList.get(0).remark);
				} else {
					setAddressText(null, null, null);
					((TextView) findViewById(R.id.ab_txt_addr_p)).setText(null);
					findViewById(R.id.ab_btn_add_addr).setVisibility(View.VISIBLE);
					bAddSelect = true; 
				}
			} else {
				setAddressText(null, null, null);
				((TextView) findViewById(R.id.ab_txt_addr_p)).setText(null);
				findViewById(R.id.ab_btn_add_addr).setVisibility(View.VISIBLE);
				bAddSelect = true;
			}
		}
		else if (msgWhat == 8) {
			
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				//生成订单后金额清除
				if (sWaitPay.equals(WAIT_PAY)) {
					// Coins were already taken when the existing order was first created, so the
					// original amount is added back. With 500 stored, 125 in the field and an
					// original deduction of 1.25, this gives 500 - 125 + 125 = 500. An empty field
					// makes Integer.valueOf throw, and the catch leaves the balance as it was.
					try {
						spo.writeDolphinCoin(spo.readDolphinCoin()-Integer.valueOf(edtDolphinCoin.getText().toString())+(int)Math.round(getIntent().getDoubleExtra("deductionPrice",0)*100));
					}
					catch (Exception e) {}
				}else {
					// A new order subtracts the coins spent, e.g. a discount of 2.50 removes 250.
					spo.writeDolphinCoin(spo.readDolphinCoin()-(int)Math.round(deductionPrice*100));
				}
				
				// An existing order is paid under its old id from "waitPayOrderId"; a new order
				// uses the id the server returned.
				if (sWaitPay.equals(WAIT_PAY)) {
					sOrderId = getValue.getStringExtra("waitPayOrderId");
				} else {
				
					sOrderId = gj.content;
				}
				
				if (payModel.equals(BalanceActivity.BANKCARD)) {
					Log.d("sOrderId", "sOrderId----  "+sOrderId);
					postUnionPayOfferPay(sOrderId);
				} else {
					postOrderPay(sOrderId);
				}
				
			} else {
				showToast(gj.msg);
			}
		} else if (msgWhat == 16) {
			
			BalanceTransportFeeStatus bfs = (BalanceTransportFeeStatus) msgObj;
			
			if (bfs.code == 1) {
				// Both branches choose the goods price only by the VIP flags. The fee always comes
				// from the reply.
				if (getValue.getDoubleExtra("transportFee",0) == Constants.NO_TRANSPORT_FEE) {
					if (isVipUser==1 || spo.readIsVip()==1) {
						Log.e("merchandiseTotalPriceVip", "merchandiseTotalPriceVip  111111");
						initPriceDetailViews(getValue.getDoubleExtra("merchandiseTotalPriceVip",0), bfs.content.DeliveryCost);// 金额详情
					}else {
						Log.e("merchandiseTotalPriceVip", "merchandiseTotalPriceVip  22222");
						initPriceDetailViews(getValue.getDoubleExtra("merchandiseTotalPrice",0), bfs.content.DeliveryCost);// 金额详情
					}
				}else {
					
					//待支付新的商品价格和运费
					if (isVipUser==1 || spo.readIsVip()==1) {
						Log.e("merchandiseTotalPriceVip", "merchandiseTotalPriceVip  33333");
						initPriceDetailViews(getValue.getDoubleExtra("merchandiseTotalPriceVip",0), bfs.content.DeliveryCost);// 金额详情
					}else {
						Log.e("merchandiseTotalPriceVip", "merchandiseTotalPriceVip  4444");
						initPriceDetailViews(getValue.getDoubleExtra("merchandiseTotalPrice",0), bfs.content.DeliveryCost);// 金额详情
					}
				}
			} else {
				// A failed lookup is retried with defaultAddr only when it was set by a
				// default-address reply.
				if (defaultAddr != null)
					postGetTransportFee(defaultAddr.id, getValue.getStringExtra("goodWeight"));
				showToast(bfs.msg);
			}
		} else if (msgWhat == 2048) {
			
			
			GenJson orderPayResult = (GenJson) msgObj;
			if (orderPayResult.code == 1) {
				Toast.makeText(this, orderPayResult.msg, Toast.LENGTH_SHORT).show();
				
				
				if (payModel.equals(BalanceActivity.BANKCARD)) {
					//银联付款
					doStartUnionPayPlugin(this, orderPayResult.content, mMode);
				} else {
					alipayCall(orderPayResult.content);
				}
			} else {
				showToast(orderPayResult.msg);
			}
		} else if (msgWhat == 9) {
			
			GenJson gj = (GenJson) msgObj;
			// Dismisses the dialog opened on payment success; only the success paths create it
			// before this request.
			mProgressDialog.dismiss();
			if (gj.code == 1) {
		        showToast("支付成功");
				
		        // "whichPage" picks the exit. WaitColletDetail opens WaitCollectActivity with coll
		        // 2 without finishing, MerchandiseDetail finishes, and ShopCart sets result 6 and
		        // finishes.
		        if (getValue.getStringExtra("whichPage").equals("WaitColletDetail")) {
		        	Intent intent = new Intent(this, WaitCollectActivity.class);
		        	intent.putExtra("coll", 2);
		        	startActivity(intent);
				} else if (getValue.getStringExtra("whichPage").equals("MerchandiseDetail")) {
			        finish();
				} else if (getValue.getStringExtra("whichPage").equals("ShopCart")) {
					setResult(6);
			        finish();
				}
			} else {
				updateOrderStatus(sOrderId);
			}
		} else if (msgWhat == 11) {
			GenJson json = (GenJson) msgObj;
		}else if (msgWhat == 32) {
			PersonStatus ps1 = (PersonStatus) msgObj;
			// Saves the coin balance and VIP flag so the coin limits and VIP price choices read
			// current values.
			if (ps1.code==1) {
				PersonStatus ps=ps1.content;
				spo.writeDolphinCoin(ps.virtualCurrency);
				spo.writeIsVip(ps.isVip);
				isVipUser=ps.isVip;
				Log.e("merchandiseTotalPriceVip", "merchandiseTotalPriceVip  <-isVipUser-> "+isVipUser+" <-ps.isVip->   "+ps.isVip +" <-ps-> "+ps);
			}
		}else if (msgWhat == 34) {
			AddressManageStatus ams = (AddressManageStatus) msgObj;
			if (ams.code == 1) {
				List<AddressManageInfo> addrList = ams.content;
	            // Relies on addressPosition still pointing at the entry that was edited.
	            setAddressText(getString(R.string.receive_name_) + addrList.get(addressPosition).sendManName + "\n" 
							+ getString(R.string.receive_mobile_) + addrList.get(addressPosition).mobile,
							addrList.get(addressPosition).province + addrList.get(addressPosition).city + addrList.get(addressPosition).country 
							+ addrList.get(addressPosition).memberAddress, getString(R.string.receive_time_) + addrList.get(addressPosition).receiveTime);
				setAddressToUpdate(addrList.get(addressPosition).id, addrList.get(addressPosition).gender, addrList.get(addressPosition).sendManName, addrList.get(addressPosition).mobile, addrList.get(addressPosition).province, addrList.get(addressPosition).city, 
						addrList.get(addressPosition).country, addrList.get(addressPosition).memberAddress, addrList.get(addressPosition).receiveTime, addrList.get(addressPosition).zipCode, addrList.get(addressPosition).remark);
				
				if (getValue.getStringExtra("goodWeight") != null) {
					postGetTransportFee(addrList.get(addressPosition).id, getValue.getStringExtra("goodWeight"));
				}
				
				// Clears the flag that the picker set when an entry was chosen.
				isCheckAdress = false;
			} else {
				showToast(ams.msg);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// The edit screen receives the stored address under request code RQF_LOGIN; its results 10
		// and 9 are handled in onActivityResult.
		if (v.getId() == R.id.ab_btn_addr_edit) {
			Intent intent = new Intent(this, AddressModifyActivity.class);
			
			intent.putExtra("sendManName", send_man_name);
			intent.putExtra("mobile", mobile_);
			intent.putExtra("province", province_);
			intent.putExtra("city", city_);
			intent.putExtra("country", country_);
			intent.putExtra("memberAddress", member_address);
			intent.putExtra("receiveTime", receive_time);
			intent.putExtra("id_add", id_add);
			intent.putExtra("zipCode", zip_code);
			intent.putExtra("gender", gender_);
			intent.putExtra("remark", remark);
			
			intent.putExtra("isComeBalance", true);
			startActivityForResult(intent, RQF_LOGIN);
		} else if (v.getId() == R.id.awcd_btn_wait_collect) {
			// Checkout needs a chosen address and a non-zero total. dTotalPrice stays 0 until
			// prices are shown, so until then the button does nothing.
			if (lAddressId == 0) {
				showToast("请先填写地址信息");
			} else {
				if (dTotalPrice != 0) {
					// The order is posted only after the confirm button in BalancePayDialog is
					// pressed.
					final Dialog dialog = new BalancePayDialog().showDialog(this);
					Button btnCommit = (Button) dialog.findViewById(R.id.dbp_btn_dell);
					btnCommit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							postOrderCommit();
						}

					});
				}
			}
		} else if (v.getId() == R.id.ab_rly_addr) {
			if (bAddSelect) {
				Intent intent = new Intent(this, AddressAddActivity.class);
				intent.putExtra("isComeBalance", true);
				startActivityForResult(intent, 7);
			} else {
				postAddrList();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode + "  " + resultCode);
		// Result 10 after an edit reloads the list and reapplies the picked position (code 34).
		if (requestCode == RQF_LOGIN && resultCode == 10) {
			
			postRestartAddrList();
			
		} else if (requestCode == 7 && resultCode == 8) {
			findViewById(R.id.ab_btn_add_addr).setVisibility(View.GONE);
			bAddSelect = false;
			postAddrListFirst(); // 获取地址信息
			
			initPriceDetailViews(getValue.getDoubleExtra("merchandiseTotalPrice",0), getValue.getDoubleExtra("transportFee",0));// 金额详情
		} else if (requestCode == RQF_LOGIN && resultCode == 9) { // 删除地址信息后
			// Result 9 clears the address id, so checkout stays blocked until the reload sets a
			// new one.
			lAddressId = 0;
			postAddrListFirst();
		}
			
			// For request code 0, the "result" extra is parsed as JSON. Only the expected success
			// string in its pay-result key shows success. A parse failure leaves payRes null and
			// shows failure.
			if (requestCode == 0 && data != null) {
				String payRes = null;
				try {
					JSONObject resultJson = new JSONObject(data.getExtras()
							.getString("result"));
					payRes = resultJson.getString("allinpay_pay_res");
					resultJson.getString("payAmount");
					resultJson.getString("payTime");
					resultJson.getString("payOrderId");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (payRes != null && payRes.equals("allinpay_pay_success")) {

					showAppayRes("支付成功！");

				} else {

					showAppayRes("支付失败！");

				}

			}
			
			// The UnionPay plugin returns "pay_result". Only "success", compared
			// case-insensitively, starts the status update; any value other than success, fail or
			// cancel shows an empty message.
			if(data!=null && data.hasExtra("pay_result")){
				String msg = "";
				String payResult = data.getExtras().getString("pay_result");
				AppLog.redLog("test-----", "测试银联的我来来-----ddd   "+payResult);
				if (payResult.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setMessage("正在提交数据...");
					mProgressDialog.show();
					updateOrderStatus(sOrderId);
			     } else if (payResult.equalsIgnoreCase("fail")) {
				    msg = "支付失败！";
			     } else if (payResult.equalsIgnoreCase("cancel")) {
				    msg = "用户取消了支付";
			     }
			     AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			     dialog.setTitle("支付结果通知");
			     dialog.setMessage(msg);
			     dialog.setInverseBackgroundForced(true);
			     dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface tdialog, int which) {
                     tdialog.dismiss();
				}
			});
			     dialog.create().show();
			super.onActivityResult(requestCode, resultCode, data);
			}

	}
	
	public void showAppayRes(String res) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(res).setPositiveButton("确定", null).show();
	}
	
	private void unitedOffer(String date){
		APPayAssistEx.startPay(this, date, "00");
	}
	
	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;

	}
	
	/**
	 * AliPay.pay blocks until the SDK returns, so it runs on a new thread. Its result goes to
	 * mHandler as RQF_PAY.
	 */
	private void alipayCall(String alipayData){
		System.out.println("支付宝参数： " + alipayData);
		 String orderInfo = alipayData;
		 try {
			new Thread(){
				public void run() {
					AliPay alipay = new AliPay(BalanceActivity.this, mHandler);
					String result = alipay.pay(orderInfo);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				};
			}.start();
		} catch (Exception ex) {
		    ex.printStackTrace();
		    Toast.makeText(BalanceActivity.this, "remote_call_failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Each click checks its own button and clears the other three, so exactly one stays checked
	 * and payModel matches it.
	 */
	void initPayModelViews() {
		chkZhifubao = (RadioButton) findViewById(R.id.awcd_chk_zhifubao);
		chkZhifubaoWeb = (RadioButton) findViewById(R.id.awcd_chk_zhifubao_web);
		chkWeixin = (RadioButton) findViewById(R.id.awcd_chk_weixin);
		chkBankCard = (RadioButton) findViewById(R.id.awcd_chk_bank_card);
		
		chkZhifubao.setChecked(true);
		payModel = ZHIFUBAO;
		
		chkZhifubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payModel = ZHIFUBAO;
				chkZhifubao.setChecked(true);
				chkZhifubaoWeb.setChecked(false);
				chkWeixin.setChecked(false);
				chkBankCard.setChecked(false);
			}
		});
		
		chkZhifubaoWeb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payModel = ZHIFUBAO_WEB;
				chkZhifubao.setChecked(false);
				chkZhifubaoWeb.setChecked(true);
				chkWeixin.setChecked(false);
				chkBankCard.setChecked(false);
			}
		});
		
		chkWeixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payModel = WEIXIN;
				chkZhifubao.setChecked(false);
				chkZhifubaoWeb.setChecked(false);
				chkWeixin.setChecked(true);
				chkBankCard.setChecked(false);
			}
		});
		
		chkBankCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payModel = BANKCARD;
				chkZhifubao.setChecked(false);
				chkZhifubaoWeb.setChecked(false);
				chkWeixin.setChecked(false);
				chkBankCard.setChecked(true);
			}
		});
	}
	
	void addrListDialog(final List<AddressManageInfo> addrList) {
		final Dialog dialog = new AddrListDialog().showDialog(this);
		ListView listView = (ListView) dialog.findViewById(R.id.dl_listview);
		listView.setAdapter(new AddrListAdapter(this, addrList));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen position is kept for the code 34 reload. The fee lookup, the
				// displayed address and lAddressId update right away.
				dialog.dismiss();
				addressPosition = position;
				isCheckAdress = true;
				
				if (getValue.getStringExtra("goodWeight") != null) {
					postGetTransportFee(addrList.get(position).id, getValue.getStringExtra("goodWeight"));
				}
				
				setAddressText(getString(R.string.receive_name_) + addrList.get(position).sendManName + "\n" 
							+ getString(R.string.receive_mobile_) + addrList.get(position).mobile,
							addrList.get(position).province + addrList.get(position).city + addrList.get(position).country 
							+ addrList.get(position).memberAddress, getString(R.string.receive_time_) + addrList.get(position).receiveTime);
				setAddressToUpdate(addrList.get(position).id, addrList.get(position).gender, addrList.get(position).sendManName, addrList.get(position).mobile, addrList.get(position).province, addrList.get(position).city, 
						addrList.get(position).country, addrList.get(position).memberAddress, addrList.get(position).receiveTime, addrList.get(position).zipCode, addrList.get(position).remark);
			}

		});
		
		Button btnAddAddr = (Button) dialog.findViewById(R.id.dl_btn_addr);
		// Opens the add screen without waiting for a result, so the new address appears only when
		// the list is next loaded.
		btnAddAddr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(BalanceActivity.this, AddressAddActivity.class);
				intent.putExtra("isComeBalance", true);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * getItem returns null and getItemId returns 0; item clicks index the captured list by
	 * position instead.
	 */
	class AddrListAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		List<AddressManageInfo> addrList;
		
		
		@SuppressLint("UseSparseArrays")
		public AddrListAdapter(Context context, List<AddressManageInfo> addrList) {
			mInflater = LayoutInflater.from(context);
			this.addrList = addrList;
		}
		
		@Override
		public int getCount() {
			return addrList != null ? addrList.size() : 0;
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
	
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
	            
				convertView = mInflater.inflate(R.layout.adapter_addr_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.aal_txt_name);
				holder.phone = (TextView) convertView.findViewById(R.id.aal_txt_phone);
				holder.addr = (TextView) convertView.findViewById(R.id.aal_txt_addr);
				holder.time = (TextView) convertView.findViewById(R.id.aal_txt_time);
				
				convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder) convertView.getTag();
	        }
			
			holder.name.setText(addrList.get(position).sendManName);
			holder.phone.setText(addrList.get(position).mobile);
			holder.addr.setText(addrList.get(position).province + addrList.get(position).city
					+addrList.get(position).country + addrList.get(position).memberAddress);
			holder.time.setText(addrList.get(position).receiveTime);
			
			return convertView;
		}
		
	}
	
	/**
	 * The strings must come in this order: sendManName, mobile, province, city, country,
	 * memberAddress, receiveTime, zipCode, remark. lAddressId and sReceiveTime are the values the
	 * order uses.
	 */
	void setAddressToUpdate(long id, int gender, String...strings) {
		send_man_name = strings[0];
		mobile_ = strings[1];
		province_ = strings[2];
		city_ = strings[3];
		country_ = strings[4];
		member_address = strings[5];
		receive_time = strings[6];
		id_add = id;
		zip_code = strings[7];
		gender_ = gender;
		
		lAddressId = id;
		sReceiveTime = strings[6];
		
		remark =strings[8];
	}
	
	/**
	 * Setting the label text puts back the address heading that the no-address branches clear.
	 */
	void setAddressText(String info, String addr, String time) {
		txtReceiveInfo.setText(info);
		txtReceiveAddr.setText(addr);
		txtReceiveTime.setText(time);
		
		((TextView) findViewById(R.id.ab_txt_addr_p)).setText(getString(R.string.receive_addr_));
	}
	
	/**
	 * The reply is code 32, which refreshes the stored coin balance and VIP flag.
	 */
	void postPersonInfo() {
		postSubmit(PersonStatus.class, 32, "http://www.mall.example/view/member/getMemberDetail", "id=" + spo.readLoginInfo().get("userId"));
	}
	
	class ViewHolder {
		TextView name, phone, addr, time;
	}
	
	
			/**
			 * Starts the UnionPay plugin with the transaction number and mode. If startPay reports
			 * the plugin missing or outdated, the user is asked whether to install it.
			 */
			public void doStartUnionPayPlugin(Activity activity, String tn, String mode){
				int ret = UPPayAssistEx.startPay(this, null,  null, tn, mode);
				if(ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED ){
					Log.e(LOG_TAG, " plugin not found or need upgrade!!!");
					
					// 插件需要安装或更新
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
					
					// The negative button, labelled as confirm, installs the plugin; the positive
					// button, labelled as cancel, only closes the prompt.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(BalanceActivity.this);
							dialog.dismiss();
						}
					});
					
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					
				}
				Log.e(LOG_TAG, "" + ret);
			}

}
