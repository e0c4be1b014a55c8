/*
 * Tests StringOper's HTML helpers on one post with nested tags, a script and two images whose src
 * use double and single quotes and mixed case, and its email check.
 */
package com.weltedex.htw.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class StringOperTest {

	private static final String POST = "<p>第一段<b>粗</b></p><script>var a = 1;</script>"
			+ "<img src=\"http://www.app.example:8070/upload/post/a.png\"/><p>二</p>"
			+ "<IMG alt=\"x\" SRC='http://www.app.example:8070/upload/b.jpg?w=1&h=2'>";

	@Test
	public void html2TextKeepsOnlyTheText() {
		// Tags and the script body are dropped, leaving only the paragraph text, and null gives an
		// empty string.
		assertEquals("第一段粗二", StringOper.Html2Text(POST));
		assertEquals("", StringOper.Html2Text(null));
	}

	@Test
	public void getImgStrGivesEachWholeSrcInOrder() {
		// Both src values come back whole, query string included, in page order.
		assertEquals(Arrays.asList("http://www.app.example:8070/upload/post/a.png",
				"http://www.app.example:8070/upload/b.jpg?w=1&h=2"), StringOper.getImgStr(POST));
		assertTrue(StringOper.getImgStr("<p>无图</p>").isEmpty());
	}

	@Test
	public void isEmailNeedsNameAtDomainDotSuffix() {
		assertTrue(StringOper.isEmail("li.ming_1@mail.example.com"));
		assertFalse(StringOper.isEmail("li.ming@example"));
		assertFalse(StringOper.isEmail("@example.com"));
		assertFalse(StringOper.isEmail("li ming@example.com"));
		assertFalse(StringOper.isEmail(null));
	}
}
