/*
 * Holds one post type as an id, a type name and a remark string.
 */
package com.weltedex.htw.jsonbean;

public class PostTypeInfo {
	public long id;
	public String typeName;
	public String baseRemark;
}
