/*
 * Holds one entry as date, time and context strings.
 */
package com.weltedex.htw.jsonbean;

public class QueryLogiticsList {
	public String date;
	public String time;
	public String context;

}
