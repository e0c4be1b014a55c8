/*
 * Covers the daily sign-in dialog that follows the home notice, and holds helpers that other test
 * classes reuse. sign() records a sign-in for member 1 on the server, and coins() reads that
 * member's balance from the member detail reply. dialogWith() waits until the newest showing
 * dialog contains a given view, and loginVia() completes a LoginActivity that its parent started
 * for a result. One test seeds the two previous days so that today's sign-in is the third. The
 * other shows that no sign-in dialog opens while logged out, and checks the dialog shown after
 * logging in from the popup.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class DailySignInTest extends ShopTest {

    public static String coins() throws Exception {
        // The regex keeps only the digits after virtualCurrency. If the field is absent,
        // replaceAll finds no match and the whole reply comes back unchanged.
        return server("/view/member/getMemberDetail", "id", 1).replaceAll(".*\"virtualCurrency\":(\\d+).*", "$1");
    }

    static void sign(LocalDate d) throws Exception {
        // LocalDate months are 1-based, so a date in May sends month 5.
        server("/view/registrationnotes/checkRegistration", "mid", 1, "year", d.getYear(), "month", d.getMonthValue(),
                "day", d.getDayOfMonth());
    }

    public static Dialog dialogWith(int id) throws Exception {
        // All three checks are needed: while the wanted dialog is on its way, an older dialog can
        // still be the latest, or can be one that was already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Lets a reply that shows nothing arrive. */
    public static void settle() throws Exception {
        // The deadline is fixed before waiting, so this spends about 1.5 s of wall time letting
        // any reply in flight land.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Signs in on the LoginActivity that parent started for a result, and hands parent the result. */
    public static void loginVia(Activity parent, String name, String pwd) throws Exception {
        Activity login = next(parent, LoginActivity.class);
        ((EditText) login.findViewById(R.id.al_edt_name)).setText(name);
        ((EditText) login.findViewById(R.id.al_edt_pwd)).setText(pwd);
        login.findViewById(R.id.al_btn_login).performClick();
        waitFor(login::isFinishing);
        // The parent gets the result against the very intent it started, which is how the shadow
        // matches a result to its request.
        shadowOf(parent).receiveResult(login.getIntent(), 5, null);
    }

    @Test
    public void signInAfterNotice() throws Exception {
        login();
        LocalDate today = LocalDate.now();
        // Two signed days before today make today the third in a row, which the grid shows as X10
        // and the toast as 10 coins.
        sign(today.minusDays(2));
        sign(today.minusDays(1));
        homeLoaded();
        dialogWith(R.id.da_txt_content).findViewById(R.id.dl_btn_know).performClick();
        Dialog signIn = dialogWith(R.id.dsi_txt_vlaue1);
        assertEquals("每日签到\n第1天\nX5\n第2天\nX5\n第3天\nX10\n第4天\nX10\n第5天\nX15\n第6天\nX15\n第7天\nX30\n签到\n",
                texts(signIn.getWindow().getDecorView()));
        // Before signing, the second day's slot is marked and the third day's is not.
        assertNotNull(signIn.findViewById(R.id.dsi_img_value2).getBackground());
        assertNull(signIn.findViewById(R.id.dsi_img_value3).getBackground());
        signIn.findViewById(R.id.dl_btn_detail).performClick();
        ListView tasks = (ListView) dialogWith(R.id.dlt_listview).findViewById(R.id.dlt_listview);
        assertEquals("签到成功，获得10海豚币", ShadowToast.getTextOfLatestToast());
        assertEquals("520", coins());
        assertEquals(10, tasks.getAdapter().getCount());
        assertTrue(texts(tasks).startsWith("已完成\n每日签到\n在首页签到一次\n已完成\n上传头像\n"));
    }

    @Test
    public void signInAfterLoginOnceADay() throws Exception {
        sign(LocalDate.now());
        Activity home = homeLoaded();
        Dialog notice = dialogWith(R.id.da_txt_content);
        notice.findViewById(R.id.dl_btn_know).performClick();
        settle();
        // The notice is still the newest dialog, so nothing was opened after it was dismissed.
        assertSame(notice, ShadowDialog.getLatestDialog()); // logged out: no sign-in
        HomeFragment hf = (HomeFragment) ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.smc_fly);
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_person).performClick();
        loginVia(home, "mama01", "123456");
        Dialog signIn = dialogWith(R.id.dsi_txt_vlaue1);
        assertNotNull(signIn.findViewById(R.id.dsi_img_value1).getBackground());
        assertNull(signIn.findViewById(R.id.dsi_img_value2).getBackground());
        signIn.findViewById(R.id.dl_btn_detail).performClick();
        settle();
        assertEquals("505", coins());
        assertSame(signIn, ShadowDialog.getLatestDialog());
    }
}
