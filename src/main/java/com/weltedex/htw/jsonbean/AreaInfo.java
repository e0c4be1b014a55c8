/*
 * Holds one area entry as a numeric id and a name.
 */
package com.weltedex.htw.jsonbean;

public class AreaInfo {
	public long id;
	public String name;
}
