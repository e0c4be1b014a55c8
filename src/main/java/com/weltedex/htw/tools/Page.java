/*
 * Client-side paging. The pager keeps its own copy of the full list and a current list that grows
 * by up to PAGE_SIZE items on each getNextPageData call.
 */
package com.weltedex.htw.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地分页：initData 给出全部结果，getNextPageData 每次把下一页加到当前列表后面
 */
public class Page<T> {

	public static final int PAGE_SIZE = 10;

	private List<T> mAllLst = new ArrayList<T>();
	private List<T> mCurrentlst = new ArrayList<T>();

	/**
	 * 重新开始分页，当前列表清空
	 */
	public void initData(List<T> lst) {
		// The list is copied, so later changes to the caller's list do not affect paging.
		mAllLst = lst == null ? new ArrayList<T>() : new ArrayList<T>(lst);
		mCurrentlst.clear();
	}

	/**
	 * Returns the live list, which later pages keep extending.
	 */
	public List<T> getmCurrentlst() {
		return mCurrentlst;
	}

	public boolean isHasNext() {
		return mCurrentlst.size() < mAllLst.size();
	}

	/**
	 * 下一页加到当前列表，返回当前列表
	 */
	public List<T> getNextPageData() {
		int from = mCurrentlst.size();
		// min keeps the last page short: 25 items give 10, then 20, then 25. With nothing left,
		// subList is empty and nothing is added.
		mCurrentlst.addAll(mAllLst.subList(from, Math.min(from + PAGE_SIZE, mAllLst.size())));
		return mCurrentlst;
	}

	public int getTotalSize() {
		return mAllLst.size();
	}
}
