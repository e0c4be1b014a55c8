/*
 * Checks the community page: its post types, its two slides, and the prompt shown on each visit
 * until its box is ticked. prompt finds the open dialog that holds the prompt's checkbox. The test
 * re-enters the page by moving the home pager away and back, then opens a post type.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weltedex.htw.CommunityBase;
import com.weltedex.htw.R;
import com.weltedex.htw.activity.HomeActivity;
import com.weltedex.htw.activity.MutualHelpActivity;
import com.weltedex.htw.base.SharedPreferenceOper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w360dp-h2000dp")
public class CommunityPageTest extends CommunityBase {

    /** The open prompt of the community page, or null. */
    static Dialog prompt() {
        // Shown dialogs include closed ones, so isShowing and the checkbox id together pick out
        // the open prompt.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.dcp_chk) != null) return d;
        return null;
    }

    @Test
    public void typesSlidesAndPromptUntilTicked() throws Exception {
        login();
        HomeActivity home = communityTab();
        ListView types = (ListView) home.findViewById(R.id.fc_listview);
        waitFor(() -> ((android.view.ViewGroup) home.findViewById(R.id.fc_viewflow)).getChildCount() == 2);
        String shown = texts(types);
        assertTrue(shown, shown.contains("育儿互助\n带娃路上互相帮一把\n孕期交流"));
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        // Visit 0 leaves the box unticked and the prompt comes back; visit 1 ticks it and the loop
        // ends, so only two visits run.
        for (int visit = 0; visit < 3; visit++) {
            Dialog d = prompt();
            assertNotNull("prompt on visit " + visit, d);
            ((CheckBox) d.findViewById(R.id.dcp_chk)).setChecked(visit == 1);
            d.findViewById(R.id.dcp_btn_return).performClick();
            assertNull(prompt());
            // Moving to page 3 and back to page 4 enters the community page again.
            pager.setCurrentItem(3, false);
            pager.setCurrentItem(4, false);
            waitFor(() -> true);
            if (visit == 1) break;
        }
        // After ticking, re-entering shows no prompt and the stored first-visit flag reads false.
        assertNull(prompt());
        assertFalse(new SharedPreferenceOper(home).isFirstCommunityed());

        // Type row 1 opens MutualHelpActivity with its id 2 and its name.
        types.performItemClick(types.getChildAt(1), 1, 0);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(MutualHelpActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getLongExtra("typeId", 0));
        assertEquals("孕期交流", i.getStringExtra("typeName"));
    }
}
