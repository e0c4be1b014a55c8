/*
 * Envelope whose content nests the same type, which carries a member profile: names, identify,
 * avatar, gender, virtual currency, mobile, baby birth date and age, and an isVip flag.
 */
package com.weltedex.htw.jsonbean;

public class PersonStatus {
	public int code;
	public String msg;
	public PersonStatus content;
	public String memberName;
	public String nickName;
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
	public int isVip; //是否会员
}
