/*
 * Carries a code and message with the content kept as a plain string.
 */
package com.weltedex.htw.jsonbean;

public class GenJson {
	public int code;
	public String msg;
	public String content;
}
