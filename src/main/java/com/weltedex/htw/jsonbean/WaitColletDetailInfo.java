/*
 * Groups one order's summary, its line records and an address into one object.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class WaitColletDetailInfo {
	public WaitColletDetail orderDetail;
	public List<WaitColletDetailRecord> orderRecord;
	public WaitColletAddr address;
}
