/*
 * Holds address fields alongside the code, message and content envelope, where content nests
 * another instance of this same type, so one class serves as both outer wrapper and inner record.
 */
package com.weltedex.htw.jsonbean;

public class BalanceAddrStatus {

	public int code;
	public String msg;
	public BalanceAddrStatus content;
	
	public String city;
	public String province;
	public String sendManName;
	public String zipCode;
	public String memberAddress;
	public int gender;
	public String receiveTime;
	public String remark;
	public int id;
	public String mobile;
	public String country;

}
