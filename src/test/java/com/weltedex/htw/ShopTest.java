package com.weltedex.htw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Base of the screens' tests: the shop server stand-in, fresh for each test, and the main
 * looper run until the server's replies (which come from worker threads) have been handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    @Before
    public void freshServer() {
        ShopServer.start();
        ShopServer.reset();
        Constants.logined = false;
    }

    /** Runs the main looper until done holds; fails after 10 seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The home screen once its tabs and its start-up notice have come: a late reply would page
     * the home pager while a test replaces it, which support-v4 r7's pager adapter can't take.
     */
    public static HomeActivity homeLoaded() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount() > 0
                && ShadowDialog.getLatestDialog() != null);
        return home;
    }

    /** Signs the seed member mama01 (id 1) in, as LoginActivity stores a login. */
    public static void login() {
        new SharedPreferenceOper(RuntimeEnvironment.getApplication()).writeLogin("mama01", "123456", "1");
        Constants.logined = true;
    }

    /** The texts a view shows on the screen, in tree order, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0
                && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
