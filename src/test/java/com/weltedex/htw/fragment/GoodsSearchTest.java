/*
 * Drives the goods search screen opened from the home popup. search() picks brand or product
 * search in the category dialog, enters a term, waits for the progress dialog to close and then
 * lets a second of looper time pass. Results are read and clicked through the pull-to-refresh
 * view's inner ListView, whose position 0 is taken before the results. pull() sends synthetic
 * drags: up to page in more results, down to reload from the start. The tests cover paging until
 * the last-page toast, a product with no label set through reflection on the stub server's data,
 * and a not-started flash sale whose row opens nothing while the list stays enabled.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.HomeActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h2000dp")
public class GoodsSearchTest extends ShopTest {
    /**
     * Set by open(), and used to read the intents that home started.
     */
    FragmentActivity home;

    /** The search screen, reached from the home screen's menu. */
    SearchFragment open() throws Exception {
        home = homeLoaded();
        HomeFragment hf = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.smc_fly);
        hf.getView().findViewById(R.id.home_btn_right).performClick();
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_search).performClick();
        waitFor(() -> true);
        return (SearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fly);
    }

    void search(SearchFragment f, String type, String value) throws Exception {
        f.getView().findViewById(R.id.fs_btn_category).performClick();
        // Any type other than 品牌 selects the product search button.
        ShadowDialog.getLatestDialog().findViewById(type.equals("品牌") ? R.id.dl_btn_brand : R.id.dl_btn_baby).performClick();
        ((EditText) f.getView().findViewById(R.id.fs_edt_frame)).setText(value);
        f.getView().findViewById(R.id.fs_btn_search).performClick();
        waitFor(() -> !f.mProgressDialog.isShowing());
        // The extra second of looper time lets UI work queued after the reply run before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ListView list(SearchFragment f) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) f.getView().findViewById(R.id.fs_listview)).getRefreshableView();
    }

    /** A finger drag of dy dp over the list. */
    static void pull(View v, float dy) {
        // Offsets are given in dp and scaled by density to pixels, starting from the view's
        // centre.
        float d = v.getResources().getDisplayMetrics().density, x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart spread the drag evenly; for example, dy -300 at density 1
            // moves 30 px up per step, and the up event at 220 ms lands at the full offset.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * d * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy * d, 0));
    }

    static String names(SearchFragment f) {
        // Drops price lines and countdown lines, so only names and sale states remain.
        return texts(list(f)).replaceAll("(?m)^(现价|原价|\\d+天).*\\n", "");
    }

    static void tap(SearchFragment f, int row) {
        // Row r is list position r + 1; the child index matches that only while nothing is
        // scrolled.
        list(f).performItemClick(list(f).getChildAt(row + 1), row + 1, row + 1);
    }

    @Test
    public void searchByTypePagesWithPullUpRefreshesWithPullDownAndOpensAResult() throws Exception {
        SearchFragment f = open();
        search(f, "宝贝", "米粉");
        // The adapter count includes the extra leading position, hence the minus one, so the first
        // page holds 10 results.
        assertEquals(10, list(f).getAdapter().getCount() - 1);
        assertTrue(names(f).startsWith("有机米粉 250g\n有机米粉 南瓜\n"));
        View ptr = f.getView().findViewById(R.id.fs_listview);
        // A negative dy drags up and loads 2 more results. The next upward pull finds none and
        // shows the last-page toast, and a positive dy drags down and reloads the first 10.
        pull(ptr, -300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, list(f).getAdapter().getCount() - 1);
        pull(ptr, -300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("最后一页了", ShadowToast.getTextOfLatestToast());
        pull(ptr, 300);
        waitFor(() -> list(f).getAdapter().getCount() - 1 == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        search(f, "品牌", "柔柔");
        assertEquals("柔薄纸尿裤 S码\n婴儿湿巾 80抽\n未开始\n拉拉裤 XL码\n", names(f));
        tap(f, 2);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(110L, detail.getLongExtra("id", 0));
        assertEquals("纸尿裤", detail.getStringExtra("name"));

        Field ps = Class.forName("shopserver.Goods").getDeclaredField("products"),
                c = Class.forName("shopserver.Goods$Product").getDeclaredField("productChar");
        ps.setAccessible(true);
        c.setAccessible(true);
        // Clearing productChar on the product at index 10 checks that a result with no label still
        // opens its detail.
        c.set(((List<?>) ps.get(null)).get(10), null); // 电动吸奶器, with no label
        search(f, "宝贝", "吸奶器");
        tap(f, 0);
        assertEquals(111L, shadowOf(home).getNextStartedActivity().getLongExtra("id", 0));
    }

    @Test
    public void notStartedFlashSaleResultDoesNotOpenAndTheListStaysLive() throws Exception {
        SearchFragment f = open();
        search(f, "宝贝", "婴儿");
        assertEquals("婴儿配方奶粉 900g\n立即秒杀\n婴儿湿巾 80抽\n未开始\n", names(f));
        tap(f, 1);
        // The not-started sale's row starts nothing, and the tap must leave the list enabled so
        // that other rows still open.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(list(f).isEnabled());
        tap(f, 0);
        assertEquals(105L, shadowOf(home).getNextStartedActivity().getLongExtra("id", 0));
    }
}
