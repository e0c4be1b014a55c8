/*
 * Checks QueryLogiticsActivity as reached from a paid order's detail. It covers the goods header,
 * the courier line, how long the parcel has been under way, and each event's time and date.
 * logistics pays the order, opens its detail and presses the logistics button, then waits for
 * mList; event reads one field of an event row. The second test feeds replies straight into
 * httpHandleProcess to fix the event times.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.weltedex.htw.OrderFlow;
import com.weltedex.htw.R;
import com.weltedex.htw.jsonbean.QueryLogiticsStatus;

import org.junit.Test;

import java.util.Calendar;

public class OrderLogisticsTest extends OrderFlow {

    static String event(QueryLogiticsActivity q, int i, int id) {
        // Events start at list position 1, so event i is read from row i + 1.
        return ((TextView) row(q.mListView, i + 1).findViewById(id)).getText().toString();
    }

    /** The logistics of a paid order, from its detail's 查看物流. */
    static QueryLogiticsActivity logistics(String sent) throws Exception {
        paid(sent);
        WaitColletDetailActivity d = OrderDetailTest.detail(sent, "待收货");
        d.findViewById(R.id.awcd_btn_query_logitics).performClick();
        QueryLogiticsActivity q = next(d, QueryLogiticsActivity.class);
        waitFor(() -> q.mList != null);
        return q;
    }

    @Test
    public void logisticsFromTheOrderDetail() throws Exception {
        login();
        String sent = order(108, 1, 15.8);
        QueryLogiticsActivity q = logistics(sent);
        assertEquals("夜用卫生巾 10片", text(q, R.id.aql_txt_name));
        assertEquals("¥15.80元", text(q, R.id.aql_txt_price));
        assertEquals("邮件号码：EX" + sent + "\n物流公司：示例快递", text(q, R.id.aql_txt_info));
        assertEquals("数量:1\n价格:¥15.80元", ((TextView) row(q.query_listview, 0).findViewById(R.id.awcd_txt_price)).getText().toString());
        // Sent just now, so zero days and zero hours.
        assertEquals("已发送0天0小时", q.txtSendInfo.getText().toString());
        assertEquals("商家已发货，示例快递运单号：EX" + sent, event(q, 0, R.id.aql_txt_time_info));
        assertEquals("您的订单已付款", event(q, 1, R.id.aql_txt_time_info));
        Calendar now = Calendar.getInstance();
        // The date shows month and day without leading zeros; today's date is computed because the
        // event was created during the test.
        assertEquals((now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH), event(q, 0, R.id.aql_txt_date));
    }

    @Test
    public void eventTimesAreReadOnTheTwentyFourHourClock() throws Exception {
        login();
        QueryLogiticsActivity q = logistics(order(108, 1, 15.8));
        // Gson reads the unquoted keys and single-quoted strings leniently.
        q.httpHandleProcess(2, new Gson().fromJson("{code:1,content:{goods:{good:[],productName:'夜用卫生巾 10片'},wuliuMsg:{"
                + "kuaiDiDataList:[{time:'2024-05-02 12:30:05',context:'已签收'},{time:'2024-05-01 09:05:00',context:'已发货'}]}}}",
                QueryLogiticsStatus.class));
        // From 09:05:00 on the 1st to 12:30:05 on the 2nd is 1 day 3 hours 25 minutes, shown as
        // whole days and hours; this holds only if 12:30 is read on the 24-hour clock.
        assertEquals("已发送1天3小时", q.txtSendInfo.getText().toString());
        assertEquals("12:30:5 5-2", event(q, 0, R.id.aql_txt_time) + " " + event(q, 0, R.id.aql_txt_date));
        // Times drop leading zeros, so 09:05:00 shows as 9:5:0.
        assertEquals("9:5:0 5-1", event(q, 1, R.id.aql_txt_time) + " " + event(q, 1, R.id.aql_txt_date));
        // A later reply with no goods still replaces the events.
        q.httpHandleProcess(2, new Gson().fromJson("{code:1,content:{wuliuMsg:{kuaiDiDataList:[{time:'2024-05-03 08:00:00',context:'已签收'}]}}}",
                QueryLogiticsStatus.class));
        assertEquals("8:0:0 5-3", event(q, 0, R.id.aql_txt_time) + " " + event(q, 0, R.id.aql_txt_date));
    }
}
