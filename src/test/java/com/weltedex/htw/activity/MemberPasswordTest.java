/*
 * Walks the find-password flow, reached both from the login screen and from the settings menu. The
 * flow answers a security question, sets a new password on the next screen, and then proves that
 * only the new password logs in. answerAndReset expects the find screen to already hold the
 * account name, or to come from a logged-in settings path. The last test covers each refusal on
 * the find and update screens.
 */
package com.weltedex.htw.activity;

import static com.weltedex.htw.activity.MemberSteps.*;
import static com.weltedex.htw.fragment.DailySignInTest.loginVia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MemberPasswordTest extends ShopTest {

    /** Answers the question on the find-password screen and sets the new password on the next. */
    private static void answerAndReset(FindPwdActivity find, String pwd) throws Exception {
        click(find, R.id.afp_txt_que);
        pick("您宝宝的小名是？");
        type(find, R.id.afp_edt_answer, "豆豆");
        click(find, R.id.ar2_btn_next);
        // Checking the answer needs the server, so the wait is needed before the next screen
        // exists.
        waitStarted(find);
        UpdatePwdActivity update = next(find, UpdatePwdActivity.class);
        type(update, R.id.au_edt_pwd, pwd);
        type(update, R.id.au_edt_affirm_pwd, pwd);
        click(update, R.id.p2t_btn_right);
        // prompt() also closes the dialog with its button.
        assertEquals("密码修改成功，请用新密码登录", prompt());
        // Both screens finish together once the password is saved.
        assertTrue(update.isFinishing() && find.isFinishing());
    }

    /**
     * The old password must fail with the server's message, and the new one must log in with
     * result 5.
     */
    private static void onlyNewPasswordWorks(String pwd) throws Exception {
        assertFalse(logIn("mama01", "123456").isFinishing());
        assertEquals("用户名或密码错误", toast());
        assertEquals(5, shadowOf(logIn("mama01", pwd)).getResultCode());
    }

    @Test
    public void findsAndResetsThePasswordFromLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.al_txt_forget_pwd);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.afp_edt_act, "mama01");
        // + and & in the new password check that these characters reach the server intact.
        answerAndReset(find, "new+pass&1");
        onlyNewPasswordWorks("new+pass&1");
    }

    @Test
    public void changesThePasswordFromSettings() throws Exception {
        HomeActivity home = menu(2);
        click(home, R.id.fs_txt_pwd);
        // The settings entry asks for a login first. Only after that is the find screen started.
        loginVia(home, "mama01", "123456");
        FindPwdActivity find = next(home, FindPwdActivity.class);
        // Only the settings path sets the check extra to true.
        assertTrue(find.getIntent().getBooleanExtra("check", false));
        answerAndReset(find, "newpass2");
        onlyNewPasswordWorks("newpass2");
    }

    @Test
    public void refusesMissingOrWrongAnswersAndBadNewPasswords() throws Exception {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        assertEquals(find.getString(R.string.plin_act), refusal(find, R.id.ar2_btn_next));
        type(find, R.id.afp_edt_act, "mama01");
        assertEquals(find.getString(R.string.plin_pwd_question), refusal(find, R.id.ar2_btn_next));
        click(find, R.id.afp_txt_que);
        // mama01's question is the baby's nickname, so this wrong question with the right answer
        // is refused by the server.
        pick("您母亲的姓名是？");
        assertEquals(find.getString(R.string.plin_pwd_answer), refusal(find, R.id.ar2_btn_next));
        type(find, R.id.afp_edt_answer, "豆豆");
        click(find, R.id.ar2_btn_next);
        assertEquals("用户名、密保问题或答案不正确", prompt());
        // The refused answer starts no further screen.
        assertNull(shadowOf(find).getNextStartedActivity());

        // Built with a plain intent that carries no extras.
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class)).setup().get();
        assertEquals(update.getString(R.string.plin_new_pwd), refusal(update, R.id.p2t_btn_right));
        type(update, R.id.au_edt_pwd, "abcde");
        assertEquals(update.getString(R.string.plin_affirm_pwd), refusal(update, R.id.p2t_btn_right));
        type(update, R.id.au_edt_affirm_pwd, "abcdf");
        assertEquals(update.getString(R.string.plin_two_pwd_dif), refusal(update, R.id.p2t_btn_right));
        type(update, R.id.au_edt_affirm_pwd, "abcde");
        // Matching five-character passwords still fail the length check, which runs after the
        // match check.
        assertEquals(update.getString(R.string.plin_16_pwd), refusal(update, R.id.p2t_btn_right));
    }
}
