/*
 * Pairs a code and message with a list of SignInInfo entries.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class SignInStatus {
	public int code;
	public String msg;
	public List<SignInInfo> content;
}
