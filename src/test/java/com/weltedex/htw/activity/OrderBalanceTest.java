/*
 * Drives the checkout screen end to end against the test server. Each test logs in, fills the
 * cart, opens BalanceActivity through checkout and waits for its total, then commits the order. It
 * then checks the toast, the result code and the order as the server stores it. ready waits for
 * the loaded total, and commit presses submit and confirms the payment dialog. union and address
 * play the screens the checkout starts for a result and feed their results back. Payment outcome
 * is switched by static test flags on AliPay and UPPayAssistEx, which the @After method resets.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayResultActivity;
import com.weltedex.htw.OrderFlow;
import com.weltedex.htw.R;
import com.weltedex.htw.base.Constants;
import com.weltedex.htw.base.SharedPreferenceOper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderBalanceTest extends OrderFlow {

    /**
     * Runs after every test because the paid flags are static and would otherwise carry a paid
     * outcome into the next test.
     */
    @After
    public void unpaid() {
        AliPay.setPaidForTest(false);
        UPPayAssistEx.setPaidForTest(false);
    }

    /**
     * Returns the checkout only once its total text equals the given string, so later clicks and
     * assertions act on the loaded order rather than on an empty screen.
     */
    static BalanceActivity ready(String total) throws Exception {
        BalanceActivity b = checkout();
        waitFor(() -> b.txtTotalPrice != null && b.txtTotalPrice.getText().toString().equals(total));
        return b;
    }

    /**
     * Presses submit and then the confirm button of the dialog it opens; that dialog is found as
     * the latest one shown, so nothing may open another dialog in between.
     */
    static void commit(BalanceActivity b) {
        b.findViewById(R.id.awcd_btn_wait_collect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dbp_btn_dell).performClick();
    }

    /** Starts the pay screen the app started for its result, and hands that result back. */
    static void union(BalanceActivity b) throws Exception {
        // The pay screen need not be started at once after the commit, so this wait must come
        // before started(b) takes its intent.
        waitFor(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
        IntentForResult r = started(b);
        // Building the pay activity from the same intent lets it produce its result from the test
        // flag; that result code and data are then delivered to the checkout as if the pay screen
        // had closed.
        Activity pay = Robolectric.buildActivity(UPPayResultActivity.class, r.intent).setup().get();
        shadowOf(b).receiveResult(r.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    /** Saves (a new street) or deletes the address on the screen that checkout started, and returns its result. */
    static void address(BalanceActivity b, boolean delete) throws Exception {
        IntentForResult r = started(b);
        AddressModifyActivity a = Robolectric.buildActivity(AddressModifyActivity.class, r.intent).setup().get();
        a.memberAddress.setText("示例路9号");
        a.findViewById(delete ? R.id.ama_btn_del : R.id.p2t_btn_right).performClick();
        // Deleting asks for a confirmation first, while saving finishes the screen directly.
        if (delete) ShadowDialog.getLatestDialog().findViewById(R.id.dl_btn_dell).performClick();
        // The edit screen's result code and data are only final once it finishes, so the wait
        // precedes handing them back.
        waitFor(a::isFinishing);
        shadowOf(b).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void checkoutByAlipayLeavesTheOrderUnpaid() throws Exception {
        login();
        cart(1, 111, 1);
        // Goods 111 cost 399.00, and 2.00 postage makes the 401.00 total; member 1's existing
        // address is preselected.
        BalanceActivity b = ready("总金额：¥401.00元");
        assertEquals("收货人：王芳\n手机号码：13800000001", text(b, R.id.ab_txt_receive_info));
        assertEquals("福建厦门思明区示例路1号", text(b, R.id.ab_txt_addr));
        assertEquals("商品金额：¥399.00\n运费：¥2.00", text(b, R.id.awcd_txt_real_price));
        commit(b);
        waitFor(b::isFinishing);
        // With the paid flag off, Alipay reports a cancel, yet the checkout still finishes with
        // result code 6.
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        assertEquals(6, shadowOf(b).getResultCode());
        String o = orders(1);
        // The order exists before payment, so it stays stored unpaid at 401.0, and the cart is
        // emptied either way.
        assertTrue(o, o.contains("\"orderStatus\":\"待支付\"") && o.contains("\"goodPriceTotal\":401.0"));
        assertTrue(server("/view/shoppingcart/getShoppingCartList", "id", 1).contains("\"content\":[]"));
    }

    @Test
    public void paidByAlipayTheOrderIsPaid() throws Exception {
        login();
        cart(1, 111, 1);
        BalanceActivity b = ready("总金额：¥401.00元");
        // Must be set before commit, because the payment happens as part of the commit.
        AliPay.setPaidForTest(true);
        commit(b);
        waitFor(b::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(6, shadowOf(b).getResultCode());
        assertTrue(orders(1).contains("\"orderStatus\":\"待收货\""));
    }

    @Test
    public void unionPayUnpaidThenPaid() throws Exception {
        login();
        cart(1, 111, 1);
        BalanceActivity b = ready("总金额：¥401.00元");
        // Choosing the bank card routes payment through UnionPay, whose screen is started for a
        // result and played by union.
        b.findViewById(R.id.awcd_chk_bank_card).performClick();
        commit(b);
        union(b);
        // A cancelled UnionPay payment is reported in an alert dialog and leaves the checkout
        // open, so the same screen can commit again.
        assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(orders(1).contains("\"orderStatus\":\"待支付\""));
        UPPayAssistEx.setPaidForTest(true);
        commit(b);
        union(b);
        waitFor(b::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(orders(1).contains("\"orderStatus\":\"待收货\""));
    }

    @Test
    public void coinsDeductAt100ToOneYuanWithinTheBalance() throws Exception {
        login();
        cart(1, 108, 1);
        // Goods 108 total 15.80; coins convert at 100 to one yuan.
        BalanceActivity b = ready("总金额：¥15.80元");
        b.findViewById(R.id.awcd_chk_use_dolphin).performClick();
        EditText coins = (EditText) b.findViewById(R.id.awcd_edt_use_dolphin_coin);
        // 300 coins save 3.00, leaving 12.80 to pay and 200 of the member's 500 coins still
        // usable.
        coins.setText("300");
        assertEquals("可省¥3.00元 总金额：¥12.80元 (可使用海豚币200个)", saved(b));
        // 600 exceeds the balance, so the field is clamped to 500, saving 5.00 and leaving 10.80
        // to pay and 0 coins.
        coins.setText("600");
        assertEquals("500", coins.getText().toString());
        assertEquals("可省¥5.00元 总金额：¥10.80元 (可使用海豚币0个)", saved(b));
        commit(b);
        waitFor(b::isFinishing);
        String o = orders(1);
        assertTrue(o, o.contains("\"goodPriceTotal\":10.8,\"deductionPrice\":5.0"));
        // The member's coin balance on the server drops to 0 after the order.
        assertEquals("0", server("/view/member/getMemberDetail", "id", 1).replaceAll(".*\"virtualCurrency\":(\\d+).*", "$1"));
    }

    /**
     * Joins the saving, total and remaining-coin texts with spaces so one assertion checks all
     * three.
     */
    static String saved(BalanceActivity b) {
        return text(b, R.id.awcd_txt_save) + " " + text(b, R.id.awcd_txt_total) + " " + text(b, R.id.awcd_txt_use_dolphin_coin_num);
    }

    @Test
    public void chooseAnotherAddressChangesThePostage() throws Exception {
        login();
        cart(1, 111, 1);
        // Adds two more addresses for member 1 before the checkout loads, so the address dialog
        // lists them.
        server("/view/address/addAddress", "memberId", 1, "SendManName", "李四", "mobile", "13900000000", "province", "广东",
                "city", "广州", "country", "天河区", "memberAddress", "示例路2号", "receiveTime", "不限时间");
        server("/view/address/addAddress", "memberId", 1, "SendManName", "赵六", "mobile", "13700000000", "province", "西藏",
                "city", "拉萨", "country", "城关区", "memberAddress", "示例路4号", "receiveTime", "不限时间");
        BalanceActivity b = ready("总金额：¥401.00元");
        // Picks row 2 first, which is refused, then row 1; the second toast wait passes at once
        // because the earlier toast is still the latest, which is why the refusal is checked after
        // the loop.
        for (int pick = 2; pick > 0; pick--) {
            b.findViewById(R.id.ab_rly_addr).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dl_listview) != null);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dl_listview)).performItemClick(null, pick, 0);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("该地址暂不支持配送", ShadowToast.getTextOfLatestToast());
        // The accepted address brings 13.00 postage, so 399.00 rises to 412.00.
        waitFor(() -> b.txtTotalPrice.getText().toString().equals("总金额：¥412.00元"));
        assertEquals("广东广州天河区示例路2号", text(b, R.id.ab_txt_addr));
        commit(b);
        waitFor(b::isFinishing);
        // The order stores the chosen address as its parts joined by @.
        assertTrue(orders(1).contains("李四@13900000000@广东@广州@天河区@示例路2号"));
    }

    @Test
    public void firstAddressAddedAndVipPrices() throws Exception {
        // Logs in member 2 by writing the stored login and setting the static flag directly,
        // instead of calling login().
        new SharedPreferenceOper(RuntimeEnvironment.getApplication()).writeLogin("baba02", "654321", "2");
        Constants.logined = true;
        cart(2, 111, 1);
        BalanceActivity b = checkout();
        // Member 2 has no address, so the checkout shows the add button and the address row opens
        // AddressAddActivity for a result.
        waitFor(() -> b.findViewById(R.id.ab_btn_add_addr).isShown());
        b.findViewById(R.id.ab_rly_addr).performClick();
        IntentForResult r = started(b);
        AddressAddActivity a = Robolectric.buildActivity(AddressAddActivity.class, r.intent).setup().get();
        a.sendManName.setText("李强");
        a.mobile.setText("13800000002");
        a.zipCode.setText("100000");
        a.province.setText("北京");
        a.city.setText("北京");
        a.country.setText("朝阳区");
        a.memberAddress.setText("示例路3号");
        a.receiveTime.setText("不限时间");
        a.findViewById(R.id.p2t_btn_right).performClick();
        waitFor(a::isFinishing);
        shadowOf(b).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // Once the first address is saved, the total becomes 396.00 for the same goods that cost
        // member 1 401.00.
        waitFor(() -> b.txtTotalPrice.getText().toString().equals("总金额：¥396.00元"));
        assertEquals("北京北京朝阳区示例路3号", text(b, R.id.ab_txt_addr));
        commit(b);
        waitFor(b::isFinishing);
        assertTrue(orders(2).contains("\"goodPriceTotal\":396.0"));
    }

    @Test
    public void editThenDeleteTheAddress() throws Exception {
        login();
        cart(1, 111, 1);
        BalanceActivity b = ready("总金额：¥401.00元");
        // The edit button opens AddressModifyActivity for a result, which address plays.
        b.findViewById(R.id.ab_btn_addr_edit).performClick();
        address(b, false);
        waitFor(() -> text(b, R.id.ab_txt_addr).equals("福建厦门思明区示例路9号"));
        b.findViewById(R.id.ab_btn_addr_edit).performClick();
        address(b, true);
        // With the only address deleted, the add button shows again and submitting is refused with
        // a toast.
        waitFor(() -> b.findViewById(R.id.ab_btn_add_addr).isShown());
        b.findViewById(R.id.awcd_btn_wait_collect).performClick();
        assertEquals("请先填写地址信息", ShadowToast.getTextOfLatestToast());
    }
}
