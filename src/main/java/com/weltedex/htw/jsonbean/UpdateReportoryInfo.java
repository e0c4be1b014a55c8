/*
 * Holds a good id and its restore count behind plain getters and setters, which store values
 * without checking them.
 */
package com.weltedex.htw.jsonbean;

public class UpdateReportoryInfo {
	
	private long goodId;	//	产品id
	private int restore;	//	刷新库存量
	
	public long getGoodId() {
		return goodId;
	}

	public void setGoodId(long goodId) {
		this.goodId = goodId;
	}

	public int getRestore() {
		return restore;
	}

	public void setRestore(int restore) {
		this.restore = restore;
	}

	

}
