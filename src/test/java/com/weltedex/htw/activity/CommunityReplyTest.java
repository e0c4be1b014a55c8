/*
 * Tests the replies page of one reply, reached from post 1's page after the stored login is
 * switched to the post's author. One test answers and deletes child replies and checks how the
 * reply box retargets. The other opens a picture from the reply's web view, adds a camera photo
 * and an album picture, and follows the uploaded names through the box, the server record and the
 * stored files.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;

import com.weltedex.htw.CommunityBase;
import com.weltedex.htw.R;
import com.weltedex.htw.base.SharedPreferenceOper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tall screen, so every child reply stays a laid-out child of the list.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class CommunityReplyTest extends CommunityBase {

    /** The replies page of mama01's reply (floor 1 of post 1), as the post page opens it to the post's author baba02. */
    static ReplyPostActivity replies() throws Exception {
        ThemePostActivity p = CommunityPostTest.open(CommunityTopicTest.topics(), 1);
        // The login is rewritten only after the post page has loaded as mama01, so the replies
        // page that opens next acts as baba02.
        new SharedPreferenceOper(RuntimeEnvironment.getApplication()).writeLogin("baba02", "654321", "2");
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
        // Only baba02's own child reply shows 删除; U+FFFC is the object-replacement character that
        // follows that name in the row's text.
        assertEquals("baba02\uFFFC：回复mama01：谢谢，今晚试试！ 11:20\n删除\nlulu：回复baba02：我家也是 12:05\n"
                + "mama01：回复lulu：一起加油 12:30\n", texts(rows));
        // The box starts addressed to the reply's author; tapping row 1 readdresses it to lulu.
        assertEquals("回复mama01:", box(r));
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        assertEquals("回复lulu:", box(r));
        // The & and + go in as written and must come back unchanged in the new row.
        r.edt_replay.getText().append("好的&1+1=2");
        r.findViewById(R.id.arp_btn_reply_post).performClick();
        waitFor(() -> r.mList.size() == 4);
        // After sending, the box keeps only its address, and mList grows from 3 to 4.
        assertEquals("回复lulu:", box(r));
        assertTrue(texts(rows).contains("baba02\uFFFC：回复lulu：好的&1+1=2 "));
        // Row 3 is the child reply just sent, the only new one with a delete button.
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
        // A picture URL passed to the web view's client is taken over by the page, which opens the
        // gallery instead of loading it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example:8070/upload/post/2.png");
        next(r, GalleryBrowerActivity.class);

        r.findViewById(R.id.arp_btn_take_pic).performClick();
        Intent camera = shadowOf(r).getNextStartedActivity();
        // The camera intent names its output file in EXTRA_OUTPUT, and a red picture is written
        // there before the result comes back.
        picture(new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), Color.RED);
        // The result data is null because the photo is already in the output file.
        shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> box(r).endsWith("]"));
        r.findViewById(R.id.arp_btn_pic).performClick();
        Intent album = shadowOf(r).getNextStartedActivity();
        File picked = picture(new File(r.getCacheDir(), "album.png"), Color.RED);
        shadowOf(r).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Two [ marks split the box into three parts, one per uploaded name.
        waitFor(() -> box(r).split("\\[").length == 3);
        Matcher m = Pattern.compile("回复mama01:\\[(\\d+\\.png)]\\[(\\d+\\.png)]").matcher(box(r));
        assertTrue(m.matches()); // the names that the server gave the uploaded pictures
        String[] names = { m.group(1), m.group(2) };
        r.edt_replay.getText().append("看图");
        r.findViewById(R.id.arp_btn_reply_post).performClick();
        waitFor(() -> r.mList.size() == 4);
        String img = "<p><img src=\"http://www.shop.example:8070//upload/post/";
        // The server stores each name as an img tag with a doubled slash in its path, followed by
        // the text.
        assertTrue(server("/view/reply/allChildreplyByIds", "replyId", 11).contains(img + names[0] + "\"></img></p>" + img + names[1] + "\"></img></p>看图"));
        for (String name : names) {
            // Both pictures were drawn red, so each upload must match the album file's bytes
            // exactly.
            try (InputStream in = new URL("http://www.shop.example:8070//upload/post/" + name).openStream()) {
                assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
            }
        }
        assertTrue(texts(r.mListTalk).contains("看图"));
    }
}
