package com.weltedex.htw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.widget.ListView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.adapter.ListViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DailyBankCardTest extends ShopTest {

    /** The shown tab's list, given two rows (the first commit gives the tabs no data of their own). */
    static ListView rows(BankCardActivity a) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.common_listview);
        ((ListViewAdapter) list.getAdapter()).setCount(2);
        ((ListViewAdapter) list.getAdapter()).notifyDataSetChanged();
        waitFor(() -> true);
        assertEquals(2, list.getChildCount());
        assertNotNull(list.getChildAt(1).findViewById(R.id.ac_txt_category));
        return list;
    }

    @Test
    public void tabsShowTheirRows() throws Exception {
        BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        ListView first = rows(a);
        a.findViewById(R.id.af_rdobtn2).performClick();
        waitFor(() -> true);
        assertNotSame(first, rows(a));
    }
}
