/*
 * Holds wuliuName and wuliuNo, a transportFee string, a goods list of QueryProductList, sale
 * price, delivery name, order id, product name and picture.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class QueryLogiticsInfo {
	public String wuliuName;
	public String wuliuNo;
	public String transportFee;
	public List<QueryProductList> good;
	public double salePrice;
	public String deliveryName;
	public String orderId;
	public String productName;
	public String productClientPic;
}
