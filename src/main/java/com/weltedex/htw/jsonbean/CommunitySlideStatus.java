/*
 * Pairs a code and message with a list of CommunitySlideInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class CommunitySlideStatus {
	public int code;
	public String msg;
	public List<CommunitySlideInfo> content;
}
