/*
 * Plain holder of one order's summary values in public mutable fields, with amounts, fee and
 * weight as double and times and status as String.
 */
package com.weltedex.htw.jsonbean;

public class WaitColletDetail {
	public long id;
	public String orderId;
	/**订单的金额合计**/
	public double goodPriceTotal;
	/**订单优惠金额（优惠的钱）**/
	public double deductionPrice;
	public String orderStatus;
	public String createdTime;
	/**付款方式**/
	public String payName;
	/**运费**/
	public double transportFee;
	/**总重量**/
	public double weight;
	public String deliveryTime;
	/**商品信息*/
	public String goodChars;
	public long addressId;
	public int goodTotalNum;
	public String address;
}
