/*
 * Holds one order summary: order id, total, creation time, id, picture, status and deduction
 * price.
 */
package com.weltedex.htw.jsonbean;

public class WaitCollectInfo {

	public String orderId;
    public double goodPriceTotal;
    public String createdTime;
    public int id;
    public String productPic;
    public String orderStatus;
    public double deductionPrice;
}
