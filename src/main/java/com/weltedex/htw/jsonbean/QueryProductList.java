/*
 * Holds one product line: picture, serial number, name, sale price and goodNum count.
 */
package com.weltedex.htw.jsonbean;

public class QueryProductList {
	public String productClientPic;
	public String goodSerialNo;
	public String productName;
	public double salePrice;
	public int goodNum;

}
