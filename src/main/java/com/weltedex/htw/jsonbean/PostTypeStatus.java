/*
 * Pairs a code and message with a list of PostTypeInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class PostTypeStatus {
	public int code;
	public String msg;
	public List<PostTypeInfo> content;
}
