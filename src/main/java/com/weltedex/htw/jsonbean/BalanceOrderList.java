/*
 * Carries one checkout line: goods id, quantity, specification, cart id and unit price. Values go
 * in only through setters, since there are no getters, and toString prints every field.
 */
package com.weltedex.htw.jsonbean;

public class BalanceOrderList {

	private long goodId;	//	商品id
	private int goodNum;	//	数量
	private String specifications;	//	规格
	private long shoppingCartId;	//	购物车id
	private double goodPrice;	//	单价

	public void setGoodId(long goodId) {
		this.goodId = goodId;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public void setShoppingCartId(long shoppingCartId) {
		this.shoppingCartId = shoppingCartId;
	}

	public void setGoodPrice(double goodPrice) {
		this.goodPrice = goodPrice;
	}

	@Override
	public String toString() {
		// Fields print in declaration order, and a null specifications prints as 'null'.
		return "BalanceOrderList [goodId=" + goodId + ", goodNum=" + goodNum
				+ ", specifications=" + specifications + ", shoppingCartId="
				+ shoppingCartId + ", goodPrice=" + goodPrice + "]";
	}
}
