/*
 * Pairs a code and message with a list of GetChilReplyInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class GetChilReplyStatus {
	public int code;
	public String msg;
	public List<GetChilReplyInfo> content;
}
