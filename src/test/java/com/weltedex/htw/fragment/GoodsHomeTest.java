/*
 * Tests the home screen's tab pager: the home tab's slides and rows and the pages they open,
 * paging on scroll, and flash-sale countdowns driven by TimerService and the main looper clock. It
 * also checks how the tab set follows the server's tab list. tab() switches the pager and waits
 * until that page's fragment has loaded, and row() reads list rows past a leading header position.
 * The last test edits the stub server's static tabs list by reflection, so the app first sees a
 * shorter list and then a failing one.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.MerchandiseDetailActivity;
import com.weltedex.htw.activity.MerchandiseInfoDetailActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class GoodsHomeTest extends ShopTest {

    /** The home screen's tab i, shown and loaded. */
    static HomeItemFragment tab(FragmentActivity home, int i) throws Exception {
        HomeSecondFragment second = (HomeSecondFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fly);
        // The pager adapter is filled from the tab list reply, so switching pages before it
        // arrives would find no tabs.
        waitFor(() -> second.mAdapter.getCount() > 0);
        second.mPager.setCurrentItem(i, false);
        // The wait ends only once the adapter's primary fragment for the new page exists and its
        // bLoadData flag is set.
        waitFor(() -> second.mAdapter.primary != null && ((HomeItemFragment) second.mAdapter.primary).bLoadData);
        return (HomeItemFragment) second.mAdapter.primary;
    }

    static View row(HomeItemFragment f, int i) {
        // Data row i sits at list position i + 1, shifted by the first visible position, so row 0
        // with nothing scrolled is child 1.
        return f.mListView.getChildAt(i + 1 - f.mListView.getFirstVisiblePosition());
    }

    /** Seconds a countdown shows. */
    static int left(TextView t) {
        // Splitting on runs of non-digits leaves days, hours, minutes and seconds. For example,
        // 0天1时59分30秒 gives ((0*24+1)*60+59)*60+30 = 7170. The text must start with a digit, or
        // p[0] is empty and parsing fails.
        String[] p = t.getText().toString().split("\\D+");
        return ((Integer.parseInt(p[0]) * 24 + Integer.parseInt(p[1])) * 60 + Integer.parseInt(p[2])) * 60 + Integer.parseInt(p[3]);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void homeTabShowsSlidesAndRowsThatOpenTheirPages() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeItemFragment f = tab(home, 0);
        assertEquals("首页\n团购\n预购\n秒杀\n社区\n", texts(home.findViewById(R.id.home_indicator)));
        assertEquals(2, f.mViewFlow.getChildCount());
        assertEquals(3, f.mAdapter.getCount());
        String rows = texts(f.mListView);
        assertTrue(rows, rows.contains("柔薄纸尿裤 团购装\n79.00元\n129.00元\n12人已团购\n剩余2天\n立即抢购"));
        assertTrue(rows, rows.contains("有机米粉 250g\n39.00元\n59.00元\n已预购8件\n立即预购"));

        f.mViewFlow.getChildAt(0).findViewById(R.id.ai_img).performClick();
        Intent slide = shadowOf(home).getNextStartedActivity();
        assertEquals(MerchandiseInfoDetailActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("http://www.shop.example/activity/summer.html", slide.getStringExtra("web_url"));

        row(f, 0).findViewById(R.id.acp_img_big).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MerchandiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("id", 0));
        assertEquals("团购", detail.getStringExtra("name"));
        assertEquals(12, detail.getIntExtra("people_num", 0));
    }

    @Test
    public void tabListGrowsOnScrollToItsEnd() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeItemFragment f = tab(home, 2);
        assertEquals(10, f.mAdapter.getCount());
        f.mListView.setSelection(10);
        waitFor(() -> f.mAdapter.getCount() == 12);
        assertEquals(20, f.numPerPage);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void flashSaleRowsCountDownAndShowTheirState() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Setting up HomeActivity starts TimerService. The test builds that service from the
        // started intent so that its ticks reach the rows.
        Intent timer = shadowOf(home).getNextStartedService();
        Robolectric.buildService(com.weltedex.htw.timer.TimerService.class, timer).create();
        HomeItemFragment f = tab(home, 3);
        TextView running = (TextView) row(f, 0).findViewById(R.id.ahi_txt_time);
        int before = left(running);
        // The running sale has at most two hours left, so its countdown lies between 7000 and 7200
        // seconds.
        assertTrue(before > 7000 && before <= 7200);
        // Advancing the looper clock by 3 s must lower the countdown by exactly 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before - 3, left(running));
        assertTrue(running.getText().toString().endsWith("秒后秒杀结束"));
        View[] rows = {row(f, 0), row(f, 1), row(f, 2)};
        String[] buy = {"立即秒杀", "未开始", "已结束"};
        for (int i = 0; i < 3; i++) {
            TextView b = (TextView) rows[i].findViewById(R.id.acp_btn_buy);
            assertEquals(buy[i], b.getText().toString());
            // Only the not-started sale's buy button is disabled, and only the ended sale hides
            // its countdown.
            assertEquals(i != 1, b.isEnabled());
            assertEquals(i != 2, rows[i].findViewById(R.id.ahi_txt_time).getVisibility() == View.VISIBLE);
        }
        assertTrue(((TextView) rows[1].findViewById(R.id.ahi_txt_time)).getText().toString().endsWith("秒后秒杀开始"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3)); // both sales' times have come
        assertEquals("0天0时0分0秒后秒杀结束", running.getText().toString());
        assertEquals("0天0时0分0秒后秒杀开始", ((TextView) rows[1].findViewById(R.id.ahi_txt_time)).getText().toString());
        rows[2].findViewById(R.id.acp_btn_buy).performClick();
        Intent over = shadowOf(home).getNextStartedActivity();
        assertEquals(107L, over.getLongExtra("id", 0));
        assertTrue(over.getBooleanExtra("isover", false));
        HomeItemFragment h = tab(home, 0);
        // Binding the home tab's presale item into the not-started sale's view checks that the
        // disabled button and the countdown are reset.
        View pre = h.mAdapter.getView(1, rows[1], h.mListView); // the presale row, bound into the not-started sale's row
        assertTrue(pre.findViewById(R.id.acp_btn_buy).isEnabled());
        assertEquals(View.GONE, pre.findViewById(R.id.ahi_txt_time).getVisibility());
    }

    @Test
    public void communityTabEndsAnyNumberOfTabsAndAFailedTabListIsToldOnce() throws Exception {
        // The stub server's tab list is a static field. Removing one entry leaves four tabs, and
        // the community tab must still come last.
        Field tabs = Class.forName("shopserver.Goods").getDeclaredField("tabs");
        tabs.setAccessible(true);
        ((List<?>) tabs.get(null)).remove("预购");
        HomeSecondFragment second = (HomeSecondFragment) homeLoaded().getSupportFragmentManager().findFragmentById(R.id.home_fly);
        assertEquals(4, second.mAdapter.getCount());
        assertTrue(second.mAdapter.getItem(3) instanceof CommunityFragment);
        // A null list makes the server's tab reply fail, which the app must report with the
        // parameter-error toast.
        tabs.set(null, null); // the tab list fails
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> "请求参数有误".equals(toast()));
    }
}
