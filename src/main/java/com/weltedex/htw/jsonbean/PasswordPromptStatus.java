/*
 * Pairs a code and message with a single prompt name and a list of PasswordPromptInfo.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class PasswordPromptStatus {
	public int code;
	public String msg;
	public String passwordProtectionName;
	public List<PasswordPromptInfo> content;
}
