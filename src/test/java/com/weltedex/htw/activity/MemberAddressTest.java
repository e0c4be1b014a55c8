/*
 * Drives the member's address screens against the test server: adding an address through the area
 * pickers and the delivery-time dialog, setting a default, deleting ticked rows, editing, and
 * refusing bad input. openList logs in, opens the list screen and stores the controller, activity
 * and list in the fields, which backToList and row then read, so openList must run first in each
 * test. Seeded addresses go to the server before the list opens. The row counts in these tests
 * expect the member to start with exactly one address.
 */
package com.weltedex.htw.activity;

import static com.weltedex.htw.activity.MemberSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MemberAddressTest extends ShopTest {
    /**
     * Controller of the list screen, kept so that backToList can walk it through its lifecycle.
     */
    ActivityController<AddressManageActivity> ctl;
    AddressManageActivity manage;
    ListView list;

    /**
     * Waits for both conditions because the adapter can hold its rows before the ListView has laid
     * out any children, and row() reads children.
     */
    private void openList(int rows) throws Exception {
        login();
        ctl = Robolectric.buildActivity(AddressManageActivity.class).setup();
        manage = ctl.get();
        list = (ListView) manage.findViewById(R.id.aam_listview);
        waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() > 0);
    }

    /** Back on the list from a screen it started: it asks the server again. */
    private void backToList(String shown) throws Exception {
        // Going from pause all the way back to resume imitates returning from another screen. The
        // wait is on text, not on the row count, because the reload finishes later and the count
        // alone may not change.
        ctl.pause().stop().restart().start().resume();
        waitFor(() -> texts(list).contains(shown));
    }

    /**
     * Turns an adapter position into a child index, for example position 4 with first visible
     * position 3 gives child 1. A position that is not on screen gives null.
     */
    private View row(int i) {
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /**
     * memberId 1 is the user id that the login test reads back for mama01. Every seeded address is
     * in 福建 厦门 湖里区, so only the street tells the seeded rows apart.
     */
    private static void addOnServer(String name, String street) throws Exception {
        server("/view/address/addAddress", "memberId", 1, "sendManName", name, "mobile", "13912345678", "zipCode", 361000,
                "province", "福建", "city", "厦门", "country", "湖里区", "memberAddress", street, "receiveTime", "不限时间");
    }

    /**
     * Only works after the delete button has opened the confirm dialog, so that this dialog is the
     * latest one.
     */
    private static void confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_btn_dell).performClick();
    }

    @Test
    public void addsAnAddressWithAreaAndDeliveryTime() throws Exception {
        // Only the starting address, before anything is added.
        openList(1);
        click(manage, R.id.p2t_btn_right);
        AddressAddActivity add = next(manage, AddressAddActivity.class);
        type(add, R.id.sendManName, "李娜");
        type(add, R.id.mobile, "13912345678");
        type(add, R.id.zipCode, "510000");
        click(add, R.id.province);
        pick("广东");
        click(add, R.id.city);
        pick("广州");
        click(add, R.id.country);
        pick("天河区");
        type(add, R.id.memberAddress, "天河路2号");
        click(add, R.id.receiveTime);
        // Picks the option whose text is checked against R.string.receive_days at the end of the
        // test.
        ShadowDialog.getLatestDialog().findViewById(R.id.dp_btn_days).performClick();
        click(add, R.id.p2t_btn_right);
        waitFor(add::isFinishing);
        // 8 is the result code the add screen sets on success. The edit screen uses 10, checked in
        // the next test.
        assertEquals(8, shadowOf(add).getResultCode());

        backToList("李娜");
        assertEquals(2, list.getAdapter().getCount());
        // The new address follows the starting one, so it is at position 1.
        String shown = texts(row(1));
        assertTrue(shown, shown.contains("收货人：李娜\n手机号码：13912345678"));
        assertTrue(shown, shown.contains("广东广州天河区天河路2号"));
        assertTrue(shown, shown.contains("收货时间：" + add.getString(R.string.receive_days)));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void setsTheDefaultDeletesTheTickedOnesAndEdits() throws Exception {
        // Together with the starting address the list holds three rows: the starting one, then 张三,
        // then 李四.
        addOnServer("张三", "示例路2号");
        addOnServer("李四", "示例路3号");
        openList(3);
        assertTrue(texts(row(0)).contains("默认地址"));
        // Makes 李四 the default. The list reloads with the default moved to the top, which is what
        // the wait looks for.
        row(2).findViewById(R.id.aam_txt_moren).performClick();
        waitFor(() -> texts(row(0)).contains("李四"));
        assertTrue(texts(row(0)).contains("默认地址"));

        ((CheckBox) row(1).findViewById(R.id.aam_chk_time)).performClick();
        ((CheckBox) row(2).findViewById(R.id.aam_chk_time)).performClick();
        // Ticking any row shows the bar that holds the delete button.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.butt).getVisibility());
        click(manage, R.id.del);
        confirmDelete();
        // Three rows minus the two ticked ones leaves one.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Runs pending main-thread work so the list lays out the new rows before row(0) is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(row(0)).contains("李四"));
        // With no ticks left, the bar hides again.
        assertEquals(View.GONE, manage.findViewById(R.id.butt).getVisibility());

        row(0).findViewById(R.id.aam_btn_edit).performClick();
        AddressModifyActivity modify = next(manage, AddressModifyActivity.class);
        assertEquals("示例路3号", modify.memberAddress.getText().toString());
        type(modify, R.id.memberAddress, "示例路33号");
        click(modify, R.id.p2t_btn_right);
        waitFor(modify::isFinishing);
        assertEquals(10, shadowOf(modify).getResultCode());
        // The area parts come from the seeded values and were not changed, only the street.
        backToList("福建厦门湖里区示例路33号");
    }

    @Test
    public void aTickSurvivesScrollingTheList() throws Exception {
        // Eleven added addresses plus the starting one make twelve rows. This is more than the
        // default screen height shows.
        for (int i = 2; i <= 12; i++) {
            addOnServer("张三", "示例路" + i + "号");
        }
        openList(12);
        ((CheckBox) row(0).findViewById(R.id.aam_chk_time)).performClick();
        // Scrolling to the last row moves row 0 off screen, so its view can be recycled. The check
        // below makes sure the scroll really happened.
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.getFirstVisiblePosition() == 0);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The tick must still be there after row 0 is laid out again, so the list has to keep it
        // apart from the row view.
        assertTrue(((CheckBox) row(0).findViewById(R.id.aam_chk_time)).isChecked());
        click(manage, R.id.del);
        confirmDelete();
        waitFor(() -> list.getAdapter().getCount() == 11);
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the starting address, whose street holds 示例路1号, to be at position 0 and
        // to be the row that was deleted.
        assertFalse(texts(row(0)).contains("示例路1号"));
    }

    @Test
    public void addRefusesMissingOrMalformedFields() throws Exception {
        login();
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        // Picking a city before a province is refused.
        assertEquals("请输入省份", refusal(add, R.id.city));
        assertEquals("请输入收货人姓名", refusal(add, R.id.p2t_btn_right));
        type(add, R.id.sendManName, "Lina");
        assertEquals("请输入手机号码", refusal(add, R.id.p2t_btn_right));
        // Ten digits pass the emptiness check; the length is only refused at the end.
        type(add, R.id.mobile, "1391234567");
        assertEquals("请输入邮政编码", refusal(add, R.id.p2t_btn_right));
        // A five-digit zip code also passes here and is refused last.
        type(add, R.id.zipCode, "51000");
        assertEquals("请输入省份", refusal(add, R.id.p2t_btn_right));
        click(add, R.id.province);
        pick("北京");
        assertEquals("请输入城市", refusal(add, R.id.country));
        assertEquals("请输入城市", refusal(add, R.id.p2t_btn_right));
        click(add, R.id.city);
        pick("北京");
        assertEquals("请输入详细地址", refusal(add, R.id.p2t_btn_right));
        type(add, R.id.memberAddress, "长安街1号");
        assertEquals("请输入收货时间", refusal(add, R.id.p2t_btn_right));
        click(add, R.id.receiveTime);
        ShadowDialog.getLatestDialog().findViewById(R.id.dp_btn_limitation).performClick();
        // The error messages show that every field is checked for emptiness before any format is
        // checked.
        assertEquals("请输入11位手机号码", refusal(add, R.id.p2t_btn_right));
        // Eleven digits with a 154 prefix have the right length but the wrong format; 186 is
        // accepted.
        type(add, R.id.mobile, "15412345678");
        assertEquals("请输入正确的手机格式", refusal(add, R.id.p2t_btn_right));
        type(add, R.id.mobile, "18612345678");
        assertEquals("收货人姓名只能输入中文", refusal(add, R.id.p2t_btn_right));
        type(add, R.id.sendManName, "李娜");
        assertEquals("请输入正确的邮政编码", refusal(add, R.id.p2t_btn_right));
        // Every submit was refused, so the add screen never finished.
        assertFalse(add.isFinishing());
    }
}
