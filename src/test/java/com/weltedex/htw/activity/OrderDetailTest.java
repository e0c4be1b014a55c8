/*
 * Opens WaitColletDetailActivity for orders put into each state through the server. It checks
 * which action buttons the screen shows and the texts it renders. It also checks what cancelling,
 * confirming receipt and paying again do. detail builds the screen with the same extras the order
 * list passes and waits for the loaded detail. actions reads the visible buttons in a fixed order,
 * so each state maps to one string.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.alipay.android.app.sdk.AliPay;
import com.google.gson.Gson;
import com.weltedex.htw.OrderFlow;
import com.weltedex.htw.R;
import com.weltedex.htw.jsonbean.WaitColletDetailStatus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailTest extends OrderFlow {

    @After
    public void unpaid() {
        AliPay.setPaidForTest(false);
    }

    /** An order's detail as the order list opens it, once loaded. */
    static WaitColletDetailActivity detail(String orderId, String type) throws Exception {
        // orderPrice is passed as 0; the total shown comes from the loaded detail instead, 401.00
        // for the unpaid order.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WaitColletDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("type", type).putExtra("orderPrice", 0d);
        WaitColletDetailActivity d = Robolectric.buildActivity(WaitColletDetailActivity.class, i).setup().get();
        // orderDetail stays null until the detail is loaded, so views are read only after this
        // wait.
        waitFor(() -> d.orderDetail != null);
        return d;
    }

    /** The texts of the action buttons shown. */
    static String actions(WaitColletDetailActivity d) {
        // Texts follow the id array order, not screen order, and hidden buttons are skipped, so an
        // order with no actions yields an empty string.
        String s = "";
        for (int id : new int[] {R.id.p2t_btn_right, R.id.awcd_btn_wait_collect1, R.id.awcd_btn_query_logitics,
                R.id.awcd_btn_wait_collect, R.id.awcd_btn_returns})
            if (d.findViewById(id).isShown()) s += ((Button) d.findViewById(id)).getText() + " ";
        return s.trim();
    }

    @Test
    public void actionsPerState() throws Exception {
        login();
        // One order per state: sent is paid, got is paid and received, dropped is cancelled on the
        // server, and unpaid is left as created.
        String unpaid = order(111, 1, 399), sent = order(108, 1, 15.8), got = order(109, 1, 12.8), dropped = order(110, 1, 99);
        paid(sent);
        paid(got);
        received(got);
        server("/view/order/cancelOrder", "orderId", dropped);
        WaitColletDetailActivity d = detail(unpaid, "待支付");
        assertEquals("取消订单 立即支付", actions(d));
        assertTrue(text(d, R.id.awcd_txt_order_info).startsWith("订单状态：待支付\n支付方式：支付宝\n"));
        assertEquals("总金额：¥401.00元", text(d, R.id.awcd_txt_total));
        // Calls httpHandleProcess with 2 and the server's detail reply, its address replaced by a
        // value with no district part, so the shown address joins only province, city and street.
        d.httpHandleProcess(2, new Gson().fromJson(server("/view/order/orderDetail", "orderId", unpaid)
                .replaceAll("(\"address\":\")[^\"]*", "$1王芳@13800000001@北京@北京@示例路3号"), WaitColletDetailStatus.class));
        assertEquals("北京北京示例路3号", text(d, R.id.awcd_txt_addr1));
        assertEquals("查看物流 确认收货", actions(detail(sent, "待收货")));
        assertEquals("申请退货", actions(detail(got, "已收货")));
        assertEquals("", actions(detail(dropped, "订单已取消")));
    }

    @Test
    public void cancelAndConfirmReceipt() throws Exception {
        login();
        String unpaid = order(111, 1, 399), sent = order(108, 1, 15.8);
        paid(sent);
        WaitColletDetailActivity d = detail(unpaid, "待支付");
        // The right title button cancels after a confirm dialog, and the screen finishes with
        // result code 2.
        d.findViewById(R.id.p2t_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_btn_dell).performClick();
        waitFor(d::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(d).getResultCode());
        d = detail(sent, "待收货");
        // Confirming receipt needs no dialog and also finishes with result code 2.
        d.findViewById(R.id.awcd_btn_wait_collect).performClick();
        waitFor(d::isFinishing);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(d).getResultCode());
        String o = orders(1);
        assertTrue(o, o.contains("\"orderStatus\":\"订单已取消\"") && o.contains("\"orderStatus\":\"已收货\""));
    }

    @Test
    public void payAgainThenTheUnpaidList() throws Exception {
        login();
        String unpaid = order(111, 1, 399);
        WaitColletDetailActivity d = detail(unpaid, "待支付");
        // The second pay button opens BalanceActivity for this order, already showing its 401.00
        // total.
        d.findViewById(R.id.awcd_btn_wait_collect1).performClick();
        BalanceActivity b = next(d, BalanceActivity.class);
        assertEquals("总金额：¥401.00元", text(b, R.id.awcd_txt_total));
        // Submitting needs an address, so the test waits until the checkout has loaded one.
        waitFor(() -> b.lAddressId != 0);
        AliPay.setPaidForTest(true);
        b.findViewById(R.id.awcd_btn_wait_collect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dbp_btn_dell).performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        // After paying, the checkout opens the order list with coll 2.
        assertEquals(2, started(b).intent.getIntExtra("coll", 0));
        String o = orders(1);
        // Paying again updates the existing order: its id now reads 待收货 and no unpaid order
        // remains, so no new order was made.
        assertTrue(o, o.contains("\"orderId\":\"" + unpaid + "\",\"orderStatus\":\"待收货\"") && !o.contains("待支付"));
    }
}
