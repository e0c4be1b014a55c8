/*
 * Covers the three-step registration: account and passwords, then email and mobile, then a
 * security question and answer. A registered name can then log in. Constants.regesterActivity is
 * static and survives across tests, so it is cleared before each one. At the end of a good run,
 * the three screens all finish together. The other tests check that the server refuses a taken
 * name and that each step refuses its own input in a fixed order.
 */
package com.weltedex.htw.activity;

import static com.weltedex.htw.activity.MemberSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.base.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MemberRegisterTest extends ShopTest {

    @Before
    public void noRegisterScreens() {
        // Screens left from an earlier test would otherwise stay in this static list.
        Constants.regesterActivity.clear();
    }

    /**
     * Fills the first step but does not tick the agreement, so callers decide whether it is
     * ticked.
     */
    private static Register1Activity step1(String name, String pwd1, String pwd2) {
        Register1Activity r1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        type(r1, R.id.ar_edt_act, name);
        type(r1, R.id.ar_edt_pwd, pwd1);
        type(r1, R.id.ar_edt_pwd2, pwd2);
        return r1;
    }

    @Test
    public void registersANewMemberWhoCanThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.al_txt_register);
        Register1Activity r1 = next(login, Register1Activity.class);
        type(r1, R.id.ar_edt_act, "xiaomei");
        // The +, &, = and % characters check that the password survives form encoding, because the
        // same string is used to log in at the end.
        type(r1, R.id.ar_edt_pwd, "ab+c&1=%");
        type(r1, R.id.ar_edt_pwd2, "ab+c&1=%");
        click(r1, R.id.ar_txt_agree);
        TermsServiceActivity terms = next(r1, TermsServiceActivity.class);
        click(terms, R.id.ats_agree);
        // The terms screen's result is handed back by hand, and the first step ticks its agreement
        // box from it.
        returnTo(r1, terms);
        assertTrue(((CheckBox) r1.findViewById(R.id.ar_chk_agree)).isChecked());
        click(r1, R.id.ar_btn_next);
        // Checking whether the name is free needs the server, so the next screen starts later.
        waitStarted(r1);
        Register2Activity r2 = next(r1, Register2Activity.class);
        type(r2, R.id.ar2_edt_email, "xiaomei@example.com");
        type(r2, R.id.ar2_edt_mobile, "13912345678");
        click(r2, R.id.ar2_btn_next);
        Register3Activity r3 = next(r2, Register3Activity.class);
        click(r3, R.id.ar3_txt_1);
        pick("您出生的城市是？");
        type(r3, R.id.ar3_edt_answer, "厦门");
        click(r3, R.id.p2t_btn_right);
        // The success prompt names the account that was just registered.
        assertEquals("注册成功，请用xiaomei登录", prompt());
        assertTrue(r1.isFinishing() && r2.isFinishing() && r3.isFinishing());

        LoginActivity again = logIn("xiaomei", "ab+c&1=%");
        assertEquals(5, shadowOf(again).getResultCode());
    }

    @Test
    public void aTakenNameIsRefusedAtTheFirstStep() throws Exception {
        Register1Activity r1 = step1("baba02", "abc123", "abc123");
        ((CheckBox) r1.findViewById(R.id.ar_chk_agree)).setChecked(true);
        click(r1, R.id.ar_btn_next);
        waitFor(() -> toast() != null);
        assertEquals("该用户名已被注册", toast());
        assertNull(shadowOf(r1).getNextStartedActivity());
        type(r1, R.id.ar_edt_act, "baba02&1"); // free, though it starts with a taken name
        click(r1, R.id.ar_btn_next);
        // The screen starts the next step only for a free name.
        waitStarted(r1);
    }

    @Test
    public void eachStepRefusesWhatItChecks() throws Exception {
        Register1Activity r1 = step1("", "", "");
        assertEquals(r1.getString(R.string.plin_login_account), refusal(r1, R.id.ar_btn_next));
        // A two-character account is too short.
        type(r1, R.id.ar_edt_act, "ab");
        assertEquals(r1.getString(R.string.plin_act_length), refusal(r1, R.id.ar_btn_next));
        type(r1, R.id.ar_edt_act, "xiaomei");
        assertEquals(r1.getString(R.string.plin_pwd), refusal(r1, R.id.ar_btn_next));
        type(r1, R.id.ar_edt_pwd, "abc123");
        assertEquals(r1.getString(R.string.plin_require_pwd), refusal(r1, R.id.ar_btn_next));
        type(r1, R.id.ar_edt_pwd2, "abc124");
        assertEquals(r1.getString(R.string.plin_two_pwd_dif), refusal(r1, R.id.ar_btn_next));
        // Five-character passwords are refused and six characters pass, so the length check comes
        // after the match check.
        type(r1, R.id.ar_edt_pwd, "abc12");
        type(r1, R.id.ar_edt_pwd2, "abc12");
        assertEquals(r1.getString(R.string.plin_16_pwd), refusal(r1, R.id.ar_btn_next));
        type(r1, R.id.ar_edt_pwd, "abc123");
        type(r1, R.id.ar_edt_pwd2, "abc123");
        // The agreement is checked last, after all field checks pass.
        assertEquals(r1.getString(R.string.plin_agree_agreement), refusal(r1, R.id.ar_btn_next));
        assertNull(shadowOf(r1).getNextStartedActivity());

        Register2Activity r2 = Robolectric.buildActivity(Register2Activity.class).setup().get();
        assertEquals(r2.getString(R.string.plin_common_email), refusal(r2, R.id.ar2_btn_next));
        // An address with no dot after the @ is refused as malformed.
        type(r2, R.id.ar2_edt_email, "xiaomei@example");
        assertEquals(r2.getString(R.string.plin_right_email), refusal(r2, R.id.ar2_btn_next));
        type(r2, R.id.ar2_edt_email, "xiaomei@example.com");
        assertEquals(r2.getString(R.string.plin_mobile_num), refusal(r2, R.id.ar2_btn_next));
        type(r2, R.id.ar2_edt_mobile, "1391234567");
        assertEquals(r2.getString(R.string.mobile_length_11), refusal(r2, R.id.ar2_btn_next));
        type(r2, R.id.ar2_edt_mobile, "15412345678");
        // This message is matched as literal text, not as a string resource.
        assertEquals("请输入正确的手机格式", refusal(r2, R.id.ar2_btn_next));
        assertNull(shadowOf(r2).getNextStartedActivity());

        // Built with a plain intent that carries no extras, as if it were opened without the
        // earlier steps.
        Register3Activity r3 = Robolectric.buildActivity(Register3Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Register3Activity.class)).setup().get();
        assertEquals(r3.getString(R.string.plin_pwd_prompt), refusal(r3, R.id.p2t_btn_right));
        click(r3, R.id.ar3_txt_1);
        pick("您母亲的姓名是？");
        // With a question picked, the empty answer is refused next.
        assertEquals(r3.getString(R.string.plin_pwd_prompt_answer), refusal(r3, R.id.p2t_btn_right));
    }
}
