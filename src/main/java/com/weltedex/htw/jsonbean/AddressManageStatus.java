/*
 * Pairs an integer code and message with a list of AddressManageInfo records.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class AddressManageStatus {
	public int code;
	public String msg;
	public List<AddressManageInfo> content;
}
