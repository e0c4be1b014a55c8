/*
 * Holds one order line's values in public fields, plus getters and setters for some of them; the
 * accessors and direct field writes reach the same state. The class is Serializable, so every
 * field type must stay serializable, and all of them here are primitives or String.
 */
package com.weltedex.htw.jsonbean;

import java.io.Serializable;

public class WaitColletDetailRecord implements Serializable{
	/**
	 * Kept fixed so that serialized instances still match this class after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	public long id;
	public String goodName;
	public long shoppingCartId;
	public String specifications;
	public double goodPrice;
	public double memberPrice;
	public String productName;
	public String productClientPic;
	public int goodNum;
	public int returnGoodNum;
	public double weight;
	public double salePrice;
	public int isList;
	public String isDelete;
	public double deductionPrice;
	public double vipGoodPrice;
	/**
	 * Starts false on every new instance; setIsCheck is its only setter and there is no getter.
	 */
	public boolean isCheck = false;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getGoodNum() {
		return goodNum;
	}
	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}
	public String getSpecifications() {
		return specifications;
	}
	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}
	public long getShoppingCartId() {
		return shoppingCartId;
	}
	public void setShoppingCartId(long shoppingCartId) {
		this.shoppingCartId = shoppingCartId;
	}
	
	public double getGoodPrice() {
		return goodPrice;
	}
	public void setGoodPrice(double goodPrice) {
		this.goodPrice = goodPrice;
	}
	public double getVipGoodPrice() {
		return vipGoodPrice;
	}
	public void setVipGoodPrice(double vipGoodPrice) {
		this.vipGoodPrice = vipGoodPrice;
	}
	public double getDeductionPrice() {
		return deductionPrice;
	}
	public void setDeductionPrice(double deductionPrice) {
		this.deductionPrice = deductionPrice;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * Setter whose parameter is named num rather than after the field; there is no matching
	 * getter.
	 */
	public void setReturnGoodNum(int num) {
		returnGoodNum = num;
	}
}
