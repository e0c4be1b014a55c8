/*
 * Holds one product detail record: names, market, sale and member prices, restore count,
 * collection flag, photo list, description, model, spec, weight, list and delete flags,
 * specification fields and url. It overlaps much of MerchandiseDetailInfo but uses a long id.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class MerchandiseDetailPTInfo {
	public String goodname;
	public double marketPrice;
	public double salePrice;
	public double memberPrice;
	public int restore;
	public int isCollection;
	public double prices;
	public List<String> clientPhotoPic;
	public String titles;
	public String productDesc;
	public String productModel;
	public String goodSpec;
	public String weight;
	public String productName;
	public String productClientPic;
	public long id;
	public String isDelete;//该商品已下架
	public int isList;
	
	public String describes;
	public String specifiName;
	public String specifiValue;
	public int specificasId;
	public String goodUrl;
	
}
