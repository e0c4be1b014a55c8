/*
 * Tests the community topic list of MutualHelpActivity: its rows, praise toggling, opening a post
 * or the posting screen, and the quick-reply panel with its picture grid. topics logs in, opens a
 * type's list and waits until the expected rows are laid out, and other tests in the package reuse
 * it and button. The server keeps the posts and replies across the screens of one test and is
 * stopped to make uploads fail.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.weltedex.htw.CommunityBase;
import com.weltedex.htw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/**
 * A tall screen, so that all topic rows are laid-out children.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class CommunityTopicTest extends CommunityBase {

    /** A type's topic list as the community page opens it (育儿互助: post 2, post 1; 晒单分享: post 3). */
    static MutualHelpActivity topics(long type, String name, final int rows) throws Exception {
        login();
        final MutualHelpActivity a = Robolectric.buildActivity(MutualHelpActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MutualHelpActivity.class).putExtra("typeId", type)
                .putExtra("typeName", name)).setup().get();
        // rows counts laid-out children, so a shorter screen could stall the wait below the real
        // count.
        waitFor(() -> a.mListView.getChildCount() == rows);
        return a;
    }

    static MutualHelpActivity topics() throws Exception {
        return topics(1, "育儿互助", 2);
    }

    static Button button(MutualHelpActivity a, int row, int id) {
        // Finds the view by id inside list row row and casts it; the id must name a Button in that
        // row.
        return (Button) a.mListView.getChildAt(row).findViewById(id);
    }

    @Test
    public void listPraiseOpenAndPost() throws Exception {
        MutualHelpActivity a = topics();
        String rows = texts(a.mListView);
        // Post 2 is listed above post 1.
        assertTrue(rows, rows.matches("(?s).*辅食添加顺序.*米粉之后先加蔬菜泥还是水果泥？.*宝宝夜里总醒怎么办.*"));
        Button zan = button(a, 0, R.id.afp_btn_zan);
        assertEquals("0", zan.getText().toString());
        zan.performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        // The button is looked up again after each tap, so the check reads whatever view the row
        // holds then.
        assertEquals("1", button(a, 0, R.id.afp_btn_zan).getText().toString());
        button(a, 0, R.id.afp_btn_zan).performClick();
        waitFor(() -> "已取消点赞".equals(toast()));
        assertEquals("0", button(a, 0, R.id.afp_btn_zan).getText().toString());

        a.mListView.getChildAt(1).findViewById(R.id.afp_lly).performClick();
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(ThemePostActivity.class.getName(), post.getComponent().getClassName());
        // Row 1 opens post 1, passed as the long extra postId.
        assertEquals(1, post.getLongExtra("postId", 0));
        // The title bar's right button opens the posting screen with the list's type name.
        a.findViewById(R.id.p2t_btn_right).performClick();
        Intent posting = shadowOf(a).getNextStartedActivity();
        assertEquals(PostingActivity.class.getName(), posting.getComponent().getClassName());
        assertEquals("育儿互助", posting.getStringExtra("sendType"));
    }

    @Test
    public void quickReplyWithPicturesIsCounted() throws Exception {
        for (int screen = 0; screen < 2; screen++) { // the second screen's reply has no pictures
            final MutualHelpActivity a = topics();
            if (screen == 0) { // a photo for post 2, dropped on turning to post 1 while it uploads
                // Row 0's talk button opens the quick reply for post 2, and the photo taken there
                // is still uploading when row 1's button turns the panel to post 1.
                button(a, 0, R.id.afp_btn_talk).performClick();
                a.findViewById(R.id.arp_btn_take_pic).performClick();
                shoot(a);
            }
            button(a, 1, R.id.afp_btn_talk).performClick();
            a.findViewById(R.id.arp_btn_open_photo).performClick();
            if (screen == 0) {
                a.findViewById(R.id.arp_btn_pic).performClick();
                pick(a, 2);
                // Sending while the album pictures decode only toasts, so nothing is sent yet.
                a.btnReply.performClick(); // the album's pictures still decoding
                assertEquals("图片上传中请稍后", toast());
                waitFor(() -> a.picList.get(0) != null && a.picList.get(1) != null);
                a.findViewById(R.id.arp_btn_take_pic).performClick();
                shoot(a);
                // Three slots, all uploaded: the two album pictures and the photo, with the photo
                // for post 2 gone.
                waitFor(() -> a.picList.size() == 3 && a.picList.get(2) != null);
            }
            a.edtReply.setText("谢谢分享" + screen);
            a.btnReply.performClick();
            // Post 1 starts with one reply and each screen adds one, so its row's count reads 2
            // after screen 0 and 3 after screen 1.
            final String count = String.valueOf(2 + screen);
            waitFor(() -> count.equals(button(a, 1, R.id.afp_btn_talk).getText().toString()));
            assertEquals("回复成功", toast());
            a.finish();
        }
        String replies = server("/view/reply/allReplyMesslist", "postId", 1);
        // Server-side, screen 0's reply carries exactly three img tags and screen 1's carries
        // none.
        assertTrue(replies, replies.matches("(?s).*谢谢分享0<br>(<img src=\"http://www.forum.example:8070/upload/post/\\d+.png\"/><p></p>\\s*){3}\".*谢谢分享1<br>\".*"));
    }

    @Test
    public void replyRulesLinksUploadsAndNinePictures() throws Exception {
        final MutualHelpActivity a = topics();
        button(a, 1, R.id.afp_btn_talk).performClick();
        ShopServer.stop(); // pictures lost to the network: the upload dialog closes, a lost one can be deleted
        a.findViewById(R.id.arp_btn_take_pic).performClick();
        shoot(a);
        waitFor(() -> "当前网络不可用，请检查网络设置".equals(toast()));
        // The upload's progress dialog closes even though the upload failed.
        assertFalse(a.mProgressDialog.isShowing());
        a.findViewById(R.id.arp_btn_pic).performClick();
        pick(a, 1);
        final GridView grid = (GridView) a.findViewById(R.id.ap_gv_upload);
        // The grid waits for two cells, the lost photo and the picked picture, with the picked
        // cell's progress hidden; then the lost photo in cell 0 is deleted.
        waitFor(() -> grid.getChildCount() == 2 && !grid.getChildAt(1).findViewById(R.id.grid_progress).isShown());
        grid.getChildAt(0).findViewById(R.id.grid_del).performClick();
        ShopServer.start();
        a.btnReply.performClick();
        // The send with only failed pictures raises a warning dialog, and its OK clears the
        // pictures, so the next send has nothing and is refused.
        dialog().findViewById(R.id.dl_btn_ok).performClick(); // the warning clears the pictures
        a.btnReply.performClick();
        assertEquals("回复的内容不能为空", toast());
        a.edtReply.setText("看这里 www.example.com");
        a.btnReply.performClick();
        // Text with a web address is refused before sending.
        assertEquals("禁止发链接", toast());
        a.edtReply.setText("好");
        // Nine photos fill the grid; the first send attempt while photo 1 uploads is refused, and
        // each photo n must land in slot n - 1 before the next.
        for (int n = 1; n <= 9; n++) {
            a.findViewById(R.id.arp_btn_take_pic).performClick();
            shoot(a);
            if (n == 1) {
                a.btnReply.performClick();
                assertEquals("图片上传中请稍后", toast());
            }
            final int k = n - 1;
            waitFor(() -> a.picList.get(k) != null);
        }
        // With nine pictures, both picture buttons toast the limit and start no activity for a
        // result.
        for (int id : new int[] {R.id.arp_btn_take_pic, R.id.arp_btn_pic}) {
            a.findViewById(id).performClick();
            assertEquals("最多只能选择9张图片", toast());
            assertNull(shadowOf(a).getNextStartedActivityForResult());
        }
        // Every send above was refused, so post 1 never got the reply 好.
        assertFalse(server("/view/reply/allReplyMesslist", "postId", 1).contains("好<br>"));
    }
}
