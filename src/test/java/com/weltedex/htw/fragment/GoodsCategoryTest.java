/*
 * Follows the side menu's product groups into a category list and then into
 * CategoryProductActivity. It checks the product order under the default, price and newest sorts.
 * It also checks that a not-started flash sale's picture is disabled while the same row, rebound
 * for another product, is enabled again. The tall screen qualifier keeps every row laid out as a
 * child, so rows can be read and clicked.
 */
package com.weltedex.htw.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weltedex.htw.R;
import com.weltedex.htw.ShopTest;
import com.weltedex.htw.activity.CategoryProductActivity;
import com.weltedex.htw.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2000dp")
public class GoodsCategoryTest extends ShopTest {

    static void click(ListView l, int i) {
        // performItemClick needs the child view, which is indexed from the first visible row;
        // position and id are both passed as i.
        l.performItemClick(l.getChildAt(i - l.getFirstVisiblePosition()), i, i);
    }

    /** The names the products screen's shown list gives, after its reply. */
    static String shown(CategoryProductActivity a) throws Exception {
        CategoryProductFragment f = (CategoryProductFragment) a.getSupportFragmentManager().findFragmentById(R.id.acp_fly);
        waitFor(() -> f.mListView != null && f.mListView.getAdapter().getCount() > 0);
        // Lines ending in 元 are price lines. Removing them leaves names and sale states, so sort
        // orders can be compared without prices.
        return texts(f.mListView).replaceAll("(?m)^[^\\n]*元\\n", "");
    }

    @Test
    public void sideMenuGroupLeadsToItsProductsSortedByPriceAndNewest() throws Exception {
        FragmentActivity home = homeLoaded();
        HomeLeftFragment left = (HomeLeftFragment) home.getSupportFragmentManager().findFragmentById(R.id.smm_fly);
        waitFor(() -> left.listView1.getAdapter().getCount() == 4);
        click(left.listView1, 2);
        waitFor(() -> true);
        CategoryFragment cat = (CategoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fly);
        waitFor(() -> cat.mListView.getAdapter().getCount() == 2);
        assertEquals("卫生巾\n哺乳用品\n", texts(cat.mListView));
        click(cat.mListView, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        CategoryProductActivity a = Robolectric.buildActivity(CategoryProductActivity.class, next).setup().get();
        assertEquals("玻璃奶瓶 240ml\n哺乳文胸\n已结束\n电动吸奶器\n", shown(a));
        a.findViewById(R.id.acp_rb1).performClick();
        waitFor(() -> true);
        assertEquals("电动吸奶器\n哺乳文胸\n已结束\n玻璃奶瓶 240ml\n", shown(a));
        a.findViewById(R.id.acp_rb2).performClick();
        waitFor(() -> true);
        assertEquals("玻璃奶瓶 240ml\n电动吸奶器\n哺乳文胸\n已结束\n", shown(a));
        // One child in the container shows that each sort replaced the earlier fragment instead of
        // stacking a new one.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.acp_fly)).getChildCount()); // each sort replaces the last

        // The activity also opens straight from a groupName extra, without going through the menu.
        a = Robolectric.buildActivity(CategoryProductActivity.class, new Intent().putExtra("groupName", "婴儿纸尿裤")).setup().get();
        assertTrue(shown(a).startsWith("婴儿湿巾 80抽\n"));
        ListView l = ((CategoryProductFragment) a.getSupportFragmentManager().findFragmentById(R.id.acp_fly)).mListView;
        View row = l.getChildAt(0); // a flash sale not started: its picture opens nothing
        assertFalse(row.findViewById(R.id.acp_img_big8).isEnabled());
        // Binding position 1 into the same view checks that the flash sale's disabled picture is
        // reset for the next product.
        l.getAdapter().getView(1, row, l); // the row recycled for 护臀霜
        assertTrue(row.findViewById(R.id.acp_img_big8).isEnabled());
    }
}
