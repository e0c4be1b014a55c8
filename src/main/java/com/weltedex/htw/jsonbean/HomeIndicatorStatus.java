/*
 * Serves as both envelope and list item: content holds instances of this same type, and the only
 * constructor sets just id and charName.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class HomeIndicatorStatus {
	public HomeIndicatorStatus(int id, String charName){
		this.id = id;
		this.charName = charName;
	}
	public int code;
	public String msg;
	public List<HomeIndicatorStatus> content;
	public int id;
	public String charName;
}
