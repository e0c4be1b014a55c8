/*
 * Holds an access_token and openid pair as two public strings.
 */
package com.weltedex.htw.jsonbean;

public class QQLoginStatus {
	public String access_token;
	public String openid;
}
