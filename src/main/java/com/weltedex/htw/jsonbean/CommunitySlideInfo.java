/*
 * Holds one slide entry as a numeric id and a picture string.
 */
package com.weltedex.htw.jsonbean;

public class CommunitySlideInfo {
	public long id;
	public String slidePic;

}
