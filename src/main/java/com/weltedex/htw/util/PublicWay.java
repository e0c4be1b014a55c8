/*
 * Holds app-wide static state: a mutable list of activities and a picture limit that defaults to
 * nine.
 */
package com.weltedex.htw.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数类
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	/** 图片个数 **/
	public static int num = 9;

}
