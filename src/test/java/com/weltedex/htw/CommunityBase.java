package com.weltedex.htw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.weltedex.htw.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Helpers of the community tests: the home screen's 社区 tab, started screens, pictures. */
public abstract class CommunityBase extends ShopTest {

    /** The home screen with its pager on the 社区 tab, the post types loaded. */
    public static HomeActivity communityTab() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        waitFor(() -> pager.getAdapter().getCount() == 5);
        pager.setCurrentItem(4, false);
        waitFor(() -> {
            ListView l = (ListView) home.findViewById(R.id.fc_listview);
            return l != null && l.getAdapter().getCount() == 3;
        });
        return home;
    }

    /** The screen the activity started last, built from that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    public static Bitmap bitmap(int colour) {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    /** A picture file, as a camera or the album leaves it. */
    public static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** What the system crop screen returns: the cropped picture in "data". */
    public static Intent cropped() {
        return new Intent().putExtra("data", bitmap(Color.BLUE));
    }
}
