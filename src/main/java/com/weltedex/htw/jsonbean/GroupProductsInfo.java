/*
 * Holds one product entry with start, end and now time strings, name, market and sale prices,
 * picture, char and restore count.
 */
package com.weltedex.htw.jsonbean;

public class GroupProductsInfo {
	public String startTime;
	public String endTime;
	public long id;
	public String productName;
	public double marketPrice;
	public double salePrice;
	public String nowTime;
	public String productClientPic;
	public String productChar;
	public int restore;
}
