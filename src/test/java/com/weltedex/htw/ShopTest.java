/*
 * Base for the screen tests under Robolectric. Before each test, the local shop server is started
 * and reset and the login flag is cleared. Tests drive activities by running the main looper until
 * a condition holds, because server replies arrive from worker threads. Helpers build the home
 * screen, log in, open side-menu entries, post to the server over HTTP, follow started activities
 * and collect visible text.
 */
package com.weltedex.htw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Base of the screens' tests: the shop server stand-in, fresh for each test, the main looper
 * run until the server's replies (which come from worker threads) have been handled, and the
 * steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    @Before
    public void freshServer() {
        ShopServer.start();
        ShopServer.reset();
        // Constants.logined is static and outlives a test, so it is cleared here.
        Constants.logined = false;
    }

    /** Runs the main looper until done holds; fails after 10 seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task queued on the main looper, including replies posted by worker
            // threads since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // done is checked only after an idle, so even a condition that is already true runs
            // the looper once; waitFor(() -> true) relies on this to flush queued work.
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // A short sleep gives worker threads time between passes.
            Thread.sleep(10);
        }
    }

    /**
     * The home screen once its tabs and its start-up notice have come: a late reply would page
     * the home pager while a test replaces it, which support-v4 r7's pager adapter can't take.
     */
    public static HomeActivity homeLoaded() throws Exception {
        // setup creates, starts, resumes and shows the activity before the wait.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount() > 0
                && ShadowDialog.getLatestDialog() != null);
        return home;
    }

    /** Signs the seed member mama01 (id 1) in, as LoginActivity stores a login. */
    public static void login() {
        new SharedPreferenceOper(RuntimeEnvironment.getApplication()).writeLogin("mama01", "123456", "1");
        // The stored login and the static flag are set together, so screens see the member as
        // logged in.
        Constants.logined = true;
    }

    /** A fresh home screen, its notice closed, after a tap on the side menu's entry at pos (0 收藏, 1 任务, 2 设置, 3 关于). */
    public static HomeActivity menu(int pos) throws Exception {
        HomeActivity home = homeLoaded();
        ShadowDialog.getLatestDialog().onBackPressed(); // the notice, closed
        ((ListView) home.findViewById(R.id.fhl_listview2)).performItemClick(null, pos, 0);
        waitFor(() -> true);
        // Starts recorded so far are dropped, so a test's later started or next call sees only
        // what comes after.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /**
     * The server stand-in's reply to path, the name/value pairs posted as the app posts them
     * (URL-encoded, UTF-8), with its quotes unescaped so that stored html reads as it was sent.
     */
    public static String server(String path, Object... kv) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Arguments come as name, value pairs: ("orderId", "7", "memberId", 1) posts
        // orderId=7&memberId=1. Only the values are encoded, and an odd count throws on the
        // missing value.
        for (int i = 0; i < kv.length; i += 2)
            sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example" + path).openConnection();
        // setDoOutput turns the request into a POST with the pairs as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(sb.toString().getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter reads the whole body as one token, so an empty body throws
            // NoSuchElementException. Every \" becomes a plain quote.
            return in.useDelimiter("\\A").next().replace("\\\"", "\"");
        }
    }

    /** The next start (Robolectric lists each start twice: started, and started for a result). */
    public static IntentForResult started(Activity from) {
        // Both queues record each start, so the plain one is popped as well to keep them in step.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The activity that the given one started next, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = started(from).intent;
        // Fails if another class was started; setup then creates and resumes the new activity with
        // the intent it was started with.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a view shows on the screen, in tree order, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // getGlobalVisibleRect is false when the text is laid out off screen or clipped away, so
        // only text that is actually shown is counted.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0
                && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        // Children are visited by index, which gives tree order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
