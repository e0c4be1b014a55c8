/*
 * Tests the task list reached through menu(1). Each row shows a task, its state and an award
 * button. Claiming an award adds coins and disables the button, the list pages in more tasks on
 * scroll, and the detail button opens TaskDetailActivity. Several steps rebind a row through the
 * adapter's getView with an existing view, to check that a recycled row takes the new task's state
 * instead of keeping the old one's. The second test also claims a task directly on the server, so
 * the app's own claim is refused with the already-claimed toast.
 */
package com.weltedex.htw.fragment;

import static com.weltedex.htw.fragment.DailySignInTest.coins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.TaskDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class DailyTaskTest extends ShopTest {

    static ListView tasks(Activity home) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.ft_listview);
        // The first page holds 10 tasks, and waiting for that count makes sure the rows are bound
        // before they are read.
        waitFor(() -> list.getAdapter().getCount() == 10);
        return list;
    }

    /** A shown row's title, state and award button. */
    static String row(ListView list, int i) {
        // Children are indexed from the first visible row, so position 10 with row 8 first visible
        // is child 2.
        View r = list.getChildAt(i - list.getFirstVisiblePosition());
        return ((TextView) r.findViewById(R.id.at_txt_entry)).getText() + " "
                + ((TextView) r.findViewById(R.id.at_txt_result)).getText() + " "
                + ((TextView) r.findViewById(R.id.at_btn_award)).getText();
    }

    @Test
    public void tasks() throws Exception {
        login();
        Activity home = menu(1);
        ListView list = tasks(home);
        assertTrue(row(list, 0).startsWith("每日签到 未完成"));
        assertEquals("上传头像 已完成 领取奖励", row(list, 1));
        list.getChildAt(1).findViewById(R.id.at_btn_award).performClick();
        waitFor(() -> row(list, 1).equals("上传头像 已完成 已领取"));
        assertEquals("领取成功，获得20海豚币", ShadowToast.getTextOfLatestToast());
        assertEquals("520", coins());
        assertFalse(list.getChildAt(1).findViewById(R.id.at_btn_award).isEnabled());
        list.getAdapter().getView(0, list.getChildAt(1), list); // the list recycles the claimed row for 每日签到, not done
        assertEquals("每日签到 未完成 领取奖励", row(list, 1)); // the recycled row, shown at 1
        // The counter lives in an array so that the anonymous observer can change it.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Selecting row 9 reaches the end of the loaded page, and the next page adds one task, for
        // 11 in all.
        list.setSelection(9); // paged on scroll
        waitFor(() -> list.getAdapter().getCount() == 11);
        list.setSelection(10);
        waitFor(() -> true);
        assertEquals("完善个人资料 已完成 领取奖励", row(list, 10));
        list.setSelection(0);
        waitFor(() -> true);
        // A single change means that only the page reply notified the adapter; binding rows while
        // scrolling must not raise further notifications.
        assertEquals(1, changes[0]); // only the page's reply: binding the rows leaves the list be
        list.getChildAt(1).findViewById(R.id.at_btn_detail).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(TaskDetailActivity.class, i).setup().get();
        ImageView pic = (ImageView) detail.findViewById(R.id.atd_img_load1);
        // The task picture loads asynchronously, so the wait lasts until a bitmap drawable is set.
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
        assertTrue(texts(detail.getWindow().getDecorView()).matches("(?s).*任务详情\n上传头像\n"
                + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ~ \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n海豚币：20币\n在个人中心上传头像\n"));
    }

    @Test
    public void awardClaimedOnce() throws Exception {
        login();
        ListView list = tasks(menu(1));
        View row = list.getChildAt(1); // 上传头像, done
        list.getAdapter().getView(0, row, list); // the list recycles the row for 每日签到, not done
        row.findViewById(R.id.at_btn_award).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The row now shows a task that is not done, so its award button must not open a progress
        // dialog for a claim.
        assertFalse(d instanceof ProgressDialog && d.isShowing());

        server("/view/tasknotes/updateTaskNotes", "mid", 1, "tid", 3); // 发表一篇帖子, claimed elsewhere
        list.getChildAt(2).findViewById(R.id.at_btn_award).performClick();
        waitFor(() -> "奖励已领取过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("530", coins());
    }
}
