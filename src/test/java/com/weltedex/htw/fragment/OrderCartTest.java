/*
 * Tests of the cart page (ShopCartFragment) on top of OrderFlow: line contents, raising a
 * quantity, unchecking a line, deleting through the confirm dialog and settling, with the total
 * text checked after each step. tap clicks a view in one list row, delete taps a row's delete
 * button, confirms the dialog and waits for both the toast and the progress dialog to close, and
 * total reads the total label.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltedex.htw.OrderFlow;
import com.weltedex.htw.R;
import com.weltedex.htw.jsonbean.WaitColletDetailRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderCartTest extends OrderFlow {

    static void tap(ShopCartFragment f, int row, int id) {
        row(f.mListView, row).findViewById(id).performClick();
    }

    static void delete(ShopCartFragment f, int row) throws Exception {
        tap(f, row, R.id.asc_btn_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_btn_dell).performClick();
        // Both waits are needed before the list and total are read, as the delete ends with a
        // toast and a closing progress dialog.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        waitFor(() -> !f.mProgressDialog.isShowing());
    }

    static String total(ShopCartFragment f) {
        return ((TextView) f.getView().findViewById(R.id.fsc_txt_total)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void cartLinesQuantitiesDeleteAndSettle() throws Exception {
        cart(1, 111, 1);
        cart(1, 108, 2);
        login();
        ShopCartFragment f = cartScreen();
        assertTrue(texts(row(f.mListView, 0)).startsWith("电动吸奶器\n价格\u00a0\u00a0¥399.0元\n－\n1\n＋\n"));
        assertEquals("商品金额：  ¥430.60元", total(f));
        tap(f, 1, R.id.asc_btn_add);
        assertEquals("3", ((TextView) row(f.mListView, 1).findViewById(R.id.asc_txt_number)).getText().toString());
        assertEquals("商品金额：  ¥446.40元", total(f));
        tap(f, 0, R.id.shop_chk);
        assertEquals("商品金额：  ¥47.40元", total(f));
        delete(f, 0);
        assertEquals(1, f.mListView.getAdapter().getCount());
        // 31.60 is 2 × 15.80, so after the delete the remaining line shows count 2 again, as the
        // settlement record below confirms.
        assertEquals("商品金额：  ¥31.60元", total(f));
        f.getView().findViewById(R.id.fsc_btn_settlement).performClick();
        Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals("ShopCart", i.getStringExtra("whichPage"));
        // Settlement passes the total 31.6 and a member price 29.6 as double extras, compared
        // within 1e-9.
        assertEquals(31.6, i.getDoubleExtra("merchandiseTotalPrice", 0), 1e-9);
        assertEquals(29.6, i.getDoubleExtra("merchandiseTotalPriceVip", 0), 1e-9);
        List<WaitColletDetailRecord> rec = (List<WaitColletDetailRecord>) i.getSerializableExtra("orderRecord");
        assertEquals(108, rec.get(0).id);
        assertEquals(2, rec.get(0).goodNum);
    }

    @Test
    public void deletingTheLastLineEmptiesTheCart() throws Exception {
        cart(1, 111, 1);
        login();
        ShopCartFragment f = cartScreen();
        delete(f, 0);
        assertEquals(0, f.mListView.getAdapter().getCount());
        // With no lines left the go-home button shows, the total is 0.00, and settling only toasts
        // a refusal and starts nothing.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.vs_btn_gohome).getVisibility());
        assertEquals("商品金额：  ¥0.00元", total(f));
        f.getView().findViewById(R.id.fsc_btn_settlement).performClick();
        assertEquals("请选择结算的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }
}
