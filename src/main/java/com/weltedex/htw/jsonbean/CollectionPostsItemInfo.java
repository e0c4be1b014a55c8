/*
 * Holds one post entry with title, content, author, creation time, avatar, counters and state
 * fields.
 */
package com.weltedex.htw.jsonbean;

public class CollectionPostsItemInfo {
	public long id;
	public int status;
	public String postTitle;
	public String content ;
	public String postPeople;
	public String createdTime;
	public String avatarUrl;
	public int replyNum;
	public int praiseNum;
	public String isClient;
	public long postCollectId;
	public int postState;
	/**
	 * Setters exist only for replyNum and praiseNum; every other field is written directly, since
	 * all of them are public.
	 */
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	
}
