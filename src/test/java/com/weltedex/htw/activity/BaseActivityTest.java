package com.weltedex.htw.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void mobileNumbersAreElevenDigitsWithAKnownPrefix() {
		assertTrue(BaseActivity.isMobileNum("13912345678"));
		assertTrue(BaseActivity.isMobileNum("15012345678"));
		assertTrue(BaseActivity.isMobileNum("18612345678"));
		assertFalse(BaseActivity.isMobileNum("15412345678"));
		assertFalse(BaseActivity.isMobileNum("18112345678"));
		assertFalse(BaseActivity.isMobileNum("1391234567"));
		assertFalse(BaseActivity.isMobileNum("139123456789"));
		assertFalse(BaseActivity.isMobileNum(null));
	}

	@Test
	public void postcodesAndChineseNames() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();
		assertTrue(activity.isPostcodeNum("518000"));
		assertFalse(activity.isPostcodeNum("51800"));
		assertFalse(activity.isPostcodeNum("51800a"));
		assertTrue(activity.checkNameChese("李明"));
		assertFalse(activity.checkNameChese("李明a"));
		assertFalse(activity.checkNameChese("Li"));
		assertFalse(activity.checkNameChese(""));
	}
}
