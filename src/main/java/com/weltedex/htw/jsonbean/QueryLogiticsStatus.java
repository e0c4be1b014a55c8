/*
 * Envelope whose content nests its own type, which carries goods info and wuliuMsg.
 */
package com.weltedex.htw.jsonbean;

public class QueryLogiticsStatus {
	public int code;
	public String msg;
	public QueryLogiticsStatus content;
	public QueryLogiticsInfo goods;
	public QueryLogiticsMsg wuliuMsg;
}
