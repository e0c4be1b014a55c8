/*
 * Pairs a code and message with a list of GroupProductsInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class GroupProductsStatus {
	public int code;
	public String msg;
	public List<GroupProductsInfo> content;
}
