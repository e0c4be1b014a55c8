/*
 * Holds one reply with author, content, avatar and time, plus a type that starts at 0 and an
 * Android Spanned filled in by setSpanned.
 */
package com.weltedex.htw.jsonbean;

import android.text.Spanned;

public class GetReplyInfo {
	public long id;
	public String replyPeople;
	public String replyContent;
	public String avatarUrl;
	public int type = 0;
	public String createdTime;
	public Spanned sp;
	public void setSpanned(Spanned sp){
		this.sp = sp;
	}

	public void setType(int type) {
		this.type = type;
	}

}
