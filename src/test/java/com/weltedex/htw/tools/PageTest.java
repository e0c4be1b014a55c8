/*
 * Tests Page's paging: initData loads a whole list, and each getNextPageData returns the list
 * shown so far grown by up to ten, with isHasNext false once all are shown.
 */
package com.weltedex.htw.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PageTest {

	private static List<Integer> numbers(int n) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			list.add(i);
		}
		return list;
	}

	@Test
	public void eachNextPageAppendsTenUntilAllAreShown() {
		Page<Integer> page = new Page<Integer>();
		page.initData(numbers(23));
		assertEquals(23, page.getTotalSize());
		assertTrue(page.getmCurrentlst().isEmpty());
		assertTrue(page.isHasNext());
		// Pages are cumulative: with 23 items the calls give items 0–9, then 0–19, then all 23,
		// and the last is the very list getmCurrentlst holds.
		assertEquals(numbers(10), page.getNextPageData());
		assertEquals(numbers(20), page.getNextPageData());
		List<Integer> all = page.getNextPageData();
		assertEquals(numbers(23), all);
		assertSame(page.getmCurrentlst(), all);
		assertFalse(page.isHasNext());
	}

	@Test
	public void newDataStartsAgainAndNullMeansNone() {
		Page<Integer> page = new Page<Integer>();
		page.initData(numbers(15));
		page.getNextPageData();
		// initData starts over: after one page of 15, loading 5 gives all 5 in one call, and null
		// loads as an empty list with nothing next.
		page.initData(numbers(5));
		assertEquals(numbers(5), page.getNextPageData());
		assertFalse(page.isHasNext());
		page.initData(null);
		assertEquals(0, page.getTotalSize());
		assertTrue(page.getmCurrentlst().isEmpty());
		assertFalse(page.isHasNext());
	}
}
