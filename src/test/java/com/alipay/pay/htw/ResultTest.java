/*
 * Tests that Result reads resultStatus and result from their braces and keeps nested braces and
 * quotes inside result. When result is empty it falls back to memo, and a null input gives an
 * empty status.
 */
package com.alipay.pay.htw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultTest {

	@Test
	public void statusAndResultAreTakenFromTheirBraces() {
		// The braces in the sign value must survive, so the parser cannot stop at the first '}'.
		Result r = new Result("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"&sign={\"ab\"}}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("partner=\"2088\"&success=\"true\"&sign={\"ab\"}", r.getResult());
	}

	@Test
	public void anEmptyResultGivesTheMemo() {
		Result r = new Result("resultStatus={6001};memo={用户中途取消};result={}");
		assertEquals("6001", r.getResultStatus());
		assertEquals("用户中途取消", r.getResult());
		assertEquals("", new Result(null).getResultStatus());
	}
}
