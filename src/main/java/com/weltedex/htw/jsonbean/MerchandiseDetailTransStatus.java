/*
 * Envelope that nests its own type twice, as content and as DeliveryCost, next to a province
 * string and a first cost.
 */
package com.weltedex.htw.jsonbean;

public class MerchandiseDetailTransStatus {
	public int code;
	public String msg;
	public MerchandiseDetailTransStatus content;
	public String selProvince;
	public double selFirstCost;
	public MerchandiseDetailTransStatus DeliveryCost;

}
