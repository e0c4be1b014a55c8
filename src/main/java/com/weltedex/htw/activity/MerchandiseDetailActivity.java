/*
 * Shows one product's detail screen and drives buying, cart, favourite, shipping-cost and share
 * actions from it. onCreate reads the launch extras (name picks the product kind; id, isList and
 * isDelete pick the product and its shelf state) and sets which buy bar shows. It then fires the
 * detail, shipping-cost and cart-count requests. Every reply comes back through httpHandleProcess,
 * keyed by the code passed to postSubmit. Detail replies fill mList or mPTList, the prices, the
 * stock and goodSpec, after which spec() builds rows of radio buttons that record one chosen value
 * per row in specMap. Picking a value asks for the matching product id (258), which replaces id
 * and reloads the detail.
 */
package com.weltedex.htw.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.bitmapfun.ImageWorker;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.dialog.ListDialog;
import com.weltedex.htw.dialog.ShareDialog;
import com.weltedex.htw.jsonbean.GenJson;
import com.weltedex.htw.jsonbean.MerchandiseDetailInfo;
import com.weltedex.htw.jsonbean.MerchandiseDetailList;
import com.weltedex.htw.jsonbean.MerchandiseDetailPTInfo;
import com.weltedex.htw.jsonbean.MerchandiseDetailPTStatus;
import com.weltedex.htw.jsonbean.MerchandiseDetailProvinceStatus;
import com.weltedex.htw.jsonbean.MerchandiseDetailStatus;
import com.weltedex.htw.jsonbean.MerchandiseDetailTransStatus;
import com.weltedex.htw.jsonbean.WaitColletDetailRecord;
import com.weltedex.htw.share.SinaWeibo;
import com.weltedex.htw.tools.StringOper;
import com.weltedex.htw.widget.EmbedSclGridView;
import com.weltedex.htw.widget.EmbedSclListView;
import com.weltedex.htw.widget.TouchViewFlow;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.taptwo.android.widget.CircleFlowIndicator;

/**
 * 商品详情页面
 * 
 * 这个页面同时应用于普通、促销和团购
 * 
 */
public class MerchandiseDetailActivity extends BaseActivity implements View.OnClickListener, ShareDialog.ISinaCall {
	/**
	 * The launching intent, cached once in onCreate and read again for every extra.
	 */
	Intent getIntent;
	SharedPreferenceOper spo; // 配置文件
	TextView amd_text_list;
	RelativeLayout amd_btn_cart_layout;  // 客户端右上角购物车图标ui
	private Button amd_btn_buy, amd_btn_moment_buy, amd_btn_cart;// 直接购买 ，立即抢购，购物车UI
	private Button amd_btn_add_cart;// 加入购物车
	Button btnAddFav;// 加入收藏
	Button btnMinus, btnAdd;// 减少、增加数量
	TextView txtLocation, txtNum;// 邮费城市，购买数量
	ImageWorker mWorker;// 异步下载图片类
	String province; // 选择的省
	TouchViewFlow mViewFlow; // 可触摸的自定义的ViewFlow对象
	CircleFlowIndicator cfi; // 自定义的指示器
	EmbedSclListView mListView; // 规格listview
	List<String> mImageList; // 下载的图片集合
	String name, type;// 获取intent 传递的商品类型（ 普通 或者 促销）
	/**
	 * Set from the "isList" extra; 1 marks the product as off the shelf, as does an isDelete of
	 * "是".
	 */
	private int isList;// 是否下架
	/**
	 * True until the adapter for the last spec row has written its default value into specMap;
	 * later adapters then leave specMap alone.
	 */
	boolean isPut = true; // 是否需要添加规格属性
	SpecListAdapter mAdapter; // 规格列表适配器
	SpecAdapter specAdapter;
	/**
	 * Purchase quantity, kept between 1 and iRestore by the plus and minus buttons; it multiplies
	 * the prices and weight sent to BalanceActivity.
	 */
	int iNum = 1; // 购买数量
	/**
	 * Chooses which list a code-64 reply fills (1 provinces, 2 cities) and what a tap in the list
	 * dialog does next.
	 */
	int province_city; // 1：省，2：市
	String sinaShareText;
	/**
	 * Stock of the shown product, taken from each detail reply, or set to 0 when the code-258
	 * reply has code 2.
	 */
	int iRestore; // 库存
	/**
	 * Unit price from the last detail reply; its source field depends on the product kind.
	 */
	double merchandisePrice = 0d;// 商品价格
	double vipPrice = 0d;// 会员价格

	String spec; // 规格
	String goodUrl;
	/**
	 * Product id sent by postDetail; replaced by the id in a code-258 reply so the next detail
	 * load shows the chosen variant.
	 */
	long id;// 每个分类下的单个商品id
	long merchandiseId; // 商品id
	// 规格选中项的存储集合
	Map<Integer, String> specMap;
	List<MerchandiseDetailInfo> mList; // 非普通商品集合
	List<MerchandiseDetailPTInfo> mPTList; // 普通商品集合

	/**
	 * Comma-separated spec values of the current product; isGoodValue checks candidate values
	 * against it to preselect radio buttons.
	 */
	String goodSpec; // 记录规格id 产品型号id
	/**
	 * Last non-empty productModel found in the detail list; sent with the spec string in the
	 * code-258 request.
	 */
	String productModel; // 产品型号id

	/**
	 *  为一个浮点数使用 DecimalFormat 类的实例。
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Replaced by the "isDelete" extra in onCreate, which may leave it null.
	 */
	private String isDelete = "否";
	/**
	 * Becomes true once the user picks a spec value. From then on a detail reload does not rebuild
	 * the spec list, so the user's choices stay on screen.
	 */
	private boolean isCheck = false;
	// 购物车按钮点击
	private View.OnClickListener cartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击底部购物车图标跳转到 主页面
			case R.id.amd_btn_cart:
				Intent goCartView = new Intent();
				goCartView.setClass(MerchandiseDetailActivity.this, HomeActivity.class);
				goCartView.putExtra("merchandis", true);
				startActivity(goCartView);
				break;
			}
		}
	};
	private RelativeLayout islist_layout;
	IWeiboShareAPI iWeiboShareAPI;
	SinaWeibo sinaWeibo; // 新浪微博API和授权相关

	//格式化本地日期
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss", Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_merchandise_detail);
		setActivity(this);
		getIntent = getIntent();
		name = getIntent.getStringExtra("name");
		setStrTitle(name + getString(R.string.detail));
		closeActivity();

		Button btnShare = (Button) findViewById(R.id.p2t_btn_right);
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setBackgroundResource(R.drawable.sl_btn_share);
		btnShare.setOnClickListener(this);

		mWorker = new ImageWorker(this);
		mWorker.setLoadingImage(R.drawable.bg_detail_loading);
		spo = new SharedPreferenceOper(this);
		// 剩余人数
		TextView txtPromptNum = (TextView) this.findViewById(R.id.amd_txt_prompt_num);
		amd_btn_moment_buy = (Button) this.findViewById(R.id.amd_btn_moment_buy);// 立即抢购
		islist_layout = (RelativeLayout) this.findViewById(R.id.islist_layout);
		// The title name picks the product kind and which buy bar shows. Group-buy and pre-order
		// only fill the prompt text and keep the default bars.
		if (name.equals(getString(R.string.tuangou))) {
		// 团购：
			if (getIntent.getLongExtra("day_num", 0L) >= 7L) {
				txtPromptNum.setText(getString(R.string.already_have) + getIntent.getIntExtra("people_num", 0) + 
						getString(R.string.ren_allgou) + getString(R.string.have_7day));
			} else
				if (getIntent.getLongExtra("day_num", 0L) == 0L) {
					txtPromptNum.setText(getString(R.string.already_have) + getIntent.getIntExtra("people_num", 0) + 
							getString(R.string.ren_allgou) + getString(R.string.residue_1_day));
				} else {
					txtPromptNum.setText(getString(R.string.already_have) + getIntent.getIntExtra("people_num", 0)
							+ getString(R.string.ren_allgou) + getIntent.getLongExtra("day_num", 0L) + getString(R.string.day_tian));
				}
		} else if (name.equals(getString(R.string.yugou))) {
		// 预购
			txtPromptNum.setText(getString(R.string.already_yugou) + getIntent.getIntExtra("yugou_num", 0) + getString(R.string.jian));
		} else if (name.equals(getString(R.string.tehui))) {
		// 特惠
			this.findViewById(R.id.amd_lly_buy).setVisibility(View.VISIBLE);
			this.findViewById(R.id.amd_lly_buy1).setVisibility(View.GONE);
		} else if (name.equals(getString(R.string.brand))) {
		// 品牌
			this.findViewById(R.id.amd_lly_buy).setVisibility(View.VISIBLE);
			this.findViewById(R.id.amd_lly_buy1).setVisibility(View.GONE);
		} else if (name.equals("普通")) {
		// 普通
			try {
				type = getIntent().getStringExtra("type");
				if (type.equals("秒杀")) {
				// 秒杀:
					this.findViewById(R.id.amd_lly_buy).setVisibility(View.GONE);
					this.findViewById(R.id.amd_lly_buy1).setVisibility(View.VISIBLE);
					boolean isOver=getIntent.getBooleanExtra("isover", false);
					// A flash sale that has already ended gets a disabled, black-text "已结束"
					// button.
					if(isOver){
						amd_btn_moment_buy.setTextColor(getResources().getColor(android.R.color.black));
						amd_btn_moment_buy.setText("已结束");
						amd_btn_moment_buy.setEnabled(false);
						amd_btn_moment_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_miaosha_end_over));
					}
				}else{
				// 普通：
					this.findViewById(R.id.amd_lly_buy).setVisibility(View.VISIBLE);
					this.findViewById(R.id.amd_lly_buy1).setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		}else if(name.equals(getResources().getString(R.string.weishenjing))){
			//维身健
			this.findViewById(R.id.amd_lly_buy).setVisibility(View.VISIBLE);
			this.findViewById(R.id.amd_lly_buy1).setVisibility(View.GONE);
		}else if(name.equals(getResources().getString(R.string.zhiniaoku))){
			//纸尿裤
			this.findViewById(R.id.amd_lly_buy).setVisibility(View.VISIBLE);
			this.findViewById(R.id.amd_lly_buy1).setVisibility(View.GONE);
		}
		// 新浪微博API和授权相关
		sinaWeibo = new SinaWeibo(this,handler);
		iWeiboShareAPI = sinaWeibo.getWeiboApi();
		// After recreation, the launch intent is passed to the share API so a pending share result
		// is handled.
		if (savedInstanceState != null) {
			iWeiboShareAPI.handleWeiboResponse(getIntent(), sinaWeibo);
		}
		id = getIntent.getLongExtra("id", 0);
		isList = getIntent.getIntExtra("isList", 0);
		isDelete = getIntent.getStringExtra("isDelete");
		// isDelete is tested first. When the extra is absent the exception is caught and the
		// off-shelf layout is not applied, even when isList is 1.
		try {
			if (isDelete.equals("是") || isList == 1) {
			// 已经下架的商品
				this.findViewById(R.id.amd_lly_buy).setVisibility(View.GONE);
				this.findViewById(R.id.amd_lly_buy1).setVisibility(View.VISIBLE);
				amd_btn_moment_buy.setTextColor(getResources().getColor(android.R.color.black));
				amd_btn_moment_buy.setText("已下架");
				amd_btn_moment_buy.setEnabled(false);
				amd_btn_moment_buy.setBackgroundResource(R.drawable.button_miaosha_end_over);
				islist_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// Flash-sale items opened directly under this name get the same ended state as the plain
		// flash-sale path above.
		if(name.equals("秒杀")){
			boolean isOver=getIntent.getBooleanExtra("isover", false);
			if(isOver){
				amd_btn_moment_buy.setTextColor(getResources().getColor(android.R.color.black));
				amd_btn_moment_buy.setText("已结束");
				amd_btn_moment_buy.setEnabled(false);
				amd_btn_moment_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_miaosha_end_over));
			}
		}

		// Views must be bound before the requests, because their replies write into these views.
		initViews();
		postDetail();
		// 显示第一次显示运费
		postTransport("福建", "厦门");
		// The cart count needs a member id, so it is only requested when logged in.
		if (Constants.logined) {
			postCartNum();
		}
	}

	@SuppressLint("UseSparseArrays")
	void initViews() {
		amd_btn_buy = (Button) this.findViewById(R.id.amd_btn_buy);
		amd_btn_cart_layout = (RelativeLayout) this.findViewById(R.id.amd_btn_cart_layout);
		amd_btn_add_cart = (Button) this.findViewById(R.id.amd_btn_add_cart);
		this.mListView = (EmbedSclListView) this.findViewById(R.id.amd_listview);
		//Viewflow
		mViewFlow = (TouchViewFlow) findViewById(R.id.amd_img_loading1);
		//Viewflow上面小圆点
		cfi = (CircleFlowIndicator) findViewById(R.id.amd_viewflowindic);
		amd_text_list = (TextView) this.findViewById(R.id.amd_text_list);
		//显示运费
		txtLocation = (TextView) this.findViewById(R.id.amd_txt_location);
		txtLocation.setOnClickListener(this);
		//商品详情
		this.findViewById(R.id.amd_btn_info_detail).setOnClickListener(this);

		txtNum = (TextView) this.findViewById(R.id.amd_txt_number);
		txtNum.setText(iNum + "");
		btnMinus = (Button) this.findViewById(R.id.amd_btn_minus);
		btnAdd = (Button) this.findViewById(R.id.amd_btn_add);
		btnMinus.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		amd_btn_cart = (Button) this.findViewById(R.id.amd_btn_cart);
		amd_btn_cart.setOnClickListener(cartClickListener);
		this.findViewById(R.id.amd_btn_moment_buy).setOnClickListener(this);
		this.findViewById(R.id.amd_btn_buy).setOnClickListener(this);
		this.findViewById(R.id.amd_btn_add_cart).setOnClickListener(this);

		btnAddFav = (Button) this.findViewById(R.id.amd_btn_add_fav);
		btnAddFav.setOnClickListener(this);

		// Created here, before any reply arrives, because the spec adapters write into it while
		// the first detail reply is shown.
		specMap = new HashMap<Integer, String>();
	}

	/**
	 * 获取商品详情
	 */
	void postDetail() {
		// userId stays 0 when no login is stored, and the server then gets memberId=0.
		showDialog(getString(R.string.now_is_commit));
		long userId = 0;
		if(spo.readLoginInfo().get("userId")!=null){
			userId = Long.valueOf(spo.readLoginInfo().get("userId"));
		}
		// Plain goods use code 4 and the PT reply type; every other kind uses code 2 and sends its
		// name as typeName.
		if (name.equals("普通")) {
			System.out.println("goodId: " + getIntent.getLongExtra("id", 0));
			postSubmit(MerchandiseDetailPTStatus.class, 4, "http://www.shop.example/view/goodgroup/toNormalGoodInfoView", "goodId=" + id+ "&memberId="+userId);

		} else {
			postSubmit(MerchandiseDetailStatus.class, 2, "http://www.shop.example/view/goodtuangou/allIdslist.do?", "id=" + id + "&typeName=" + name+ "&memberId="+userId);
		}
	}

	/**
	 * 获取购物车数量
	 */
	void postCartNum() {
		postSubmit(GenJson.class, 16, "http://www.shop.example/view/shoppingcart/toGoodCounts.do?", "memberId=" + spo.readLoginInfo().get("userId"));
	}

	/**
	 * 加入购物车
	 */
	void postAddCart() {
		showDialog(getString(R.string.now_is_commit));
		// 遍历选中的规格集合
		String specValue = "";
		// Joins the chosen values in row order, e.g. {0:"红",1:"L"} gives "红,L"; an empty map gives
		// "".
		for (int i = 0; i < specMap.size(); i++) {
			if (i == 0) {
				specValue = specMap.get(0);
			} else {
				specValue += ("," + specMap.get(i));
			}
		}
		if (name.equals("普通")) {
		// 如果是普通商品,体重、商品id、商品单价 等 从 mPTList获取
			String sWeight = mPTList.get(0).weight;
			postSubmit(GenJson.class, 8, "http://www.shop.example/view/shoppingcart/addShoppingCart.do?", "memberId=" + spo.readLoginInfo().get("userId") + "&goodId=" + mPTList.get(0).id + "&goodNum=" + iNum
					+ "&goodPrice=" + mPTList.get(0).salePrice + "&specifications=" + specValue + "&weight=" + sWeight);
		} else {
			long goodId = 0;
			double price = 0;
			// 如果是 纸尿裤或者 卫生巾
			if (name.equals("纸尿裤") || name.equals("卫生巾")) {
				// 商品id 和 金额
				goodId = mList.get(0).id;
				price = mList.get(0).salePrice;
			} else {
				goodId = mList.get(0).goodId;
				price = mList.get(0).prices;
			}
			String sWeight = mList.get(0).weight;
			postSubmit(GenJson.class, 8, "http://www.shop.example/view/shoppingcart/addShoppingCart.do?", "memberId=" + spo.readLoginInfo().get("userId") + "&goodId=" + goodId + "&goodNum=" + iNum + "&goodPrice="
					+ price + "&specifications=" + specValue + "&weight=" + sWeight);
		}
	}

	/**
	 * 添加收藏夹
	 */
	void postAddFav() {
		showDialog(getString(R.string.now_is_commit));
		// Reply code 32; the server takes the member as mid and the product as gid. The product id
		// is chosen the same way as in postAddCart.
		if (name.equals("普通")) {
			postSubmit(GenJson.class, 32, "http://www.shop.example/view/collection/addCollection.do?", "mid=" + spo.readLoginInfo().get("userId") + "&gid=" + mPTList.get(0).id + "&typeName=" + name);
		} else {
			long goodId = 0;
			if (name.equals("纸尿裤") || name.equals("卫生巾")) {
				goodId = mList.get(0).id;
			} else {
				goodId = mList.get(0).goodId;
			}
			postSubmit(GenJson.class, 32, "http://www.shop.example/view/collection/addCollection.do?", "mid=" + spo.readLoginInfo().get("userId") + "&gid=" + goodId + "&typeName=" + name);
		}
	}

	/**
	 * 取消收藏夹
	 */
	void postCancelFav() {
		showDialog(getString(R.string.now_is_commit));
		if (name.equals("普通")) {
			// Reply code 21; on success the favourite tag and background are reset.
			postSubmit(GenJson.class, 21, "http://www.shop.example/view/collection/cancelCollection.do?", "memberId=" + spo.readLoginInfo().get("userId") + "&goodId=" + mPTList.get(0).id);
		} else {
			long goodId = 0;
			if (name.equals("纸尿裤") || name.equals("卫生巾")) {
				goodId = mList.get(0).id;
			} else {
				goodId = mList.get(0).goodId;
			}
			postSubmit(GenJson.class, 21, "http://www.shop.example/view/collection/cancelCollection.do?", "memberId=" + spo.readLoginInfo().get("userId") + "&goodId=" + goodId);
		}
	}

	/**
	 * 获取配送地区
	 * 
	 * @param province
	 *            ：省
	 * @param city
	 *            ：市
	 * @param cls
	 */
	<T> void postProvinceCity(String province, String city, Class<T> cls) {
		showDialog(getString(R.string.now_is_commit));
		// Shares the endpoint with postTransport but parses the reply with cls under code 64.
		// Empty province and city are sent for the province list.
		postSubmit(cls, 64, "http://www.shop.example/view/delivery/getwuliucost", "province=" + province + "&city=" + city);
	}

	/**
	 * 获取运费
	 * 
	 * @param province
	 *            ：省
	 * @param city
	 *            ：市
	 */
	void postTransport(String province, String city) {
		showDialog(getString(R.string.now_is_commit));
		// The reply (code 128) updates the location text and the postage.
		postSubmit(MerchandiseDetailTransStatus.class, 128, "http://www.shop.example/view/delivery/getwuliucost", "province=" + province + "&city=" + city);
	}

	/**
	 * 购买前验证
	 */
	void postGetRestore() {
		// 遍历选中的规格集合
		String specValue = "";
		// The spec string here is only logged; the stock check in rightNowBuy uses iRestore from
		// the last detail reply.
		for (int i = 0; i < specMap.size(); i++) {
			if (i == 0) {
				specValue = specMap.get(0);
			} else {
				specValue += ("," + specMap.get(i));
			}
		}
		System.out.println("goodId=" + merchandiseId + "&spec=" + specValue);
		rightNowBuy();
	}
	private void rightNowBuy(){
		// A quantity above the known stock stops with a toast and no request.
		if (iRestore < iNum) {
			showToast("库存不足");
		} else {
			// Only a logged-in user builds the order; otherwise login opens with request code 6.
			if (spo.readLoginInfo().get("userId") != null) { // 已经登陆
				WaitColletDetailRecord wcdr = new WaitColletDetailRecord();
				if (name.equals("普通")) {
					// The order id comes from the same field as in postAddCart for each product
					// kind.
					wcdr.setId(mPTList.get(0).id);
				} else {// 非普通商品
					if (name.equals("纸尿裤") || name.equals("卫生巾")) {
						wcdr.setId(mList.get(0).id);
					}
					else
					{
						wcdr.setId(mList.get(0).goodId);
					}
				}
				wcdr.setGoodNum(iNum);

				String specValue = "";
				for (int i = 0; i < specMap.size(); i++) {
					if (i == 0) {
						specValue = specMap.get(0);
					} else {
						specValue += ("," + specMap.get(i));
					}
				}
				wcdr.setSpecifications(specValue);
				// Flash-sale items pass the normal price as the member price too, so both totals
				// match.
				wcdr.setGoodPrice(merchandisePrice);
				if(name.equals("秒杀"))
				{
					wcdr.setVipGoodPrice(merchandisePrice);
				}
				else
				{
					wcdr.setVipGoodPrice(vipPrice);
				}
				List<WaitColletDetailRecord> orderRecord = new ArrayList<WaitColletDetailRecord>();
				orderRecord.add(wcdr);
				Intent intent = new Intent(this, BalanceActivity.class);
				intent.putExtra("whichPage", "MerchandiseDetail");
				// Totals are unit price times quantity, e.g. 19.90 × 3 = 59.7.
				intent.putExtra("merchandiseTotalPrice", merchandisePrice * iNum);
				if(name.equals("秒杀"))
				{
					intent.putExtra("merchandiseTotalPriceVip", merchandisePrice * iNum);
				}
				else
				{
					intent.putExtra("merchandiseTotalPriceVip", vipPrice * iNum);
				}
				// The detail page sends a fixed no-shipping-fee constant instead of the postage
				// shown.
				intent.putExtra("transportFee", Constants.NO_TRANSPORT_FEE); // 详情页不计运费
				if (name.equals("普通")) {
					// Weight arrives as a string; it is parsed, multiplied by iNum and sent back
					// as a string, e.g. "0.5" × 3 gives "1.5". A non-numeric weight throws
					// NumberFormatException.
					intent.putExtra("goodWeight",  String.valueOf(Double.valueOf( mPTList.get(0).weight)*iNum) );
				}
				else
				{
					intent.putExtra("goodWeight",  String.valueOf(Double.valueOf( mList.get(0).weight)*iNum) );
				}
				intent.putExtra("orderRecord", (Serializable) orderRecord);
				intent.putExtra("goodChars", name);
				// 分享新浪微博
				intent.putExtra("merchandiseName", sinaShareText);
				startActivity(intent);
			} else {
				// The login result returns through onActivityResult with request code 6.
				startActivityForResult(new Intent(MerchandiseDetailActivity.this, LoginActivity.class), 6);
			}
		
		}	
	}
	/**
	 * Add-to-cart path: the same local stock check as rightNowBuy, then login, then postAddCart.
	 */
	void postGetRestore1() {
		// 遍历选中的规格集合
		String specValue = "";
		for (int i = 0; i < specMap.size(); i++) {
			if (i == 0) {
				specValue = specMap.get(0);
			} else {
				specValue += ("," + specMap.get(i));
			}
		}
		System.out.println("goodId=" + merchandiseId + "&spec=" + specValue);
		if (iRestore < iNum) {
			showToast("库存不足");
		} else {// 库存充足
			if (spo.readLoginInfo().get("userId") == null) {// 未登录
				startActivityForResult(new Intent(MerchandiseDetailActivity.this, LoginActivity.class), 6);
			} else {
				postAddCart();
			}
		}
	}

	// 根据选中的规格获取库存
	void postGetRestore2() {
		// 遍历选中的规格集合
		String specValue = "";
		for (int i = 0; i < specMap.size(); i++) {
			if (i == 0) {
				specValue = specMap.get(0);
			} else {
				specValue += ("," + specMap.get(i));
			}
			Log.d("address", "address  " + specMap.get(i));
		}
		System.out.println("goodId=" + merchandiseId + "&spec=" + specValue);
		postSubmit(GenJson.class, 258, "http://www.shop.example/view/good/getRestore.do?", "productModel=" + productModel + "&spec=" + specValue);
	}

	/**
	 * 网络线程回调 回调方法处理
	 */
	@Override
	public void httpHandleProcess(int msgWhat, Object msgObj) {
		// Code 2: detail of a non-plain product.
		if (msgWhat == 2) {
		// 非普通商品详情
			MerchandiseDetailStatus mds = (MerchandiseDetailStatus) msgObj;
			if (mds.code == 1) {
				mList = mds.content;
				// 分享
				try{
					// goodUrl is read inside a try, so an empty or null list reaches the check
					// below instead of throwing here.
					goodUrl = mList.get(0).goodUrl;					
				}
				catch (Exception e) {
				}
				// With no detail entry the screen closes, since every later step reads entry 0.
				if (mds.content == null || mds.content.isEmpty() || mds.content.get(0) == null) {
					finish();
					return;
				}
				mImageList = mds.content.get(0).clientPhotoPic;
				mViewFlow.setAdapter(new ViewFlowAdapter(mImageList));
				mViewFlow.setFlowIndicator(cfi);

				((TextView) this.findViewById(R.id.amd_txt_name)).setText(mList.get(0).goodname);
				sinaShareText = mList.get(0).goodname;
				merchandiseId = mList.get(0).goodId;

				goodSpec = mList.get(0).goodSpec;
				// The last entry with a non-empty productModel wins.
				for (int i = 0; i < mList.size(); ++i) {
					try {
						if (!"".equals(mList.get(i).productModel) && mList.get(i).productModel != null) {
							productModel = mList.get(i).productModel;
						}
					} catch (Exception e) {
					}
				}
				// These two kinds take price and name from salePrice and productName; the others
				// from prices and goodname.
				if (name.equals("纸尿裤") || name.equals("卫生巾")) {
				// 如果是纸尿裤或卫生巾
					((TextView) this.findViewById(R.id.amd_txt_price)).setText(getString(R.string.now_price) + "¥" + df.format(mList.get(0).salePrice) + getString(R.string.yuan));
					merchandisePrice = mList.get(0).salePrice;
					vipPrice = mList.get(0).memberPrice;
					((TextView) this.findViewById(R.id.amd_txt_name)).setText(mList.get(0).productName);
					sinaShareText = mList.get(0).productName;
				} else {
					((TextView) this.findViewById(R.id.amd_txt_price)).setText(getString(R.string.now_price) + "¥" + df.format(mList.get(0).prices) + getString(R.string.yuan));
					merchandisePrice = mList.get(0).prices;
					// 新浪微博分享
					vipPrice = mList.get(0).memberPrice;
					sinaShareText = mList.get(0).goodname;
				}
				// 新增加秒杀功能
					if (name.equals("秒杀") && isList != 1 && !"是".equals(isDelete)) {
						long start = 0;
						long end = 0;
						long now = 0;
						try {
							start = dateFormat.parse(mList.get(0).startTime).getTime();
							end = dateFormat.parse(mList.get(0).endTime).getTime();
							now = dateFormat.parse(mList.get(0).nowTime).getTime();
						}
						catch (ParseException ex) {
							ex.printStackTrace();
						}
						// With end at 12:00 and now at 12:30 the button shows "已结束". When parsing
						// fails all three times stay 0, neither test holds, and the button is
						// enabled.
						if (now > end) {
							amd_btn_moment_buy.setTextColor(getResources().getColor(android.R.color.black));
							amd_btn_moment_buy.setText("已结束");
							amd_btn_moment_buy.setEnabled(false);
							amd_btn_moment_buy.setBackgroundResource(R.drawable.button_miaosha_end_over);
						}else if (now < start) {
							amd_btn_moment_buy.setTextColor(getResources().getColor(android.R.color.black));
							amd_btn_moment_buy.setText(R.string.tuangou_not_start);
							amd_btn_moment_buy.setEnabled(false);
							amd_btn_moment_buy.setBackgroundResource(R.drawable.button_miaosha_end_over);
						}else{
							amd_btn_moment_buy.setTextColor(getResources().getColor(android.R.color.white));
							amd_btn_moment_buy.setText(getResources().getString(R.string.moment_buy));
							amd_btn_moment_buy.setEnabled(true);
							amd_btn_moment_buy.setBackgroundResource(R.drawable.sl_btn_cart_buy);
						}
					}
				// 不是品牌
				if (!name.equals("品牌")) {
					this.findViewById(R.id.amd_txt_market_price0).setVisibility(View.VISIBLE);
					TextView tv = (TextView) this.findViewById(R.id.amd_txt_market_price);
					tv.setVisibility(View.VISIBLE);
					// 添加删除线
					tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tv.setText(mList.get(0).marketPrice + getString(R.string.yuan));
				}
				// 商品详情
				if (!TextUtils.isEmpty(mList.get(0).productDesc)) {
					((TextView) this.findViewById(R.id.amd_txt_detail)).setText(Html.fromHtml(StringOper.Html2Text(mList.get(0).productDesc)));
				} else {
					this.findViewById(R.id.amd_txt_info).setVisibility(View.GONE);
					this.findViewById(R.id.amd_txt_detail).setVisibility(View.GONE);
				}
				// The button tag records the favourite state that onClick reads; isCollection 1
				// means favourited.
				if (mList.get(0).isCollection == 1) {
					btnAddFav.setBackgroundResource(R.drawable.button_add_fav_chk);
					btnAddFav.setTag(true);
				} else {
					btnAddFav.setTag(false);
				}
				iRestore = mList.get(0).restore;
				amd_text_list.setText("(" + getResources().getString(R.string.laset) + iRestore + "件)");
				// 添加规格 填充到 mListView
				if(!isCheck)
				{
					spec();
				}
			} else {
				showToast(mds.msg);
			}
		} else if (msgWhat == 4) {
		// 普通商品
			MerchandiseDetailPTStatus mds = (MerchandiseDetailPTStatus) msgObj;
			if (mds.code == 1) {
				mPTList = mds.content;
				if (mPTList == null || mPTList.isEmpty()) {
					finish();
					return;
				}
				goodUrl = mPTList.get(0).goodUrl;
				mImageList = mPTList.get(0).clientPhotoPic;
				mViewFlow.setAdapter(new ViewFlowAdapter(mImageList));
				mViewFlow.setFlowIndicator(cfi);

				((TextView) this.findViewById(R.id.amd_txt_name)).setText(mPTList.get(0).productName);
				sinaShareText = mPTList.get(0).productName;
				merchandiseId = mPTList.get(0).id;
				goodSpec = mPTList.get(0).goodSpec;
				((TextView) this.findViewById(R.id.amd_txt_price)).setText(getString(R.string.now_price) + "¥" + df.format(mPTList.get(0).salePrice) + getString(R.string.yuan));
				merchandisePrice = mPTList.get(0).salePrice;
				vipPrice = mPTList.get(0).memberPrice;

				// The market price is hidden here and shown again below only when type is not
				// "普通".
				this.findViewById(R.id.amd_txt_market_price0).setVisibility(View.GONE);
				TextView tv = (TextView) this.findViewById(R.id.amd_txt_market_price);
				tv.setVisibility(View.GONE);

				for (int i = 0; i < mPTList.size(); ++i) {
					try {
						if (!"".equals(mPTList.get(i).productModel) && mPTList.get(i).productModel != null) {
							productModel = mPTList.get(i).productModel;
						}
					} catch (Exception e) {
					}
				}

				if (type.equals("普通")) {
					((TextView) this.findViewById(R.id.amd_txt_price)).setText(getString(R.string.now_price) + "¥" + df.format(mPTList.get(0).salePrice) + getString(R.string.yuan));
					merchandisePrice = mPTList.get(0).salePrice;
					vipPrice = mPTList.get(0).memberPrice;
					((TextView) this.findViewById(R.id.amd_txt_name)).setText(mPTList.get(0).productName);
					// 新浪微博分享
					sinaShareText = mPTList.get(0).productName;
				} else {
					((TextView) this.findViewById(R.id.amd_txt_price)).setText(getString(R.string.now_price) + "¥" + df.format(mPTList.get(0).prices) + getString(R.string.yuan));
					merchandisePrice = mPTList.get(0).prices;
					vipPrice = mPTList.get(0).memberPrice;
					((TextView) this.findViewById(R.id.amd_txt_name)).setText(mPTList.get(0).goodname);
					// 新浪微博分享
					sinaShareText = mPTList.get(0).goodname;
					this.findViewById(R.id.amd_txt_market_price0).setVisibility(View.VISIBLE);
					tv = (TextView) this.findViewById(R.id.amd_txt_market_price);
					tv.setVisibility(View.VISIBLE);
					// 添加删除线
					tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tv.setText(mPTList.get(0).marketPrice + getString(R.string.yuan));
				}

				// The tag is only set when the product is favourited; otherwise it keeps its
				// earlier value, which onClick reads as false while it is null.
				if (mPTList.get(0).isCollection == 1) {
					btnAddFav.setBackgroundResource(R.drawable.button_add_fav_chk);
					btnAddFav.setTag(true);
				}
				iRestore = mPTList.get(0).restore;
				amd_text_list.setText("(" + getResources().getString(R.string.laset) + iRestore + "件)");
				// 添加规格 填充到 mListView
				if(!isCheck)
				{
					spec();
				}
			} else {
				showToast(mds.msg);
			}
		} else if (msgWhat == 8) {// 加入购物车
			GenJson gj = (GenJson) msgObj;
			showToast(gj.msg);
			// 添加成功响应的数据
			if (gj.code == 1) {
				System.out.println("成功");
				postCartNum();
			}
		} else if (msgWhat == 16) {// 获取购物车数量 调用的方法

			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				((TextView) this.findViewById(R.id.amd_btn_cart_num)).setText(gj.content + "");
			} else {
				showToast(gj.msg);
			}
		} else if (msgWhat == 32) {// 加入收藏
			GenJson gj = (GenJson) msgObj;
			showToast(gj.msg);
			if (gj.code == 1) {
				btnAddFav.setTag(true);
				btnAddFav.setBackgroundResource(R.drawable.button_add_fav_chk);
			}
		} else if (msgWhat == 64) {// 获取省或者市
			MerchandiseDetailProvinceStatus mdps = null;
			if (province_city == 1) {
				mdps = (MerchandiseDetailProvinceStatus) msgObj;
			} else if (province_city == 2) {
				mdps = (MerchandiseDetailProvinceStatus) msgObj;
			}
			if (mdps.code == 1) {
				if (province_city == 1) {
					showProvinceCity(mdps.content.provinceList);
				} else if (province_city == 2) {
					showProvinceCity(mdps.content.cityList);
				}
			} else {
				showToast(mdps.msg);
			}
		} else if (msgWhat == 128) {// 获取运费
			MerchandiseDetailTransStatus mdl = (MerchandiseDetailTransStatus) msgObj;
			if (mdl.code == 1) {
				MerchandiseDetailTransStatus mdt = mdl.content.DeliveryCost;
				if (mdt != null) {
					txtLocation.setText(mdt.selProvince);// 更新地区
					((TextView) this.findViewById(R.id.amd_txt_postage)).setText("邮费：" + df.format(mdt.selFirstCost) + "元");// 显示运费
				}
			} else {
				showToast(mdl.msg);
			}
		} else if (msgWhat == 21) {// 取消收藏
			GenJson gj = (GenJson) msgObj;
			showToast(gj.msg);
			if (gj.code == 1) {
				btnAddFav.setTag(false);
				btnAddFav.setBackgroundResource(R.drawable.button_add_fav);
			}
		} else if (msgWhat == 256) { // 获取库存
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				if (Integer.valueOf(gj.content) < iNum) {
					showToast("库存不足");
				} else {
					if (spo.readLoginInfo().get("userId") != null) {// 已经登陆
						WaitColletDetailRecord wcdr = new WaitColletDetailRecord();
						if (name.equals("普通")) {
							wcdr.setId(mPTList.get(0).id);
						} else {
							wcdr.setId(mList.get(0).goodId);
						}
						wcdr.setGoodNum(iNum);

						String specValue = "";
						for (int i = 0; i < specMap.size(); i++) {
							if (i == 0) {
								specValue = specMap.get(0);
							} else {
								specValue += ("," + specMap.get(i));
							}
						}
						wcdr.setSpecifications(specValue);
						wcdr.setGoodPrice(merchandisePrice);
						if(name.equals("秒杀"))
						{
							wcdr.setVipGoodPrice(merchandisePrice);
						}else{
							wcdr.setVipGoodPrice(vipPrice);
						}
						List<WaitColletDetailRecord> orderRecord = new ArrayList<WaitColletDetailRecord>();
						orderRecord.add(wcdr);
						Intent intent = new Intent(this, BalanceActivity.class);
						intent.putExtra("whichPage", "MerchandiseDetail");
						intent.putExtra("merchandiseTotalPrice", merchandisePrice * iNum);
						if(name.equals("秒杀"))
						{
							intent.putExtra("merchandiseTotalPriceVip", merchandisePrice * iNum);
						}else
						{
							intent.putExtra("merchandiseTotalPriceVip", vipPrice * iNum);
						}
						intent.putExtra("transportFee", Constants.NO_TRANSPORT_FEE); // 详情页不计运费
						if (name.equals("普通")) {
							intent.putExtra("goodWeight", mPTList.get(0).weight);
						} else {
							intent.putExtra("goodWeight", mList.get(0).weight);
						}
						intent.putExtra("orderRecord", (Serializable) orderRecord);
						intent.putExtra("goodChars", name);
						
						// 分享新浪微博
						intent.putExtra("merchandiseName", sinaShareText);
						
						startActivity(intent);
					} else {
						startActivityForResult(new Intent(MerchandiseDetailActivity.this, LoginActivity.class), 6);
					}
				}
			} else {
				showToast(gj.msg);
			}
		} else if (msgWhat == 257) { // 获取库存
			GenJson gj = (GenJson) msgObj;
			if (gj.code == 1) {
				if (Integer.valueOf(gj.content) < iNum) {
					showToast("库存不足");
				} else {// 库存充足
					if (spo.readLoginInfo().get("userId") == null) {// 未登录
						startActivityForResult(new Intent(MerchandiseDetailActivity.this, LoginActivity.class), 6);
					} else {
						postAddCart();
					}
				}
			} else {
				showToast(gj.msg);
			}
		} else if (msgWhat == 258) {
			GenJson gj = (GenJson) msgObj;
			amd_btn_add_cart.setEnabled(true);
			if (gj.code == 1) {
				id = Long.valueOf(gj.content);
				postDetail();
				btnAddFav.setEnabled(true);
			} else if (gj.code == 2) {
				iRestore = 0;
				amd_text_list.setText("(剩余" + iRestore + "件)");
				btnAddFav.setEnabled(false);
			}
		}
	}

	/**
	 * 集合列表添加数据值 添加到 mListView
	 */
	void spec() {
		// Builds one row per entry that has a specifiName, pairing its id with that name;
		// SpecListAdapter then collects the values whose specificasId equals that id.
		List<Integer> specIdList = new ArrayList<Integer>();
		List<String> specNameList = new ArrayList<String>();
		if (name.equals("普通")) {
			for (MerchandiseDetailPTInfo info : mPTList) {
				try {
					if (info.specifiName != null) {
						// The long id is narrowed to int to fit specIdList.
						specIdList.add((int) info.id);
						specNameList.add(info.specifiName);
					}
				} catch (Exception e) {
				}
			}
			mAdapter = new SpecListAdapter(this, specIdList, specNameList);
			mAdapter.setPTList(mPTList);
		} else {
			for (MerchandiseDetailInfo info : mList) {
				try {
					if (info.specifiName != null) {
						specIdList.add(info.id);
						specNameList.add(info.specifiName);
					}
				} catch (Exception e) {
				}
			}
			mAdapter = new SpecListAdapter(this, specIdList, specNameList);
			mAdapter.setList(mList);
		}
		// mAdapter has just been assigned in both branches, so the list always gets the new
		// adapter here.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setSpecIdList(specIdList);
			mAdapter.setSpecNameList(specNameList);
			mAdapter.notifyDataSetChanged();
		}
		((ScrollView) this.findViewById(R.id.amd_scrollview)).scrollTo(10, 10);
	}

	@Override
	public void onClick(View v) {
		// Sharing needs the first image, so the button does nothing until a detail reply has
		// filled mImageList.
		if (v.getId() == R.id.p2t_btn_right) {
			if (mImageList == null || mImageList.isEmpty())
				return;
			ShareDialog sd = new ShareDialog();
			sd.showDialog(this, sinaShareText, "http://www.shop.example:8070/" + mImageList.get(0), goodUrl, 0);
		} else if (v.getId() == txtLocation.getId()) {
			// The first step of the location choice loads the province list; showProvinceCity
			// handles the later steps.
			province_city = 1;
			postProvinceCity("", "", MerchandiseDetailProvinceStatus.class);
		} else if(v.getId() == R.id.amd_btn_info_detail){
			
			// mList is checked first; a detail reply fills only one of the two lists.
			if (mList!=null){
				Intent mIntent=new Intent(this,MerchandiseInfoDetailActivity.class);
				mIntent.putExtra("productDesc",mList.get(0).productDesc);
				mIntent.putExtra("cominfo", true);
				startActivity(mIntent);
			}else if(mPTList!=null){
				Intent mIntent=new Intent(this,MerchandiseInfoDetailActivity.class);
				mIntent.putExtra("productDesc", mPTList.get(0).productDesc);
				mIntent.putExtra("cominfo", true);
				startActivity(mIntent);
			}
			
		} else if (v.getId() == btnAdd.getId()) {
			// The count cannot pass the known stock, e.g. with iRestore 2 a third tap only shows
			// the toast.
			if (iNum >= iRestore) {
				Toast.makeText(this, "该商品已达到库存上限", Toast.LENGTH_SHORT).show();
			} else 
			{
				iNum++;
				txtNum.setText(iNum + "");
			}
			
		} else if (v.getId() == btnMinus.getId()) {
			// The count never drops below 1.
			if (iNum > 1) {
				iNum--;
				txtNum.setText(iNum + "");
			}
		} else if (v.getId() == R.id.amd_btn_moment_buy || v.getId() == R.id.amd_btn_buy) {
			// 立即抢购、直接购买
			postGetRestore();
		} else if (v.getId() == R.id.amd_btn_add_cart) { // 添加购物车
			postGetRestore1();
		} else if (v.getId() == R.id.amd_btn_add_fav) {// 添加收藏
			// An empty or missing userId sends the user to login with request code 6.
			if (TextUtils.isEmpty(spo.readLoginInfo().get("userId"))) {
				startActivityForResult(new Intent(MerchandiseDetailActivity.this, LoginActivity.class), 6);
			} else {
				// The toast does not stop the request below.
				if (!btnAddFav.isEnabled()) {
					showToast("库存不足");
				}
				// The tag is read through its string form: true cancels, while false or a null tag
				// ("null") adds.
				if (Boolean.valueOf(String.valueOf(btnAddFav.getTag()))) {
					postCancelFav();
				} else {
					postAddFav();
				}
			}
		} else if (v.getId() == R.id.amd_btn_cart_layout) {// 或者购物车
			Intent intent = new Intent(MerchandiseDetailActivity.this, HomeActivity.class);
			intent.putExtra("merchandis", true);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 回显方法
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// requestCode标示请求的标示 resultCode表示有数据
		if (requestCode == 6 && resultCode == 5) {
			postDetail();
			postCartNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 判断规格值是否属于当前商品的规格
	 * 
	 * @param specValue
	 *            传入的规格值比如 :20克......
	 * @return
	 */
	public boolean isGoodValue(String specValue) {
		// Exact match against each comma-separated entry, e.g. goodSpec "红,L" accepts "L" but not
		// " L". A null goodSpec throws.
		String[] value = goodSpec.split(",");
		for (int i = 0; i < value.length; i++) {
			if (specValue.equals(value[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示省或市选择列表
	 * 
	 * @param provinceList
	 */
	void showProvinceCity(final List<MerchandiseDetailList> provinceList) {
		// The same dialog serves both steps; province_city sets its title.
		final Dialog dialog = new ListDialog().showDialog(MerchandiseDetailActivity.this);
		TextView addrItem = (TextView) dialog.findViewById(R.id.dl_txt_title);
		ListView provListView = (ListView) dialog.findViewById(R.id.dl_listview);
		if (province_city == 1) {
			addrItem.setText("选择省份");
		} else if (province_city == 2) {
			addrItem.setText("选择城市");
		}
		provListView.setAdapter(new ProvinceCityAdapter(MerchandiseDetailActivity.this, provinceList));
		provListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The first tap stores the province and asks for its cities; the second asks for
				// postage with that stored province and the tapped city. province_city then stays
				// 2 until the location text is tapped again.
				dialog.dismiss();
				if (province_city == 2) {
					postTransport(province, provinceList.get(position).name);
				} else {
					province_city = 2;
					province = provinceList.get(position).name;
					postProvinceCity(provinceList.get(position).name, "", MerchandiseDetailProvinceStatus.class);
				}

			}
		});
	}

	/**
	 * 商品详细信息图片轮播 适配
	 * 
	 */
	class ViewFlowAdapter extends BaseAdapter {
		/**
		 * Relative image paths from the detail reply; the shop host is prefixed when they load.
		 */
		List<String> mImageList;

		public ViewFlowAdapter(List<String> mImageList) {
			this.mImageList = mImageList;
		}

		@Override
		public int getCount() {
			return mImageList != null ? mImageList.size() : 0;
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
			// A reused view brings its holder in the tag, so only the bitmap and click target
			// change.
			if (convertView == null) {
				holder = new ViewHolder();
				holder.img = new ImageView(MerchandiseDetailActivity.this);
				holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView = holder.img;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Loads at 190×190 into the recycled image view.
			mWorker.loadBitmap("http://www.shop.example:8070/" + mImageList.get(position), holder.img, 190, 190);
			final int pos = position;
			// A tap opens the picture browser with all image URLs and the index of the tapped one.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					for (String img : mImageList) urls.add("http://www.shop.example:8070/" + img);
					startActivity(new Intent(MerchandiseDetailActivity.this, PictureBrowse.class)
							.putStringArrayListExtra("imgUrls", urls).putExtra("position", pos));
				}
			});
			Log.e("IMAGE_URL","IMAGE_URL    http://www.shop.example:8070/" + mImageList.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView img;
		}
	}

	/**
	 * 省或者市适配器
	 * 
	 */
	class ProvinceCityAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<MerchandiseDetailList> provinceList;

		public ProvinceCityAdapter(Context context, List<MerchandiseDetailList> provinceList) {
			mInflater = LayoutInflater.from(context);
			this.provinceList = provinceList;
		}

		@Override
		public int getCount() {
			return provinceList != null ? provinceList.size() : 0;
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
			// A new row is inflated for each call and shows only the item's name.
			View view = mInflater.inflate(R.layout.commit_textview, null);
			((TextView) view.findViewById(R.id.com_textview)).setText(provinceList.get(position).name);

			return view;
		}
	}

	/**
	 * 规格列表适配器
	 * 
	 */
	class SpecListAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		/**
		 * Same order and length as specNameList; getCount follows this list.
		 */
		List<Integer> specIdList;// 规格id集合， id 对应 specifiName
		List<String> specNameList; // 规格名称集合
		List<MerchandiseDetailInfo> list; // 非普通商品list集合
		List<MerchandiseDetailPTInfo> PTList;// 普通商品list集合

		public SpecListAdapter(Context context, List<Integer> specIdList, List<String> specNameList) {
			mInflater = LayoutInflater.from(context);
			this.specIdList = specIdList;
			this.specNameList = specNameList;
		}

		public void setSpecIdList(List<Integer> specIdList) {
			this.specIdList = specIdList;
		}

		public void setSpecNameList(List<String> specNameList) {
			this.specNameList = specNameList;
		}

		public void setList(List<MerchandiseDetailInfo> list) {
			this.list = list;
		}

		public void setPTList(List<MerchandiseDetailPTInfo> PTList) {
			this.PTList = PTList;
		}

		@Override
		public int getCount() {
			return specIdList != null ? specIdList.size() : 0;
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
			View view = mInflater.inflate(R.layout.adapter_spec_list, null);
			TextView spec = (TextView) view.findViewById(R.id.asl_txt_spec);
			EmbedSclGridView gv = (EmbedSclGridView) view.findViewById(R.id.asl_gridview);
			spec.setText(specNameList.get(position));
			List<String> specValue = new ArrayList<String>();
			// Collects every value whose specificasId equals this row's id; the row position and
			// row count go to SpecAdapter for specMap and isPut.
			int id = specIdList.get(position);
			if (name.equals("普通")) {
				for (int j = 0; j < PTList.size(); ++j) {
					if (id == PTList.get(j).specificasId) {
						specValue.add(PTList.get(j).specifiValue);
					}
				}
			} else {
				for (int j = 0; j < list.size(); ++j) {
					if (id == list.get(j).specificasId) {
						specValue.add(list.get(j).specifiValue);
					}
				}
			}

			gv.setAdapter(new SpecAdapter(MerchandiseDetailActivity.this, specValue, position, specIdList.size()));

			return view;
		}
	}

	/**
	 * 产品颜色分类等适配器
	 * 
	 */
	class SpecAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<String> specValue;
		Map<Integer, Boolean> map;
		int specNum;
		int specListItem;// 所在规格行的位置

		@SuppressLint("UseSparseArrays")
		public SpecAdapter(Context context, List<String> specValue, int specListItem, int specSize) {
			this.inflater = LayoutInflater.from(context);
			this.specValue = specValue;
			this.map = new HashMap<Integer, Boolean>();
			this.specNum = specValue.size();

			// A value is checked at first when it appears in goodSpec, so a reloaded product shows
			// its own variant as selected.
			for (int i = 0; i < specNum; ++i) {
				boolean result = isGoodValue(specValue.get(i));

				this.map.put(i, result);
			}
			this.specListItem = specListItem;
			// On first fill each row stores its first value as the default. An empty value list
			// throws here, and the last row ends the first-fill phase.
			if (isPut) {// 初始默认选中项
				specMap.put(specListItem, specValue.get(0));
				if (specSize - 1 == specListItem) {
					isPut = false;
				}
			}
		}

		@SuppressLint("UseSparseArrays")
		public void setSpecValue(List<String> specValue, int specListItem, int specSize) {
			this.specValue = specValue;
			this.map = new HashMap<Integer, Boolean>();
			this.specNum = specValue.size();
			for (int i = 0; i < specNum; ++i) {
				boolean result = isGoodValue(specValue.get(i));
				this.map.put(i, result);
			}
			this.specListItem = specListItem;
			if (isPut) {
				specMap.put(specListItem, specValue.get(0));
				if (specSize - 1 == specListItem) {
					isPut = false;
				}
				// 获取库存
				postGetRestore2();
			}
		}

		@Override
		public int getCount() {
			return specValue != null ? specValue.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.adapter_merchandise_spec, null);
			RadioButton rb = (RadioButton) view.findViewById(R.id.ams_chk);
			rb.setText(specValue.get(position));
			// Every position has an entry, filled when the map was built, so unboxing here has a
			// value.
			rb.setChecked(map.get(position));
			// A value matching goodSpec replaces the row's default in specMap.
			if (map.get(position)) {
				specMap.put(specListItem, specValue.get(position));// 记录该规格行的选中值
			}
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// 选中给该位置加载到map
						map.put(position, true);
						specMap.put(specListItem, specValue.get(position));// 记录该规格行的选中值

						// Keeps one choice per row by clearing every other position.
						for (int i = 0; i < specValue.size(); ++i) {
							if (i != position) {
								map.put(i, false);
							} else {
								map.put(i, true);
							}
						}
						// Stops later detail replies from rebuilding the rows over the user's
						// choice.
						isCheck = true;
						// 获取库存
						postGetRestore2();
						// Add-to-cart stays disabled until the code-258 reply arrives. The
						// favourite state is reset, and the detail reload for the new id sets it
						// again.
						amd_btn_add_cart.setEnabled(false);
						btnAddFav.setTag(false);
						btnAddFav.setBackgroundResource(R.drawable.button_add_fav);
						notifyDataSetChanged();
					}
				}
			});
			return view;
		}
	}

	/**
	 * Message 2 shows the loading dialog; any other message dismisses it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==2){
				showDialog("加载中");
			}else{
				disDialog();
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A share result that reaches this running activity is passed to the share API.
		iWeiboShareAPI.handleWeiboResponse(intent, sinaWeibo);
	}
	
	/**
	 * 分享到新浪微博
	 */
	void sinaWeibo(){
		// Html.fromHtml turns the product name into plain text. The first image and the product
		// page link go with it.
		sinaWeibo.sendWeibo(Html.fromHtml("【示例商城】\n"+sinaShareText).toString(),  "http://www.shop.example:8070/" + mImageList.get(0),goodUrl);
	}

	/**
	 * Called back from ShareDialog when the user picks this share target.
	 */
	@Override
	public void callSinaWeibo() {
		sinaWeibo();
	}
}
