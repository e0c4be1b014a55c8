/*
 * Holds a return request's order record id and return quantity; values go in only through setters,
 * and toString prints both.
 */
package com.weltedex.htw.jsonbean;

public class ApplyReturnsBean {

	private long orderRecordId;	//	订单记录id
	private int goodNum;	//	退货数量

	public void setOrderRecordId(long orderRecordId) {
		this.orderRecordId = orderRecordId;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	@Override
	public String toString() {
		return "ApplyReturnsBean [orderRecordId=" + orderRecordId + ", goodNum=" + goodNum + "]";
	}
}
