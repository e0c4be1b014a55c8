package com.weltedex.htw.jsonbean;

import java.util.List;

/**
 * Detail of one product; id is an int but goodId is a long, so keep them apart.
 */
public class MerchandiseDetailInfo {
	public int id; //商品id
	public String productName;  //产品名称,(商品名称)
	public String describes; //商品简介
	public String productClientPic;// 客户端图片 商品图片详情页地址(有多张图片时以逗号分开)
	public int restore; //库存
	public double marketPrice; //市场价格
	public double salePrice; //销售价格
	public double memberPrice; //会员价格
	public String productDesc; //商品描述
	public String productModel; //商品型号
	public String specifiName; //规格信息
	public String specifiValue; //规格信息
	public String weight; //重量
	public int specificasId; //判断有没有该属性
	public int isList; //是否上架
	public long goodId;
	public String isDelete; //是否下架
	public String titles; //小标题提示(专区不同的提示语)
	public double prices; //价格(专区不同的价格)
	public int people; //人数(专区不停的人数)
	/**
	 * clientPhotoPic is a list, while productClientPic packs pictures into one comma-separated
	 * String.
	 */
	public List<String> clientPhotoPic;
	public String goodSpec; //规格
	public String goodUrl;
	public String charName;
	public int goodcharId;
	public String startTime;
	public String endTime;
	public String nowTime;
	public String goodname;
	public int isCollection; //是否收藏
}
