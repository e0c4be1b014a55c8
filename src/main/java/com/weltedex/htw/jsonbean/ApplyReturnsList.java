/*
 * Keeps a list of ApplyReturnsBean records behind a getter and setter, and toString renders that
 * list.
 */
package com.weltedex.htw.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class ApplyReturnsList {

	private List<ApplyReturnsBean> orderRecords = new ArrayList<ApplyReturnsBean>();

	public List<ApplyReturnsBean> getOrderRecords() {
		return orderRecords;
	}

	/**
	 * Replaces the list reference itself, so a null argument makes getOrderRecords return null
	 * instead of the initial empty list.
	 */
	public void setOrderRecords(List<ApplyReturnsBean> orderRecords) {
		this.orderRecords = orderRecords;
	}

	@Override
	public String toString() {
		return "ApplyReturnsList [orderRecords=" + orderRecords + "]";
	}
	
}
