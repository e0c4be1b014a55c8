/*
 * Exercises the pages reached through menu(2) and menu(3): the update check, dialing the service
 * number, clearing the cache, logging out and back in, and the about texts. The update test
 * accepts the offered version and compares the APK the app opens with the server's stub file byte
 * for byte. A second test raises the installed versionName to match, so the check reports no
 * update. Cache clearing and logout both end the session, which the tests confirm through
 * Constants.logined and the stored login info. The dialogWith and loginVia helpers come from
 * DailySignInTest.
 */
package com.weltedex.htw.fragment;

import static com.weltedex.htw.fragment.DailySignInTest.dialogWith;
import static com.weltedex.htw.fragment.DailySignInTest.loginVia;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;
import com.weltedex.htw.tools.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DailySetTest extends ShopTest {

    @Test
    public void update() throws Exception {
        Activity home = menu(2);
        home.findViewById(R.id.fs_txt_update).performClick();
        Dialog d = dialogWith(R.id.dwpt_btn_return);
        assertEquals("发现新版本1.1，是否马上更新？", ((TextView) d.findViewById(R.id.dwp_txt_content)).getText().toString());
        d.findViewById(R.id.dwpt_btn_return).performClick();
        // The one-element array lets the lambda store the started intent, since a lambda can only
        // capture effectively final locals. The wait repeats until the viewer intent has been
        // started.
        Intent[] i = {null};
        waitFor(() -> (i[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, i[0].getAction());
        assertEquals("application/vnd.android.package-archive", i[0].getType());
        // Comparing the whole file shows that the download was written completely, not only that
        // an intent named it.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/pics/download/htw-1.1.apk")),
                Files.readAllBytes(Paths.get(i[0].getData().getPath())));
    }

    @Test
    public void currentVersionGetsNoUpdate() throws Exception {
        // Making the installed versionName 1.1 equals the version the update test is offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.weltedex.htw").versionName = "1.1";
        Activity home = menu(2);
        home.findViewById(R.id.fs_txt_update).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The newest dialog has no confirm button, so no update dialog followed the check.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dwpt_btn_return));
    }

    @Test
    public void callService() throws Exception {
        Activity home = menu(2);
        home.findViewById(R.id.set_call).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:10000000000", i.getDataString());
    }

    @Test
    public void clearCache() throws Exception {
        login();
        Activity home = menu(2);
        File cached = new File(home.getCacheDir(), "a.png"), saved = new File(FileUtil.getImageDir(), "b.png");
        assertTrue(cached.createNewFile() && saved.createNewFile());
        home.findViewById(R.id.set_clean).performClick();
        // Clearing must remove the cache file, the saved image and the whole app directory, and
        // must also log the user out.
        assertFalse(cached.exists() || saved.exists() || FileUtil.getAppDir().exists());
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.logined);
        assertNull(new SharedPreferenceOper(home).readLoginInfo().get("userId"));
    }

    @Test
    public void logOut() throws Exception {
        login();
        Activity home = menu(2);
        home.findViewById(R.id.fs_exit).performClick();
        assertFalse(Constants.logined);
        assertNull(new SharedPreferenceOper(home).readLoginInfo().get("userId"));
        // After logout, home starts LoginActivity for a result. Signing in as another user must
        // bring back the second home fragment and store user id 2.
        loginVia(home, "baba02", "654321");
        waitFor(() -> true);
        assertTrue(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_fly)
                instanceof HomeSecondFragment);
        assertEquals("2", new SharedPreferenceOper(home).readLoginInfo().get("userId"));
    }

    @Test
    public void about() throws Exception {
        Activity home = menu(3);
        assertEquals("关于", ((TextView) home.findViewById(R.id.p1t_txt_title)).getText().toString());
        assertEquals("海豚屋", ((TextView) home.findViewById(R.id.fa_txt_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) home.findViewById(R.id.fa_txt_version)).getText().toString());
    }
}
