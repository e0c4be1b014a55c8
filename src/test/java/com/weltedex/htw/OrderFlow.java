package com.weltedex.htw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltedex.htw.activity.BalanceActivity;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.fragment.ShopCartFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The order tests' helpers: the server's state set through its own calls, and the home screen's popup. */
public abstract class OrderFlow extends ShopTest {

    /** Posts name/value pairs to the server stand-in as the app does, and gives its reply. */
    public static JsonObject post(String path, Object... kv) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(sb.toString().getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) out.write(n);
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
    }

    public static void cart(long member, long good, int num) throws Exception {
        post("/view/shoppingcart/addShoppingCart", "memberId", member, "goodId", good, "goodNum", num, "specifications", "");
    }

    /** A new unpaid order of mama01 (address 1) for num of a good at its sale price; gives its orderId. */
    public static String order(long good, int num, double price) throws Exception {
        return post("/view/order/addOrder", "orderMsg", "{\"memberId\":1,\"addressId\":1,\"deductionPrice\":0,\"transportFee\":2,"
                + "\"payName\":\"支付宝\",\"goods\":[{\"goodId\":" + good + ",\"goodNum\":" + num + ",\"goodPrice\":" + price + "}]}")
                .get("content").getAsString();
    }

    public static void paid(String orderId) throws Exception {
        post("/view/order/orderPaySuccess", "orderId", orderId);
    }

    public static void received(String orderId) throws Exception {
        post("/view/order/confirmOrder", "orderId", orderId, "memberId", 1);
    }

    /** A member's orders as the server lists them, newest first. */
    public static String orders(long member) throws Exception {
        return post("/view/order/getOrderAllList", "memberId", member, "pageSize", 100).toString();
    }

    /** The cart, reached from the home screen's popup, with its lines loaded. */
    public static ShopCartFragment cartScreen() throws Exception {
        FragmentActivity home = (FragmentActivity) home(R.id.phf_btn_shop_cart);
        final ShopCartFragment f = (ShopCartFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fly);
        waitFor(() -> f.mList != null);
        return f;
    }

    /** Checkout, reached by settling the whole cart. */
    public static BalanceActivity checkout() throws Exception {
        ShopCartFragment f = cartScreen();
        f.getView().findViewById(R.id.fsc_btn_settlement).performClick();
        return next(f.getActivity(), BalanceActivity.class);
    }

    /** The home screen, with the popup entry (购物车, 个人中心...) tapped. */
    public static Activity home(int entry) throws Exception {
        Activity home = homeLoaded();
        waitFor(() -> true);
        home.findViewById(R.id.home_btn_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        waitFor(() -> true);
        return home;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out and gives its row at position. */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The next start (Robolectric lists each start twice: started, and started for a result). */
    public static IntentForResult started(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The activity that the given one started next, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = started(from).intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }
}
