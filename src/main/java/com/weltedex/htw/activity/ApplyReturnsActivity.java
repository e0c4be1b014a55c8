/*
 * Lets the user pick items from an order passed in the launching Intent, set how many of each to
 * return, and submit a return request. onCreate reads the order records and starts each record's
 * return count at its full ordered quantity; the AdapterFactory then calls back into
 * getViewProcess to draw every row. The row checkbox and the minus and plus buttons change the
 * shared orderRecord list and rebuild returnsPrice from every checked row. The submit button asks
 * for confirmation in a dialog, postInfo turns the checked rows into JSON and posts them, and
 * httpHandleProcess handles the reply under request code 2.
 */
package com.weltedex.htw.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.bitmapfun.ImageWorker;
import com.google.gson.Gson;
import com.weltedex.htw.R;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DellAddDialog;
import com.weltedex.htw.jsonbean.ApplyReturnsBean;
import com.weltedex.htw.jsonbean.ApplyReturnsList;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.WaitColletDetailRecord;
import com.weltedex.htw.widget.EmbedSclListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyReturnsActivity extends BaseActivity implements
		AdapterListener, View.OnClickListener {
	/**
	 * 订单记录
	 */
	public List<WaitColletDetailRecord> orderRecord;
	EmbedSclListView mListView;
	AdapterFactory factory;
	TextView txtReturnsPrice;
	/**
	 * Running refund total: the sum of salePrice times returnGoodNum over the checked rows,
	 * rebuilt from zero after every row change; it is also sent as returnPrice and decides whether
	 * submitting is allowed.
	 */
	double returnsPrice = 0.0;
	Map<Integer, Boolean> chkMap;
	EditText edtReason;
	ImageWorker mWorker;
	SharedPreferenceOper spo;
	String orderId;
	/**
	 * Rebuilt on every submit from the rows of orderRecord whose isCheck is set.
	 */
	public List<WaitColletDetailRecord> returnOrderRecord = new ArrayList<WaitColletDetailRecord>();
	/**
	 * Formats amounts with two decimals, so 12.5 is shown as "12.50".
	 */
	private DecimalFormat decimalF = new DecimalFormat("0.00");
	double deductionPrice;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_returns);
		setActivity(this);
		closeActivity();
		setTitle(R.string.apply_returns);
		spo = new SharedPreferenceOper(this);
		// The instanceof test skips the cast when the extra is absent or not a List, and
		// orderRecord then stays null.
		if (getIntent().getSerializableExtra("listInfo") instanceof List) {
			orderRecord = (List<WaitColletDetailRecord>) getIntent()
					.getSerializableExtra("listInfo");
		}
		orderId = getIntent().getStringExtra("orderId");
		deductionPrice = getIntent().getDoubleExtra("deductionPrice", 0.00);
		chkMap = new HashMap<Integer, Boolean>();
		// Every row starts unchecked, with its return count equal to the ordered quantity, so the
		// plus button starts at its upper limit.
		for (int i = 0; i < orderRecord.size(); i++) {
			chkMap.put(i, false);
			orderRecord.get(i).setReturnGoodNum(orderRecord.get(i).goodNum);
		}
		mWorker = new ImageWorker(this);
		initViews();
	}

	void initViews() {
		txtReturnsPrice = (TextView) findViewById(R.id.aar_txt_returns_price);
		// returnsPrice is still 0 here, so the label first shows 0.00.
		txtReturnsPrice.setText("退还商品金额：\u00a5" + decimalF.format(returnsPrice));
		edtReason = (EditText) findViewById(R.id.aar_edt_reason);

		findViewById(R.id.aar_btn_reply_returns).setOnClickListener(this);
		mListView = (EmbedSclListView) findViewById(R.id.aap_listview);
		factory = new AdapterFactory(this);
		// execRefresh hands the list to the adapter, which then draws each row through
		// getViewProcess.
		mListView.setAdapter(factory.createAdapter());
		factory.execRefresh(orderRecord);
	}

	/**
	 * Shows the progress dialog, collects the checked rows, and maps each one to an
	 * ApplyReturnsBean holding the record id and return count. The beans are wrapped in an
	 * ApplyReturnsList, turned into JSON by Gson and sent as orderRecordIdStr under request code
	 * 2, so httpHandleProcess can match the reply.
	 */
	void postInfo() {
		showDialog(getString(R.string.now_is_commit));
		List<ApplyReturnsBean> orderRecords = new ArrayList<ApplyReturnsBean>();

		// Cleared first so that repeated submissions do not pile up rows from earlier attempts.
		returnOrderRecord.clear();
		for (WaitColletDetailRecord wcdrCheck : orderRecord) {
			if (wcdrCheck.isCheck) {
				returnOrderRecord.add(wcdrCheck);
			}
		}

		for (WaitColletDetailRecord wcdr : returnOrderRecord) {
			ApplyReturnsBean arb = new ApplyReturnsBean();
			arb.setOrderRecordId(wcdr.id);
			arb.setGoodNum(wcdr.returnGoodNum);
			orderRecords.add(arb);
		}

		ApplyReturnsList arl = new ApplyReturnsList();
		arl.setOrderRecords(orderRecords);
		String orderRecordIdStr = new Gson().toJson(arl);
		// orderId, the JSON and the reason are URL-encoded. memberId, addressId (0 when the extra
		// is missing) and returnPrice are appended as they are.
		postSubmit(
				GenJson.class,
				2,
				"http://shop.example/view/order/returnOrder.do?",
				"memberId="
						+ spo.readLoginInfo().get("userId")
						+ "&orderId="
						+ encodeParam(orderId)
						+ "&addressId="
						+ getIntent().getLongExtra("addressId", 0)
						+ "&orderRecordIdStr="
						+ encodeParam(orderRecordIdStr)
						+ "&reason="
						+ encodeParam(edtReason.getText().toString())
						+ "&returnPrice="
						+ returnsPrice);
	}

	/**
	 * String.valueOf turns a null argument into the text "null" before encoding. If UTF-8 were
	 * reported unsupported, the text is returned unencoded.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// Code 2 matches the request sent by postInfo. The server message is always shown, and
		// only code 1 goes on to ReturnsPromptActivity with request code 3.
		if (msgWhat == 2) {
			GenJson gj = (GenJson) msgObj;
			showToast(gj.msg);
			if (gj.code == 1) {
				startActivityForResult(new Intent(this,
						ReturnsPromptActivity.class), 3);
			}
		}
	}

	/**
	 * The adapter calls this for each row. It reuses the ViewHolder kept in the view's tag and
	 * rebinds it from orderRecord at this position. Listeners are set again on every bind, so each
	 * one uses the row's current position.
	 */
	@Override
	public View getViewProcess(final int position, View view,
			LayoutInflater inflater) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_apply_returns, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.aar_txt_name);
			holder.price = (TextView) view.findViewById(R.id.aar_txt_price);
			holder.img = (ImageView) view.findViewById(R.id.awcd_img1);
			holder.asc_txt_number = (TextView) view
					.findViewById(R.id.asc_txt_number);
			holder.asc_btn_minus = (Button) view
					.findViewById(R.id.asc_btn_minus);
			holder.asc_btn_add = (Button) view.findViewById(R.id.asc_btn_add);
			holder.chk = (CheckBox) view.findViewById(R.id.aar_chk_returns);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(orderRecord.get(position).goodName);
		holder.price.setText("价格：\u00a5" + decimalF.format(orderRecord.get(position).salePrice)
				+ getString(R.string.yuan));
		holder.asc_txt_number.setText(orderRecord.get(position).returnGoodNum
				+ "");
		holder.chk.setChecked(orderRecord.get(position).isCheck);
		// Toggles the record's isCheck and adds up the total over all rows. For example, checked
		// rows of 10.00×2 and 3.50×1 give 23.50.
		holder.chk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderRecord.get(position).isCheck) {
					orderRecord.get(position).setIsCheck(false);
				} else {
					orderRecord.get(position).setIsCheck(true);
				}
				returnsPrice = 0.00;

				for (int i = 0; i < orderRecord.size(); i++) {
					if (orderRecord.get(i).isCheck) {
						returnsPrice += orderRecord.get(i).salePrice
								* orderRecord.get(i).returnGoodNum;
					}
				}
				txtReturnsPrice.setText("退还商品金额：\u00a5" + decimalF.format(returnsPrice));
			}
		});
		// Lowers the return count but never below 1: a count of 1 stays 1. The adapter is
		// refreshed so the number text updates, then the total is rebuilt; it changes only if this
		// row is checked.
		holder.asc_btn_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = orderRecord.get(position).returnGoodNum - 1;
				if (num < 1) {
					orderRecord.get(position).setReturnGoodNum(1);
				} else {
					orderRecord.get(position).setReturnGoodNum(num);
				}
				factory.execRefresh(orderRecord);
				returnsPrice = 0.00;
				for (int i = 0; i < orderRecord.size(); i++) {
					if (orderRecord.get(i).isCheck) {
						returnsPrice += orderRecord.get(i).salePrice
								* orderRecord.get(i).returnGoodNum;
					}
				}
				txtReturnsPrice.setText("退还商品金额：\u00a5" + decimalF.format(returnsPrice));
			}
		});
		// Raises the return count up to the ordered goodNum. Going past it shows a toast and keeps
		// the count at goodNum; with goodNum 3 and a count of 3, a click shows the toast and the
		// count stays 3.
		holder.asc_btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = orderRecord.get(position).returnGoodNum + 1;
				if (num > orderRecord.get(position).goodNum) {
					Toast.makeText(ApplyReturnsActivity.this, "超出订单数量", Toast.LENGTH_SHORT)
							.show();
					orderRecord.get(position).setReturnGoodNum(
							orderRecord.get(position).goodNum);
				} else {
					orderRecord.get(position).setReturnGoodNum(num);
				}
				factory.execRefresh(orderRecord);
				returnsPrice = 0.00;
				for (int i = 0; i < orderRecord.size(); i++) {
					if (orderRecord.get(i).isCheck) {
						returnsPrice += orderRecord.get(i).salePrice
								* orderRecord.get(i).returnGoodNum;
					}
				}
				txtReturnsPrice.setText("退还商品金额：\u00a5" + decimalF.format(returnsPrice));
			}
		});
		// The image URL is the server prefix plus the record's productClientPic path, loaded into
		// the row image at 128×128.
		mWorker.loadBitmap("http://shop.example:8070/"
				+ orderRecord.get(position).productClientPic, holder.img, 128,
				128);
		return view;
	}

	/**
	 * Keeps a row's child views so that reused rows skip findViewById.
	 */
	static class ViewHolder {
		TextView name, price, asc_txt_number;
		ImageView img;
		Button asc_btn_minus, asc_btn_add;
		CheckBox chk;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.aar_btn_reply_returns) {
			// A zero total means no checked row adds to the refund, so a toast asks the user to
			// choose items; otherwise a confirmation dialog is shown.
			if (returnsPrice == 0.00) {
				showToast("请先选择退货商品");
			} else {
				final Dialog dialog = new DellAddDialog().showDialog(this);
				((TextView) dialog.findViewById(R.id.da_txt_content))
						.setText("您确定要退货吗?");
				((Button) dialog.findViewById(R.id.dl_btn_disdell))
						.setText("不退了");
				Button btnReturns = (Button) dialog.findViewById(R.id.dl_btn_dell);
				btnReturns.setText("确定退货");
				// Only the confirm button submits; postInfo runs before the dialog is dismissed.
				btnReturns.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						postInfo();
						dialog.dismiss();
					}
				});
			}
		}
	}
}
