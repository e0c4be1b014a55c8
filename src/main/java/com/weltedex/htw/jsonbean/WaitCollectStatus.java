/*
 * Pairs a code and message with a list of WaitCollectInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class WaitCollectStatus {
	public int code;
	public String msg;
	public List<WaitCollectInfo> content;
}
