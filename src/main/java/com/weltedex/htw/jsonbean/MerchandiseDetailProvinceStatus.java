/*
 * Envelope whose content nests the same type, which carries city and province lists of
 * MerchandiseDetailList names.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class MerchandiseDetailProvinceStatus {

	public int code;
	public String msg;
	public MerchandiseDetailProvinceStatus content;
	public List<MerchandiseDetailList> cityList;
	public List<MerchandiseDetailList> provinceList;

}
