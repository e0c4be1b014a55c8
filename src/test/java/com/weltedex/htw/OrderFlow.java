/*
 * Order test helpers on top of ShopTest. Server state is set by posting to the server's own
 * endpoints, as the app does. Screens are reached by tapping entries in the home screen's popup.
 * Each screen helper returns only after the main looper has handled what it waited for.
 */
package com.weltedex.htw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.activity.BalanceActivity;
import com.weltedex.htw.fragment.ShopCartFragment;

import org.robolectric.RuntimeEnvironment;

/** The order tests' helpers: the server's state set through its own calls, and the home screen's popup. */
public abstract class OrderFlow extends ShopTest {

    public static void cart(long member, long good, int num) throws Exception {
        // Adds num of the good to the member's cart, with specifications sent empty.
        server("/view/shoppingcart/addShoppingCart", "memberId", member, "goodId", good, "goodNum", num, "specifications", "");
    }

    /** A new unpaid order of mama01 (address 1) for num of a good at its sale price; gives its orderId. */
    public static String order(long good, int num, double price) throws Exception {
        // The order goes in as a single JSON parameter with member and address 1, transport fee 2
        // and no deduction. The orderId is taken from the reply's "content" field; if the reply
        // has none, the whole reply is returned.
        return server("/view/order/addOrder", "orderMsg", "{\"memberId\":1,\"addressId\":1,\"deductionPrice\":0,\"transportFee\":2,"
                + "\"payName\":\"支付宝\",\"goods\":[{\"goodId\":" + good + ",\"goodNum\":" + num + ",\"goodPrice\":" + price + "}]}")
                .replaceAll(".*\"content\":\"([^\"]*)\".*", "$1");
    }

    public static void paid(String orderId) throws Exception {
        server("/view/order/orderPaySuccess", "orderId", orderId);
    }

    public static void received(String orderId) throws Exception {
        // Confirms receipt as member 1.
        server("/view/order/confirmOrder", "orderId", orderId, "memberId", 1);
    }

    /** A member's orders as the server lists them, newest first. */
    public static String orders(long member) throws Exception {
        // A pageSize of 100 returns all of a test's orders in a single page.
        return server("/view/order/getOrderAllList", "memberId", member, "pageSize", 100);
    }

    /** The cart, reached from the home screen's popup, with its lines loaded. */
    public static ShopCartFragment cartScreen() throws Exception {
        FragmentActivity home = (FragmentActivity) home(R.id.phf_btn_shop_cart);
        // The cart is found by the id of the home screen's fragment container.
        final ShopCartFragment f = (ShopCartFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fly);
        // Waits until the fragment's mList has been filled.
        waitFor(() -> f.mList != null);
        return f;
    }

    /** Checkout, reached by settling the whole cart. */
    public static BalanceActivity checkout() throws Exception {
        ShopCartFragment f = cartScreen();
        // Settling starts BalanceActivity, which next then builds from the started intent.
        f.getView().findViewById(R.id.fsc_btn_settlement).performClick();
        return next(f.getActivity(), BalanceActivity.class);
    }

    /** The home screen, with the popup entry (购物车, 个人中心...) tapped. */
    public static Activity home(int entry) throws Exception {
        Activity home = homeLoaded();
        // waitFor(() -> true) runs the main looper once, so queued work is handled before and
        // after the tap.
        waitFor(() -> true);
        home.findViewById(R.id.home_btn_right).performClick();
        // The popup is the latest PopupWindow that Robolectric recorded; entry is the id of a view
        // inside it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        waitFor(() -> true);
        return home;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out and gives its row at position. */
    public static View row(ListView list, int position) {
        // Robolectric does not lay lists out by itself, so the list is measured and laid out at
        // 720×4000 to create its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Child indexes start at the first visible row, so position is shifted by it; a row
        // outside the laid-out area gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
