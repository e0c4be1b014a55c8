/*
 * Holds one address record as public fields and implements Serializable, so instances can go
 * through Java object serialization.
 */
package com.weltedex.htw.jsonbean;

import java.io.Serializable;

public class WaitColletAddr implements Serializable{
	/**
	 * If this stays fixed while fields change, older serialized forms still load, with missing
	 * fields at defaults; if it changes, they fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	public long id; //地址id
	public String mobile; //手机号
	public String country;
	public String city;
	public String province;
	public String sendManName;  //收件人名字
	public String zipCode;
	public String memberAddress; //会员地址
	public int gender;
	public String receiveTime;

}
