/*
 * Robolectric tests of the member page (PersonFragment): the name, coins, phone and four order
 * counts it shows, the screens its entries open, changing the avatar through the album pick and
 * crop steps, and saving the profile so the page shows the new values. openMePage logs in, opens
 * home, reaches the page through the home popup and waits for the coin and all order counts to be
 * filled; it sets homeCtl, home and me, which text, entry and every later step use, so it must run
 * first in each test.
 */
package com.weltedex.htw.fragment;

import static com.weltedex.htw.activity.MemberSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.AddressManageActivity;
import com.weltedex.htw.activity.DolphinCoinDescActivity;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.PersonDataActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MemberMeTest extends ShopTest {
    /**
     * Kept so a test can drive home's lifecycle after the page is open, as the profile test does
     * to make the page read the member again.
     */
    ActivityController<HomeActivity> homeCtl;
    HomeActivity home;
    /**
     * Looked up once in openMePage from home_fly, after the popup's me button switched the page.
     */
    PersonFragment me;

    /** Logs in, opens home and the me page from the home popup, and waits for the member's data. */
    private void openMePage() throws Exception {
        login();
        homeCtl = home();
        home = homeCtl.get();
        HomeFragment hf = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.smc_fly);
        click(home, R.id.home_btn_right);
        assertTrue(hf.mPopup.isShowing());
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears what was started while opening so each later getNextStartedActivity returns only
        // what the next click starts.
        shadowOf(home).clearNextStartedActivities();
        me = (PersonFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fly);
        // The product of the five lengths is non-zero only when none is empty; e.g. "海豚币：500币" (8
        // chars) and counts "1", "1", "0", "0" give 8 × 1 × 1 × 1 × 1 = 8, while one empty count
        // gives 0 and the wait goes on.
        waitFor(() -> text(R.id.fp_txt_coin).length() * text(R.id.fp_txt_all_order_num).length()
                * text(R.id.fp_txt_wait_pay_num).length() * text(R.id.fp_txt_wait_collect_num).length()
                * text(R.id.fp_txt_returns_num).length() > 0);
    }

    private String text(int id) {
        // Throws NullPointerException if the fragment has no view or the id is not in it.
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    private Intent entry(int id) {
        // Returns null when the click started no activity.
        click(home, id);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void showsTheMembersNameCoinsAndOrderCountsAndOpensItsEntries() throws Exception {
        // The order-adding path is given one good (id 101, count 1, price 85) for member 1 before
        // the page opens; the asserted counts of 1 in all and 1 awaiting payment rest on this
        // order.
        server("/view/order/addOrder", "orderMsg", "{\"memberId\":1,\"addressId\":1,"
                + "\"deductionPrice\":0,\"transportFee\":0,\"payName\":\"支付宝\",\"goods\":[{\"goodId\":101,\"goodNum\":1,\"goodPrice\":85}]}");
        openMePage();
        // Two-character labels carry two spaces, as in "昵  称", to line up with three-character
        // ones such as "海豚币", so the expected texts must keep those spaces.
        assertEquals("昵  称：豆豆妈", text(R.id.fp_txt_name));
        assertEquals("海豚币：500币", text(R.id.fp_txt_coin));
        assertEquals("手  机：13800000001", text(R.id.fp_txt_mobile));
        assertEquals("1", text(R.id.fp_txt_all_order_num));
        assertEquals("1", text(R.id.fp_txt_wait_pay_num));
        assertEquals("0", text(R.id.fp_txt_wait_collect_num));
        assertEquals("0", text(R.id.fp_txt_returns_num));

        assertEquals(AddressManageActivity.class.getName(), entry(R.id.fp_lly_address).getComponent().getClassName());
        assertEquals(PersonDataActivity.class.getName(), entry(R.id.fp_btn_update).getComponent().getClassName());
        // next is expected to give the started DolphinCoinDescActivity so its title can be read.
        click(home, R.id.fp_btn_coin_info);
        Activity coin = next(home, DolphinCoinDescActivity.class);
        assertEquals(coin.getString(R.string.dolphin_coin),
                ((TextView) coin.findViewById(R.id.p2t_txt_title)).getText().toString());
    }

    @Test
    public void changesTheAvatarFromTheAlbum() throws Exception {
        openMePage();
        // A 300×200 PNG, red in every pixel, is written to the cache dir and later returned as the
        // album's pick.
        File picture = new File(home.getCacheDir(), "album.png");
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(home, R.id.fp_img_avar);
        ShadowDialog.getLatestDialog().findViewById(R.id.dp_btn_choose_photo).performClick();
        Intent pickIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // receiveResult hands the pick intent's result to the activity's onActivityResult with the
        // file's Uri as data, which must lead to the crop request read next.
        shadowOf(home).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test does the crop itself: it decodes the file at the crop intent's Uri and scales
        // it to outputX × outputY; if either extra were missing the size would be 0 and
        // createScaledBitmap would throw.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()),
                crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        // The crop result is delivered twice, once with an "output" Uri and once with a "data"
        // bitmap, so the test holds whichever form the app reads.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", crop.getData()));
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "头像上传成功".equals(toast()));
        ImageView avatar = (ImageView) me.getView().findViewById(R.id.fp_img_avar);
        // The avatar counts as changed once the ImageView holds a bitmap whose pixel (10, 10) is
        // red, as every pixel of the picked picture is.
        waitFor(() -> {
            Drawable d = avatar.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(10, 10) == Color.RED;
        });
    }

    @Test
    public void savesTheProfileAndTheMePageShowsIt() throws Exception {
        openMePage();
        click(home, R.id.fp_btn_update);
        PersonDataActivity data = next(home, PersonDataActivity.class);
        assertEquals("豆豆妈", ((TextView) data.findViewById(R.id.apd_edt_nickname)).getText().toString());
        // Each bad field must be refused with its own message, checked in order: empty nickname,
        // then empty real name, then a mobile that is not 11 digits, here the 10-digit 1391234567.
        type(data, R.id.apd_edt_nickname, "");
        assertEquals("请输入昵称", refusal(data, R.id.p2t_btn_right));
        type(data, R.id.apd_edt_nickname, "小豆妈");
        type(data, R.id.apd_edt_name, "");
        assertEquals("请输入真实姓名", refusal(data, R.id.p2t_btn_right));
        type(data, R.id.apd_edt_name, "王小芳");
        type(data, R.id.apd_edt_mobile, "1391234567");
        assertEquals("请输入11位手机号码", refusal(data, R.id.p2t_btn_right));
        type(data, R.id.apd_edt_mobile, "13912345678");
        click(data, R.id.apd_rbo_boy);
        // apd_rb2 is the choice that the me page later shows as "身  份：准爸妈".
        click(data, R.id.apd_rb2);
        type(data, R.id.apd_edt_year, "2024");
        type(data, R.id.apd_edt_month, "3");
        type(data, R.id.apd_edt_day, "8");
        click(data, R.id.p2t_btn_right);
        // Saving is asynchronous: the profile screen finishes only after the save succeeds, and
        // then the success toast is read.
        waitFor(data::isFinishing);
        assertEquals("资料修改成功", toast());

        // Taking home through pause, stop, restart, start and resume is how returning from the
        // profile screen looks to the page, which must then show the saved values.
        homeCtl.pause().stop().restart().start().resume();
        waitFor(() -> text(R.id.fp_txt_name).equals("昵  称：小豆妈"));
        assertEquals("手  机：13912345678", text(R.id.fp_txt_mobile));
        assertEquals("性  别：男", text(R.id.fp_txt_sex));
        assertEquals("身  份：准爸妈", text(R.id.fp_txt_id));
        click(home, R.id.fp_btn_update);
        PersonDataActivity again = next(home, PersonDataActivity.class);
        // The reopened profile shows the saved real name and year, which the me page does not
        // display, so the save kept those fields too.
        assertEquals("王小芳", ((TextView) again.findViewById(R.id.apd_edt_name)).getText().toString());
        assertEquals("2024", ((TextView) again.findViewById(R.id.apd_edt_year)).getText().toString());
    }
}
