/*
 * Pairs a code and message with a list of CollectionBabyItemInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class CollectionBabyStatus {
	public int code;
	public String msg;
	public List<CollectionBabyItemInfo> content;
}
