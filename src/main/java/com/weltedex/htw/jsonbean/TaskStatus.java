/*
 * Envelope that lists its own type, each item pairing a TaskInfo with doAward and doOver values.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class TaskStatus {
	public int code;
	public String msg;
	public List<TaskStatus> content;
	public TaskInfo task;
	public int doAward;
	public int doOver;
}
