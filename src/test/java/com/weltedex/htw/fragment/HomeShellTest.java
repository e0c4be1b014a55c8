/*
 * Robolectric tests of the app's outer shell: the intro pager on first start and the skip on later
 * starts, the side menu lists, the home popup's page switching and its login gate, the two-press
 * exit with the timer service, and the notice dialog with its detail page. Each test builds real
 * activities and, after a click that changes fragments or posts work, idles the main looper so the
 * assertions see the finished state. cls, homeFragment and shownPage read back which component an
 * intent targets and which fragment sits in the smc_fly and home_fly containers.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.AnnouncementActivity;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.LoginActivity;
import com.weltedex.htw.activity.NavLoadingActivity;
import com.weltedex.htw.timer.TimerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeShellTest extends ShopTest {

    /**
     * Gives the class name of an explicit intent's target; an implicit intent has a null
     * component, so this throws NullPointerException on one.
     */
    private static String cls(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * The cast throws ClassCastException if another fragment type sits in smc_fly, and the result
     * is null if the container is empty.
     */
    private static HomeFragment homeFragment(Activity home) {
        return (HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.smc_fly);
    }

    /**
     * Returned as Object so callers test the page kind with instanceof; null means no fragment is
     * in home_fly yet.
     */
    private static Object shownPage(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_fly);
    }

    @Test
    public void firstStartShowsTheIntroThenLaterStartsGoHome() {
        // setup runs create, start and resume and makes the activity visible, so the pager and its
        // enter button are laid out.
        Activity nav = Robolectric.buildActivity(NavLoadingActivity.class).setup().get();
        ViewPager pager = (ViewPager) nav.findViewById(R.id.anl_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The enter button is clicked only after moving to the last of the four pages (index 3);
        // idling runs the work that page change posted.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        nav.findViewById(R.id.vlp_btn_in).performClick();
        assertEquals(HomeActivity.class.getName(), cls(shadowOf(nav).getNextStartedActivity()));
        assertTrue(nav.isFinishing());

        // Only create runs here: a repeat launch must start HomeActivity and finish inside
        // onCreate, which needs the first run's entry to be remembered across activity instances.
        Activity again = Robolectric.buildActivity(NavLoadingActivity.class).create().get();
        assertEquals(HomeActivity.class.getName(), cls(shadowOf(again).getNextStartedActivity()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void sideMenuListsTheServerGroupsAndTheFixedEntries() throws Exception {
        Activity home = homeLoaded();
        final ListView groups = (ListView) home.findViewById(R.id.fhl_listview1);
        // The group list starts hidden; after the left button, one second of main-looper time lets
        // delayed steps of the menu opening run before isShown is checked.
        assertFalse(groups.isShown());
        home.findViewById(R.id.home_btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(groups.isShown());
        // The groups arrive after loading, so the test waits for the adapter to fill, and only the
        // start of the list is fixed, letting more groups follow.
        waitFor(() -> groups.getAdapter().getCount() > 0);
        String shown = texts(groups);
        assertTrue(shown, shown.startsWith("首页\n纸尿裤\n妈妈用品\n奶粉辅食"));
        assertEquals("收藏\n任务\n设置\n关于\n", texts(home.findViewById(R.id.fhl_listview2)));
    }

    @Test
    public void popupOpensThePagesAndCartAndMeAskForLoginFirst() throws Exception {
        Activity home = homeLoaded();
        HomeFragment hf = homeFragment(home);
        home.findViewById(R.id.home_btn_right).performClick();
        // The test sits in the fragment package so it can read mPopup directly; making that field
        // private or renaming it breaks these tests.
        assertTrue(hf.mPopup.isShowing());
        // Before login, the cart and me buttons close the popup and start LoginActivity instead of
        // switching page, while community and search switch pages with no login.
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_shop_cart).performClick();
        assertFalse(hf.mPopup.isShowing());
        assertEquals(LoginActivity.class.getName(), cls(shadowOf(home).getNextStartedActivity()));
        // The popup is already dismissed here, but its content view still exists and performClick
        // calls the listener whatever the visibility.
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_person).performClick();
        assertEquals(LoginActivity.class.getName(), cls(shadowOf(home).getNextStartedActivity()));
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_commiunt).performClick();
        // Page switches are fragment transactions, so the looper must be idled before home_fly is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(home) instanceof CommunityFragment);
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(home) instanceof CommunitySearchFragment);

        // After login the same two buttons replace the home_fly page instead of asking to log in.
        login();
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_shop_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(home) instanceof ShopCartFragment);
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(home) instanceof PersonFragment);
    }

    @Test
    public void backTwiceEndsHomeAndTheTimerRunsWhileHomeLives() {
        // Building home must start TimerService and destroying it must stop it; the application's
        // shadow records both.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals(TimerService.class.getName(), cls(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));
        // Both presses happen with no clock advance between them, so the first only shows the
        // exit_again_pressed toast and the second finishes.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_again_pressed), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // finish alone runs no lifecycle step in Robolectric, so the stop checked next has to come
        // from what destroy triggers.
        controller.destroy();
        assertEquals(TimerService.class.getName(), cls(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()));
    }

    @Test
    public void theNewestNoticeShowsAndItsDetailOpensTheNotice() throws Exception {
        Activity home = homeLoaded();
        // The notice dialog appears only after loading, so the test waits until ShadowDialog has
        // recorded one and then takes the newest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.da_txt_content)).getText().toString().contains("欢迎来到海豚屋"));
        // The detail button must both dismiss the notice and start AnnouncementActivity.
        notice.findViewById(R.id.dl_btn_detail).performClick();
        assertFalse(notice.isShowing());
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), cls(detail));
        // The intent home started is handed unchanged to the new activity so it sees exactly those
        // extras; its text fills in later, hence the wait.
        final Activity page = Robolectric.buildActivity(AnnouncementActivity.class, detail).setup().get();
        final TextView text = (TextView) page.findViewById(R.id.aa_txt_content);
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().contains("每天签到可领海豚币"));
    }
}
