/*
 * Pairs a code and message with one TaskDetailInfo as content.
 */
package com.weltedex.htw.jsonbean;

public class TaskDetailStatus {
	public int code;
	public String msg;
	public TaskDetailInfo content;
}
