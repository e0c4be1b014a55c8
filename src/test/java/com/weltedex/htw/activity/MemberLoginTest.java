/*
 * Checks login with a good password, a wrong password, the QQ and Weibo buttons, and empty fields.
 * On success the screen finishes with result code 5, sets Constants.logined, and stores the name
 * and user id but no password.
 */
package com.weltedex.htw.activity;

import static com.weltedex.htw.activity.MemberSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class MemberLoginTest extends ShopTest {

    @Test
    public void logsInStoresTheLoginAndReturns5() throws Exception {
        // 5 is the result code for a successful login, also checked by the password and register
        // tests.
        LoginActivity a = logIn("mama01", "123456");
        assertTrue(a.isFinishing());
        assertEquals(5, shadowOf(a).getResultCode());
        assertTrue(Constants.logined);
        Map<String, String> login = new SharedPreferenceOper(RuntimeEnvironment.getApplication()).readLoginInfo();
        assertEquals("mama01", login.get("name"));
        // The stored login has no password entry.
        assertNull(login.get("pwd"));
        assertEquals("1", login.get("userId"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity a = logIn("mama01", "654321");
        assertFalse(a.isFinishing());
        // This message comes from the server, not from the screen's own checks.
        assertEquals("用户名或密码错误", toast());
        assertFalse(Constants.logined);
    }

    @Test
    public void qqAndWeiboSignInsAnswerCancelled() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.btn_login_qq);
        waitFor(() -> toast() != null);
        // The QQ cancel toast text is "onCancel: " followed by nothing.
        assertEquals("onCancel: ", toast());
        click(a, R.id.btn_login_sina);
        // This waits on the text, not just for any toast, because the QQ toast may still be the
        // latest one.
        waitFor(() -> "取消授权".equals(toast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyNameOrPasswordIsRefused() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The name is checked before the password.
        assertEquals(a.getString(R.string.plin_usernmae), refusal(a, R.id.al_btn_login));
        type(a, R.id.al_edt_name, "mama01");
        assertEquals(a.getString(R.string.plin_pwd), refusal(a, R.id.al_btn_login));
    }
}
