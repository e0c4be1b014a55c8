/*
 * Tests a topic's post page, reached from the type-1 topic list that CommunityTopicTest.topics
 * opens after logging in. open and back carry a page in and its result back to the list, and
 * CommunityReplyTest reuses open. add drives the picture grid of the edit screen. ShopServer holds
 * the posts across the steps of one test, and stopping it makes an upload fail with the no-network
 * toast.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.CommunityBase;
import com.weltedex.htw.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import shopserver.ShopServer;

/**
 * ListView and GridView getChildAt reach only laid-out children, so the tall screen keeps every
 * row and grid cell a child that the tests can index.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class CommunityPostTest extends CommunityBase {

    /** The post page opened from a row of the topic list, its replies loaded. */
    static ThemePostActivity open(MutualHelpActivity list, int row) throws Exception {
        // row is a child index in the list, and the tap goes to the row's afp_lly layout.
        list.mListView.getChildAt(row).findViewById(R.id.afp_lly).performClick();
        final ThemePostActivity p = next(list, ThemePostActivity.class);
        waitFor(() -> p.mList != null);
        return p;
    }

    /** Hands the page's result back to the list, as closing it does. */
    static void back(MutualHelpActivity list, Activity page) throws Exception {
        // The page's own intent stands as the request, and its result code and intent reach the
        // list as if the list had started it for a result.
        ShadowActivity s = shadowOf(page);
        shadowOf(list).receiveResult(page.getIntent(), s.getResultCode(), s.getResultIntent());
        waitFor(() -> true);
    }

    static String content(ThemePostActivity p) {
        return ((TextView) p.header.findViewById(R.id.htp_txt_content)).getText().toString();
    }

    /** Taps the edit grid's cell at tile (the add tile), then 拍照 or 从相册选择. */
    static void add(UpdatePostingActivity u, int tile, int button) {
        ((GridView) u.findViewById(R.id.ap_gv_upload)).getChildAt(tile).findViewById(R.id.img).performClick();
        // button is the id of the chosen source's button in the dialog that the tile opens.
        dialog().findViewById(button).performClick();
    }

    /**
     * Row 1 is post 1, which starts with one reply and already praised by the logged-in member, so
     * one praise tap cancels it.
     */
    @Test
    public void repliesReplyAndPraiseCountOnTheList() throws Exception {
        MutualHelpActivity list = CommunityTopicTest.topics();
        final ThemePostActivity p = open(list, 1);
        String page = texts(p.findViewById(R.id.tp_listview));
        // (?s) lets .* cross the newlines that texts puts between views; the header text comes
        // first, then floor 1 with its child reply.
        assertTrue(page, page.matches("(?s).*宝宝夜里总醒怎么办\n八个月的宝宝夜里醒三四次，大家有什么办法吗？\n回复\\(1\\)\n1\n.*"
                + "1楼\nmama01\n.*睡前少喝点奶，试试固定作息。 ?\nbaba02：回复mama01：谢谢，今晚试试！\n.*"));
        assertEquals(1, ((ViewGroup) p.header.findViewById(R.id.htp_lly_pics)).getChildCount());
        p.edtReply.setText("试试白噪音");
        p.findViewById(R.id.tp_btn_reply).performClick();
        // Sending a reply grows mList from 1 to 2, and the header's count follows.
        waitFor(() -> p.mList.size() == 2);
        assertTrue(texts(p.header).contains("回复(2)"));
        p.btnZan.performClick();
        waitFor(() -> "已取消点赞".equals(toast()));
        assertEquals("0", p.btnZan.getText().toString());
        back(list, p);
        // The list row reads its praise and reply counts from the page's result, so both change
        // only after back.
        assertEquals("0", CommunityTopicTest.button(list, 1, R.id.afp_btn_zan).getText().toString());
        assertEquals("2", CommunityTopicTest.button(list, 1, R.id.afp_btn_talk).getText().toString());
    }

    /**
     * Row 0 is post 2, which belongs to the logged-in member, so the edit and delete buttons act
     * on it.
     */
    @Test
    public void ownPostCollectedEditedAndDeleted() throws Exception {
        final MutualHelpActivity list = CommunityTopicTest.topics();
        final ThemePostActivity p = open(list, 0);
        p.header.findViewById(R.id.htp_btn_collect).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        // The collection is checked on the server for member 1, not on the page.
        assertTrue(server("/view/postcollect/postBymemberidlist", "memberId", 1).contains("辅食添加顺序"));

        p.header.findViewById(R.id.htp_btn_edit).performClick();
        final UpdatePostingActivity lost = next(p, UpdatePostingActivity.class); // a photo lost to the network, one sent and deleted
        // With the server stopped, the photo at tile 1 fails to upload, and the photo at tile 2
        // succeeds only after the restart.
        ShopServer.stop();
        add(lost, 1, R.id.dp_btn_take_photo);
        shoot(lost);
        waitFor(() -> "当前网络不可用，请检查网络设置".equals(toast()));
        ShopServer.start();
        add(lost, 2, R.id.dp_btn_take_photo);
        shoot(lost);
        waitFor(() -> lost.picList.get(2) != null);
        ((GridView) lost.findViewById(R.id.ap_gv_upload)).getChildAt(2).findViewById(R.id.grid_del).performClick();
        // Deleting the sent photo in cell 2 leaves slot 1, the lost photo, still without an
        // uploaded picture.
        assertNull(lost.picList.get(1));
        // This screen is finished without saving, so none of its pictures reach the post.
        lost.finish();

        p.header.findViewById(R.id.htp_btn_edit).performClick();
        final UpdatePostingActivity u = next(p, UpdatePostingActivity.class);
        // The second edit screen starts from the post's content on the server, untouched by the
        // screen before.
        assertEquals("米粉之后先加蔬菜泥还是水果泥？", u.edtContent.getText().toString());
        u.edtContent.setText("先加蔬菜泥");
        add(u, 1, R.id.dp_btn_choose_photo); // the add tile, after the post's picture
        pick(u, 1);
        u.findViewById(R.id.p2t_btn_right).performClick(); // the album's picture still decoding
        assertEquals("图片上传中请稍后", toast());
        waitFor(() -> u.picList.get(1) != null);
        // Tile 2 is the add tile again, now after the post's picture and the album's one.
        add(u, 2, R.id.dp_btn_take_photo);
        shoot(u);
        waitFor(() -> u.picList.get(2) != null);
        u.findViewById(R.id.p2t_btn_right).performClick();
        waitFor(u::isFinishing);
        assertEquals("修改成功", toast());
        // The edit screen's result goes straight to the post page; the page then shows the new
        // content and three pictures: the first one, the album's and the photo.
        shadowOf(p).receiveResult(u.getIntent(), shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertEquals("先加蔬菜泥", content(p).trim());
        assertEquals(3, ((ViewGroup) p.header.findViewById(R.id.htp_lly_pics)).getChildCount());

        p.header.findViewById(R.id.htp_btn_del).performClick();
        // The delete dialog confirms with dl_btn_dell, not dl_btn_ok.
        dialog().findViewById(R.id.dl_btn_dell).performClick();
        waitFor(p::isFinishing);
        assertEquals("删除成功", toast());
        back(list, p);
        // The list drops from two rows to one once the deleted post's result reaches it.
        waitFor(() -> list.mListView.getChildCount() == 1);
    }

    @Test
    public void ownReplyDeletedPictureAndReplyOpened() throws Exception {
        final ThemePostActivity p = open(CommunityTopicTest.topics(), 1);
        ListView rows = (ListView) p.findViewById(R.id.tp_listview);
        // Child 0 of the post's list is the header, so child 1 is floor 1's reply (id 11), and
        // tapping it opens that reply's page with the post's author as louzhu.
        rows.getChildAt(1).performClick();
        Intent reply = shadowOf(p).getNextStartedActivity();
        assertEquals(ReplyPostActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(11, reply.getLongExtra("replyId", 0));
        assertEquals("baba02", reply.getStringExtra("louzhu"));
        // The reply's own delete button needs the dialog's OK; afterwards the list is empty and
        // the header count reads 0.
        rows.getChildAt(1).findViewById(R.id.tpr_btn_del).performClick();
        dialog().findViewById(R.id.dl_btn_ok).performClick();
        waitFor(() -> p.mList.isEmpty());
        assertEquals("删除成功", toast());
        assertTrue(texts(p.header).contains("回复(0)"));

        // Type 3's list has one row, post 3, whose header shows at least two pictures; tapping the
        // second opens the browser.
        ThemePostActivity q = open(CommunityTopicTest.topics(3, "晒单分享", 1), 0);
        ((ViewGroup) q.header.findViewById(R.id.htp_lly_pics)).getChildAt(1).performClick();
        next(q, PictureBrowse.class);
    }
}
