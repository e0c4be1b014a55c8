/*
 * Drives the community search screen end to end against the local ShopServer. A logged-in user
 * opens search from the home popup, finds one post and toggles its praise. The user then posts two
 * replies: the first with an album picture and a camera picture, the second after a camera upload
 * that fails while the server is stopped. The server's reply list is read back at the end. Screen
 * state is read straight from CommunitySearchFragment fields, and each step waits for its
 * asynchronous reply before the next click.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;

import com.weltedex.htw.CommunityBase;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

import shopserver.ShopServer;

@Config(qualifiers = "w360dp-h2000dp")
public class CommunitySearchTest extends CommunityBase {

    @Test
    public void searchPraiseAndReplyWithPictures() throws Exception {
        login();
        HomeActivity home = communityTab();
        HomeFragment hf = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.smc_fly);
        home.findViewById(R.id.home_btn_right).performClick();
        hf.mPopup.getContentView().findViewById(R.id.phf_btn_search).performClick();
        waitFor(() -> true);
        final CommunitySearchFragment f = (CommunitySearchFragment) hf.fragment;
        f.edtSearch.setText("宝宝");
        f.btnSearch.performClick();
        waitFor(() -> f.mListView.getChildCount() == 1);
        assertTrue(texts(f.mListView).contains("宝宝夜里总醒怎么办\nbaba02\t2024-05-01 09:30:00\n八个月的宝宝夜里醒三四次"));
        // The praise toggle cancels an existing praise here, so the cancel toast must show and the
        // count must drop to 0.
        f.mListView.getChildAt(0).findViewById(R.id.afp_btn_zan).performClick();
        waitFor(() -> "已取消点赞".equals(toast()));
        assertEquals("0", ((Button) f.mListView.getChildAt(0).findViewById(R.id.afp_btn_zan)).getText().toString());

        for (int reply = 0; reply < 2; reply++) { // the second reply has no pictures
            f.mListView.getChildAt(0).findViewById(R.id.afp_btn_talk).performClick();
            if (reply == 0) {
                f.llyPhoto.findViewById(R.id.arp_btn_pic).performClick();
                // The picture button starts an album pick for a result. The test answers it with a
                // red PNG, which the app passes on to a crop activity whose result becomes the
                // first entry of picList.
                Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
                assertEquals(Intent.ACTION_PICK, album.getAction());
                File picked = picture(new File(home.getCacheDir(), "album.png"), Color.RED);
                shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
                Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
                assertEquals(Uri.fromFile(picked), crop.getData());
                shadowOf(home).receiveResult(crop, Activity.RESULT_OK, cropped());
                waitFor(() -> f.picList.size() == 1);
                f.llyPhoto.findViewById(R.id.arp_btn_take_pic).performClick();
                shoot(home);
                waitFor(() -> f.picList.size() == 2);
            } else { // a photo lost to the network closes its upload dialog
                // With the server stopped, the camera picture's upload fails, so the network toast
                // must appear and the progress dialog must be closed. The server is restarted
                // before the reply text itself is sent.
                ShopServer.stop();
                f.llyPhoto.findViewById(R.id.arp_btn_take_pic).performClick();
                shoot(home);
                waitFor(() -> "当前网络不可用，请检查网络设置".equals(toast()));
                assertFalse(f.mProgressDialog.isShowing());
                ShopServer.start();
            }
            f.edtReply.setText("同问" + reply);
            f.btnReply.performClick();
            waitFor(() -> "回复成功".equals(toast()) && f.edtReply.length() == 0);
        }
        String replies = server("/view/reply/allReplyMesslist", "postId", 1);
        // The pattern needs reply 0 to carry exactly two upload image tags and reply 1 to carry
        // none, in that order.
        assertTrue(replies, replies.matches("(?s).*\"同问0(<img src=\"http://www.community.example:8070/upload/post/\\d+.png\"/>){2}\".*\"同问1\".*"));
    }
}
