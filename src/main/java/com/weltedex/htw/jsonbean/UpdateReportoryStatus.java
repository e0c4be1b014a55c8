/*
 * Holds a list of UpdateReportoryInfo behind a getter and setter.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class UpdateReportoryStatus {
	
	
	/**
	 * Has no initializer, so getGoodList returns null until setGoodList runs.
	 */
	private List<UpdateReportoryInfo> goodList;

	public List<UpdateReportoryInfo> getGoodList() {
		return goodList;
	}

	public void setGoodList(List<UpdateReportoryInfo> goodList) {
		this.goodList = goodList;
	}

}
