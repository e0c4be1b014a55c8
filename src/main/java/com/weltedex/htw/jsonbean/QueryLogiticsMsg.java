/*
 * Pairs an integer status with kuaiDiDataList, a list of QueryLogiticsList entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class QueryLogiticsMsg {
	public int status;
	public List<QueryLogiticsList> kuaiDiDataList;

}
