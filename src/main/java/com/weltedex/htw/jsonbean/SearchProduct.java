/*
 * Holds one search result product: id, name, photo and picture strings, number, brand, char,
 * client picture and five time strings. Its market and sale prices are floats, unlike the double
 * prices in GroupProductsInfo.
 */
package com.weltedex.htw.jsonbean;

public class SearchProduct {
	public long id;
	public String productName;
	//产品图Url路径
	public String productPhoto;
	public float marketPrice;
	public float salePrice;
	public String productNo;
	public String productBrand;
	public String productChar;
	public String productClientPic;
	//产品图Url路径
	public String productPic;
	public String createdTime;
	public String updateTime;
	public String startTime;
	public String endTime;
	public String nowTime;
}
