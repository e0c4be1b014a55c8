package com.weltedex.htw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.CommunityBase;
import com.weltedex.htw.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

@Config(qualifiers = "w360dp-h2000dp")
public class CommunityReplyTest extends CommunityBase {

    /** The replies page of mama01's reply (floor 1 of post 1), as the post page opens it. */
    static ReplyPostActivity replies() throws Exception {
        ThemePostActivity p = CommunityPostTest.open(CommunityTopicTest.topics(), 1);
        ((ListView) p.findViewById(R.id.tp_listview)).getChildAt(1).performClick();
        final ReplyPostActivity r = next(p, ReplyPostActivity.class);
        waitFor(() -> r.mList != null);
        return r;
    }

    static String box(ReplyPostActivity r) {
        return r.edt_replay.getText().toString();
    }

    @Test
    public void answerAndDeleteChildReplies() throws Exception {
        final ReplyPostActivity r = replies();
        final ListView rows = r.mListTalk;
        assertEquals("baba02\uFFFC：回复mama01：谢谢，今晚试试！ 11:20\nlulu：回复baba02：我家也是 12:05\n"
                + "mama01：回复lulu：一起加油 12:30\n删除\n", texts(rows));
        assertEquals("回复mama01:", box(r));
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        assertEquals("回复lulu:", box(r));
        r.edt_replay.getText().append("好的");
        r.findViewById(R.id.arp_btn_reply_post).performClick();
        waitFor(() -> r.mList.size() == 4);
        assertEquals("回复lulu:", box(r));
        assertTrue(texts(rows).contains("mama01：回复lulu：好的"));
        rows.getChildAt(3).findViewById(R.id.del_childreply).performClick();
        dialog().findViewById(R.id.dl_btn_ok).performClick();
        waitFor(() -> r.mList.size() == 3);
        assertEquals("删除成功", toast());
        assertFalse(texts(rows).contains("好的"));
    }

    @Test
    public void picturesOpenedTakenAndPicked() throws Exception {
        final ReplyPostActivity r = replies();
        WebView web = (WebView) r.findViewById(R.id.atp_txt_reply_web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example:8070/upload/post/2.png");
        Activity gallery = next(r, GalleryBrowerActivity.class);
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.pic_num)).getText().toString());

        r.findViewById(R.id.arp_btn_take_pic).performClick();
        Intent camera = shadowOf(r).getNextStartedActivity();
        File shot = picture(new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
        r.findViewById(R.id.arp_btn_pic).performClick();
        Intent album = shadowOf(r).getNextStartedActivity();
        File picked = picture(new File(r.getCacheDir(), "album.png"));
        shadowOf(r).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String marker2 = new File(album.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).getName();
        assertEquals("回复mama01:[" + shot.getName() + "][" + marker2 + "]", box(r));
        r.edt_replay.getText().append("看图");
        r.findViewById(R.id.arp_btn_reply_post).performClick();
        waitFor(() -> r.mList.size() == 4);
        assertTrue(server("/view/reply/allChildreplyByIds?replyId=11").contains("<p><img src=\"http://www.shop.example:8070//upload/post/"
                + shot.getName() + "\"></img></p><p><img src=\"http://www.shop.example:8070//upload/post/" + marker2 + "\"></img></p>看图"));
    }
}
