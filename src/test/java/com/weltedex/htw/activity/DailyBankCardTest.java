/*
 * Checks that BankCardActivity shows fragment1 in its af_fly container at start and fragment2
 * after the second radio button, each with its own common_listview.
 */
package com.weltedex.htw.activity;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DailyBankCardTest extends ShopTest {

    @Test
    public void tabsShowTheirOwnLists() throws Exception {
        BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        // fm is the screen's fragment manager; the fragment in af_fly is the one on show.
        assertSame(a.fragment1, a.fm.findFragmentById(R.id.af_fly));
        Object first = a.findViewById(R.id.common_listview);
        a.findViewById(R.id.af_rdobtn2).performClick();
        waitFor(() -> true);
        assertSame(a.fragment2, a.fm.findFragmentById(R.id.af_fly));
        // A different list view object means the second fragment's list replaced the first's.
        assertNotSame(first, a.findViewById(R.id.common_listview));
    }
}
