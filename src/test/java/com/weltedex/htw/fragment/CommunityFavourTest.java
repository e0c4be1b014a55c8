/*
 * Checks the collected posts page of the favour tab: pictures per row, texts, opening a post, and
 * deleting a ticked one. The test opens the first entry of the home menu, switches to the second
 * radio button, and reads FavourPostFragment's list rows directly as child views. The tall screen
 * qualifier lets every row be laid out as a child.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.htw.CommunityBase;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.ThemePostActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2000dp")
public class CommunityFavourTest extends CommunityBase {

    @Test
    public void collectedPostsShownOpenedAndDeleted() throws Exception {
        login();
        HomeActivity home = homeLoaded();
        final ListView menu = (ListView) home.findViewById(R.id.fhl_listview2);
        // The menu has four entries.
        waitFor(() -> menu.getChildCount() == 4);
        menu.performItemClick(menu.getChildAt(0), 0, 0); // 收藏
        waitFor(() -> true);
        home.findViewById(R.id.af_rdobtn2).performClick();
        waitFor(() -> true);
        FavourFragment ff = (FavourFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fly);
        FavourPostFragment fp = (FavourPostFragment) ff.fragment2;
        final ListView rows = fp.mListView;
        waitFor(() -> rows.getChildCount() == 2);
        // Reads the three picture slots of rows 0 and 1 in order: row 0 has two pictures and row 1
        // has one, and unused slots are INVISIBLE rather than GONE.
        int[] shown = new int[6];
        for (int i = 0; i < 6; i++)
            shown[i] = rows.getChildAt(i / 3).findViewById(new int[] {R.id.asp_img1, R.id.asp_img2, R.id.asp_img3}[i % 3]).getVisibility();
        assertArrayEquals(new int[] {View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE}, shown);
        // Row 1's view, with two slots hidden, is passed as the recycled view for row 0; img2 must
        // be shown again, so binding must reset visibility and not only hide slots.
        View reused = fp.mAdapter.getView(0, fp.mAdapter.getView(1, null, rows), rows); // a one-picture row reused for two
        assertEquals(View.VISIBLE, reused.findViewById(R.id.asp_img2).getVisibility());
        assertEquals("很软很薄。", text(rows, 0));
        assertEquals("八个月的宝宝夜里醒三四次，大家有什么办法吗？", text(rows, 1));

        // Tapping a row's body opens ThemePostActivity.
        rows.getChildAt(1).findViewById(R.id.afp_lly).performClick();
        next(home, ThemePostActivity.class);

        ((CheckBox) rows.getChildAt(0).findViewById(R.id.acp_chk)).setChecked(true);
        // The delete button removes the ticked row after confirmation, leaving only the other
        // post.
        fp.del.performClick();
        dialog().findViewById(R.id.dl_btn_dell).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertTrue(texts(rows).contains("宝宝夜里总醒怎么办"));
    }

    static String text(ListView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.afp_txt_content)).getText().toString().trim();
    }
}
