/*
 * Opens the collected goods from the first entry of the side menu's second list while logged in,
 * and checks that both saved products are listed. It then checks one product, deletes it through
 * the confirm dialog and waits for the list to shrink to one. The delete control is hidden while
 * nothing is checked, and the remaining row must not inherit the deleted row's checked box.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w360dp-h2000dp")
public class GoodsFavourTest extends ShopTest {

    @Test
    public void collectedGoodsAreListedAndDeletedWhenSelected() throws Exception {
        login();
        FragmentActivity home = homeLoaded();
        HomeLeftFragment left = (HomeLeftFragment) home.getSupportFragmentManager().findFragmentById(R.id.smm_fly);
        ListView menu = left.listView2;
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.af_fly) != null);
        FavourBabyFragment f = (FavourBabyFragment) home.getSupportFragmentManager().findFragmentById(R.id.af_fly);
        waitFor(() -> f.mAdapter.getCount() == 2);
        assertEquals("电动吸奶器\n价格\t¥399.00元\n护臀霜 50g\n价格\t¥35.00元\n", texts(f.mListView));
        // Nothing is checked yet, so the delete control is hidden.
        assertEquals(View.GONE, f.del.getVisibility());
        ((CheckBox) f.mListView.getChildAt(0).findViewById(R.id.acp_chk)).setChecked(true);
        f.del.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_btn_dell).performClick();
        waitFor(() -> f.mAdapter.getCount() == 1);
        assertEquals("护臀霜 50g\n价格\t¥35.00元\n", texts(f.mListView));
        assertFalse(((CheckBox) f.mListView.getChildAt(0).findViewById(R.id.acp_chk)).isChecked());
        assertEquals(View.GONE, f.del.getVisibility());
    }
}
