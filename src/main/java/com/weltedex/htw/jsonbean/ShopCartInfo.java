/*
 * Holds one cart line and lets the cart change it in place: isCheck can be toggled and goodNum can
 * be stepped or set through small mutators.
 */
package com.weltedex.htw.jsonbean;

public class ShopCartInfo {
	public long id;
	public String goodName;
	public String goodPicUrl;
	public long charId;
	public String productChar;
	public int goodNum;
	public String weight;
	public String pecifications;
	public long goodId;
	public double goodPrice; //市场价格
	public String isDelete;
	public int restore; //库存
	public int isList;
	public double vipPrice; //VIP价格
	public int isVip;
	
	/**
	 * Defaults to true, so a new instance reads true until setIsCheck changes it.
	 */
	public boolean isCheck = true;
	
	public void setIsCheck(boolean isCheck){
		this.isCheck = isCheck;
	}
	
	/**
	 * Adds one; the method itself does not compare goodNum with restore.
	 */
	public void setAddGoodNum(){
		goodNum ++;
	}
	
	/**
	 * Subtracts one with no lower bound, so a count of 1 becomes 0 and a count of 0 becomes -1.
	 */
	public void setDelGoodNum(){
		goodNum --;
	}

	public void setGoodNum(int goodNum){
		this.goodNum = goodNum;
	}
}
