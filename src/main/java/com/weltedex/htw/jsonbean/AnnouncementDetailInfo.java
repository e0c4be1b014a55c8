/*
 * Carries the text content of a single announcement in one public field.
 */
package com.weltedex.htw.jsonbean;

public class AnnouncementDetailInfo {
	public String content;
}
