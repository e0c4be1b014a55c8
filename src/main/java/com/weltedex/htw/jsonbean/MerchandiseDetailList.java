/*
 * Holds a single name string; it is the element type of the city and province lists in
 * MerchandiseDetailProvinceStatus.
 */
package com.weltedex.htw.jsonbean;

public class MerchandiseDetailList {
	public String name;

}
