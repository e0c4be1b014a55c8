/*
 * Tests the goods detail screen, MerchandiseDetailActivity, opened with intents built by detail
 * and normal for group-buy, ordinary and flash-sale goods. The helpers wait on the screen's
 * progress dialog and on toasts: open waits for loading, spec picks a specification radio button
 * and waits for its stock, tap waits for a named toast. The screen's texts are checked against the
 * server's goods, and its buttons against the activities they start, including the share targets
 * reached through the share dialog.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.dialog.ShareDialog;
import com.weltedex.htw.jsonbean.WaitColletDetailRecord;
import com.weltedex.htw.share.SinaWeibo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen, so that the spec list and picture views are fully laid out.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class GoodsDetailTest extends ShopTest {

    static Intent detail(long id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), MerchandiseDetailActivity.class).putExtra("id", id)
                .putExtra("name", name);
    }

    static MerchandiseDetailActivity open(Intent i) throws Exception {
        MerchandiseDetailActivity a = Robolectric.buildActivity(MerchandiseDetailActivity.class, i).setup().get();
        // Loading is done once iRestore is positive and the progress dialog has closed.
        waitFor(() -> a.iRestore > 0 && !a.mProgressDialog.isShowing());
        return a;
    }

    static String text(MerchandiseDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(MerchandiseDetailActivity a, int id, String toast) throws Exception {
        // Reset first, so that a toast of the same text left by an earlier tap does not end the
        // wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void radios(View v, List<RadioButton> out) {
        if (v instanceof RadioButton) out.add((RadioButton) v);
        // Walks the view tree depth first, so the buttons come in layout order across all rows of
        // the spec list.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) radios(((ViewGroup) v).getChildAt(i), out);
    }

    static void spec(MerchandiseDetailActivity a, int i, String stock) throws Exception {
        List<RadioButton> rb = new ArrayList<>();
        radios(a.findViewById(R.id.amd_listview), rb);
        rb.get(i).performClick();
        // i indexes that ordered list; the wait ends when the stock text shows stock and the
        // reload's progress dialog has closed.
        waitFor(() -> text(a, R.id.amd_text_list).equals(stock) && !a.mProgressDialog.isShowing());
    }

    @Test
    public void groupBuyShowsPicturesPriceStockAndBuysTheChosenSpec() throws Exception {
        login();
        // people_num and day_num come from the intent and appear in the prompt as 12 people and 2
        // days.
        MerchandiseDetailActivity a = open(detail(101, "团购").putExtra("people_num", 12).putExtra("day_num", 2L));
        assertEquals(2, a.mViewFlow.getChildCount());
        // The picture strip is measured more than twice as wide as it is tall.
        assertTrue(a.cfi.getMeasuredWidth() > 2 * a.cfi.getMeasuredHeight());
        assertEquals("柔薄纸尿裤 团购装", text(a, R.id.amd_txt_name));
        assertEquals("现价：¥79.00元", text(a, R.id.amd_txt_price));
        assertEquals("已有12人团购，2天", text(a, R.id.amd_txt_prompt_num));
        assertEquals("(剩余50件)", text(a, R.id.amd_text_list));
        spec(a, 1, "(剩余30件)");
        // Spec 1 switches the screen to good 102, which has 30 in stock.
        assertEquals(102, a.mList.get(0).goodId);
        a.findViewById(R.id.amd_btn_add).performClick();
        assertEquals("2", text(a, R.id.amd_txt_number));
        a.findViewById(R.id.amd_btn_moment_buy).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), buy.getComponent().getClassName());
        // Two of the 79.00 price give a total of 158.0.
        assertEquals(158.0, buy.getDoubleExtra("merchandiseTotalPrice", 0), 0.001);
        WaitColletDetailRecord r = ((List<WaitColletDetailRecord>) buy.getSerializableExtra("orderRecord")).get(0);
        // The order record carries the chosen good, the quantity and the spec's name M.
        assertEquals(Arrays.asList(102L, 2, "M"), Arrays.asList(r.id, r.goodNum, r.specifications));
    }

    static Intent normal(long id) {
        // Extras that make the good an ordinary, listed, undeleted one.
        return detail(id, "普通").putExtra("type", "普通").putExtra("isList", 0).putExtra("isDelete", "否");
    }

    static void choose(String title, int i) throws Exception {
        waitFor(() -> {
            View t = ShadowDialog.getLatestDialog().findViewById(R.id.dl_txt_title);
            return t != null && ((TextView) t).getText().toString().equals(title);
        });
        ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dl_listview);
        // performItemClick takes the row's view, its position and an id; i is passed for both.
        l.performItemClick(l.getChildAt(i), i, i);
    }

    @Test
    public void normalGoodsShowPostageByCityKeepQuantityWithinStockAndGoToTheCart() throws Exception {
        login();
        MerchandiseDetailActivity a = open(normal(111));
        assertEquals("电动吸奶器", text(a, R.id.amd_txt_name));
        assertEquals("现价：¥399.00元", text(a, R.id.amd_txt_price));
        assertEquals("(剩余10件)", text(a, R.id.amd_text_list));
        waitFor(() -> !text(a, R.id.amd_txt_postage).isEmpty()); // the postage comes in a reply of its own
        // The default location is 福建 厦门, and its postage comes back as 0.00.
        assertEquals("福建 厦门 邮费：0.00元", text(a, R.id.amd_txt_location) + " " + text(a, R.id.amd_txt_postage));
        a.findViewById(R.id.amd_txt_location).performClick();
        // Province 1 then city 1 give 广东 深圳, where the postage is 10.00.
        choose("选择省份", 1);
        choose("选择城市", 1);
        waitFor(() -> text(a, R.id.amd_txt_location).equals("广东 深圳"));
        assertEquals("邮费：10.00元", text(a, R.id.amd_txt_postage));

        // The quantity starts at 1, so nine taps bring it to 10, the stock; the tenth tap only
        // toasts the limit.
        for (int i = 0; i < 9; i++) a.findViewById(R.id.amd_btn_add).performClick();
        tap(a, R.id.amd_btn_add, "该商品已达到库存上限");
        assertEquals("10", text(a, R.id.amd_txt_number));
        a.findViewById(R.id.amd_btn_minus).performClick();
        tap(a, R.id.amd_btn_add_cart, "加入购物车成功");
        // The cart badge counts cart lines, so nine of one good show as 1.
        waitFor(() -> text(a, R.id.amd_btn_cart_num).equals("1"));
    }

    @Test
    public void favouriteGoesOffAndOnAndTheDescriptionPageOpens() throws Exception {
        login();
        MerchandiseDetailActivity a = open(normal(111));
        // The good starts as a favourite, so the first tap cancels and the second adds it again.
        tap(a, R.id.amd_btn_add_fav, "已取消收藏");
        tap(a, R.id.amd_btn_add_fav, "收藏成功");
        a.findViewById(R.id.amd_btn_info_detail).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        MerchandiseInfoDetailActivity info = Robolectric.buildActivity(MerchandiseInfoDetailActivity.class, i).setup().get();
        assertEquals("商品详情", ((TextView) info.findViewById(R.id.p2t_txt_title)).getText().toString());
        // The description page loads the good's HTML through loadDataWithBaseURL, and the shadow
        // returns the data it was given.
        assertEquals("<p>双边吸乳，静音。</p>", shadowOf((android.webkit.WebView) info.findViewById(R.id.amid_webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void shareTargetsAnswerNotInstalledOrCancelledWithTheProductLink() throws Exception {
        ActivityController<MerchandiseDetailActivity> c = Robolectric.buildActivity(MerchandiseDetailActivity.class, normal(111)).setup();
        MerchandiseDetailActivity a = c.get();
        // With no login, the test waits for the picture list and not for iRestore.
        waitFor(() -> a.mImageList != null);
        a.findViewById(R.id.p2t_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ds_btn_weixin).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // A stored Tencent access token makes the Tencent target start its send screen with the
        // share text instead of asking for a login.
        com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(a, "ACCESS_TOKEN", "token");
        a.findViewById(R.id.p2t_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ds_btn_tencent).performClick();
        String sent = shadowOf(a).getNextStartedActivity().getStringExtra("content");
        assertTrue(sent, sent.startsWith("【示例商城】 电动吸奶器") && sent.endsWith("http://share.example/good/111"));
        // A new intent with errCode 1 is answered as a cancelled share.
        c.newIntent(new Intent().putExtra("errCode", 1));
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(new ShareDialog().showDialog(a, "t", null, "good/111", 0).isShowing()); // a share with no picture
        SinaWeibo sina = new SinaWeibo(a, new Handler());
        SendMultiMessageToWeiboRequest[] req = { null };
        Field api = SinaWeibo.class.getDeclaredField("mWeiboShareAPI");
        api.setAccessible(true); // a Weibo client that is installed
        // The proxy stands for the Weibo share API: it keeps any multi-message request it is given
        // and answers true to every call.
        api.set(sina, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWeiboShareAPI.class }, (o, m, args) -> {
            if (args != null && args[0] instanceof SendMultiMessageToWeiboRequest) req[0] = (SendMultiMessageToWeiboRequest) args[0];
            return true;
        }));
        // The picture URL names a file the server lacks, so no image can be fetched.
        sina.sendWeibo("t", "http://www.shop.example:8070/upload/none.png", "good/111");
        waitFor(() -> req[0] != null);
        assertNull(req[0].multiMessage.imageObject); // the picture can't be had: text only
    }

    @Test
    public void flashSaleDetailBuysWhileRunningAndNotOnceEnded() throws Exception {
        String[] state = new String[4];
        // isList is i / 3: 0 for the first three goods and 1 for the fourth, which makes the
        // running good 105 read as delisted.
        long[] ids = {105, 107, 106, 105}; // running, ended, not started, running but delisted
        for (int i = 0; i < 4; i++) {
            MerchandiseDetailActivity a = open(detail(ids[i], "秒杀").putExtra("isList", i / 3).putExtra("isDelete", "否"));
            TextView b = (TextView) a.findViewById(R.id.amd_btn_moment_buy);
            state[i] = b.getText() + " " + b.isEnabled();
        }
        // Only the running, listed good leaves the buy button enabled.
        assertEquals("立即购买 true,已结束 false,未开始 false,已下架 false", String.join(",", state));
    }

    @Test
    public void outOfStockSpecCanNotBeBought() throws Exception {
        MerchandiseDetailActivity a = open(detail(101, "团购"));
        // Spec 2 has no stock, which also disables the favourite button.
        spec(a, 2, "(剩余0件)");
        assertFalse(a.findViewById(R.id.amd_btn_add_fav).isEnabled());
        tap(a, R.id.amd_btn_moment_buy, "库存不足");
        // The refused buy starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a, R.id.amd_btn_add, "该商品已达到库存上限");
        // Adding is refused at zero stock, so the quantity stays at 1.
        assertEquals("1", text(a, R.id.amd_txt_number));
    }

    @Test
    public void pictureBrowseOpensAtTheTappedPicture() throws Exception {
        MerchandiseDetailActivity a = open(detail(101, "团购"));
        ((ViewGroup) a.findViewById(R.id.amd_img_loading1)).getChildAt(1).performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureBrowse.class.getName(), browse.getComponent().getClassName());
        PictureBrowse p = Robolectric.buildActivity(PictureBrowse.class, browse).setup().get();
        View flow = p.findViewById(R.id.pic_viewflow);
        // The browser opens on picture 2 of 2.
        assertEquals("2/2", ((TextView) p.findViewById(R.id.pic_num)).getText().toString());
        // The flow is scrolled by one page width, so it shows its second page.
        assertEquals(flow.getWidth(), flow.getScrollX());
    }
}
