/*
 * Holds one child reply: its id, reply and post ids, author, isReplyMan flag, content and creation
 * time.
 */
package com.weltedex.htw.jsonbean;

public class GetChilReplyInfo {
	public long id;
	public int replyId;
	public int postId;
	public String childreplyPeople;
	public String isReplyMan;
	public String childreplyContent;
	public String createdTime;
}
