/*
 * Holds one task as id, title, detail, coin amount and an isOpen flag.
 */
package com.weltedex.htw.jsonbean;

public class TaskInfo {
	public long id;
	public String taskTitle;
	public String taskDetail;
	public int haitunCoin;
	public int isOpen;
}
