/*
 * Shows the member's shopping cart from the server as a list where the user can tick rows, change
 * counts, delete rows, open product details and send the ticked rows to checkout. Requests go out
 * through postSubmit with a what-code (2 loads the list, 4 deletes a row), and httpHandleProcess
 * handles each reply by that code. Three structures share the state: mList holds the server rows
 * in display order, numMap holds the shown count for each mList position, and shopList holds the
 * rows counted in the total. setShopPrice recomputes the total from shopList after every change.
 * The list is fetched again after a successful delete or when checkout returns result code 6.
 */
package com.weltedex.htw.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.bitmapfun.ImageWorker;
import com.sage.httptools.HttpHandlerListener;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.BalanceActivity;
import com.weltedex.htw.activity.MerchandiseDetailActivity;
import com.weltedex.htw.adapter.AdapterFactory;
import com.weltedex.htw.adapter.AdapterListener;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.DellAddDialog;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.ShopCartInfo;
import com.weltedex.htw.jsonbean.ShopCartStatus;
import com.weltedex.htw.jsonbean.WaitColletDetailRecord;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车页面
 * 
 */
public class ShopCartFragment extends BaseFragment implements AdapterListener, OnClickListener,HttpHandlerListener {

	public static ShopCartFragment newInstance() {
		ShopCartFragment fragment = new ShopCartFragment();
		return fragment;
	}

	SharedPreferenceOper spo;

	ViewStub mViewStub;

	ListView mListView;
	AdapterFactory factory;

	public List<ShopCartInfo> mList;
	ImageWorker mImageWorker;
	/**
	 * Shown count for each row, keyed by its index in mList; it is reloaded from goodNum on every
	 * list load and then changed only by the add and minus buttons.
	 */
	Map<Integer, Integer> numMap;
    /**
     * Running sum of goodPrice times count over all of mList, kept in step by add and minus; the
     * total on screen is computed from shopList instead.
     */
    double  price=0;
	/**
	 * Both sums are reset and recomputed on every settlement click and are only passed to the
	 * checkout screen.
	 */
	double  shopPrice = 0;
	double vipShopPrice = 0;
	TextView total;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_cart, null);
		super.setView(view, getActivity());
		setTitle(getString(R.string.shop_cart));

		
		initViews(view);
		return view;
	}

	@SuppressLint("UseSparseArrays")
	void initViews(View view) {
		mViewStub = (ViewStub) view.findViewById(R.id.fsc_viewstub);
		spo = new SharedPreferenceOper(getActivity());
		mImageWorker = new ImageWorker(getActivity());
		numMap = new HashMap<Integer, Integer>();
		view.findViewById(R.id.fsc_btn_settlement).setOnClickListener(this);
		total = (TextView) view.findViewById(R.id.fsc_txt_total);
		mListView = (ListView) view.findViewById(R.id.fsc_listview);
		factory = new AdapterFactory(getActivity());
		BaseAdapter adapter = factory.fragmentAdapter(this);
		mListView.setAdapter(adapter);
		// Fetching comes last so the adapter and views already exist when the reply arrives.
		postList();
	}

	void postList() {
		showDialog(getString(R.string.now_is_commit));
		// The reply is parsed as ShopCartStatus and comes back to httpHandleProcess with what-code
		// 2.
		postSubmit(this, ShopCartStatus.class, 2, "http://www.shop.example/view/shoppingcart/getShoppingCartList",
				"id=" + spo.readLoginInfo().get("userId"));
	}

	void postDel(int pos) {
		showDialog(getString(R.string.now_is_commit));
		// sid is the cart row id of mList at pos, so pos must index the list that is loaded now.
		postSubmit(this, GenJson.class, 4, "http://www.shop.example/view/shoppingcart/deleteShoppingCartByShoppingCartIdAndMemberId"
				, "mid=" + spo.readLoginInfo().get("userId") + "&sid="+mList.get(pos).id);
	}

	/**
	 * Rows that count toward the shown total and go to checkout; emptied on every load and rebuilt
	 * from mList.
	 */
	public List<ShopCartInfo> shopList = new ArrayList<ShopCartInfo>();
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		if (msgWhat == 2) {
			ShopCartStatus scs = (ShopCartStatus) msgObj;
			if (scs.code == 1) {
				mList = scs.content;
				// On an empty cart, shopList is cleared before setShopPrice so the total shows
				// 0.00, and the stub shows the empty-cart view.
				if (mList == null || mList.isEmpty()) {
					shopList.clear();
					factory.execRefresh(mList);
					setShopPrice();
					mViewStub.inflate();
					view.findViewById(R.id.vs_btn_gohome)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The go-home button replaces the home container with a new
									// HomeSecondFragment.
									getActivity().getSupportFragmentManager()
											.beginTransaction()
											.replace(R.id.home_fly, new HomeSecondFragment())
											.commit();
								}
							});
				} else {
					factory.execRefresh(mList);
					// price and numMap are rebuilt from the server counts; for example, rows 12.5
					// x 2 and 3 x 1 give price 28.0 and numMap {0->2, 1->1}.
					price = 0;
					int i = 0;
					for (ShopCartInfo info : mList) {
						price += info.goodPrice * info.goodNum;
						numMap.put(i, info.goodNum);
						i++;
					}
					shopList.clear();
					// Every available row is counted by default, so right after a load the total
					// covers the whole usable cart.
					setCanUserShop(mList);
					setShopPrice();
				}	
			} else
				showToast(scs.msg);
		} else if (msgWhat == 4) {
			GenJson gj = (GenJson) msgObj;
			showToast(gj.msg);
			if(gj.code == 1)
				postList();
		}
	}
	/**
	 * A row counts when isList is not 1 and isDelete is not the deleted marker, the same test that
	 * hides the row's checkbox; isDelete must be non-null or equals throws.
	 */
	private void setCanUserShop(List<ShopCartInfo> mList) {
		Log.d("mList", "mList  "+mList.size());
		for (int i=0; i<mList.size(); i++) {
			if(mList.get(i).isList != 1 && !(mList.get(i).isDelete.equals("是"))){
				 shopList.add(mList.get(i));
			}
		}
	}
	/**
	 * The adapter calls this for each row and recycles views through ViewHolder; every listener
	 * captures the final position and reads mList only when clicked.
	 */
	@Override
	public View getViewProcess(final int position, View view,
			LayoutInflater inflater) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_shop_cart, null);
			holder = new ViewHolder();
			holder.load = (ImageView) view.findViewById(R.id.asc_img_load);
			holder.entry = (TextView) view.findViewById(R.id.asc_txt_entry);
			holder.price = (TextView) view.findViewById(R.id.asc_txt_price);
			holder.minus = (Button) view.findViewById(R.id.asc_btn_minus);
			holder.add = (Button) view.findViewById(R.id.asc_btn_add);
			holder.del = (Button) view.findViewById(R.id.asc_btn_del);
			holder.chk = (CheckBox) view.findViewById(R.id.shop_chk);
			holder.asc_txt_user = (TextView) view.findViewById(R.id.asc_txt_user);
			
			mImageWorker.setLoadingImage(R.drawable.order_picture_loading);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		if (mList.size() > 0) {
			// The count view is looked up on every bind and captured by the add and minus
			// listeners, which update it in place.
			final TextView num = (TextView) view.findViewById(R.id.asc_txt_number);
			holder.entry.setText(mList.get(position).goodName);
			// Shows the count from numMap, not the row's own goodNum.
			num.setText("" + String.valueOf(numMap.get(position)));
			holder.price.setText(Html.fromHtml("价格&#160;&#160;<font color='#00BFFF'>¥"
					+ mList.get(position).goodPrice + "元</font>"));
			if(mList.get(position).goodPicUrl != null)
			mImageWorker.loadBitmap("http://www.shop.example:8070/" + mList.get(position).goodPicUrl,
					holder.load, 128, 128);
			else
			holder.load.setImageResource(R.drawable.order_picture_loading);
			holder.chk.setVisibility(View.VISIBLE);
			// Both checked states are set because a recycled view may still show the previous
			// row's state.
			if(mList.get(position).isCheck){
				holder.chk.setChecked(true);
			}else{
				holder.chk.setChecked(false);
			}
			//判断 isList isDelete
			if(mList.get(position).isList == 1){
				holder.chk.setVisibility(View.INVISIBLE);
				holder.asc_txt_user.setVisibility(View.VISIBLE);
				holder.asc_txt_user.setText(Html.fromHtml("<font color='#FF0000'>(商品已下架)</font>"));
				holder.minus.setEnabled(false);
				holder.add.setEnabled(false);
				holder.minus.setBackgroundResource(R.drawable.detail_button_reduce_2p);
				holder.add.setBackgroundResource(R.drawable.detail_btn_add_p2);
				num.setBackgroundResource(R.drawable.detail_ic_number2);
			}else if(mList.get(position).isDelete.equals("是")){
				holder.chk.setVisibility(View.INVISIBLE);
				holder.asc_txt_user.setVisibility(View.VISIBLE);
				holder.asc_txt_user.setText(Html.fromHtml("<font color='#FF0000'>(商品已下架)</font>"));
				holder.minus.setEnabled(false);
				holder.add.setEnabled(false);
				holder.minus.setBackgroundResource(R.drawable.detail_button_reduce_2p);
				holder.add.setBackgroundResource(R.drawable.detail_btn_add_p2);
				num.setBackgroundResource(R.drawable.detail_ic_number2);
			}else{
				holder.chk.setVisibility(View.VISIBLE);
				holder.asc_txt_user.setVisibility(View.GONE);
				holder.minus.setEnabled(true);
				holder.add.setEnabled(true);
				holder.minus.setBackgroundResource(R.drawable.sl_detail_btn_minus);
				holder.add.setBackgroundResource(R.drawable.sl_detail_btn_add);
				num.setBackgroundResource(R.drawable.detail_ic_number);
			}
			//check 多选框
			holder.chk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mList.get(position).isCheck){
						
						mList.get(position).setIsCheck(false);
						shopList.remove(mList.get(position));
					}else{
						
						shopList.add(mList.get(position));
						shopList.get(shopList.size()-1).setGoodNum(numMap.get(position));
						mList.get(position).setIsCheck(true);
					}
					setShopPrice();
					
				}
			});
			holder.del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting needs confirmation; postDel runs only from the dialog's commit
					// button, which closes the dialog first.
					DellAddDialog query = new DellAddDialog();
					final Dialog dialog = query.showDialog(ShopCartFragment.this.getActivity());
					((TextView)dialog.findViewById(R.id.da_txt_content)).setText("您确定要删除该商品吗？");
					((Button)dialog.findViewById(R.id.dl_btn_disdell)).setText("暂不删除");
					Button btnCommit = ((Button)dialog.findViewById(R.id.dl_btn_dell));
					btnCommit.setText("立即删除");
					btnCommit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							postDel(position);
						}
					});
				}
			});
			holder.add.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("boxing")
				@Override
				public void onClick(View v) {
					// restore caps the count: with restore 3 and count 3 only a toast appears;
					// otherwise the count, price and text go up by one, and isExitShop raises
					// goodNum on the row if it is ticked.
					if(numMap.get(position) >= mList.get(position).restore){
						Toast.makeText(getActivity(), "该商品已达到库存上限", Toast.LENGTH_SHORT).show();
					}else{
						numMap.put(position, numMap.get(position) + 1);
						price += mList.get(position).goodPrice;
						num.setText("" + String.valueOf(numMap.get(position)));
						isExitShop(mList.get(position).id,0);
						//重新计算订单商品金额总价
						setShopPrice();
					}
				}
			});

			holder.minus.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("boxing")
				@Override
				public void onClick(View v) {
					// The count never drops below 1; at 1 the click does nothing.
					if (numMap.get(position) > 1) {
						numMap.put(position, numMap.get(position) - 1);
						price -= mList.get(position).goodPrice;
						num.setText("" + String.valueOf(numMap.get(position)));
						isExitShop(mList.get(position).id,1);
						//重新计算订单商品金额总价
						setShopPrice();
					}	
				}
			});

			/**对应商品详情 -----start---------*/
			holder.load.setOnClickListener(new OnClickListener() {
				// Rows whose productChar is the special-offer marker open details by charId, and
				// all others by goodId with a type extra; productChar must be non-null.
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),MerchandiseDetailActivity.class);
					//这是特惠商品
					if(mList.get(position).productChar.equals("特惠")){
						intent.putExtra("id", mList.get(position).charId);
					}else{
						intent.putExtra("id", mList.get(position).goodId);
						intent.putExtra("type", "普通");
					}
					intent.putExtra("name", mList.get(position).productChar);
					intent.putExtra("isList", mList.get(position).isList);
					intent.putExtra("isDelete", mList.get(position).isDelete);
					startActivity(intent);
				}
			});
			holder.entry.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),MerchandiseDetailActivity.class);
					if(mList.get(position).productChar.equals("特惠")){
						intent.putExtra("id", mList.get(position).charId);
					}else{
						intent.putExtra("id", mList.get(position).goodId);
						intent.putExtra("type", "普通");
					}
					intent.putExtra("name", mList.get(position).productChar);
					intent.putExtra("isList", mList.get(position).isList);
					intent.putExtra("isDelete", mList.get(position).isDelete);
					startActivity(intent);
				}
			});
			/**对应商品详情 -----end---------*/
		}
		return view;
	}


	static class ViewHolder {
		ImageView load;
		TextView entry, price,num,asc_txt_user;
		Button minus, add, del;
		CheckBox chk;
	}
	/**
	 * Formats to two decimal places, for example 28.0 becomes "28.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");// 格式化小数  
	/**
	 * Sums goodPrice times goodNum over ticked rows only, so unticked rows never change the total.
	 */
	private void setShopPrice() {
		double prices = 0;
		for (ShopCartInfo info : shopList) {
			prices += info.goodPrice * info.goodNum;
		}
		total.setText("商品金额：  ¥" + df.format(prices)+"元");
	}

	/**
	 * type 0 calls setAddGoodNum and any other value calls setDelGoodNum on every ticked row with
	 * this cart id; for unticked rows the count lives only in numMap.
	 */
	private void isExitShop(long id,int type) {
		for(int i=0;i<shopList.size();i++){
			if(id == shopList.get(i).id){
				if(type==0){
					shopList.get(i).setAddGoodNum();
				}else{
					shopList.get(i).setDelGoodNum();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fsc_btn_settlement:
			String productName = null;
			double goodWeight = 0;
			List<WaitColletDetailRecord> orderRecord = new ArrayList<WaitColletDetailRecord>();
			shopPrice = 0;
			vipShopPrice = 0;
			// With nothing ticked, the user gets a toast and no checkout screen opens.
			if(shopList.size() == 0){
				Toast.makeText(getActivity(), "请选择结算的商品", Toast.LENGTH_SHORT).show();
				break;
			}
			for (int i=0; i<shopList.size(); i++) {
				WaitColletDetailRecord wcdr = new WaitColletDetailRecord();
				wcdr.setId(shopList.get(i).goodId);
				// numMap 以 mList 中的位置为键
				wcdr.setGoodNum(numMap.get(mList.indexOf(shopList.get(i))));
				wcdr.setSpecifications(shopList.get(i).pecifications);
				wcdr.setShoppingCartId(shopList.get(i).id);
				wcdr.setGoodPrice(shopList.get(i).goodPrice);
				wcdr.setVipGoodPrice(shopList.get(i).vipPrice);
				orderRecord.add(wcdr);
				// A blank weight is skipped; otherwise it is parsed as a double and scaled by
				// goodNum, for example 0.5 x 2 adds 1.0, and text that is not a number throws
				// NumberFormatException.
				if(!shopList.get(i).weight.equals("")){//有轻重判断
					double weight = Double.parseDouble(shopList.get(i).weight);
					goodWeight+=shopList.get(i).goodNum*weight;
				}
				// Names are joined with no separator, so "A" then "B" gives "AB".
				if(i==0){
					productName = shopList.get(i).goodName;
				}else{
					productName += shopList.get(i).goodName;
				}
			}
			//计算总价
			for (ShopCartInfo info : shopList) {
				shopPrice += info.goodPrice * info.goodNum;
				vipShopPrice += info.vipPrice * info.goodNum;
			}
			Intent intent = new Intent(getActivity(), BalanceActivity.class);
			intent.putExtra("whichPage", "ShopCart");
			intent.putExtra("merchandiseTotalPrice", shopPrice);//商品总价
			intent.putExtra("merchandiseTotalPriceVip", vipShopPrice);
			intent.putExtra("transportFee", Constants.NO_TRANSPORT_FEE);//运费
			intent.putExtra("goodWeight", String.valueOf(goodWeight));//选中的商品总重量
			intent.putExtra("orderRecord", (Serializable)orderRecord);//选中的商品列表
			intent.putExtra("goodChars", "");//活动商品标志位 没有
			intent.putExtra("merchandiseName", productName); //商品
			intent.putExtra("iscomShortcart", true); // 是否购物车
			// Request code 4 is matched in onActivityResult.
			startActivityForResult(intent, 4);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode+" "+resultCode);
		// Only result code 6 for request 4 fetches the cart again; any other result keeps the
		// current list and ticks.
		if((requestCode==4) && (resultCode==6)){
			postList();     //购物车重新刷新
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
