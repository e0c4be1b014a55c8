/*
 * Pairs a code and message with one GetReplyInfo1 as content.
 */
package com.weltedex.htw.jsonbean;

public class GetReplyStatus {
	public int code;
	public String msg;
	public GetReplyInfo1 content;
}
