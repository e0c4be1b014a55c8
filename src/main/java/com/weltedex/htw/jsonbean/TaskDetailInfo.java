/*
 * Holds one task's titles, detail text, coin amount, begin and end times as longs, and a picture.
 */
package com.weltedex.htw.jsonbean;

public class TaskDetailInfo {
	public String picTitle;
	public String taskTitle;
	public String taskDetail;
	public int haitunCoin;
	public long taskEndTime;
	public long taskBeginTime;
	public String picture;

}
