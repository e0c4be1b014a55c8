/*
 * Checks that AdapterFactory's adapter takes its rows from the list last passed to execRefresh and
 * builds each row view through the AdapterListener. The adapter starts empty, and a null refresh
 * empties it again.
 */
package com.weltedex.htw.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterFactoryTest {

    @Test
    public void rowsComeFromTheListenerForTheListGiven() {
        final Context context = RuntimeEnvironment.getApplication();
        final List<String> names = Arrays.asList("a", "b", "c");
        AdapterFactory factory = new AdapterFactory(context);
        BaseAdapter adapter = factory.fragmentAdapter(new AdapterListener() {
            @Override
            public View getViewProcess(int pos, View convertView, LayoutInflater inflater) {
                // The listener builds every view from the position alone, so position 2 yields c.
                TextView tv = new TextView(context);
                tv.setText(names.get(pos));
                return tv;
            }
        });
        assertEquals(0, adapter.getCount());
        factory.execRefresh(names);
        assertEquals(3, adapter.getCount());
        assertEquals("c", ((TextView) adapter.getView(2, null, null)).getText().toString());
        // null is accepted and counts as no rows rather than failing.
        factory.execRefresh(null);
        assertEquals(0, adapter.getCount());
    }
}
