/*
 * Pairs a code and message with a list of CollectionPostsItemInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class CollectionPostsStatus {
	public int code;
	public String msg;
	public List<CollectionPostsItemInfo> content;
}
