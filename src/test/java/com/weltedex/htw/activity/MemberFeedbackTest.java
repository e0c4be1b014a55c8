/*
 * Checks that an opinion sent from the settings menu reaches the test server unchanged, and that
 * an empty opinion or a bad mobile number is refused and never stored. stored() reads the server's
 * static feedback list by reflection. Each entry is a String array holding the content first and
 * the mobile second.
 */
package com.weltedex.htw.activity;

import static com.weltedex.htw.activity.MemberSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

public class MemberFeedbackTest extends ShopTest {

    @SuppressWarnings("unchecked")
    private static List<String[]> stored() throws Exception {
        // Reads the static field on the server class directly, so the assertions see exactly what
        // the server kept.
        Field f = Class.forName("shopserver.Daily").getDeclaredField("feedback");
        f.setAccessible(true);
        return (List<String[]>) f.get(null);
    }

    @Test
    public void feedbackFromSettingsIsStoredByTheServer() throws Exception {
        HomeActivity home = menu(2);
        click(home, R.id.fs_txt_opinion);
        OpinionFeedBackActivity a = next(home, OpinionFeedBackActivity.class);
        // The text contains & and +, so the equality check below also shows that these characters
        // arrive unchanged.
        type(a, R.id.aof_edt_content, "湿巾&纸尿裤能否一起打折？满2+1也行");
        type(a, R.id.aof_edt_mobile, "13912345678");
        click(a, R.id.p2t_btn_right);
        waitFor(a::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        // A size of 1 holds only if the list is empty when the test starts.
        assertEquals(1, stored().size());
        assertEquals("湿巾&纸尿裤能否一起打折？满2+1也行", stored().get(0)[0]);
        assertEquals("13912345678", stored().get(0)[1]);
    }

    @Test
    public void refusesAnEmptyOpinionAndABadMobile() throws Exception {
        OpinionFeedBackActivity a = Robolectric.buildActivity(OpinionFeedBackActivity.class).setup().get();
        assertEquals(a.getString(R.string.plin_opinion), refusal(a, R.id.p2t_btn_right));
        type(a, R.id.aof_edt_content, "好用");
        assertEquals(a.getString(R.string.plin_moblie), refusal(a, R.id.p2t_btn_right));
        // Twelve digits are refused for their length; the next value has eleven digits but the
        // wrong format.
        type(a, R.id.aof_edt_mobile, "139123456789");
        assertEquals(a.getString(R.string.mobile_length_11), refusal(a, R.id.p2t_btn_right));
        type(a, R.id.aof_edt_mobile, "12912345678");
        assertEquals(a.getString(R.string.mobile_geshi), refusal(a, R.id.p2t_btn_right));
        // Runs any pending main-thread work first, so that a late submit would show up in the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored().isEmpty());
    }
}
