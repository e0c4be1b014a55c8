/*
 * Wraps a response: a numeric code, a message text, and the order detail payload in content.
 */
package com.weltedex.htw.jsonbean;

public class WaitColletDetailStatus {
	public int code ;
	public String msg ;
	public WaitColletDetailInfo content;
}
