/*
 * Wraps a single list of GetChilReplyInfo child replies.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class GetReplyInfo2 {
	public List<GetChilReplyInfo> childlists ; 
}
