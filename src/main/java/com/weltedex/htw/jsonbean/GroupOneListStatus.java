/*
 * Pairs a code and message with a list of GroupOneListInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class GroupOneListStatus {
	public int code;
	public String msg;
	public List<GroupOneListInfo> content;
}
