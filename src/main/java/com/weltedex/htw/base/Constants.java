/*
 * Process-wide static state and fixed labels: button captions, navigation labels paired by index
 * with their icons, and mutable flags that other classes read and write.
 */
package com.weltedex.htw.base;

import android.app.Activity;

import com.weltedex.htw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量
 *<p />
 */
public class Constants {
    public static Activity findPwd = null;
    public static List<Activity> regesterActivity = new ArrayList<Activity>();
    public static boolean logined = false;
    public static final String HOME_PAGE = "首页";
    public static final String MOMENT_YUGOU = "立即预购";
    public static final String MOMENT_MIAOSHA = "立即秒杀";
    public static final String MOMENT_QBUY = "立即抢购";

    /**
     * Must keep the same length and order as NAV_RES_ID, since entries match by index.
     */
    public static final String[] NAV_VALUE = {"收藏","任务", "设置", "关于"};
    public static final int[] NAV_RES_ID = {R.drawable.ic_collcet,R.drawable.ic_task,
            R.drawable.ic_set,R.drawable.ic_about};

    public static boolean miaoshaTime = true;
    public static double NO_TRANSPORT_FEE = 262144; //免运费价格
    public static boolean bInitHome = false;
}
