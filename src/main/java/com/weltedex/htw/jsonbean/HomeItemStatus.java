/*
 * Pairs a code and message with content as a list of lists of HomeItemInfo.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class HomeItemStatus {
	public int code;
	public String msg;
	public List<List<HomeItemInfo>> content;
}
