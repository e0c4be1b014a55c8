/*
 * Carries a code, message and nested content of the same type, with DeliveryCost stored as a
 * double.
 */
package com.weltedex.htw.jsonbean;

public class BalanceTransportFeeStatus {
	
	public int code;
	public String msg;
	public BalanceTransportFeeStatus content;
	public double DeliveryCost;

}
