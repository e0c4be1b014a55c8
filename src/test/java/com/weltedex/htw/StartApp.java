/*
 * Walks the app's start as a user would and prints each screen's texts: every page of the loading
 * screen's pager, then the home screen that the 进入 button asks for, then the latest dialog.
 * Nothing is asserted, so the test fails only when a view, adapter or dialog it reaches for is
 * missing.
 */
package com.weltedex.htw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.NavLoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric (its host here) against the shop server stand-in, as the
 * manifest's launcher does, and prints what the screens show: the first screen's pages, then
 * the home screen after 进入, with the home tab's rows from the server, and the start-up notice.
 * A tall screen, so that all the home rows show.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class StartApp extends ShopTest {

    @Test
    public void start() throws Exception {
        Activity nav = Robolectric.buildActivity(NavLoadingActivity.class).setup().get();
        ViewPager pager = (ViewPager) nav.findViewById(R.id.anl_viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            waitFor(() -> true);
            System.out.println("== 引导页 " + (i + 1) + "/" + pager.getAdapter().getCount());
            System.out.print(texts(pager));
        }
        // Robolectric records the started intent rather than launching it, so the home screen is
        // built below from that recorded intent.
        nav.findViewById(R.id.vlp_btn_in).performClick();
        final Activity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(nav).getNextStartedActivity()).setup().get();
        // The list may not be found before the layout is inflated, hence the null check; the wait
        // ends once its adapter holds more than one entry.
        waitFor(() -> {
            ListView rows = (ListView) home.findViewById(R.id.home_listview);
            return rows != null && rows.getAdapter().getCount() > 1;
        });
        System.out.println("== 首页");
        System.out.print(texts(home.getWindow().getDecorView()));
        System.out.println("== 公告");
        // getLatestDialog gives null when no dialog has been shown, and this line then fails.
        System.out.print(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }
}
