/*
 * Holds one group entry as an id, a picture string and a name.
 */
package com.weltedex.htw.jsonbean;

public class GroupOneListInfo {
	public long id;
	public String groupPicUrl;
	public String groupName;
}
