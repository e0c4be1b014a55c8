/*
 * Bundles a postUrl string, a reply list, and a list of child reply lists.
 */
package com.weltedex.htw.jsonbean;

import java.util.List;

public class GetReplyInfo1 {
	public String postUrl;
	public List<GetReplyInfo> replyList;
	public List<List<GetChilReplyInfo>> childlists;
}
