/*
 * Pairs a code and message with a list of AreaInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class AreaStatus {

	public int code;
	public String msg;
	public List<AreaInfo> content;
}
