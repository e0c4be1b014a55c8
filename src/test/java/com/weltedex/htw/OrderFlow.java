package com.weltedex.htw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltedex.htw.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** mama01's orders as the server lists them, newest first. */
    public static String orders() throws Exception {
        return post("/view/order/getOrderAllList", "memberId", 1, "pageSize", 100).toString();
    }

    /** The home screen, with the popup entry (购物车, 个人中心...) tapped. */
    public static Activity home(int entry) throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> true);
        home.findViewById(R.id.home_btn_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        waitFor(() -> true);
        return home;
    }

    /** Lays the list out and gives its row at position. */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The activity that the given one started next, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(type.getName())) throw new AssertionError("not started: " + type + " but " + i);
        return Robolectric.buildActivity(type, i).setup().get();
    }
}
