/*
 * Holds a reply draft's member id and a list of local image paths; getPicList returns the list
 * itself, so callers add pictures to it directly.
 */
package com.weltedex.htw.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在写的回帖：回帖人和插入的图片（本地路径）
 */
public class ReplyPostInfo {

	private Long memberId;
	private List<String> picList = new ArrayList<String>();

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public List<String> getPicList() {
		return picList;
	}
}
