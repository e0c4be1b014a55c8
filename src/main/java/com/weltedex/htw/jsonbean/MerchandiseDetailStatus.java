/*
 * Pairs a code and message with a list of MerchandiseDetailInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class MerchandiseDetailStatus {
	public int code;
	public String msg;
	public List<MerchandiseDetailInfo> content;
}
