/*
 * Describes one order being settled through private fields with plain getters and setters: status,
 * address and member ids, payment name, item price, transport fee, deduction, total, delivery
 * time, goods text and a list of BalanceOrderList line items. No setter derives or checks a value,
 * so each amount holds exactly what was last set. toString prints every field, the goods list
 * included.
 */
package com.weltedex.htw.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class BalanceOrderBean {

	private String orderStatus;	//	订单状态
	private long addressId;	//	收货人id
	private String payName;	//	支付方式
	/**
	 * Set on its own, apart from goodPrice, transportFee and deductionPrice; no method here
	 * computes it from them.
	 */
	private double goodPriceTotal;	//	总价
	private long orderKeyId;	//	订单id
	private String deliveryTime;	//	送货时间
	private double deductionPrice;	//	优惠价格
	private long memberId;	//	会员id
	private double transportFee;	//	运费
	private double goodPrice;	//	订单价格
	private String goodChars;	//	商品
	/**
	 * Starts as an empty ArrayList, so getGoods returns a non-null list until setGoods stores
	 * another reference, which may be null.
	 */
	private List<BalanceOrderList> goods = new ArrayList<BalanceOrderList>();

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public double getGoodPriceTotal() {
		return goodPriceTotal;
	}

	public void setGoodPriceTotal(double goodPriceTotal) {
		this.goodPriceTotal = goodPriceTotal;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public double getDeductionPrice() {
		return deductionPrice;
	}

	public void setDeductionPrice(double deductionPrice) {
		this.deductionPrice = deductionPrice;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public double getTransportFee() {
		return transportFee;
	}

	public void setTransportFee(double transportFee) {
		this.transportFee = transportFee;
	}

	public double getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(double goodPrice) {
		this.goodPrice = goodPrice;
	}

	public String getGoodChars() {
		return goodChars;
	}

	public void setGoodChars(String goodChars) {
		this.goodChars = goodChars;
	}

	public List<BalanceOrderList> getGoods() {
		return goods;
	}

	public void setGoods(List<BalanceOrderList> goods) {
		this.goods = goods;
	}

	public long getOrderKeyId() {
		return orderKeyId;
	}

	public void setOrderKeyId(long orderKeyId) {
		this.orderKeyId = orderKeyId;
	}

	

	@Override
	public String toString() {
		// Builds the text by plain concatenation; the goods list is printed through its own
		// toString, so each BalanceOrderList element shows whatever its toString returns.
		return "BalanceOrderBean [addressId=" + addressId + ", payName="
				+ payName + ", goodPriceTotal=" + goodPriceTotal
				+ ", orderStatus=" + orderStatus + ", orderKeyId="
				+ orderKeyId + ", deliveryTime=" + deliveryTime
				+ ", deductionPrice=" + deductionPrice + ", memberId="
				+ memberId + ", transportFee=" + transportFee + ", goodPrice="
				+ goodPrice + ", goodChars=" + goodChars + ", goods=" + goods
				+ "]";
	}
	
}
