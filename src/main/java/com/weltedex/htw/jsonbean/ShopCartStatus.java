/*
 * Pairs a code and message with a list of ShopCartInfo lines.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class ShopCartStatus {
	public int code;
	public String msg;
	public List<ShopCartInfo> content;
}
