/*
 * Holds the UI steps that the member tests share, built on the test base's click, waitFor and
 * toast helpers. Every helper works on Robolectric shadows: it clears or reads the latest toast,
 * delivers activity results by hand, and finds dialogs through ShadowDialog.getLatestDialog.
 * Because only the latest dialog is seen, prompt and home close the dialog they read, so it does
 * not hide the next one.
 */
package com.weltedex.htw.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the member tests share: typing, refusals, results, prompts, picking from a list dialog, logging in. */
public class MemberSteps {

    /**
     * Sets the text directly, with no key events.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast it shows. */
    public static String refusal(Activity a, int id) {
        // The reset makes the result only this click's toast, or null if the click showed none.
        // There is no waiting, so the toast must appear during the click.
        ShadowToast.reset();
        ShopTest.click(a, id);
        return ShopTest.toast();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    public static void returnTo(Activity caller, Activity done) {
        // The finished screen's own intent is passed as the request intent, so the caller can
        // match it to the request it started.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Waits until the activity has started another screen. */
    public static void waitStarted(Activity a) throws Exception {
        // Peeks instead of popping, so a later next() can still take the started intent.
        ShopTest.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** Waits for the warm prompt dialog, returns its text and closes it with its button. */
    public static String prompt() throws Exception {
        ShopTest.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Requiring the content view tells the prompt dialog apart from other dialogs.
            return d != null && d.isShowing() && d.findViewById(R.id.dwp_txt_content) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.dwp_txt_content)).getText().toString();
        // Closing the dialog keeps it from being the latest dialog for the next step.
        d.findViewById(R.id.dwp_btn_return).performClick();
        return text;
    }

    /** Waits for a list dialog (ListDialog) and picks the row whose text is given. */
    public static void pick(String row) throws Exception {
        ShopTest.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Requiring the list view tells a list dialog apart from other dialogs.
            return d != null && d.isShowing() && d.findViewById(R.id.dl_listview) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.dl_listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Builds each row from the adapter instead of reading laid-out children, so rows that
            // are not laid out are still found.
            TextView t = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.com_textview);
            if (t.getText().toString().equals(row)) {
                // Clicks by position with no row view, which is enough for the dialog's item
                // listener.
                lv.performItemClick(null, i, 0);
                return;
            }
        }
        // Fails the test when no row has that exact text.
        throw new AssertionError("no row " + row);
    }

    /** Opens the home screen and closes its start-up notice with back, so that it covers no later dialog. */
    public static ActivityController<HomeActivity> home() throws Exception {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits for both the start-up notice and the loaded view pager, so that closing the notice
        // does not race the page load.
        ShopTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.da_txt_content) != null
                && ((ViewPager) c.get().findViewById(R.id.home_viewpager)).getAdapter().getCount() > 0);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Drops screens started during start-up, so that next() in a test sees only screens its
        // own clicks started.
        shadowOf(c.get()).clearNextStartedActivities();
        return c;
    }

    /** Logs in on the login screen as a member would; returns the screen. */
    public static LoginActivity logIn(String name, String pwd) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.al_edt_name, name);
        type(a, R.id.al_edt_pwd, pwd);
        // Clears old toasts so that the wait below ends only on this login's result.
        ShadowToast.reset();
        ShopTest.click(a, R.id.al_btn_login);
        // A finish means success, and a toast means refusal. The caller tells the two apart from
        // isFinishing.
        ShopTest.waitFor(() -> a.isFinishing() || ShopTest.toast() != null);
        return a;
    }
}
