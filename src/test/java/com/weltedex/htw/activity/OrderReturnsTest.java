/*
 * Checks the return flow for a received order of two items. It covers the form reached from the
 * order detail, its quantity and refund rules, submitting the request, and the screens and lists
 * that follow. form pays and receives the order before opening it. tap presses a control in the
 * first goods row and reports that row's quantity with the refund line. screen renders the texts
 * of the three return status screens opened without extras.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.weltedex.htw.OrderFlow;
import com.weltedex.htw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderReturnsTest extends OrderFlow {

    /** The return form of a received order of two, from its detail's 申请退货. */
    static ApplyReturnsActivity form(String got) throws Exception {
        paid(got);
        received(got);
        WaitColletDetailActivity d = OrderDetailTest.detail(got, "已收货");
        d.findViewById(R.id.awcd_btn_returns).performClick();
        return next(d, ApplyReturnsActivity.class);
    }

    static String tap(ApplyReturnsActivity a, int id) {
        // The row is read again after the click, so the quantity and refund reflect it.
        row(a.mListView, 0).findViewById(id).performClick();
        return ((TextView) row(a.mListView, 0).findViewById(R.id.asc_txt_number)).getText() + " " + text(a, R.id.aar_txt_returns_price);
    }

    @Test
    public void applyForAReturnThenTheReturnsList() throws Exception {
        login();
        String got = order(108, 2, 15.8);
        ApplyReturnsActivity a = form(got);
        // Ticking the item selects the full 2, refunding 2 × 15.80 = 31.60; minus then lowers it
        // to 1 and 15.80.
        assertEquals("2 退还商品金额：¥31.60", tap(a, R.id.aar_chk_returns));
        assertEquals("1 退还商品金额：¥15.80", tap(a, R.id.asc_btn_minus));
        a.edtReason.setText("尺码不合适");
        a.findViewById(R.id.aar_btn_reply_returns).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_btn_dell).performClick();
        // The toast is checked only once the prompt screen has been started after the request.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("退货申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        Activity prompt = next(a, ReturnsPromptActivity.class);
        prompt.findViewById(R.id.arp_btn_return).performClick();
        // The prompt's return button opens the order list with coll 3.
        assertEquals(3, started(prompt).intent.getIntExtra("coll", 0));
        // The server keeps the order's 2 items with 1 marked for return.
        assertTrue(server("/view/order/orderDetail", "orderId", got).contains("\"goodNum\":2,\"returnGoodNum\":1"));
        // The returns list, coll 4, shows the order as 退货中.
        assertEquals(got + " 订单状态：退货中;", OrderListTest.rows(OrderListTest.list(4)));
    }

    @Test
    public void returnNeedsTickedGoodsWithinTheOrder() throws Exception {
        login();
        ApplyReturnsActivity a = form(order(108, 2, 15.8));
        a.findViewById(R.id.aar_btn_reply_returns).performClick();
        // Submitting with nothing ticked is refused.
        assertEquals("请先选择退货商品", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.aar_chk_returns);
        // Adding beyond the ordered 2 keeps 2 and warns.
        assertEquals("2 退还商品金额：¥31.60", tap(a, R.id.asc_btn_add));
        assertEquals("超出订单数量", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.asc_btn_minus);
        // After lowering to 1, a further minus keeps 1, so the count stays between 1 and the
        // ordered quantity.
        assertEquals("1 退还商品金额：¥15.80", tap(a, R.id.asc_btn_minus));
    }

    @Test
    public void returnScreensOpenWithTheirTexts() {
        assertEquals("返回\n申请退货中\n退货申请处理中，请耐心等待。\n", screen(ReturnsingActivity.class));
        assertEquals("返回\n申请退货失败\n您的退货申请未通过。\n", screen(ReturnsFailedActivity.class));
        assertEquals("返回\n订单详情\n", screen(ReturnsOrderDetailActivity.class));
    }

    static String screen(Class<? extends Activity> type) {
        return texts(Robolectric.buildActivity(type).setup().get().getWindow().getDecorView());
    }
}
