/*
 * Holds one product entry: ids for the item, good and good char, name, sale and cost prices kept
 * as strings, picture, and list and delete flags.
 */
package com.weltedex.htw.jsonbean;

public class CollectionBabyItemInfo {
	public long id;
	public int goodId;
	public String goodName;
	public String salePrice;
	public String costPrice;
	public String productPic;
	public int isList;
	public long goodCharId;
	public String goodChar;
	public String isDelete;
}
