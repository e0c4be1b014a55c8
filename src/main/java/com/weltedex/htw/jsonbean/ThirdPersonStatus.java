/*
 * Envelope whose content nests the same type, which carries a member record: id, names, password
 * string, identify, avatar, gender, currency, mobile, baby birth date and age fields, and
 * nickname.
 */
package com.weltedex.htw.jsonbean;

public class ThirdPersonStatus {
	public int code;
	public String msg;
	public ThirdPersonStatus content;

	public long id;
	public String memberName;
	public String memberPassword;
	public int identify;
	public String realName;
	public String avatarUrl;
	public int gender;
	public int virtualCurrency;
	public String mobile;
	public int babyMonth; //宝宝出生月份,
	public int babyYear; //宝宝出生年,
	public int babyDay; //宝宝出生日期,
	public int babyAgeYear; //宝宝岁数(年),
	public int babyAgeMonth; //宝宝月数,
	public String nickName;
}
