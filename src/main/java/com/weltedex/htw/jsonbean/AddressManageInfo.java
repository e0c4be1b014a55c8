/*
 * Holds one address record in public fields with no behavior: contact, region, street, zip code,
 * default flag and remark.
 */
package com.weltedex.htw.jsonbean;

public class AddressManageInfo {
	public long id;
	public String mobile;
	public int whetherDefault;
	public String country; 
	public String city;
	public String province;
	public String sendManName;
	public String zipCode;
	public String memberAddress;
	public int gender;
	public String receiveTime;
	public String remark;
}
