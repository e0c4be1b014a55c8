/*
 * Holds one announcement entry as an integer id plus its content string.
 */
package com.weltedex.htw.jsonbean;

public class AnnouncementInfo {
	public int id;
	public String content;
}
