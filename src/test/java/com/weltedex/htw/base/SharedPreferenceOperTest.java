/*
 * Checks that the dolphin coin count stored through SharedPreferenceOper reads back only while its
 * stored check matches.
 */
package com.weltedex.htw.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceOperTest {

    @Test
    public void coinsReadBackOnlyWithTheirCheck() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceOper spo = new SharedPreferenceOper(context);
        spo.writeDolphinCoin(250);
        assertEquals(250, spo.readDolphinCoin());

        // Overwriting the value key of person_info directly, without the check, makes
        // readDolphinCoin return 0 instead of 99999.
        context.getSharedPreferences("person_info", 0).edit().putInt("value", 99999).commit();
        assertEquals(0, spo.readDolphinCoin());
    }
}
