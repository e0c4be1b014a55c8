/*
 * Pairs a code and message with one AnnouncementDetailInfo as its content.
 */
package com.weltedex.htw.jsonbean;

public class AnnouncementDetailStatus {
	public int code;
	public String msg;
	public AnnouncementDetailInfo content;

}
