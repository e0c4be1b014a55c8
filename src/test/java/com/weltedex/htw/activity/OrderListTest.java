/*
 * Checks WaitCollectActivity, the order list, both as opened from the person screen and directly
 * with a coll extra. It covers which orders each list shows, paging, and cancelling and deleting.
 * list and shown return a screen only once its mList has been set from the server's reply. rows
 * renders every adapter row as its order number and state. delete confirms a row's delete dialog
 * and waits until mList is replaced.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltedex.htw.OrderFlow;
import com.weltedex.htw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderListTest extends OrderFlow {

    /** A list as PersonFragment opens it, once the server's reply is shown. */
    static WaitCollectActivity list(int coll) throws Exception {
        return shown(Robolectric.buildActivity(WaitCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaitCollectActivity.class).putExtra("coll", coll)).setup().get());
    }

    static WaitCollectActivity shown(WaitCollectActivity w) throws Exception {
        // mList is null until the first reply, so this wait marks a loaded list.
        waitFor(() -> w.mList != null);
        return w;
    }

    /** Each row's order number and state. */
    static String rows(WaitCollectActivity w) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < w.mListView.getAdapter().getCount(); i++) {
            View r = row(w.mListView, i);
            sb.append(((TextView) r.findViewById(R.id.awc_txt_num1)).getText()).append(' ')
                    .append(((TextView) r.findViewById(R.id.awc_txt_state)).getText()).append(';');
        }
        return sb.toString();
    }

    static void delete(WaitCollectActivity w, int row, String toast) throws Exception {
        // Kept by reference: the wait below ends only when a reload assigns a new list object, so
        // an in-place change would never end it.
        Object before = w.mList;
        row(w.mListView, row).findViewById(R.id.awc_btn_del).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除此订单吗？", ((TextView) d.findViewById(R.id.da_txt_content)).getText().toString());
        d.findViewById(R.id.dl_btn_dell).performClick();
        waitFor(() -> w.mList != before);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsFromThePersonScreen() throws Exception {
        login();
        // sent, created second, is paid and awaits receipt, while unpaid stays unpaid.
        String unpaid = order(111, 1, 399), sent = order(108, 1, 15.8);
        paid(sent);
        Activity home = home(R.id.phf_btn_person);
        home.findViewById(R.id.fp_rly_wait_pay).performClick();
        WaitCollectActivity w = shown(next(home, WaitCollectActivity.class));
        assertEquals("待支付订单", text(w, R.id.p2t_txt_title));
        assertEquals(unpaid + " 订单状态：待支付;", rows(w));
        home.findViewById(R.id.fp_rly_wait_collect).performClick();
        assertEquals(sent + " 订单状态：待收货;", rows(shown(next(home, WaitCollectActivity.class))));
        home.findViewById(R.id.fp_rly_all_order).performClick();
        w = shown(next(home, WaitCollectActivity.class));
        // The all-orders list puts the newer order first.
        assertEquals(sent + " 订单状态：待收货;" + unpaid + " 订单状态：待支付;", rows(w));
        // 15.80 of goods plus 2.00 postage gives 17.80.
        assertEquals("订单金额：¥17.80元", ((TextView) row(w.mListView, 0).findViewById(R.id.awc_txt_price)).getText().toString());
        home.findViewById(R.id.fp_lly_returns).performClick();
        // The returns entry passes coll 4.
        assertEquals(4, shown(next(home, WaitCollectActivity.class)).getIntent().getIntExtra("coll", 0));
        // Clicking a row opens its detail with the order id and with the state as type.
        w.mListView.performItemClick(row(w.mListView, 0), 0, 0);
        Intent i = started(w).intent;
        assertEquals(sent, i.getStringExtra("orderId"));
        assertEquals("待收货", i.getStringExtra("type"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        login();
        // Twelve orders exceed the first page of 10.
        for (int i = 0; i < 12; i++) order(108, 1, 15.8);
        WaitCollectActivity w = list(3);
        assertEquals(10, w.mList.size());
        // Asking for row 9, the last of the first page, loads the remaining 2.
        row(w.mListView, 9);
        waitFor(() -> w.mList.size() == 12);
    }

    @Test
    public void cancelThenDeleteTheLastOrder() throws Exception {
        login();
        order(111, 1, 399);
        WaitCollectActivity w = list(2);
        // In list 2, delete cancels the unpaid order, so the toast reads 订单已取消 and the row leaves
        // this list.
        delete(w, 0, "订单已取消");
        assertEquals(0, w.mList.size());
        row(w.mListView, 0);
        assertEquals(0, w.mListView.getAdapter().getCount());
        assertEquals("暂无订单", text(w, R.id.vwc_txt_prompt));
        WaitCollectActivity all = list(3);
        // Digits are stripped because the order number is generated.
        assertEquals(" 订单状态：订单已取消;", rows(all).replaceAll("\\d", ""));
        // In the all-orders list, delete removes the cancelled order outright.
        delete(all, 0, "删除成功");
        assertEquals(0, all.mListView.getAdapter().getCount());
        Object before = all.mList;
        // onNewIntent with a coll reloads the same screen as another list, which again shows the
        // empty prompt.
        all.onNewIntent(new Intent().putExtra("coll", 2));
        waitFor(() -> all.mList != before);
        assertEquals("暂无订单", text(all, R.id.vwc_txt_prompt));
        assertTrue(server("/view/order/getOrderAllList", "memberId", 1).contains("\"content\":[]"));
    }
}
