/*
 * Tests writing a new post on PostingActivity: choosing its type in a dialog, filling title and
 * content, and adding pictures from the album or camera, with one upload lost while ShopServer is
 * stopped. The two posts are then read back from the type-3 topic list, and each picture URL is
 * fetched to check that the server kept every picture apart.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.weltedex.htw.CommunityBase;
import com.weltedex.htw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import shopserver.ShopServer;

@Config(qualifiers = "w360dp-h2000dp")
public class CommunityPostingTest extends CommunityBase {

    /** Taps the grid's add tile, then 拍照 or 从相册选择 in the dialog that opens. */
    static void add(PostingActivity a, int button) {
        // The add tile is always the grid's last cell, after any pictures added so far.
        GridView grid = (GridView) a.findViewById(R.id.ap_gv_upload);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.img).performClick();
        dialog().findViewById(button).performClick();
    }

    @Test
    public void postsWithPicturesAppearInTheirTypeList() throws Exception {
        login();
        for (int post = 0; post < 2; post++) { // the second, on a new screen, loses a photo to the network, drops the one sent and goes with none
            final PostingActivity a = Robolectric.buildActivity(PostingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PostingActivity.class)).setup().get();
            a.select.performClick();
            waitFor(() -> dialog().findViewById(R.id.dl_listview) != null);
            final Dialog types = dialog();
            final ListView list = (ListView) types.findViewById(R.id.dl_listview);
            // The type dialog's list fills in from the server, and three types are waited for
            // before the third, 晒单分享, is tapped.
            waitFor(() -> list.getChildCount() == 3);
            list.performItemClick(list.getChildAt(2), 2, 0);
            // Picking a type closes the dialog and puts the type's name on the select button.
            assertFalse(types.isShowing());
            assertEquals("晒单分享", a.select.getText().toString());
            a.edtTitle.setText("宝宝的新衣服" + post);
            a.edtContent.setText("颜色很好看");
            if (post == 0) {
                add(a, R.id.dp_btn_choose_photo);
                pick(a, 2);
                a.findViewById(R.id.p2t_btn_right).performClick(); // the album's pictures still decoding
                assertEquals("图片上传中请稍后", toast());
                // Both album pictures must be uploaded (their slots non-null) before the photo is
                // added after them.
                waitFor(() -> a.picList.get(0) != null && a.picList.get(1) != null);
            } else {
                ShopServer.stop();
                add(a, R.id.dp_btn_take_photo);
                shoot(a);
                waitFor(() -> "当前网络不可用，请检查网络设置".equals(toast()));
                ShopServer.start();
            }
            add(a, R.id.dp_btn_take_photo);
            shoot(a);
            // The photo lands after the pictures before it: on post 0 that is the two album
            // pictures, so n = 2; on post 1 it is the one lost photo, so n = 1.
            final int n = 2 - post;
            waitFor(() -> a.picList.get(n) != null);
            if (post == 1) {
                ((GridView) a.findViewById(R.id.ap_gv_upload)).getChildAt(1).findViewById(R.id.grid_del).performClick();
                a.findViewById(R.id.p2t_btn_right).performClick();
                dialog().findViewById(R.id.dl_btn_ok).performClick(); // the warning clears the form
                a.edtTitle.setText("宝宝的新衣服1");
                a.edtContent.setText("颜色很好看");
            }
            // This send happens on both passes; on post 1 it follows the form being cleared and
            // filled again.
            a.findViewById(R.id.p2t_btn_right).performClick();
            waitFor(a::isFinishing);
            assertEquals("发帖成功", toast());
        }
        // Type 3 then holds three rows: the two new posts, newest first, and post 3.
        MutualHelpActivity list = CommunityTopicTest.topics(3, "晒单分享", 3);
        String rows = texts(list.mListView);
        // The first row shows two zero counts and no pictures, since the second post went out with
        // none.
        assertTrue(rows, rows.matches("(?s)普通\n宝宝的新衣服1\nmama01\t.*\n颜色很好看\n0\n0\n普通\n宝宝的新衣服0\n.*晒晒新买的纸尿裤.*"));
        assertEquals(3, list.listImgUrl.get(1).size());
        assertTrue(list.listImgUrl.get(0).isEmpty());
        // Byte arrays compare by identity, so each picture is kept as its Base64 text, and the set
        // then holds only distinct contents.
        Set<String> pictures = new HashSet<String>(); // the two album pictures and the photo, each as itself
        for (String url : list.listImgUrl.get(1)) {
            try (InputStream in = new URL(url).openStream()) {
                pictures.add(Base64.getEncoder().encodeToString(in.readAllBytes()));
            }
        }
        assertEquals(3, pictures.size());
    }
}
