/*
 * Pairs a code and message with a list of MerchandiseDetailPTInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class MerchandiseDetailPTStatus {
	public int code;
	public String msg;
	public List<MerchandiseDetailPTInfo> content;
}
