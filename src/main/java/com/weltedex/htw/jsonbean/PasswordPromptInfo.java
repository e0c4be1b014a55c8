/*
 * Holds one prompt entry as an integer id and its name.
 */
package com.weltedex.htw.jsonbean;

public class PasswordPromptInfo {
	public int id;
	public String passwordProtectionName;
}
