/*
 * Pairs a code and message with a list of AnnouncementInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class AnnouncementStatus {
	public int code;
	public String msg;
	public List<AnnouncementInfo> content;

}
