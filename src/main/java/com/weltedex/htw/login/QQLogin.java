/*
 * Holds the QQ application id as a compile-time constant.
 */
package com.weltedex.htw.login;

public class QQLogin {
	/** QQ appId */
	public  static final String APPID  = "YOUR_QQ_APP_ID";
	
}
