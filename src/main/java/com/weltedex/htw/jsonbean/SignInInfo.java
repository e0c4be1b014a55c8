/*
 * Holds one entry as id, registrationCoin and registrationNum integers.
 */
package com.weltedex.htw.jsonbean;

public class SignInInfo {
	public int id;
	public int registrationCoin;
	public int registrationNum;
}
