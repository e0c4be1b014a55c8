/*
 * Holds one home item in public fields; a single shape covers both product entries (names, prices,
 * times, picture) and slide entries (good id, slide picture and url, description, type, titles,
 * prices, people), plus restore and goodcharId.
 */
package com.weltedex.htw.jsonbean;

public class HomeItemInfo {
	public int id;
	public String goodname;
	public String productName;
	public String charName;
	public String productBrand;
	public double salePrice;
	public double marketPrice;
	public String startTime;
	public String endTime;
	public String productClientPic;
	public String nowTime;
	//for slide
	public int goodId;
	public String slidePic;
	public String slideUrl;
	public String describes;
	public String type;
	public String titles;
	public double prices;
	public int people;

	public int restore;
	public int goodcharId;
}
